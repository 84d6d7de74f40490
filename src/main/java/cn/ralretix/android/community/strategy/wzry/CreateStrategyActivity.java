/*
 * Runs an editor for a strategy post whose body is one ordered list of blocks: paragraphs and
 * titles (RichText type 0, 1 or 2), images, and four kinds of build block. initDate fills that
 * list in one of three ways: from a draft file, from a post passed in for editing, or with one
 * empty paragraph. It stores the same list in date, which StrategyPostAdapter renders; the adapter
 * calls back through ItemOperation to split, merge, insert and delete blocks around the focused
 * EditText. Picked images upload one after another, each finished upload starting the next image
 * that still lacks a link. Publishing drives a progress bar that sends the request at 50 and holds
 * at 90 until success, while onPause saves or deletes a draft.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.PostPublishShareActivity;
import cn.ralretix.android.user.FollowuUserActivity2;
import cn.ralretix.android.user.UserRuleActivity;

import com.bumptech.glide.Glide;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.norroza.ImageConfig;
import com.norroza.ImageLoader;
import com.norroza.ImageSelector;
import com.pelrotor.adapter.ExpressionAdapter;
import com.pelrotor.adapter.StrategyPostAdapter;
import com.pelrotor.bean.BuildPostBean;
import com.pelrotor.bean.DraughtConfig;
import com.pelrotor.bean.Equip;
import com.pelrotor.bean.EquipPost;
import com.pelrotor.bean.ExpressionNew;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.RichText;
import com.pelrotor.bean.WZRYStrategyPost;
import com.pelrotor.bean.WzryCz;
import com.pelrotor.bean.WzryCzPost;
import com.pelrotor.bean.WzryCzThzb;
import com.pelrotor.bean.WzryCzThzbPost;
import com.pelrotor.bean.WzryJd;
import com.pelrotor.bean.WzryMw;
import com.pelrotor.bean.WzryZhsjn;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FileSaveUtils;
import com.pelrotor.util.SetterExclusionStrategy;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.EditRecyclerView;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.SoftKeyboardStateHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 编辑攻略页
 */

public class CreateStrategyActivity extends DJQBaseActivity implements View.OnClickListener, StrategyPostAdapter
        .ItemOperation,EasyPermissions.PermissionCallbacks, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private static final int RC_CAMERA_AND_WRITE = 0x001;
    /**
     * The top_view is handed to ImmersionBar as the status bar view and is also used as the
     * window-token view when the soft keyboard is hidden from the emoji and build toggles.
     */
    private View view;
    private StrategyPostAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private ImageView tvBack;
    public ImageView picture, ivAt, ivTitle, ivKeyboard;
    private TextView tvPublish, tvReleaseTo, clause, tvTextNumber;
    protected ImmersionBar mImmersionBar;
    private View root, rlBuild, llPunctuate, llAssembly, llSummonerSkill, llRuneSelect
            , coverage, postFailView, topline;
    /**
     * The post being edited; its block list is the very same ArrayList as the list field, so every
     * insert or remove on list is what the adapter shows, what saveDraught writes and what
     * createDataPostByJson sends.
     */
    private BuildPostBean date;
    private ProgressBar pbPublish;
    private ImageView expression_ico;
    private LinearLayout expression_index;
    private LinearLayout viewGroup;
    private ViewPager viewPager;
    private EditRecyclerView editRecyclerView;
    private View rl_release_to, view_pager_ll;
    public View rl_bottom;
    public View click_view;
    private Dialog progressDialog;
    /**
     * Forwarded to SelectCatalogActivity when the catalog is changed and stored in the draft so a
     * reopened draft keeps it.
     */
    public String esotericId;
    /**
     * Name of the draft file read under DRAFT when the editor is opened from the draft box
     * (isDraught 1); stays empty for new and edited posts.
     */
    private String tempPostId = "";
    /**
     * Block type tags kept in each ListBean and sent to the server. The BUILD_JD, BUILD_ZHS and
     * BUILD_MW field names differ from their string values, so always compare against these
     * constants rather than typing the strings by hand.
     */
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final String BUILD_EQUIP = "BUILD_EQUIP";
    private final String BUILD_JD = "BUILD_SKILL";
    private final String BUILD_ZHS = "BUILD_SUMMONER_SKILL";
    private final String BUILD_MW = "BUILD_RUNES";
    private final int ALBUM = 0;
    /**
     * Ordered blocks of the post, index 0 first. The RecyclerView positions used throughout this
     * class are one higher than the list index (MoveToPosition, clickBuild and the
     * notifyItemChanged calls all add 1), so convert with +1 whenever a list index is passed to
     * the adapter or layout manager.
     */
    private ArrayList<BuildPostBean.ListBean> list = new ArrayList<>();
    //当前上传的本地图片路径
    public String uploadloaclpath = "";
    /**
     * List index of the image being uploaded; progress redraws use it plus one as the adapter
     * position, and progressRun refreshes it on every tick because inserts and deletes shift list
     * indexes while an upload is in flight.
     */
    public int upLoadImgIndex;
    private Gson gson = new Gson();
    /**
     * Initial game id; initDate replaces it from the intent, the draft, or the build blocks of an
     * edited post, and every build editor and build payload receives the current value.
     */
    private String game_id = "174b0d20-5232-4f3f-9542-00e39c85b473";
    /**
     * Sent to the server as is_lock_catalog and kept in the draft.
     */
    private boolean isLock = false;
    //大标题
    private final int DA_TITLE = 1;
    //小标题
    private final int XIAO_TITLE = 2;
    //刷新后编辑框的光标位置
    public int focusSelection = -1;

    /**
     * The order of the init calls matters: initView must find the views before initDate writes to
     * tvPublish and tvReleaseTo and builds the adapter, initPopuView reads isDraught set by
     * initDate, setOnClickListener needs the adapter, and initViewPager must build grids before
     * initCirclePoint creates one dot per page.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strategy_edit_activity);
       // Watches the root view for keyboard show and hide; only the hide callback does anything,
       // dismissing the title-mark popup.
       SoftKeyboardStateHelper softKeyboardStateHelper= new SoftKeyboardStateHelper(findViewById(R.id.view_root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        initView();
        initDate();
        initPopuView();
        initExpressionIndex();
        initViewPager();
        initCirclePoint();
        setOnClickListener();
        // keyboardEnable lets ImmersionBar adjust the layout for the keyboard; the bar is
        // destroyed in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        // After 300 ms the keyboard is raised for typing, the emoji panel is hidden and
        // isTitleSelelct is cleared, so the page opens ready for input without the panel showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //进入页面自动弹起键盘
                DeviceUtils.showSoftInput(CreateStrategyActivity.this);
                view_pager_ll.setVisibility(View.GONE);
                isTitleSelelct = false;
            }
        },300);
    }
    /**
     *  首次新建攻略时弹出引导窗，只显示一次
     */
    private void initPopuView(){
        // The "buildShowPopu" flag in the "config" preferences is written only after the guide
        // popup has actually been shown one second later; opening an existing post for editing
        // (isDraught 2) neither shows it nor sets the flag.
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        boolean isShow = sp.getBoolean("buildShowPopu", false);
        if (!isShow&&this.isDraught!=2 ) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPopuwindow();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("buildShowPopu", true);
                    // commit writes synchronously, so the flag is on disk before the next launch
                    // checks it.
                    editor.commit();
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currentActivity = this;
        MobclickAgent.onResume(this); // 统计时长
        MobclickAgent.onPageStart(CreateStrategyActivity.this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // isToashSave is set by saveDraught during onPause, which always runs before onDestroy, so
        // the toast reflects whether the last pause actually stored a draft.
        super.onDestroy();
        if (isToashSave) {
            ToastUtils.show("中断的文章已自动保存至“草稿箱”");
        }
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // Both simulated progress runnables are removed so neither keeps posting after the
        // activity is gone.
        handler.removeCallbacks(proGressRun);
        uploadHandler.removeCallbacks(progressRun);
        close();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SelectCatalogActivity is started with startActivity rather than for a result, and the
        // chosen catalog arrives here. Both fields are overwritten even when empty, but date and
        // the adapter change only when catalogText is non-empty.
        catalogText = intent.getStringExtra("catalogText");
        catalogId = intent.getStringExtra("catalogId");
        if (catalogText != null && !"".equals(catalogText)) {
            date.setCatalog_id(catalogId);
            date.setCatalog_name(catalogText);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept as a field so onSoftKeyboardClosed can dismiss the title-mark popup when the keyboard
     * goes away.
     */
    PopupWindow markPopWnd;

    /**
     * Builds the one-time guide popup: full width, transparent background, focusable so it takes
     * touches, shown centred on root with a 100 px vertical offset, and closed only by its tv_know
     * button or by losing focus.
     */
    public void initPopuwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.strategy_buil_popuwindow, null);
        final PopupWindow popWnd = new PopupWindow(this);
        //加载弹窗布局
        popWnd.setContentView(view);
        //设置弹窗宽度与高度
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹窗背景色
        popWnd.setBackgroundDrawable(new ColorDrawable(0));
        //设置弹窗获取焦点
        popWnd.setFocusable(true);
        //设置弹窗动画
        popWnd.setAnimationStyle(R.style.AnimPopu);
        //将弹窗加载到父视图上所在位置（这里为屏幕正中间）
        popWnd.showAtLocation(root, Gravity.CENTER, 0, 100);

        View tvKnow = view.findViewById(R.id.tv_know);

        //设置点击事件
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                popWnd.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each insert branch splits the focused paragraph at the cursor: editText keeps the text
        // before it, the new block goes at focus+1, and the text after becomes a fresh paragraph
        // at focus+2, which then takes focus. Example: focus 3, text "abcdef", cursor 2 gives "ab"
        // in place, the build at index 4, "cdef" at index 5, focus 5 and focusSelection 4.
        if (requestCode == CZ_BUILD && resultCode == Activity.RESULT_OK && data != null) {
            //配装文件返回之后，将原来的光标以下的文字存入实体类RichText中
            int gbindex = editText.getSelectionStart();
            String ss = editText.getText().toString();
            editText.setText(ss.substring(0, gbindex));
            String czJson = data.getStringExtra("data");
            BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
            WzryCz wzryCz = gson.fromJson(czJson, WzryCz.class);
            bean.setType(BUILD_EQUIP);
            bean.setWzryCz(wzryCz);
            list.add(adapter.getFocusPostion() + 1, bean);
            BuildPostBean.ListBean txtBean = new BuildPostBean.ListBean();
            RichText richText = new RichText();
            richText.setType(0);
            richText.setText(ss.substring(gbindex));
            txtBean.setType(RICH_TEXT);
            txtBean.setLink_url("");
            txtBean.setNativePath("");
            txtBean.setRichText(richText);
            //focusSelection是为了解决打开文件后的编辑框光标处于首位而不是移动到中间，
            focusSelection = richText.getText().length();
            list.add(adapter.getFocusPostion() + 2, txtBean);
            adapter.setFocusPostion(adapter.getFocusPostion() + 2);
            adapter.notifyDataSetChanged();
            MoveToPosition(adapter.getFocusPostion());
        }  else if (requestCode == ED_CZ_BUILD && data != null) {
                String czjson = data.getStringExtra("data");
                WzryCz wzryCz = gson.fromJson(czjson, WzryCz.class);
                list.get(buildPositon).setWzryCz(wzryCz);
                adapter.notifyDataSetChanged();

        } else if (requestCode == JD_BUILD && data != null) {
            int gbindex = editText.getSelectionStart();
            String ss = editText.getText().toString();
            editText.setText(ss.substring(0, gbindex));
            String jdJson = data.getStringExtra("data");
            BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
            WzryJd wzryJd = gson.fromJson(jdJson, WzryJd.class);
            bean.setType(BUILD_JD);
            bean.setWzryJd(wzryJd);
            list.add(adapter.getFocusPostion() + 1, bean);
            BuildPostBean.ListBean txtBean = new BuildPostBean.ListBean();
            RichText richText = new RichText();
            richText.setType(0);
            richText.setText(ss.substring(gbindex));
            txtBean.setType(RICH_TEXT);
            txtBean.setLink_url("");
            txtBean.setNativePath("");
            txtBean.setRichText(richText);
            focusSelection = richText.getText().length();
            list.add(adapter.getFocusPostion() + 2, txtBean);
            adapter.setFocusPostion(adapter.getFocusPostion() + 2);
            adapter.notifyDataSetChanged();
            MoveToPosition(adapter.getFocusPostion());
        } else if (requestCode == ED_JD_BUILD && data != null) {
            String jdjson = data.getStringExtra("data");
            WzryJd wzryJd = gson.fromJson(jdjson, WzryJd.class);
            list.get(buildPositon).setWzryJd(wzryJd);
            adapter.notifyDataSetChanged();
        } else if (requestCode == ZHS_JD_BUILD && data != null) {
            int gbindex = editText.getSelectionStart();
            String ss = editText.getText().toString();
            editText.setText(ss.substring(0, gbindex));
            String jdJson = data.getStringExtra("data");
            BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
            WzryZhsjn wzryZhsjn = gson.fromJson(jdJson, WzryZhsjn.class);
            bean.setType(BUILD_ZHS);
            bean.setWzryZhsjn(wzryZhsjn);
            list.add(adapter.getFocusPostion() + 1, bean);
            //将光标以下的文字存入实体类RichText中
            BuildPostBean.ListBean txtBean = new BuildPostBean.ListBean();
            RichText richText = new RichText();
            richText.setType(0);
            richText.setText(ss.substring(gbindex));
            txtBean.setType(RICH_TEXT);
            txtBean.setLink_url("");
            txtBean.setNativePath("");
            txtBean.setRichText(richText);
            //focusSelection是为了解决打开文件后的编辑框光标处于首位而不是移动到中间，
            focusSelection = richText.getText().length();
            list.add(adapter.getFocusPostion() + 2, txtBean);
            adapter.setFocusPostion(adapter.getFocusPostion() + 2);
            adapter.notifyDataSetChanged();
            MoveToPosition(adapter.getFocusPostion());
        } else if (requestCode == ED_ZHS_JD_BUILD && data != null) {
            String zhsjson = data.getStringExtra("data");
            WzryZhsjn wzryZhsjn = gson.fromJson(zhsjson, WzryZhsjn.class);
            list.get(buildPositon).setWzryZhsjn(wzryZhsjn);
            adapter.notifyDataSetChanged();
        } else if (requestCode == MW_BUILD && data != null) {
            //将光标以下的文字存入实体类RichText中
            int gbindex = editText.getSelectionStart();
            String ss = editText.getText().toString();
            editText.setText(ss.substring(0, gbindex));
            String mwJson = data.getStringExtra("data");
            WzryMw wzryMw = gson.fromJson(mwJson, WzryMw.class);
            BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
            bean.setType(BUILD_MW);
            bean.setWzryMw(wzryMw);
            list.add(adapter.getFocusPostion() + 1, bean);
            BuildPostBean.ListBean txtBean = new BuildPostBean.ListBean();
            RichText richText = new RichText();
            richText.setType(0);
            richText.setText(ss.substring(gbindex));
            txtBean.setType(RICH_TEXT);
            txtBean.setLink_url("");
            txtBean.setNativePath("");
            txtBean.setRichText(richText);
            focusSelection = richText.getText().length();
            list.add(adapter.getFocusPostion() + 2, txtBean);
            adapter.setFocusPostion(adapter.getFocusPostion() + 2);
            adapter.notifyDataSetChanged();
            MoveToPosition(adapter.getFocusPostion());
        } else if (requestCode == ED_MW_BUILD && data != null) {
            String mwJson = data.getStringExtra("data");
            WzryMw wzryMw = gson.fromJson(mwJson, WzryMw.class);
            list.get(buildPositon).setWzryMw(wzryMw);
            adapter.notifyDataSetChanged();
        } else {
            // Image picker result. A cancelled pick or missing data returns before anything
            // changes. The picker is configured for single select, and only the last returned path
            // is used.
            if (requestCode == ImageSelector.REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                //通过 onActivityResult的data参数获取选中的图片
                List<String> pathList = data.getStringArrayListExtra("select_result");
                //取最后一张
                String s = pathList.get(pathList.size() - 1);
                if (!TextUtils.isEmpty(s)) {
                    if (!new File(s).exists()) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A file shorter than 10 bytes is treated the same as a missing one and
                    // nothing is inserted.
                    if (new File(s).length() < 10) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int gbindex = editText.getSelectionStart();
                    String ss = editText.getText().toString();
                    String filePath = s;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    //将options的inJustDecodeBounds设置为true，这样不会把bitmap加载到内存中，但是可以读取bitmap的相关参数。
                    opts.inJustDecodeBounds = true;
                    // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight, so
                    // the size is known without loading the image; the block stores these so
                    // layout and payload carry the original dimensions.
                    BitmapFactory.decodeFile(s, opts);
                    //获取图片的宽
                    int imgWight = opts.outWidth;

                    //获取图片的高
                    int imgHeight = opts.outHeight;
                    editText.setText(ss.substring(0, gbindex));
                    BuildPostBean.ListBean currentBean = new BuildPostBean.ListBean();
                    currentBean.setImage_height(imgHeight);
                    currentBean.setImage_width(imgWight);
                    currentBean.setContent("");
                    currentBean.setLink_url("");
                    currentBean.setLoad(false);
                    currentBean.setNativePath(s);
                    currentBean.setType(IMG);
                    // The new image always goes directly below the focused item. upLoadImgIndex is
                    // set only when this image's upload starts here.
                    int imgIndex = adapter.getFocusPostion() + 1;
                    list.add(imgIndex, currentBean);

                    //将光标以下的文字存入实体类RichText中
                    BuildPostBean.ListBean txtBean = new BuildPostBean.ListBean();
                    RichText richText = new RichText();
                    richText.setType(0);
                    richText.setText(ss.substring(gbindex));
                    txtBean.setType(RICH_TEXT);
                    txtBean.setLink_url("");
                    txtBean.setNativePath("");
                    txtBean.setRichText(richText);
                    //focusSelection是为了解决打开文件后的编辑框光标处于首位而不是移动到中间，
                    focusSelection = richText.getText().length();
                    list.add(adapter.getFocusPostion() + 2, txtBean);
                    // isfinish false means an upload chain is already running. In that case the
                    // new image is only added to the list with an empty link_url, and the running
                    // chain picks it up when its current file finishes and it scans for IMG blocks
                    // without a link.
                    if (isfinish) {
                        isfinish = false;
                        isUploadSuccess = false;
                        upLoadImgIndex = imgIndex;
                        uploadloaclpath = filePath;
                        upLoadImg2(filePath);
                    }
                }
                adapter.setFocusPostion(adapter.getFocusPostion() + 2);
                adapter.notifyDataSetChanged();
                MoveToPosition(adapter.getFocusPostion());
            }
            // @选中返回
            if (requestCode == MainApplication.ATCODE && resultCode == Activity.RESULT_OK && data != null) {
                String addText = data.getStringExtra("name") + " ";
                if (atEntry != 1) {
                    addText = "@" + addText;
                }
                Editable editable = editText.getEditableText();
                int index = editText.getSelectionStart();
                editable.insert(index, addText);
            }

            // Runs after every result in this branch so the publish button reflects the new image
            // count or text.
            judgePost();
        }
    }

    /**
     * 上传图片(OSS),回调处理结果
     *
     */
    public void upLoadImg2(final String path) {
        // Uploads one file to OSS. On success it matches the result back to IMG blocks by
        // uploadloaclpath and stores the URL, upload id and file name. It then looks for the first
        // IMG block whose link_url is still empty and recurses into it. Only when none remain do
        // isfinish and isUploadSuccess become true. A failed response ends the chain with
        // isUploadSuccess false and verifyUpload set.
        HttpUtil.postFileOSS(path, COMMUNITY_THREAD_PIC, new HttpUtil.UploadFileListening() {
            @Override
            public void onProgress(int progress) {
                Log.e("TAG", "当前进度:" + progress);
                Log.e("TAG", "当前进度:" + progress);
                // Only a reported progress of exactly 1 starts the simulated bar: gress is reset
                // to 8 and progressRun then ticks every 250 ms.
                if (progress==1){
                    gress=8;
                    uploadHandler.postDelayed(progressRun, 250);
                    //进度从8开始，每250ms增加10，到90停止
                }
            }

            @Override
            public void onFinis(String data) {
                if (HttpUtil.checkError(data, true, true, false)) {
                    OssJson ossJson = OssJson.getOssJson(JsonParser.decode(data));
                    adapter.verifyUpload = false;
                    if (ossJson != null) {
                        String url = ossJson.data.previewUrl;
                        Log.e("TAG", "postFileOSS:上传后的url:" + url);
                        //更新对应图片的上传结果
                        for (int i = 0; i < list.size(); i++) {
                            final BuildPostBean.ListBean bean = list.get(i);
                            if (bean.getType().equals(IMG) && bean.getNativePath().equals(uploadloaclpath)) {
                                bean.setLink_url(ossJson.data.previewUrl);
                                bean.setImage_upload_id(ossJson.data.uploadId);
                                bean.setImage_file_name(ossJson.data.filename);
                                uploadHandler.removeCallbacks(progressRun);
                                bean.setUploadProgress(100);
                                // Shows 100% at once; 200 ms later the block is marked loaded and
                                // redrawn at its current adapter position (list index i plus one).
                                adapter.notifyItemChanged(upLoadImgIndex + 1);
                                final int resIndex = i + 1;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.setLoad(true);
                                        adapter.notifyItemChanged(resIndex);
                                    }
                                }, 200);
                            }
                        }
                        // Cleared so later matches and progress ticks no longer point at this
                        // finished file.
                        uploadloaclpath = "";
                    }
                    // Starting the next upload returns early, so isfinish stays false until the
                    // last image in the list has a link.
                    for (int i = 0; i < list.size(); i++) {
                        final BuildPostBean.ListBean bean = list.get(i);
                        if (bean.getType().equals(IMG) && TextUtils.isEmpty(bean.getLink_url())) {
                            uploadloaclpath = bean.getNativePath();
                            upLoadImgIndex = i;
                            upLoadImg2(bean.getNativePath());
                            return;
                        }
                    }

                    if (adapter.verifyUpload) {
                        adapter.verifyUpload = false;
                        adapter.notifyDataSetChanged();
                    }
                    isfinish = true;
                    isUploadSuccess = true;
                } else {
                    // Failure: the simulated bar stops, and isfinish true lets the next picked
                    // image start a new chain. That chain's scan for empty link_url retries this
                    // image as well, and isUploadSuccess stays false until some chain finishes
                    // with every image linked.
                    uploadHandler.removeCallbacks(progressRun);
                    adapter.verifyUpload = true;
                    adapter.notifyDataSetChanged();
                    isfinish = true;
                    isUploadSuccess = false;
                }
            }
        });
    }


    /**
     * 上传图片（异步）
     * @param path 本地地址
     */
    public void upLoadImg(final String path) {
        Log.e("localpath：", path);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.postFile("", "", path, upLoadHandler, COMMUNITY_THREAD_PIC);
            }
        });
    }

    //upLoadImg的上传结果回调
    private Handler upLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without a body skips applying a result but still falls through to start
            // the next unloaded image.
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                // A failed upload marks verifyUpload, redraws, and returns without starting the
                // next image, leaving the rest for a later chain.
                if (!HttpUtil.checkError(data, true, true, false)) {
                    adapter.verifyUpload = true;
                    adapter.notifyDataSetChanged();
                    isfinish = true;
                    return;
                }
                OssJson ossJson = OssJson.getOssJson(JsonParser.decode(data));
                if (ossJson != null) {
                    String url = ossJson.data.previewUrl;
                    Log.e("TAG", "上传后的url:" + url);
                    for (BuildPostBean.ListBean bean : list) {
                        if (bean.getType().equals(IMG) && bean.getNativePath().equals(uploadloaclpath)) {
                            bean.setLoad(true);
                            bean.setLink_url(ossJson.data.previewUrl);
                            bean.setImage_upload_id(ossJson.data.uploadId);
                            bean.setImage_file_name(ossJson.data.filename);
                        }
                    }
                    uploadloaclpath = "";
                }
            }
            //继续上传下一张未上传的图片
            for (BuildPostBean.ListBean bean : list) {
                if (bean.getType().equals(IMG) && !bean.isLoad()) {
                    uploadloaclpath = bean.getNativePath();
                    upLoadImg(bean.getNativePath());
                    return;
                }
            }
            if (adapter.verifyUpload) {
                adapter.verifyUpload = false;
                adapter.notifyDataSetChanged();
            }
            isfinish = true;
        }
    };

    /**
     * 直接设置第一个可见的item的位置
     * @param n
     */
    public void MoveToPosition(int n) {
        mLayoutManager.scrollToPositionWithOffset(n + 1, 0);
        mLayoutManager.setStackFromEnd(true);
    }

    //草稿适配
    private final String DRAFT = "/djq/draft/";
    //0新建
    //1草稿
    //2修改
    private int isDraught = 0;

    /**
     * When non-empty, the skill editor receives it with lock_hero set to true.
     */
    private String hero_id;

    private void initDate() {
        // isDraught selects one of three sources, and whichever runs, date.getList() and list end
        // up as the same ArrayList before the adapter is built.
        Intent intent = getIntent();
        isDraught = intent.getIntExtra("isDraught", 0);
        //草稿箱页面过来的数据
        if (isDraught == 1) {
            tempPostId = intent.getStringExtra("tempPostId");
            // Reads the draft text and parses it with Gson; the block below runs only when parsing
            // returned a bean.
            String post = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + tempPostId));
            date = gson.fromJson(post, BuildPostBean.class);
            if (date != null) {
                // Old plain TEXT blocks are turned into type-0 RICH_TEXT paragraphs carrying their
                // content, so the editor only has to handle rich text.
                for (int i = 0; i < date.getList().size(); i++) {
                    if (date.getList().get(i).getType().equals(TEXT)) {
                        RichText richText = new RichText();
                        richText.setType(0);
                        richText.setText(date.getList().get(i).getContent());
                        date.getList().get(i).setType(RICH_TEXT);
                        date.getList().get(i).setRichText(richText);
                    }
                }
                // A draft saved without a title gets its creation time formatted with the pattern
                // "MM 月 dd 日" as a title, which keeps it publishable and non-empty in the list.
                if (date.getTitle() == null || date.getTitle().length() == 0) {
                    date.setTitle(StringUtils.longToString(date.getCreateTime(), "MM 月 dd 日"));
                }
                hero_id = date.getHeroId();
                game_id = date.getGameId();
                esotericId = date.getEsotericId();
                isLock = date.isIs_lock_catalog();
                forumId = date.getForumId();
                forumName = date.getForumName();
                // Gson builds List fields as ArrayList, so the cast holds; the same object is then
                // put back into date.
                list = (ArrayList<BuildPostBean.ListBean>) date.getList();
                date.setList(list);
                catalogId = date.getCatalog_id();
                catalogText = date.getCatalog_name();
            }
            // 编辑的数据
        } else if(isDraught == 2){
            // Editing an existing post: every block is marked loaded with an empty native path, so
            // createDataPostByJson later sends its images as link-based ImageContentsBean instead
            // of upload beans.
            tvPublish.setText("更新");
            //编辑
            postString = intent.getStringExtra("post");
            Log.e("TAG", "编辑页面过来的数据：" + postString);
            PostDetail postDetail = gson.fromJson(postString, PostDetail.class);
            hero_id = postDetail.getCatalog_hero_id();
            date = new BuildPostBean();
            date.setTitle(postDetail.getTitle());
            date.setId(postDetail.getTopic_id());
            forumName = postDetail.getForum_name();
            for (PostDetail.ContentsBean bean : postDetail.getContents()) {
                BuildPostBean.ListBean listBean = new BuildPostBean.ListBean();
                listBean.setLoad(true);
                listBean.setLink_url(bean.getLink_url());
                listBean.setNativePath("");
                listBean.setType(bean.getType());

                // TEXT content is decoded once, while RICH_TEXT content is a JSON RichText whose
                // text is decoded with decodeString and then decodeString2.
                if (TEXT.equals(bean.getType())) {
                    listBean.setType(RICH_TEXT);
                    RichText richText = new RichText();
                    richText.setText(StringUtils.decodeString(bean.getContent()));
                    listBean.setRichText(richText);
                } else if (RICH_TEXT.equals(bean.getType())) {
                    RichText richText = gson.fromJson(bean.getContent(), RichText.class);
                    richText.setText(StringUtils.decodeString2(StringUtils.decodeString(richText.getText())));
                    listBean.setType(RICH_TEXT);
                    listBean.setRichText(richText);
                } else if (BUILD_EQUIP.equals(bean.getType())) {
                    WzryCzPost wzryCzPost = gson.fromJson(bean.getContent(), WzryCzPost.class);
                    game_id = wzryCzPost.getGame_id();
                    WzryCz wzryCz = changeWzryCz(wzryCzPost);
                    listBean.setWzryCz(wzryCz);
                } else if (BUILD_JD.equals(bean.getType())) {
                    WzryJd wzryJd = gson.fromJson(bean.getContent(), WzryJd.class);
                    game_id = wzryJd.game_id;
                    listBean.setWzryJd(wzryJd);
                } else if (BUILD_ZHS.equals(bean.getType())) {
                    WzryZhsjn wzryZhsjn = gson.fromJson(bean.getContent(), WzryZhsjn.class);
                    game_id = wzryZhsjn.game_id;
                    listBean.setWzryZhsjn(wzryZhsjn);
                } else if (BUILD_MW.equals(bean.getType())) {
                    WzryMw wzryMw = gson.fromJson(bean.getContent(), WzryMw.class);
                    listBean.setWzryMw(wzryMw);
                } else {
                    listBean.setContent(bean.getContent());
                }
                listBean.setImage_width(bean.getImage_width());
                listBean.setImage_height(bean.getImage_height());
                list.add(listBean);
            }
            date.setList(list);
            //发帖
        } else {
            // getStringExtra returns null for a missing extra, so any absent value here replaces
            // the field's initial value with null.
            forumId = intent.getStringExtra("forumId");
            forumName = intent.getStringExtra("forumName");
            esotericId = intent.getStringExtra("esotericId");
            isLock = intent.getBooleanExtra("isLock", false);
            game_id = intent.getStringExtra("gameId");
            catalogId = intent.getStringExtra("catalogId");
            catalogText = intent.getStringExtra("catalogPath");
            hero_id = intent.getStringExtra("heroId");
            date = new BuildPostBean();
            date.setHeroId(hero_id);
            date.setIs_lock_catalog(isLock);
            date.setGameId(game_id);
            date.setEsotericId(esotericId);
            date.setCatalog_id(catalogId);
            date.setCatalog_name(catalogText);
            // Only non-empty forum values are copied into date; the fields themselves have already
            // been overwritten by the intent.
            if (!TextUtils.isEmpty(forumId)) {
                date.setForumId(forumId);
            }

            if (!TextUtils.isEmpty(forumName)) {
                date.setForumName(forumName);
            }
            date.setTitle("");
            // Post type 1 is stored in the draft index as the draft's type.
            date.setPostType(1);
            // A new post starts with one empty paragraph, so there is always an EditText the user
            // can focus.
            BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
            RichText richText = new RichText();
            richText.setType(0);
            richText.setText("");
            bean.setType(RICH_TEXT);
            bean.setLink_url("");
            bean.setNativePath("");
            bean.setRichText(richText);
            list.add(bean);
            date.setList(list);
        }
        // The adapter is built only after list is final, and it receives date together with
        // isDraught.
        tvReleaseTo.setText("发布至：" + forumName);
        mLayoutManager = new LinearLayoutManager(this);
        editRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new StrategyPostAdapter(date, this,isDraught);
        editRecyclerView.setAdapter(adapter);
    }

    /**
     * 用配装投稿页返回的post转化，用WzryCz实体类展示出来
     *
     * @param wzryCzPost
     * @return
     */
    private WzryCz changeWzryCz(WzryCzPost wzryCzPost) {
        // A null input gives null. The cz, xxhc and thzbs lists must not be null, since for-each
        // over null throws.
        if (wzryCzPost == null) return null;
        WzryCz wzryCz = new WzryCz();
        wzryCz.content = wzryCzPost.getContent();
        wzryCz.editorNumber = wzryCzPost.getEditorNumber();
        List<Equip> cz = new ArrayList<>();
        List<Equip> xxhc = new ArrayList<>();
        List<WzryCzThzb> thzbs = new ArrayList<>();
        //出装
        for (EquipPost equipPost : wzryCzPost.getCz()) {
            Equip equip = new Equip();
            equip.id = equipPost.getEquip_id();
            equip.equip_icon_url = equipPost.getIcon_url();
            equip.name = equipPost.getName();
            cz.add(equip);
        }

        //先行后续
        for (EquipPost equipPost : wzryCzPost.getXxhc()) {
            Equip equip = new Equip();
            equip.id = equipPost.getEquip_id();
            equip.equip_icon_url = equipPost.getIcon_url();
            equip.name = equipPost.getName();
            xxhc.add(equip);
        }

        //统合比较
        for (WzryCzThzbPost wzryCzThzbPost : wzryCzPost.getThzbs()) {
            WzryCzThzb wzryCzThzb = new WzryCzThzb();
            wzryCzThzb.content = wzryCzThzbPost.getContent();
            Equip equip1 = new Equip();
            equip1.name = wzryCzThzbPost.getZb1().getName();
            equip1.equip_icon_url = wzryCzThzbPost.getZb1().getIcon_url();
            equip1.id = wzryCzThzbPost.getZb1().getEquip_id();
            Equip equip2 = new Equip();
            equip2.name = wzryCzThzbPost.getZb2().getName();
            equip2.equip_icon_url = wzryCzThzbPost.getZb2().getIcon_url();
            equip2.id = wzryCzThzbPost.getZb2().getEquip_id();
            wzryCzThzb.zb1 = equip1;
            wzryCzThzb.zb2 = equip2;
            thzbs.add(wzryCzThzb);
        }
        wzryCz.cz = cz;
        wzryCz.xxhc = xxhc;
        wzryCz.thzbs = thzbs;
        return wzryCz;
    }

    //编辑区
    private void initView() {
        // Only finds views and installs the scroll listener; nothing here touches date or the
        // adapter, which do not exist yet.
        view = findViewById(R.id.top_view);
        rl_release_to = findViewById(R.id.rl_release_to);
        rl_bottom = findViewById(R.id.rl_bottom);
        click_view = findViewById(R.id.click_view);
        expression_index=(LinearLayout) findViewById(R.id.view_pager_index);
        editRecyclerView = (EditRecyclerView) findViewById(R.id.edit_rl);
        tvBack = (ImageView) findViewById(R.id.iv_back);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        tvReleaseTo = (TextView) findViewById(R.id.tv_release_to);
        clause = (TextView) findViewById(R.id.tv_clause);
        picture = (ImageView) findViewById(R.id.iv_picture);
        ivAt = (ImageView) findViewById(R.id.iv_at);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        tvTextNumber = (TextView) findViewById(R.id.tv_number);
        postFailView = findViewById(R.id.post_fail);
        root = findViewById(R.id.view_root);
        ivKeyboard = (ImageView) findViewById(R.id.iv_keyboard);
        rlBuild = findViewById(R.id.rl_build);
        llPunctuate = findViewById(R.id.ll_punctuate);
        llAssembly = findViewById(R.id.ll_assembly_sequence);
        llSummonerSkill = findViewById(R.id.ll_summoner_skill);
        llRuneSelect = findViewById(R.id.ll_rune_select);
        pbPublish = (ProgressBar) findViewById(R.id.pb_publish);
        coverage = findViewById(R.id.content_coverage);
        expression_ico=(ImageView) findViewById(R.id.iv_expression);
        view_pager_ll = findViewById(R.id.view_pager_ll);
        viewPager = (ViewPager) findViewById(R.id.play_edit_viewpage);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        topline = findViewById(R.id.topline);
        //监听recycleview的滑动状态
        editRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true while content remains above, so the divider
                // shows only once the list has been scrolled down.
                if (recyclerView.canScrollVertically(-1)) {
                    //还能向上滚动时，显示顶部分割线
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                    //已到顶部，隐藏分割线
                }
            }
        });
    }

    /**
     * Must run after initDate because it registers this activity as the adapter's ItemOperation.
     */
    private void setOnClickListener() {
        tvPublish.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        picture.setOnClickListener(this);
        ivAt.setOnClickListener(this);
        postFailView.setOnClickListener(this);
        adapter.setItemOperation(this);
        expression_ico.setOnClickListener(this);
        ivKeyboard.setOnClickListener(this);
        llPunctuate.setOnClickListener(this);
        llAssembly.setOnClickListener(this);
        llSummonerSkill.setOnClickListener(this);
        llRuneSelect.setOnClickListener(this);
        clause.setOnClickListener(this);
        ivTitle.setOnClickListener(this);
        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editText stays null until the adapter calls selectText, so tapping the blank
                // area does nothing before any paragraph has been focused.
                if (editText!=null) {
                    rl_bottom.setVisibility(View.VISIBLE);
                    view_pager_ll.setVisibility(View.GONE);
                    rlBuild.setVisibility(View.GONE);
                    expression_ico.setImageResource(R.drawable.iv_expression);
                    ivKeyboard.setImageResource(R.drawable.key_switch);
                    editText.requestFocus();
                    boolean isSoft = DeviceUtils.isSoftShowing(CreateStrategyActivity.this);
                    if (!isSoft) {
                        DeviceUtils.showSoftInput(CreateStrategyActivity.this);
                    }
                }
            }
        });
    }

    //上传文件进度
    int gress = 8;
    /**
     * Main-thread handler that schedules progressRun.
     */
    Handler uploadHandler = new Handler();
    /**
     * Simulated upload progress for the image whose native path is uploadloaclpath. Starting from 8, it shows 18, 28 …
     * 88, 98. On the next tick 98 is at least 90, so it stops and resets to 8.
     */
    Runnable progressRun=new Runnable() {
        @Override
        public void run() {
            if (gress>=90){
                uploadHandler.removeCallbacks(progressRun);
                gress=8;
            }else {
                gress+=10;
                // The index is looked up again on every tick because the user may insert or delete
                // blocks during the upload. When no IMG block matches uploadloaclpath, gress is
                // reset and no further tick is posted.
                int index = findUploadImgIndex();
                if (index < 0) {
                    gress = 8;
                    return;
                }
                upLoadImgIndex = index;
                list.get(upLoadImgIndex).setUploadProgress(gress);
                adapter.notifyItemChanged(upLoadImgIndex + 1);
                uploadHandler.postDelayed(progressRun, 250);
            }
        }
    };

    /**
     * Returns the list index of the first IMG block whose native path equals uploadloaclpath, or
     * -1 when none does.
     */
    private int findUploadImgIndex() {
        for (int i = 0; i < list.size(); i++) {
            BuildPostBean.ListBean bean = list.get(i);
            if (IMG.equals(bean.getType()) && uploadloaclpath.equals(bean.getNativePath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True while any IMG block still lacks a link_url, uploaded or not.
     */
    private boolean hasImgWithoutUrl() {
        for (BuildPostBean.ListBean bean : list) {
            if (IMG.equals(bean.getType()) && TextUtils.isEmpty(bean.getLink_url())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.tv_publish:
                // A past failure is forgiven only when no chain is running and every image already
                // has a link; for example, after a failed upload is retried by a later chain.
                // Otherwise publishing waits for uploads.
                if (!isUploadSuccess && isfinish && !hasImgWithoutUrl()) {
                    isUploadSuccess = true;
                }
                if (!isUploadSuccess) {
                    Toast.makeText(this, "请等待图片上传完毕", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDraught == 1 || isDraught == 0) {
                    tvPublish.setText("发布...");
                } else if (isDraught == 2) {
                    tvPublish.setText("更新...");
                }
                Umeng.click(this,"publish");
                if (editText != null) {
                    DeviceUtils.hideSoftInput(this, editText);
                }
                // Only starts the progress bar; the request itself goes out when proGressRun
                // reaches 50.
                setProgress();
                break;
            case R.id.post_fail:
                // Retry after a failed request; onFail has already reset the bar to 0, so the
                // count starts again from the beginning.
                setProgress();
                break;
            case R.id.iv_picture:
                // Clears the failed-upload marker before opening the picker.
                adapter.verifyUpload = false;
                getPermissions();
                break;
            case R.id.iv_title:
                initMarkPopuwindow(ivTitle);
                break;
            case R.id.iv_expression:
            //表情
            if(view_pager_ll.getVisibility()==View.VISIBLE){
                view_pager_ll.setVisibility(View.GONE);
                DeviceUtils.showSoftInput(this);
                expression_ico.setImageResource(R.drawable.iv_expression);
                ivKeyboard.setImageResource(R.drawable.key_switch);
            }else{
                expression_ico.setImageResource(R.drawable.ico_login_keyboard_black);
                hideBuildView();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                DeviceUtils.hideSoftInput(this, view);
                view_pager_ll.setVisibility(View.VISIBLE);
            }
            moveRequestFocus();
            break;
            case R.id.tv_clause: //条款
                Intent intent3 = new Intent(this, UserRuleActivity.class);
                intent3.putExtra("type", "topic");
                startActivity(intent3);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;
            case R.id.iv_at: //@
                // atEntry 2 makes the @ result be inserted with a leading "@".
                atEntry = 2;
                Intent intent = new Intent(this, FollowuUserActivity2.class);
                startActivityForResult(intent, MainApplication.ATCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;
            case R.id.iv_keyboard: //插入
                // Toggles the build panel: showing it hides the emoji panel and keyboard, while
                // hiding it brings the keyboard back.
                if (rlBuild.getVisibility() == View.GONE) {
                    view_pager_ll.setVisibility(View.GONE);
                    DeviceUtils.hideSoftInput(this, view);
                    ivKeyboard.setImageResource(R.drawable.ico_login_keyboard_black);
                    showBuildView();
                } else {
                    ivKeyboard.setImageResource(R.drawable.key_switch);
                    expression_ico.setImageResource(R.drawable.iv_expression);
                    hideBuildView();
                    DeviceUtils.showSoftInput(this);
                }
                moveRequestFocus();
                break;
            case R.id.ll_assembly_sequence: //配装投稿
                Intent intent2 = new Intent(this, BuildWzryCzActivity.class);
                // Each build editor is told how many characters remain; with 9,200 counted that is
                // 10000 - 9200 = 800.
                intent2.putExtra("textNumber", MAX_TEXT - textNumber);
                intent2.putExtra("gameId", game_id);
                startActivityForResult(intent2, CZ_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                rlBuild.setVisibility(View.GONE);
                break;
            case R.id.ll_punctuate: //技能解说
                Intent intentJD = new Intent(this, BuildWzryJdActivity.class);
                intentJD.putExtra("textNumber", MAX_TEXT - textNumber);
                intentJD.putExtra("gameId", game_id);
                // When the post already has a hero, the skill editor opens with that hero
                // pre-filled and locked. This case leaves the build panel visible, unlike the
                // other three.
                if (!TextUtils.isEmpty(hero_id)) {
                    WzryJd wzryJd = new WzryJd();
                    wzryJd.hero_id = hero_id;
                    wzryJd.lock_hero = true;
                    intentJD.putExtra("data", gson.toJson(wzryJd));
                }
                startActivityForResult(intentJD, JD_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                break;
            case R.id.ll_summoner_skill://召唤师技能
                Intent intentZHS = new Intent(this, BuildWzryZhsjnActivity.class);
                intentZHS.putExtra("textNumber", MAX_TEXT - textNumber);
                intentZHS.putExtra("gameId", game_id);
                startActivityForResult(intentZHS, ZHS_JD_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                rlBuild.setVisibility(View.GONE);
                break;
            case R.id.ll_rune_select://铭文搭配
                Intent intentMW = new Intent(this, BuildWzryMwActivity.class);
                intentMW.putExtra("textNumber", MAX_TEXT - textNumber);
                intentMW.putExtra("gameId", game_id);
                startActivityForResult(intentMW, MW_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                rlBuild.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 键盘弹出，收起键盘回调方法
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // The title-mark popup belongs to the typing state, so it is dismissed whenever the
        // keyboard closes.
        if (markPopWnd != null) {
            markPopWnd.dismiss();
        }
    }

    //最大字数
    public final int MAX_TEXT = 10000;
    //判断标题为true，段落为false
    public boolean isTitleSelelct = true;

    @Override
    public void TitleBuildEnter(int positon) {
        int start = editText.getSelectionStart();
        String text = editText.getText().toString();
        //将光标以下的文字存入下一个item的RichText中
        if (list.size() > positon + 1 && list.get(positon + 1).getType().equals(RICH_TEXT) && list.get(positon + 1).getRichText().getType() == 0) {
            RichText richText = list.get(positon + 1).getRichText();
            String s = "";
            if (!TextUtils.isEmpty(richText.getText())) {
                s = text.substring(start) + "\n" + richText.getText();
            } else {
                s = text.substring(start) + richText.getText();
            }
            richText.setText(s);
            //focusSelection是为了解决打开文件后的编辑框光标处于首位而不是移动到中间，
            focusSelection = richText.getText().length();
        } else {
            BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
            bean.setType(RICH_TEXT);
            RichText mRichText = new RichText();
            mRichText.setType(0);
            mRichText.setText(text.substring(start));
            bean.setRichText(mRichText);
            list.add(positon + 1, bean);
            focusSelection = mRichText.getText().length();
        }

        //将光标以上的文字保留
        editText.setText(text.substring(0, start));
        adapter.setFocusPostion(positon + 1);
        adapter.notifyDataSetChanged();
        MoveToPosition(positon + 1);
        // After 100 ms, the editText field (as set after the rebind) gets focus with its cursor at
        // position 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                Selection.setSelection(editText.getText(), 0);
            }
        }, 100);
    }

    public void initMarkPopuwindow(View v) {
        // Popup for marking titles: the background and the first item just close it, the bold item
        // calls the empty markTextB, and the two title items call markText with 1 or 2.
        View view = LayoutInflater.from(this).inflate(R.layout.title_mark_pw, null);
        //标题
        View textMenu = view.findViewById(R.id.text_menu);
       //粗体
       View textB = view.findViewById(R.id.text_b);
       //大标题
       View textA = view.findViewById(R.id.text_A);
       //小标题
       View texta = view.findViewById(R.id.text_a);

        markPopWnd = new PopupWindow(this);
        markPopWnd.setContentView(view);
        markPopWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        markPopWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        markPopWnd.setBackgroundDrawable(new ColorDrawable(0));
        markPopWnd.setFocusable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
            }
        });

        //标题
        textMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
            }
        });

        //粗体
        textB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                markTextB();
            }
        });
        //大标题
        textA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                markText(1);
            }
        });
        //小标题
        texta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                markText(2);
            }
        });
        // Placed at the anchor's on-screen top minus 45.5 dp, so it sits just above the title
        // button.
        markPopWnd.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] - DeviceUtils.dip2px(this, 45.5f));
    }

    /**
     * List index of the paragraph whose EditText is editText; selectText keeps it and editText in
     * step.
     */
    private int currentTextPositon;

    /**
     * Three cases: choosing the block's current type turns it back into a paragraph, choosing the
     * other title type switches between 1 and 2, and marking a paragraph splits it so the selected
     * line or lines become titles.
     */
    public void markText(int textType) {
        RichText richText = list.get(currentTextPositon).getRichText();
        int type = richText.getType();
        //点击原来的type时，去掉标题，且“段落”相连接->
        if (type == textType) {
            // Both neighbours must be RICH_TEXT blocks before they are examined; at index 0 or at
            // the end of the list the title just becomes a paragraph in place.
            if (list.size() > currentTextPositon + 1 && currentTextPositon > 0 &&
                    list.get(currentTextPositon + 1).getType().equals(RICH_TEXT) && list.get(currentTextPositon - 1).getType().equals(RICH_TEXT)) {
                if (list.get(currentTextPositon + 1).getRichText().getType() == 0 && list.get(currentTextPositon - 1).getRichText().getType() == 0) {
                    String s1 = list.get(currentTextPositon - 1).getRichText().getText();
                    String s2 = editText.getText().toString();
                    String s3 = list.get(currentTextPositon + 1).getRichText().getText();
                    String ss = s1 + "\n" + s2 + "\n" + s3;
                    // Merges previous, this and next into the previous paragraph. With "ab", "Cd"
                    // (cursor 1) and "ef" the result is "ab\nCd\nef" and focusSelection is 2 + 1 +
                    // 1 = 4, right after "C".
                    focusSelection = s1.length() + 1 + editText.getSelectionStart();
                    list.get(currentTextPositon - 1).getRichText().setText(ss);
                    list.remove(currentTextPositon + 1);
                    list.remove(currentTextPositon);
                    adapter.setFocusPostion(currentTextPositon - 1);
                    adapter.notifyDataSetChanged();
                    MoveToPosition(currentTextPositon - 1);
                } else if (list.get(currentTextPositon + 1).getRichText().getType() == 0 && list.get(currentTextPositon - 1).getRichText().getType() != 0) {
                    String s2 = list.get(currentTextPositon + 1).getRichText().getText();
                    String s1 = editText.getText().toString();
                    String ss = s1 + (TextUtils.isEmpty(s1) ? "" : "\n") + s2;
                    focusSelection = editText.getSelectionStart();
                    list.remove(currentTextPositon + 1);
                    richText.setType(0);
                    richText.setText(ss);
                    adapter.setFocusPostion(currentTextPositon);
                    adapter.notifyDataSetChanged();
                    MoveToPosition(currentTextPositon);
                } else {
                    richText.setType(0);
                    adapter.notifyDataSetChanged();
                }
            }else {
                richText.setType(0);
                adapter.notifyDataSetChanged();
            }
            //点击其他type时，直接标记
        } else if (type == 1) {
            richText.setType(2);
            focusSelection = editText.getSelectionStart();
            adapter.notifyDataSetChanged();
        } else if (type == 2) {
            richText.setType(1);
            focusSelection = editText.getSelectionStart();
            adapter.notifyDataSetChanged();
        } else {
            //光标处于段落时，分割，光标所在行被单独抽离为标题
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            String s = editText.getText().toString();
            String[] strings;
            if (start == end) {
                strings = StringUtils.subStringForTitle(s, start, "\n");
            } else {
                strings = StringUtils.subStringForTitle(s, start, end, "\n");
            }
            //标题被抽离
            editText.setText(strings[0]);
            //如果上一个item是文本
            if (currentTextPositon > 0 && list.get(currentTextPositon - 1).getType().equals(RICH_TEXT)) {
                //如果前半段为空
                if (TextUtils.isEmpty(strings[0])) {
                    list.remove(currentTextPositon);
                    currentTextPositon--;
                } else {
                    editText.setText(strings[0]);
                }
            } else {
                editText.setText(strings[0]);
            }
            // Each line of the middle part becomes its own title block, and one paragraph with the
            // remaining text follows the last of them. Focus goes to the first title, and
            // focusSelection subtracts the text before it plus its removed newline: for
            // "ab\ncd\nef" split around "cd" with cursor 4, that is 4 - 2 - 1 = 1.
            String[] titles = strings[1].split("\n");
            int currentText = currentTextPositon;
            int titleFocusPostion = currentTextPositon;
            for (int i = 0; i < titles.length; i++) {
                currentText++;
                if(i==0){
                    titleFocusPostion=currentText;
                    int i1 = TextUtils.isEmpty(strings[0])?0:1;
                    focusSelection=start-strings[0].length()-i1;
                }
                BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
                bean.setType(RICH_TEXT);
                RichText text = new RichText();
                text.setType(textType);
                text.setText(titles[i]);
                bean.setRichText(text);
                list.add(currentText, bean);

                //把光标后的文字恢复成段落
                if (i==titles.length-1) {
                    currentText++;
                    BuildPostBean.ListBean bean2 = new BuildPostBean.ListBean();
                    bean2.setType(RICH_TEXT);
                    RichText text2 = new RichText();
                    text2.setType(0);
                    text2.setText(strings[2]);
                    bean2.setRichText(text2);
                    list.add(currentText, bean2);
                }
            }
            adapter.setFocusPostion(titleFocusPostion);
            adapter.notifyDataSetChanged();
            MoveToPosition(adapter.getFocusPostion());
        }
    }

    /**
     * Marks titles with a leading "#": type 1 returns to a paragraph and drops its first
     * character, type 2 becomes type 1, and a paragraph becomes a title either in place or by
     * moving its text into a new block below.
     */
    public void markTextA() {
        RichText richText = list.get(currentTextPositon).getRichText();
        int type = richText.getType();

        if (type == 1) {
            richText.setType(0);
            // The length check keeps delete from running on an empty field.
            if (editText.length() != 0) {
                editText.getEditableText().delete(0, 1);
            }
        } else if (type == 2) {
            //小标题转大标题
            richText.setType(1);
        } else {
            //段落转标题
            Editable editable = editText.getEditableText();
            // When the previous block is text, the paragraph is retitled in place; if no text
            // block follows, an empty paragraph is added so there is somewhere to continue typing.
            if (currentTextPositon - 1 >= 0 && list.get(currentTextPositon - 1).getType().equals(RICH_TEXT)) {
                richText.setType(1);
                editable.insert(0, "#");
                if (!(currentTextPositon + 1 < list.size() && list.get(currentTextPositon + 1).getType().equals(RICH_TEXT))) {
                    BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
                    bean.setType(RICH_TEXT);
                    RichText text = new RichText();
                    text.setType(0);
                    text.setText("");
                    bean.setRichText(text);
                    list.add(currentTextPositon + 1, bean);
                }

            } else {
                // Otherwise the text moves into a new title block below the now-empty paragraph,
                // an empty paragraph is ensured two places down, and focus moves to the title.
                String title = editable.toString();
                editText.setText("");
                BuildPostBean.ListBean bean = new BuildPostBean.ListBean();
                bean.setType(RICH_TEXT);
                RichText text = new RichText();
                text.setType(1);
                text.setText("#" + title);
                bean.setRichText(text);
                list.add(currentTextPositon + 1, bean);
                if (!(currentTextPositon + 2 < list.size() && list.get(currentTextPositon + 2).getType().equals(RICH_TEXT))) {
                    BuildPostBean.ListBean b = new BuildPostBean.ListBean();
                    b.setType(RICH_TEXT);
                    RichText txt = new RichText();
                    txt.setType(0);
                    txt.setText("");
                    b.setRichText(txt);
                    list.add(currentTextPositon + 2, b);
                }
                adapter.setFocusPostion(currentTextPositon + 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    //Aa文字切换
    public void markTextAa() {
        // Switches between paragraph and type-2 title. The title carries a "#" at index 0 that is
        // drawn as a small icon (0.4 × text size) through an EmojiSpan. A leading "#" or "$" from
        // another title type is replaced rather than stacked.
        RichText richText = list.get(currentTextPositon).getRichText();
        int type = richText.getType();
        if (type == 2) {
            richText.setType(0);
            if (editText.length() != 0) {
                editText.getEditableText().delete(0, 1);
            }
        } else {
            richText.setType(2);
            Drawable drawable = getResources().getDrawable(R.drawable.xiao_title_ic);
            drawable.setBounds(0, 0, (int) (editText.getTextSize() * 0.4), (int) (editText.getTextSize() * 0.4));
            EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            Editable editable = editText.getEditableText();
            if (type != 0 && (editable.toString().charAt(0) == '#' || editable.toString().charAt(0) == '$')) {
                editable.delete(0, 1);
            }
            editable.insert(0, "#");
            editable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

   //加粗，暂不可用
    public void markTextB() {
    }

    public void moveRequestFocus() {
        // Deferred by 100 ms, then scrolls to the focused block and focuses editText; editText
        // must already have been set by selectText.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MoveToPosition(adapter.getFocusPostion());
                editText.requestFocus();
            }
        }, 100);
    }

    private void showBuildView() {
        rlBuild.setVisibility(View.VISIBLE);
    }

    private void hideBuildView() {
        rlBuild.setVisibility(View.GONE);
    }

    /**
     * Counts every IMG block, uploaded or not; this count feeds the 20-image cap and the
     * empty-post checks.
     */
    public int getImgNumber() {
        int imgNumber = 0;
        for (BuildPostBean.ListBean bean : list) {
            if (bean.getType().equals(IMG)) {
                imgNumber++;
            }
        }
        return imgNumber;
    }

    /**
     * Counts blocks of the four build types, for the empty-post checks.
     */
    public int getBuildNuber() {
        int imgNumber = 0;
        for (BuildPostBean.ListBean bean : list) {
            if (BUILD_JD.equals(bean.getType()) || BUILD_EQUIP.equals(bean.getType())
                    || BUILD_ZHS.equals(bean.getType()) || BUILD_MW.equals(bean.getType())) {
                imgNumber++;
            }
        }
        return imgNumber;
    }

    private void selectPicture() {
        // At 20 images the picker is not opened; at 19 one more may be added.
        if (getImgNumber() >= 20) {
            Toast.makeText(this, "图片已达上限", Toast.LENGTH_SHORT).show();
        } else {
            com.norroza.ImageSelector.open(this, getImageConfig());

        }
    }

    private ImageConfig imageConfig;

    private ImageConfig getImageConfig() {
        // Built once and reused: single selection with a camera entry, saving shots under
        // "/ImageSelector/Pictures".
        if (imageConfig == null) {
            imageConfig = new ImageConfig.Builder(new GlideLoader())
                    .steepToolBarColor(getResources().getColor(R.color.black))
                    .titleBgColor(getResources().getColor(R.color.black))
                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                    .titleTextColor(getResources().getColor(R.color.white))
                    .singleSelect()
                    .showCamera()
                    .filePath("/ImageSelector/Pictures")
                    .build();
        }
        return imageConfig;
    }

    /**
     * Image loader handed to the picker; Glide loads each path centre-cropped with a placeholder.
     */
    public class GlideLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            //利用Glide请求图片
            Glide.with(context).load(path).placeholder(R.drawable.imageselector_photo).centerCrop().into(imageView);
        }
    }

    /**
     * Set by saveDraught when a draft was written, so onDestroy can tell the user it was saved.
     */
    private boolean isToashSave = false;
    //图片上传是否结束
    private boolean isfinish = true;
    //当有上传失败情况出现时，设置为false
    private boolean isUploadSuccess = true;
    //配装文件
    private final int CZ_BUILD = 0xff;

    /**
     * Each build has a pair of codes: the insert code adds a new block at the cursor, the ED_ code
     * updates an existing one. All of them differ from the MainApplication.ATCODE and
     * ImageSelector.REQUEST_CODE codes also handled in onActivityResult.
     */
    private final int ED_CZ_BUILD = 0xfe;
    //技能解说
    private final int JD_BUILD = 0xfd;

    private final int ED_JD_BUILD = 0xfc;
    //召唤师技能
    private final int ZHS_JD_BUILD = 0xfb;

    private final int ED_ZHS_JD_BUILD = 0xfa;
    //铭文搭配
    private final int MW_BUILD = 0xf9;

    private final int ED_MW_BUILD = 0xf8;

    /**
     * Index of the block being edited through an ED_ request; set by buildEditer and read back in
     * onActivityResult.
     */
    private int buildPositon = -1;


    /**
     * Upload category passed with every image upload.
     */
    private final String COMMUNITY_THREAD_PIC = "COMMUNITY_THREAD_PIC";               // 社区主题图片

    //是否已发布或更新成功
    private boolean isRelease = false;

    /**
     * 1 when @ was started from the adapter, 2 from the toolbar button; decides whether "@" is
     * prefixed to the inserted name.
     */
    private int atEntry = 1;
    //发布进度条
    Handler handler = new Handler();

    /**
     * The topic id is read from the response's "result" key and stays empty on a JSON error. The
     * share text joins all paragraph texts and is cut to 39 characters when longer than 40 (a
     * 45-character text keeps its first 39; a 40-character text stays whole). The first image's
     * link becomes the share image.
     */
    private void publishSuccessful(String s) {
        pbPublish.setVisibility(View.GONE);
        ToastUtils.show("发布成功");
        Log.e("TAG", "结果:" + s);
        String topicId = "";
        try {
            topicId = new JSONObject(s).getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //分享判断
        StringBuilder builder = new StringBuilder();
        String imgUrl = "";
        for (BuildPostBean.ListBean bean : date.getList()) {
            if (bean.getType().equals(RICH_TEXT)) {
                builder.append(bean.getRichText().getText());
            }
            if (TextUtils.isEmpty(imgUrl) && bean.getType().equals(IMG)) {
                imgUrl = bean.getLink_url();
            }
        }
        String temp = builder.toString();
        if (temp.length() > 40) {
            temp = temp.substring(0, 39);
        }
        Intent intent = new Intent(this, PostPublishShareActivity.class);
        intent.putExtra("title", "" + date.getTitle());
        intent.putExtra("content", temp);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.no);
        finish();
    }

    /**
     * Returns RESULT_OK to whoever started the edit, so that screen can reload the post.
     */
    private void updataSuccess(String s) {
        pbPublish.setProgress(100);
        pbPublish.setVisibility(View.GONE);
        ToastUtils.show("更新成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Sorts blocks into one array per kind, each entry carrying its list index as seq so the
     * original order can be rebuilt. For [paragraph, local image, equip build, paragraph] the
     * richtext entries get seq 0 and 3, the upload image seq 1 and the equip build seq 2.
     * text_contents is always sent empty.
     */
    public String createDataPostByJson(BuildPostBean postBean) {
        WZRYStrategyPost wzryStrategyPost = new WZRYStrategyPost();
        wzryStrategyPost.setIs_lock_catalog(isLock);

        List<WZRYStrategyPost.BaseBuild> buildEquips = new ArrayList<>();
        List<WZRYStrategyPost.BaseBuild> buildSkills = new ArrayList<>();
        List<WZRYStrategyPost.BaseBuild> buildRunes = new ArrayList<>();
        List<WZRYStrategyPost.BaseBuild> buildSummonerSkills = new ArrayList<>();
        List<WZRYStrategyPost.ImageContentsBean> imageContentsBeans = new ArrayList<>();
        List<WZRYStrategyPost.BaseBuild> textContentsBeans = new ArrayList<>();
        List<WZRYStrategyPost.BaseBuild> richtext_contents = new ArrayList<>();
        List<WZRYStrategyPost.UploadImageContentsBean> uploadImageContentsBeans = new ArrayList<>();

        List<BuildPostBean.ListBean> contents = postBean.getList();
        for (int i = 0; i < contents.size(); i++) {
            BuildPostBean.ListBean bean = contents.get(i);
            if (bean.getType().equals(RICH_TEXT)) {
                WZRYStrategyPost.BaseBuild textBean = new WZRYStrategyPost.BaseBuild();
                // The paragraph's text is encoded only while the payload is built, and the plain
                // text is put back in the shared list afterwards.
                String plainText = bean.getRichText().getText();
                String encoding = StringUtils.encodingString(plainText);
                bean.getRichText().setText(encoding);
                textBean.setType(RICH_TEXT);
                textBean.setSeq(i);
                textBean.setContent(gson.toJson(bean.getRichText()));
                bean.getRichText().setText(plainText);
                richtext_contents.add(textBean);
            } else if (bean.getType().equals(IMG) && !TextUtils.isEmpty(bean.getNativePath())) {
                WZRYStrategyPost.UploadImageContentsBean uploadImageBean = new WZRYStrategyPost.UploadImageContentsBean();
                uploadImageBean.setContent(bean.getContent());
                uploadImageBean.setImage_height(bean.getImage_height());
                uploadImageBean.setImage_width(bean.getImage_width());
                uploadImageBean.setImage_file_name(bean.getImage_file_name());
                uploadImageBean.setImage_upload_id(bean.getImage_upload_id());
                uploadImageBean.setSeq(i);
                uploadImageBean.setType(IMG);
                uploadImageContentsBeans.add(uploadImageBean);
            } else if (bean.getType().equals(IMG) && TextUtils.isEmpty(bean.getNativePath())) {
                WZRYStrategyPost.ImageContentsBean imageBean = new WZRYStrategyPost.ImageContentsBean();
                imageBean.setImage_width(bean.getImage_width());
                imageBean.setImage_height(bean.getImage_height());
                imageBean.setContent(bean.getContent());
                imageBean.setLink_url(bean.getLink_url());
                imageBean.setSeq(i);
                imageBean.setType(IMG);
                imageContentsBeans.add(imageBean);
            } else if (bean.getType().equals(BUILD_EQUIP)) {
                WZRYStrategyPost.BaseBuild buildEquip = new WZRYStrategyPost.BaseBuild();
                buildEquip.setSeq(i);
                buildEquip.setType(BUILD_EQUIP);
                String content = createDataBuildEquip(bean.getWzryCz());
                buildEquip.setContent(content);
                buildEquips.add(buildEquip);
            } else if (bean.getType().equals(BUILD_JD)) {
                WZRYStrategyPost.BaseBuild buildSkill = new WZRYStrategyPost.BaseBuild();
                buildSkill.setSeq(i);
                buildSkill.setType(BUILD_JD);
                String content = createDataBuildSkill(bean.getWzryJd());
                buildSkill.setContent(content);
                buildSkills.add(buildSkill);
            } else if (bean.getType().equals(BUILD_ZHS)) {
                WZRYStrategyPost.BaseBuild build = new WZRYStrategyPost.BaseBuild();
                build.setSeq(i);
                build.setType(BUILD_ZHS);
                String content = createDataBuildZhs(bean.getWzryZhsjn());
                build.setContent(content);
                buildSummonerSkills.add(build);
            } else if (bean.getType().equals(BUILD_MW)) {
                WZRYStrategyPost.BaseBuild build = new WZRYStrategyPost.BaseBuild();
                build.setType(BUILD_MW);
                build.setSeq(i);
                String content = gson.toJson(bean.getWzryMw());
                build.setContent(content);
                buildRunes.add(build);
            }
        }

        wzryStrategyPost.setTitle(postBean.getTitle());
        wzryStrategyPost.setStr_count(textNumber);
        wzryStrategyPost.setCatalog_id(catalogId);
        wzryStrategyPost.setBuild_equip(buildEquips);
        wzryStrategyPost.setBuild_skills(buildSkills);
        wzryStrategyPost.setBuild_runes(buildRunes);
        wzryStrategyPost.setBuild_summoner_skills(buildSummonerSkills);
        wzryStrategyPost.setImage_contents(imageContentsBeans);
        wzryStrategyPost.setUploadImage_contents(uploadImageContentsBeans);
        wzryStrategyPost.setText_contents(textContentsBeans);
        wzryStrategyPost.setRichtext_contents(richtext_contents);

        return gson.toJson(wzryStrategyPost);
    }

    /**
     * Writes the current game_id into the block's own WzryJd, so the change stays in the list and
     * in later drafts, then serializes it with SetterExclusionStrategy given the single option
     * "isEmpty".
     */
    private String createDataBuildSkill(WzryJd wzryJd) {
        wzryJd.game_id = game_id;
        String[] options = {"isEmpty"};
        ExclusionStrategy excludeStrategy = new SetterExclusionStrategy(options);
        Gson gson = new GsonBuilder().setExclusionStrategies(excludeStrategy).create();
        return gson.toJson(wzryJd);
    }

    /**
     * Same as createDataBuildSkill for a WzryZhsjn block.
     */
    private String createDataBuildZhs(WzryZhsjn wzryZhsjn) {
        wzryZhsjn.game_id = game_id;
        String[] options = {"isEmpty"};
        ExclusionStrategy excludeStrategy = new SetterExclusionStrategy(options);
        Gson gson = new GsonBuilder().setExclusionStrategies(excludeStrategy).create();
        return gson.toJson(wzryZhsjn);
    }

    /**
     * Reverse of changeWzryCz into the WzryCzPost form, stamped with the activity's current
     * game_id rather than any id from the block.
     */
    private String createDataBuildEquip(WzryCz wzryCz) {
        WzryCzPost wzryCzPost = new WzryCzPost();
        wzryCzPost.setGame_id(game_id);
        wzryCzPost.setContent(wzryCz.content);
        wzryCzPost.setEditorNumber(wzryCz.editorNumber);
        List<EquipPost> cz = new ArrayList<>();
        List<EquipPost> xxhc = new ArrayList<>();
        List<WzryCzThzbPost> thzbs = new ArrayList<>();
        //出装
        for (Equip equip : wzryCz.cz) {
            EquipPost equipPost = new EquipPost();
            equipPost.setEquip_id(equip.id);
            equipPost.setIcon_url(equip.equip_icon_url);
            equipPost.setName(equip.name);
            cz.add(equipPost);
        }

        //先行后续
        for (Equip equip : wzryCz.xxhc) {
            EquipPost equipPost = new EquipPost();
            equipPost.setEquip_id(equip.id);
            equipPost.setIcon_url(equip.equip_icon_url);
            equipPost.setName(equip.name);
            xxhc.add(equipPost);
        }

        //统合比较
        for (WzryCzThzb wzryCzThzb : wzryCz.thzbs) {
            WzryCzThzbPost wzryCzThzbPost = new WzryCzThzbPost();
            EquipPost equipPost1 = new EquipPost();
            EquipPost equipPost2 = new EquipPost();
            equipPost1.setName(wzryCzThzb.zb1.name);
            equipPost1.setIcon_url(wzryCzThzb.zb1.equip_icon_url);
            equipPost1.setEquip_id(wzryCzThzb.zb1.id);
            equipPost2.setName(wzryCzThzb.zb2.name);
            equipPost2.setIcon_url(wzryCzThzb.zb2.equip_icon_url);
            equipPost2.setEquip_id(wzryCzThzb.zb2.id);
            wzryCzThzbPost.setContent(wzryCzThzb.content);
            wzryCzThzbPost.setZb1(equipPost1);
            wzryCzThzbPost.setZb2(equipPost2);
            thzbs.add(wzryCzThzbPost);
        }
        wzryCzPost.setCz(cz);
        wzryCzPost.setThzbs(thzbs);
        wzryCzPost.setXxhc(xxhc);
        return gson.toJson(wzryCzPost);
    }

    /**
     * Disables the button and shows the overlay and the bar, so no second publish can start while
     * this one runs.
     */
    private void setProgress() {
        tvPublish.setEnabled(false);
        tvPublish.setText("发布中");
        tvPublish.setBackgroundResource(R.drawable.bg_getcode);
        coverage.setVisibility(View.VISIBLE);
        pbPublish.setVisibility(View.VISIBLE);
        handler.postDelayed(proGressRun, 10);
    }

    Runnable proGressRun = new Runnable() {
        @Override
        public void run() {
            // One step per 10 ms: the request goes out when the bar reads 50 (about 0.5 s from 0),
            // and because the value passes 50 only once per run, it is sent once. The bar then
            // climbs to 90 and waits there until onSuccess sets isRelease, after which it runs on
            // to 100 and hands result to the matching success handler.
            int pregree = pbPublish.getProgress();
            if (pregree == 50) {
                if (isDraught == 1 || ( isDraught == 0)) {
                    publish();
                } else if (isDraught == 2) {
                    updatePost();
                }
            }
            //未收到成功结果时停在90
            if (pregree != 90 || isRelease) {
                pregree++;
            }
            pbPublish.setProgress(pregree);
            if (pregree >= 100) {
                handler.removeCallbacks(proGressRun);
                if (isDraught == 1 || ( isDraught == 0)) {
                    publishSuccessful(result);
                } else if (isDraught == 2) {
                    updataSuccess(result);
                }
            } else {
                handler.postDelayed(proGressRun, 10);
            }
        }
    };

    /**
     * Response body stored by onSuccess and passed to the success handler when the bar reaches
     * 100.
     */
    String result = "";

    /**
     * Total character count reported by the adapter through setTextNumber; sent as str_count.
     */
    public int textNumber = 0;
    /**
     * Initial forum values; initDate overwrites them from the intent or the draft, and an edited
     * post sets only forumName.
     */
    private String forumId = "1cf74ce2-f97b-43d3-825b-6d5adf16fd76";
    private String forumName = "王者荣耀";
    private String postString = "";

    private void publish() {
        // Repeats the checks of judgePost: a title, plus text, an image or a build. A failed check
        // shows a toast and sends nothing.
        if (TextUtils.isEmpty(date.getTitle())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (textNumber == 0 && getImgNumber() == 0 && getBuildNuber() == 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String json = createDataPostByJson(date);
            Log.e("TAG", "最终数据:" + json);
            HttpMethodUtils.getInstance().apiService.createStrategyPost(HttpMethodUtils.getfromJson(json),
                    MainApplication.getApplication().getAccess_token(),forumId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            isRelease = true;
                            result = s;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Log.e("TAG", "错误:" + errorMsg);
                            ToastUtils.show(errorMsg);
                            postFailView.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(proGressRun);
                            pbPublish.setVisibility(View.GONE);
                            pbPublish.setProgress(0);
                            tvPublish.setBackgroundResource(R.drawable.bg_getcode);
                            tvPublish.setText("发布");
                            tvPublish.setEnabled(true);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }

    }

    //更新动作
    private void updatePost() {
        if (TextUtils.isEmpty(date.getTitle())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (textNumber == 0 && getImgNumber() == 0 && getBuildNuber() == 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Same payload as publish, sent to the update endpoint with the post's id; failure
            // restores the "更新" label.
            String json = createDataPostByJson(date);
            Log.e("TAG", "最终数据:" + json);
            HttpMethodUtils.getInstance().apiService.updateStrategyPost(HttpMethodUtils.getfromJson(json),
                    MainApplication.getApplication().getAccess_token(), date.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            isRelease = true;
                            result = s;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Log.e("TAG", "错误:" + errorMsg);
                            ToastUtils.show(errorMsg);
                            postFailView.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(proGressRun);
                            pbPublish.setVisibility(View.GONE);
                            pbPublish.setProgress(0);
                            tvPublish.setBackgroundResource(R.drawable.bg_getcode);
                            tvPublish.setText("更新");
                            tvPublish.setEnabled(true);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }

    private String catalogId = "";
    private String catalogText = "";

    private void close() {
        // Finishes with a slide-out-to-the-right transition.
        this.finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    public void onBackPressed() {
        // Plays the same exit transition as close after the default back handling.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when a picker or build editor opens, so the draft is
        // rewritten each time the user leaves the screen.
        super.onPause();
        MobclickAgent.onPause(this);
        if (editText != null) {
            DeviceUtils.hideSoftInput(this, editText);
        }
        MobclickAgent.onPageEnd(CreateStrategyActivity.this.getClass().getSimpleName());
        view_pager_ll.setVisibility(View.GONE);
        hideBuildView();
        saveDraught();
    }

    //编辑攻略不进入草稿箱，更新和删除
    private void saveDraught() {
        // Posts opened for editing never touch drafts. Otherwise a draft is stored when the post
        // was not published and has a title or any text, image or build, and deleted in every
        // other case.
        if (isDraught != 2) {
            if ( !isRelease && (!TextUtils.isEmpty(date.getTitle()) || textNumber != 0 || getImgNumber() != 0 || getBuildNuber() != 0)) {
                if (isDraught == 0) {
                    MainApplication.setIsDraughtRedPoint(true);
                }
                // Selection flags are cleared first so a reopened draft starts with nothing
                // selected.
                for (BuildPostBean.ListBean bean : date.getList()) {
                    bean.setSelect(false);
                }
                // The server time becomes both the draft's write time and the source of the
                // fallback title when the draft is reopened without one.
                date.setCreateTime(MainApplication.serverTime);
                StringBuilder builder = new StringBuilder();
                for (BuildPostBean.ListBean bean : date.getList()) {
                    if (bean.getType().equals(RICH_TEXT)) {
                        builder.append(bean.getRichText().getText());
                    }
                }
                String temp = builder.toString();
                String describe;
                if (temp.length() > 40) {
                    describe = temp.substring(0, 39);
                } else {
                    describe = temp;
                }
                String strs = gson.toJson(date);
                DraughtConfig draughtCon = new DraughtConfig();
                draughtCon.setDescribe(describe);
                draughtCon.setForumId(date.getForumId());
                draughtCon.setForumName(date.getForumName());
                draughtCon.setId(date.getId());
                draughtCon.setTitle(date.getTitle());
                draughtCon.setType(date.getPostType());
                draughtCon.setWriteTime(date.getCreateTime());

                // The full post is stored under its id, while the per-user index keeps one summary
                // per draft, newest first: saving B into [A, B, C] removes the old B and gives [B,
                // A, C].
                FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(strs), Environment.getExternalStorageDirectory().getPath() + DRAFT + date.getId());
                String config = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
                if (!TextUtils.isEmpty(config)) {
                    //加载之前缓存的草稿列表，排除自身
                    List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(config, DraughtConfig[].class)));
                    //由于list的id唯一，所以将旧数据移除，重新保存
                    int index = -1;
                    for (int i = 0; i < draughtConfigs.size(); i++) {
                        if (draughtConfigs.get(i).getId().equals(date.getId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        draughtConfigs.remove(index);
                    }
                    draughtConfigs.add(0, draughtCon);
                    FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                } else {
                    List<DraughtConfig> draughtConfigs = new ArrayList<>();
                    draughtConfigs.add(draughtCon);
                    FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                }
                isToashSave = true;
            } else {
                //删除草稿
                isToashSave = false;
                // Deletion removes the draft file and its index entry; an index left empty has its
                // file deleted instead of rewritten.
                File postFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + date.getId());
                if (postFile.exists()) {
                    postFile.delete();
                }
                String config = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
                if (!TextUtils.isEmpty(config)) {
                    List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(config, DraughtConfig[].class)));
                    for (DraughtConfig bean : draughtConfigs) {
                        if (bean.getId().equals(date.getId())) {
                            // The break right after remove ends the loop before the iterator is
                            // used again, which avoids ConcurrentModificationException.
                            draughtConfigs.remove(bean);
                            break;
                        }
                    }
                    if (draughtConfigs.size() == 0) {
                        //如果草稿箱为空将草稿列表文件删除
                        File configFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                        if (configFile.exists()) {
                            configFile.delete();
                            // Returns before the rewrite below, so an empty index is not written
                            // back.
                            return;
                        }
                    }
                    FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open build or emoji panel first, restoring ADJUST_RESIZE, and consumes
        // the event; with no panel open it falls through to normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rlBuild.getVisibility() == View.VISIBLE || view_pager_ll.getVisibility() == View.VISIBLE) {
                rlBuild.setVisibility(View.GONE);
                view_pager_ll.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One GridView per page of up to 20 emoji for the selected category, with the selected tab's
     * index in expressionsIndex.
     */
    private List<GridView> grids = new ArrayList<>();
    private List<ExpressionNew> expressions = new ArrayList<>();
    private int expressionsIndex = 0;
    private ArrayList<View> expressionIcos = new ArrayList<>();
    /**
     * 切换目录选择目录
     */
    @Override
    public void catalogSelect() {
        // Started without a result code; the chosen catalog comes back through onNewIntent.
        Intent intentCatalog = new Intent(this, SelectCatalogActivity.class);
        intentCatalog.putExtra("esotericId", esotericId);
        startActivity(intentCatalog);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
    }

    @Override
    public void keyDelete(int positon) {
        if (list.get(positon - 1).getType().equals(BUILD_EQUIP) || list.get(positon - 1).getType().equals(BUILD_JD) || list.get(positon - 1).getType().equals(BUILD_ZHS) || list.get(positon - 1).getType().equals(BUILD_MW)) {
            //上一项是构建时不处理

        } else if (list.get(positon - 1).getType().equals(IMG) || list.get(positon - 1).getType().equals(VIDEO)) {
            focusSelection = -1;
            //删除图片的时候将上一项图片删除
            list.remove(positon);
            list.remove(positon - 1);
            adapter.setFocusPostion(positon - 2);
            adapter.notifyDataSetChanged();
            MoveToPosition(positon - 2);
        } else {
            //将下面的插入上面，并删除，如果上面全空则将间隔距离也删除
            if (list.size() > positon + 1 && positon > 0 && list.get(positon + 1).getType().equals(RICH_TEXT) && list
                    .get(positon - 1).getType().equals(RICH_TEXT)) {
                if (list.get(positon + 1).getRichText().getType() == 0 && list.get(positon - 1).getRichText().getType() == 0) {
                    String s1 = list.get(positon - 1).getRichText().getText();
                    String s3 = list.get(positon + 1).getRichText().getText();
                    String ss = s1 + (TextUtils.isEmpty(s1)|| TextUtils.isEmpty(s3) ? "" : "\n") + s3;
                    focusSelection = s1.length();
                    list.get(positon - 1).getRichText().setText(ss);
                    list.remove(positon + 1);
                } else {
                    focusSelection = -1;
                }
            } else {
                focusSelection = -1;
            }
            list.remove(positon);
            adapter.setFocusPostion(positon - 1);
            adapter.notifyDataSetChanged();
            MoveToPosition(positon - 1);
        }
    }

    @Override
    public void setTextNumber(int number) {
        // The count also drives judgePost, and at 10000 or more the label turns into the limit
        // message in the highlight colour.
        textNumber = number;
        judgePost();
        if (number >= MAX_TEXT) {
            tvTextNumber.setTextColor(getResources().getColor(R.color.tv_publish));
        } else {
            tvTextNumber.setTextColor(getResources().getColor(R.color.aeaeae));
        }
        tvTextNumber.setText(number >= MAX_TEXT ? "已达上限" : "字数：" + number);
    }

    @Override
    public void delectImg(int positon) {
        if (list.size() > positon + 1 && positon > 0 && list.get(positon + 1).getType().equals(RICH_TEXT) && list
                .get(positon - 1).getType().equals(RICH_TEXT)) {
            if (list.get(positon + 1).getRichText().getType() == 0 && list.get(positon - 1).getRichText().getType() == 0) {
                String s1 = list.get(positon - 1).getRichText().getText();
                String s3 = list.get(positon + 1).getRichText().getText();
                String ss = s1 + (TextUtils.isEmpty(s1) ||TextUtils.isEmpty(s3)? "" : "\n") + s3;
                list.get(positon - 1).getRichText().setText(ss);
                list.remove(positon + 1);
            }
        }
        focusSelection = -1;
        list.remove(positon);
        adapter.setFocusPostion(positon - 1);
        adapter.notifyDataSetChanged();
        judgePost();
    }

    /**
     * 标题不为空，且文本、图片、构建内容至少有一项时才可发布
     */
    public void judgePost() {
        int numberImg = getImgNumber();
        int numberBuild = getBuildNuber();
        // A count of 0 for text, images and builds together, or an empty title, disables the
        // button.
        if (TextUtils.isEmpty(date.getTitle()) || (textNumber <= 0 && numberImg <= 0 && numberBuild <= 0)) {
            tvPublish.setBackgroundResource(R.drawable.bg_getcode2);
            tvPublish.setEnabled(false);
        } else {
            tvPublish.setBackgroundResource(R.drawable.bg_getcode);
            tvPublish.setEnabled(true);
        }
    }

    /**
     * EditText of the focused paragraph, set by selectText; null until the first paragraph is
     * focused.
     */
    EditText editText;

    @Override
    public void selectText(EditText editText, int positon) {
        // Called when a paragraph gains focus; records its EditText and index and closes both
        // panels so the keyboard can take over.
        this.editText = editText;
        currentTextPositon = positon;
        view_pager_ll.setVisibility(View.GONE);
        if (rlBuild.getVisibility() == View.VISIBLE) {
            hideBuildView();
        }
        expression_ico.setImageResource(R.drawable.iv_expression);
        ivKeyboard.setImageResource(R.drawable.key_switch);
    }

    @Override
    public void clickBuild(int positon) {
        // Converts the list index to an adapter position before scrolling.
        mLayoutManager.scrollToPosition(positon + 1);
    }

    @Override
    public void buildEditer(int positon) {

        // Opens the matching editor for an existing build block with its current JSON as "data".
        // The ED_ request code routes the result to the replace branch of onActivityResult, and
        // buildPositon tells that branch which block to update.
        list.get(positon).setCover(false);
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        String json = "";
        int CODE = 0;
        switch (list.get(positon).getType()) {
            case BUILD_EQUIP:
                CODE = ED_CZ_BUILD;
                intent.setClass(this, BuildWzryCzActivity.class);
                json = gson.toJson(list.get(positon).getWzryCz());
                break;
            case BUILD_JD:
                CODE = ED_JD_BUILD;
                intent.setClass(this, BuildWzryJdActivity.class);
                json = gson.toJson(list.get(positon).getWzryJd());
                break;
            case BUILD_ZHS:
                CODE = ED_ZHS_JD_BUILD;
                intent.setClass(this, BuildWzryZhsjnActivity.class);
                json = gson.toJson(list.get(positon).getWzryZhsjn());
                break;
            case BUILD_MW:
                CODE = ED_MW_BUILD;
                intent.setClass(this, BuildWzryMwActivity.class);
                json = gson.toJson(list.get(positon).getWzryMw());
                break;
            default:
                break;
        }
        intent.putExtra("textNumber", MAX_TEXT - textNumber);
        intent.putExtra("gameId", game_id);
        if (json != null) {
            intent.putExtra("data", json);
        }
        startActivityForResult(intent, CODE);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
        buildPositon = positon;
    }

    @Override
    public void buildDelete(int positon) {
        //将下面的插入上面，并删除（如果上面左右全空则将间隔距离也删除）
        if (list.size() > positon + 1 && positon > 0 && list.get(positon + 1).getType().equals(RICH_TEXT) && list
                .get(positon - 1).getType().equals(RICH_TEXT)) {
            if (list.get(positon + 1).getRichText().getType() == 0 && list.get(positon - 1).getRichText().getType() == 0) {
                String s1 = list.get(positon - 1).getRichText().getText();
                String s3 = list.get(positon + 1).getRichText().getText();
                String ss = s1 + ((TextUtils.isEmpty(s1) || TextUtils.isEmpty(s3))? "" : "\n") + s3;
                list.get(positon - 1).getRichText().setText(ss);
                list.remove(positon + 1);
            }
        }
        focusSelection = -1;
        list.remove(positon);
        adapter.notifyDataSetChanged();
        adapter.setFocusPostion(positon);
        judgePost();
    }
    @Override
    public void startAtAction() {
        // atEntry 1 makes the returned name be inserted without a leading "@".
        atEntry = 1;
        Intent intent = new Intent(this, FollowuUserActivity2.class);
        startActivityForResult(intent, MainApplication.ATCODE);
        overridePendingTransition(R.anim.in_from_right, R.anim.no);
    }

    private final int REQUEST_CODE_CHOOSE = 1;

    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicture();
        } else {
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perms);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers the callbacks below and the
        // @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {}

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new AppSettingsDialog.Builder(this).setTitle("权限设置").setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。").setRequestCode(RC_CAMERA_AND_WRITE).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(CreateStrategyActivity.this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
            }
        }).build().show();
    }

    //表情区
    List<List<String>> expressionsNames;
    /**
     * Builds one tab per emoji category from the application's expression data, with icons decoded
     * from "/djq/expression/" on external storage. Tapping a tab changes expressionsIndex and
     * rebuilds the highlight, pages and dots in that order.
     */
    private void initExpressionIndex() {
        expression_index.removeAllViews();
        expressionIcos = new ArrayList<>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressionCategory != null ) {
            for (int i = 0; i < MainApplication.expressions.expressionCategory.size(); i++) {
                final int index = i;
                View view = LayoutInflater.from(this).inflate(R.layout.item_expression_index, null);
                View rl = view.findViewById(R.id.item_expression_index_rl);
                ImageView ico = (ImageView) view.findViewById(R.id.item_expression_index_ico);
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication
                        .expressions.expressionCategory.get(i).file);
                ico.setImageBitmap(bitmap);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expressionsIndex = index;
                        refreshExpressionIcos();
                        initViewPager();
                        initCirclePoint();
                    }
                });
                expression_index.addView(view);
                expressionIcos.add(rl);
            }
        }
        refreshExpressionIcos();
    }

    /**
     * Highlights only the tab at expressionsIndex.
     */
    private void refreshExpressionIcos() {
        for (int i = 0; i < expressionIcos.size(); i++) {
            if (i == expressionsIndex) {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.f1f1f3));
            } else {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.play_edit_viewpage);
        expressions = new ArrayList<>();
        // Keeps emoji of the selected category whose files exist on disk, so a missing file never
        // reaches the grid.
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication
                .expressions.expressions.size() > 0 && MainApplication.expressions.expressionCategory != null) {
            if (MainApplication.expressions.expressionCategory.size() > expressionsIndex) {
                for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                    ExpressionNew expression = MainApplication.expressions.expressions.get(i);
                    if (expression != null && expression.category.equals(MainApplication.expressions.expressionCategory
                            .get(expressionsIndex).category)) {
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expression.file);
                        if (file.exists() && file.isFile()) {
                            expressions.add(expression);
                        }

                    }
                }
            }
        }

        if(expressions!=null&&expressions.size()>0) {
            grids = new ArrayList<>();
            //确定共有多少页
            int size = expressions.size() / 20;
            if (expressions.size() % 20 != 0) {
                size++;
            }
            for (int i = 0; i < size; i++) {
                GridView gridView = new GridView(getApplicationContext());
                gridView.setNumColumns(7);
                gridView.setGravity(Gravity.CENTER);
                gridView.setPadding(DeviceUtils.dip2px(this, 8), 0, DeviceUtils.dip2px(this, 8), 0);
                grids.add(gridView);
            }
            expressionsNames = new ArrayList<>();
            for (int i = 0; i < grids.size(); i++) {
                expressionsNames.add(new ArrayList<String>());
            }
            for (int i = 0; i < expressions.size(); i++) {
                // i / 20 picks the page, so emoji 25 goes on page 1.
                expressionsNames.get(i / 20).add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expressions.get(i).file);
            }
            for (int i = 0; i < expressionsNames.size(); i++) {
                // Each page ends with a "ffff" entry that acts as the delete key, so pages hold
                // 21, 21 and 6 cells for 45 emoji.
                expressionsNames.get(i).add("ffff");
            }
            for (int i = 0; i < grids.size(); i++) {
                ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, expressionsNames.get(i));
                grids.get(i).setAdapter(expressionAdapter);
                grids.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked grid is matched against grids to find its page, then the
                        // cell path either deletes or inserts.
                        for (int i = 0; i < grids.size(); i++) {
                            if (parent == grids.get(i)) {
                                String path = expressionsNames.get(i).get(position);
                                if ("ffff".equals(path)) {
                                    onKeyDelect(editText);
                                } else {
                                    insertExpressions(path);
                                }
                            }
                        }
                    }
                });
            }
            viewPager.setVisibility(View.VISIBLE);
        }else{
            viewPager.setVisibility(View.INVISIBLE);
        }
        // instantiateItem returns the grid itself, so isViewFromObject is a plain identity check.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids == null ? 0 : grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                if (position < grids.size())
                    ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                if (grids == null)
                    return null;
                ((ViewPager) container).addView(grids.get(position));
                return grids.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Highlights the dot of the page being scrolled; relies on initCirclePoint having
                // made one dot per grid.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[arg0].setImageResource(R.drawable.icon_biaoqing_choose);
                    if (arg0 != i) {
                        imageViews[i].setImageResource(R.drawable.icon_biaoqing_unchoose);
                    }
                }
            }

            public void onPageSelected(int arg0) {
            }
        });
    }

    /**
     * Sends a Delete key down and up to the EditText, so deletion goes through the same key
     * handling as the keyboard's delete.
     */
    public void onKeyDelect(EditText editText) {
        KeyEvent keyevent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyeventup = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyevent);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, keyeventup);
    }

    /**
     * Returns the file of the last expression whose code matches, or an empty string when none
     * does.
     */
    public String getEmojiPath(String code) {
        String result = "";
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication
                .expressions.expressions.size() > 0) {
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                if (expressionNew.code.equals(code)) {
                    result = expressionNew.file;
                }
            }
        }
        return result;
    }

    /**
     * Inserts "[code]" at the cursor and covers it with an EmojiSpan image 1.22 × the text size,
     * so the text keeps the code while the image shows; code "smile" adds 7 spanned characters.
     */
    public void insertExpressions(String file) {
        //根据文件路径找到对应表情并插入到光标处
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication
                .expressions.expressions.size() > 0) {
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                if (file.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expressionNew.file)) {
                    String code = "[" + expressionNew.code + "]";
                    Editable editable = editText.getEditableText();
                    int start = editText.getSelectionStart();
                    editable.insert(start, code);
                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(file));
                    drawable.setBounds(0, 0, (int) (editText.getTextSize() * 1.22), (int) (editText.getTextSize() * 1.22));
                    EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    editable.setSpan(span, start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
    }

    /**
     * One page indicator per emoji page, recolored in onPageScrolled.
     */
    private ImageView[] imageViews;

    /**
     * 初始化下面的点状显示图标
     */
    private void initCirclePoint() {
        // Rebuilds the dots from scratch, 16 × 8 dp each, with the first one selected.
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        group.removeAllViews();

        if (expressions != null && expressions.size() > 0) {
            imageViews = new ImageView[grids.size()];
            for (int i = 0; i < grids.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(this, 16), DeviceUtils
                        .dip2px(this, 8)));
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setImageResource(R.drawable.icon_biaoqing_choose);
                } else {
                    imageViews[i].setImageResource(R.drawable.icon_biaoqing_unchoose);
                }
                group.addView(imageViews[i]);
            }
        }
    }
}
