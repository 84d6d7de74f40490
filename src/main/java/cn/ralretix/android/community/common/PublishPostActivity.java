/*
 * Lets the user compose, edit and publish a community post held as an ordered list of rows
 * (rich-text blocks and images), which PostAdapter shows in a RecyclerView and reports back
 * through the ItemOperation callbacks. Picked images are inserted at the caret and uploaded one
 * after another in a chain driven by isfinish, upLoadImgIndex and uploadloaclpath. Expressions and
 * @mentions go into whichever EditText the adapter last reported, and heading rows are split out
 * of plain text. Publishing runs a timed progress bar that sends the request at 50 and waits at 90
 * for the response. Every onPause writes a draft file plus a per-user draft index to external
 * storage.
 */
package cn.ralretix.android.community.common;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.norroza.ImageConfig;
import com.norroza.ImageLoader;
import com.norroza.ImageSelector;
import com.pelrotor.adapter.ExpressionAdapter;
import com.pelrotor.adapter.PostAdapter;
import com.pelrotor.bean.CommonPost;
import com.pelrotor.bean.DraughtConfig;
import com.pelrotor.bean.ExpressionNew;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.PostBean;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.RichText;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FileSaveUtils;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.EditRecyclerView;
import com.pelrotor.view.EmojiSpan;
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
 * Implements PostAdapter.ItemOperation so the rows can report focus, text counts, deletes, Enter
 * in a heading and "@" typing; the adapter is created in initDate and is given this listener in
 * setOnClickListener.
 */
public class PublishPostActivity extends DJQBaseActivity implements View.OnClickListener, PostAdapter.ItemOperation, EasyPermissions.PermissionCallbacks {

    private ImageView tvBack, expression_ico;
    public ImageView draught, ivTitle, picture;
    private TextView tvPublish, tvReleaseTo, tvTextNumber;
    /**
     * postFailView is the retry view shown by the publish and update failure callbacks, and
     * coverage is the overlay shown while publishing.
     */
    private View view, rl_release_to, click_view, postFailView, coverage;
    private EditRecyclerView editRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PostAdapter adapter;
    /**
     * The post being edited. After initDate, date.getList() and the list field are the same
     * ArrayList, so row edits are what createDataPostByJson serialises and what saveDraught
     * writes.
     */
    private PostBean date;
    private ProgressBar pbPublish;
    private View root;

    public View rl_bottom;
    private static final int RC_CAMERA_AND_WRITE = 1;
    /**
     * Index in list of the text row the adapter last reported; markText reads and rewrites it.
     */
    private int currentTextPositon;

    /**
     * List index of the image whose upload is running. progressRun writes progress to
     * list.get(upLoadImgIndex), so every insert or delete ahead of it must shift it;
     * onActivityResult and delectImg do that.
     */
    public int upLoadImgIndex;

    //底部表情相关
    private List<GridView> grids = new ArrayList<>();
    private List<ExpressionNew> expressions = new ArrayList<>(); //当前分类下的表情
    List<List<String>> expressionsNames; //每页表情的文件路径
    private LinearLayout expression_index; //分类图标布局
    private LinearLayout viewGroup; //底部小圆点相关布局
    private ViewPager viewPager; //表情内容的ViewPager
    public View view_pager_ll; //底部viewPager布局
    private int expressionsIndex = 0; //表情图标的选中位置
    /**
     * Category tab views in category order, so index i matches expressionCategory i and
     * expressionsIndex.
     */
    private ArrayList<View> expressionIcos = new ArrayList<>();
    /**
     * Page indicator dots, one per GridView page, rebuilt by initCirclePoint and recoloured on
     * page scroll.
     */
    private ImageView[] imageViews;

    /**
     * The counter switches to its limit text once textNumber reaches this value; the limit itself
     * is only shown, not enforced here.
     */
    public final int MAX_TEXT = 10000;
    private int isDraught = 0;  //发布文章来源（0 默认普通   1 草稿箱  2 编辑）
    private View topline;
    protected ImmersionBar mImmersionBar;
    /**
     * File name, under DRAFT, of the draft opened when isDraught is 1.
     */
    private String tempPostId = "";
    private final String COMMUNITY_THREAD_PIC = "COMMUNITY_THREAD_PIC";
    /**
     * Draft directory under external storage: each draft is one file named by post id, and an
     * index file named by user id lists DraughtConfig summaries.
     */
    private final String DRAFT = "/djq/draft/";
    /**
     * isToashSave is set when onPause wrote a draft, so onDestroy shows the saved toast. isRelease
     * is set by a successful request; it lets the progress bar pass 90 and makes saveDraught
     * delete the draft.
     */
    private boolean isToashSave = false, isRelease = false;
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final int REQUEST_CODE_CHOOSE = 1;
    private final int ALBUM = 0;
    /**
     * Rows of the post. An inserted image is always followed by a RICH_TEXT row, and keyDelete and
     * delectImg rely on that pairing when they remove rows.
     */
    private ArrayList<PostBean.ListBean> list = new ArrayList<>();
    /**
     * isfinish is true when no upload chain is running. isUploadSuccess becomes false when a chain
     * starts and true only when a chain completes, and publishing is refused while it is false.
     */
    private boolean isfinish = true, isUploadSuccess = true; //是否上传图片成功
    public int textNumber = 0;
    /**
     * Native path of the image being uploaded. The finish handlers find the row by comparing this
     * path, so every row holding the same path is updated.
     */
    public String uploadloaclpath = "";
    private ImageConfig imageConfig;

    private String forumId = "1cf74ce2-f97b-43d3-825b-6d5adf16fd76";
    private String forumName = "王者荣耀";
    /**
     * Read in onActivityResult for ATCODE: 1 means "@" was typed into the text, so only the name
     * is inserted; any other value prepends "@".
     */
    private int atEntry = 1;

    /**
     * Raw PostDetail JSON passed in edit mode (isDraught 2).
     */
    private String postString = "";
    private Gson gson = new Gson();
    /**
     * True until the delayed task in onCreate clears it 300 ms after start; public so other code
     * can read it.
     */
    public boolean isTitleSelelct = true;
    /**
     * Caret offset picked here for the row that gets focus after a list rebuild. -1 is written
     * when no offset is chosen (deletes and removing an image).
     */
    public int focusSelection = -1;

    /**
     * Main-thread receiver for upLoadImg results. On error it raises adapter.verifyUpload and ends
     * the chain. On success it marks every IMG row with the uploaded path as loaded and stores the
     * preview URL, upload id and file name, then starts the next IMG row that is not yet loaded,
     * or ends the chain when none remain.
     */
    private Handler upLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                // checkError returning false means the response is an error; isfinish is reset so
                // a later image pick can start a new chain.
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
                    for (PostBean.ListBean bean : list) {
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
            //继续上传下一张还未上传的图片
            for (PostBean.ListBean bean : list) {
                if (bean.getType().equals(IMG) && !bean.isLoad()) {
                    uploadloaclpath = bean.getNativePath();
                    upLoadImg(bean.getNativePath());
                    return;
                }
            }
            // Clears verifyUpload only if it was set, so a full redraw happens only when an
            // earlier error flag has to be removed.
            if (adapter.verifyUpload) {
                adapter.verifyUpload = false;
                adapter.notifyDataSetChanged();
            }
            isfinish = true;
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit_layout);
        initView();
        initDate();
        initPopuView();
        initExpressionIndex();
        initViewPager();
        initCirclePoint();
        setOnClickListener();
        mImmersionBar = ImmersionBar.with(this);
        // statusBarView pads the top view to the status bar height, and keyboardEnable lets the
        // layout move with the soft keyboard.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        // After 300 ms the keyboard is opened, the expression panel hidden and isTitleSelelct
        // cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showSoftInput(PublishPostActivity.this);
                view_pager_ll.setVisibility(View.GONE);
                isTitleSelelct = false;
            }
        }, 300);
    }

    /**
     * Shows the draft tip popup once per install. The "showPopu" flag in the "config" preferences
     * is written only after the popup is shown one second later, and edit mode (isDraught 2) never
     * shows it.
     */
    private void initPopuView() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        boolean isShow = sp.getBoolean("showPopu", false);
        if (!isShow) {
            if (isDraught != 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPopuwindow();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("showPopu", true);
                        editor.commit();
                    }
                }, 1000);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isToashSave)
            ToastUtils.show("中断的文章已自动保存至“草稿箱”");
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        handler.removeCallbacks(proGressRun);
        uploadHandler.removeCallbacks(progressRun);
        close();
    }

    //初始化草稿箱弹窗
    public void initPopuwindow() {
        // 一个自定义的布局，作为显示的内容
        View view = LayoutInflater.from(this).inflate(R.layout.draught_popuwindow, null);
        PopupWindow popWnd = new PopupWindow(this);
        popWnd.setContentView(view);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
        popWnd.setBackgroundDrawable(new ColorDrawable(0));
        popWnd.setFocusable(true);
        popWnd.setAnimationStyle(R.style.AnimPopu);
        // Centred in the root view and shifted 100 px down; the "tv_know" button below is the
        // explicit dismiss.
        popWnd.showAtLocation(root, Gravity.CENTER, 0, 100);

        View tvKnow = view.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageSelector.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                // The picker is configured for single selection, so the last path is the picked
                // one.
                String path = pathList.get(pathList.size() - 1);
                if (!TextUtils.isEmpty(path)) {
                    if (!new File(path).exists()) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Files shorter than 10 bytes get the same "image missing" toast as absent
                    // files.
                    if (new File(path).length() < 10) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String filePath = path;
                    //只读取图片的宽高
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the width and height into opts without
                    // allocating pixels; decodeFile returns null here by design.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    int imgWight = opts.outWidth;
                    int imgHeight = opts.outHeight;
                    // gbindex is the caret in the EditText last handed over by selectText; that
                    // EditText keeps only the part before it.
                    int gbindex = editText.getSelectionStart();
                    String ss = editText.getText().toString();
                    editText.setText(ss.substring(0, gbindex));
                    PostBean.ListBean currentBean = new PostBean.ListBean();

                    currentBean.setImage_height(imgHeight);
                    currentBean.setImage_width(imgWight);
                    currentBean.setContent("");
                    currentBean.setLink_url(""); //图片的链接地址
                    currentBean.setLoad(false);
                    currentBean.setNativePath(path);
                    currentBean.setType(IMG);

                    // The insert position comes from the adapter's focused row, not from
                    // currentTextPositon.
                    int insertIndex = adapter.getFocusPostion() + 1;
                    list.add(insertIndex, currentBean);
                    PostBean.ListBean richBean = new PostBean.ListBean();
                    RichText richText = new RichText();
                    richText.setText(ss.substring(gbindex));
                    richBean.setType(RICH_TEXT);
                    richBean.setLink_url("");
                    richBean.setRichtext(richText);
                    list.add(adapter.getFocusPostion() + 2, richBean);
                    // When a chain is running and the two new rows land at or before the uploading
                    // image, its index moves by 2. Example: uploading at 3 and inserting at 1
                    // gives 5.
                    if (!isfinish && insertIndex <= upLoadImgIndex)
                        upLoadImgIndex += 2;
                    focusSelection = richText.getText().length();
                    // With no chain running, this image starts one. Otherwise its empty link_url
                    // makes the running chain pick it up after the current upload finishes.
                    if (isfinish) {
                        isUploadSuccess = false;
                        isfinish = false;
                        uploadloaclpath = filePath;
                        upLoadImgIndex = insertIndex;
                        upLoadImg2(filePath);
                    }

                    judgePost();
                }
                // Focus moves two rows on, onto the text row holding the remainder, and the list
                // scrolls there.
                adapter.setFocusPostion(adapter.getFocusPostion() + 2);
                adapter.notifyDataSetChanged();
                MoveToPosition(adapter.getFocusPostion());
            }
        }
        // Result of FollowuUserActivity2: the returned name plus a space is inserted at the caret
        // of the focused EditText.
        if (requestCode == MainApplication.ATCODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String addText = data.getStringExtra("name") + " ";
                    if (atEntry != 1) {
                        addText = "@" + addText;
                    }
                    Editable editable = editText.getEditableText();
                    int index = editText.getSelectionStart();
                    //将@XXX插入到当前位置
                    editable.insert(index, addText);
                }


            }
        }
    }

    /**
     * Uploads one image and chains to the next. Progress value 1 starts the simulated ticker. On
     * success the matching row gets the URL, id and file name and its progress is set to 100, then
     * the first IMG row with an empty link_url is uploaded next. When none remain the chain ends
     * with isUploadSuccess true. On failure the ticker stops, verifyUpload is raised and
     * isUploadSuccess stays false, which blocks publishing until a new chain succeeds.
     */
    public void upLoadImg2(String path) {
        HttpUtil.postFileOSS(path, COMMUNITY_THREAD_PIC, new HttpUtil.UploadFileListening() {
            @Override
            public void onProgress(int progress) {
                Log.e("TAG", "当前进度:" + progress);
                // Only the report of 1 starts the ticker; later progress values are only logged,
                // and the bar is driven by progressRun.
                if (progress == 1) {
                    gress = 8;
                    uploadHandler.postDelayed(progressRun, 250);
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
                        for (int i = 0; i < list.size(); i++) {
                            PostBean.ListBean bean = list.get(i);
                            if (bean.getType().equals(IMG)) {
                                if (bean.getNativePath().equals(uploadloaclpath)) {
                                    bean.setLink_url(ossJson.data.previewUrl);
                                    bean.setImage_upload_id(ossJson.data.uploadId);
                                    bean.setImage_file_name(ossJson.data.filename);
                                    uploadHandler.removeCallbacks(progressRun);
                                    bean.setUploadProgress(100);
                                    // Adapter position is list index plus one, the same offset
                                    // used by progressRun and MoveToPosition.
                                    adapter.notifyItemChanged(upLoadImgIndex + 1);
                                    // resIndex captures this row's adapter position for the
                                    // delayed task, which marks the row loaded 200 ms after its
                                    // progress was set to 100.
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
                        }
                        uploadloaclpath = "";
                    }

                    // The next pending image is chosen by an empty link_url. Rows loaded in edit
                    // mode carry a server URL and are never uploaded again.
                    for (int index = 0; index < list.size(); index++) {
                        PostBean.ListBean bean = list.get(index);
                        if (bean.getType().equals(IMG)) {
                            if (TextUtils.isEmpty(bean.getLink_url())) {
                                uploadloaclpath = bean.getNativePath();
                                upLoadImgIndex = index;
                                upLoadImg2(bean.getNativePath());
                                return;
                            }
                        }
                    }
                    if (adapter.verifyUpload) {
                        adapter.verifyUpload = false;
                        adapter.notifyDataSetChanged();
                    }
                    isfinish = true;
                    isUploadSuccess = true;
                } else {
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
     * Runs HttpUtil.postFile on the application's executor; the result arrives as a Message on
     * upLoadHandler, which continues the chain.
     */
    public void upLoadImg(String path) {
        Log.e("localpath：", path);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.postFile("", "", path, upLoadHandler, COMMUNITY_THREAD_PIC);
            }
        });
    }

    /**
     * Scrolls list row n (adapter position n + 1) to the top edge. setStackFromEnd keeps short
     * content anchored to the bottom.
     */
    public void MoveToPosition(int n) {
        mLayoutManager.scrollToPositionWithOffset(n + 1, 0);
        mLayoutManager.setStackFromEnd(true);
    }

    /**
     * Resolves a Uri to a file path. A Uri with no scheme or the file scheme gives its path,
     * content Uris are looked up in the MediaStore DATA column, and any other scheme, an empty
     * cursor or a null Uri gives null. The cursor is closed after the read.
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Builds date and list for the three sources held in isDraught. 1 loads a saved draft, 2
     * converts a server PostDetail, and anything else starts a new post with one empty RICH_TEXT
     * row. It then sets the forum label and creates the adapter over date.
     */
    private void initDate() {
        Intent intent = getIntent();
        isDraught = intent.getIntExtra("isDraught", 0);
        if (isDraught == 1) {
            tempPostId = intent.getStringExtra("tempPostId");
            String post = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + tempPostId));
            date = gson.fromJson(post, PostBean.class);
            if (date != null) {
                // Older draft TEXT rows become RICH_TEXT rows of type 0 holding the same content,
                // so the rest of the class only deals with RICH_TEXT and IMG.
                for (int i = 0; i < date.getList().size(); i++) {
                    if (date.getList().get(i).getType().equals(TEXT)) {
                        RichText richText = new RichText();
                        richText.setType(0);
                        richText.setText(date.getList().get(i).getContent());
                        date.getList().get(i).setType(RICH_TEXT);
                        date.getList().get(i).setRichtext(richText);
                    }
                }
                // An empty draft title is replaced by the draft's creation time formatted as month
                // and day.
                if (date.getTitle() == null || date.getTitle().length() == 0)
                    date.setTitle(StringUtils.longToString(date.getCreateTime(), "MM 月 dd 日"));
                forumId = date.getForumId();
                forumName = date.getForumName();
                // Gson fills List fields with ArrayList by default, so the cast holds for a parsed
                // draft; list and date now share the same row list.
                list = (ArrayList<PostBean.ListBean>) date.getList();
                date.setList(list);
            }
        } else if (isDraught == 2) {
            tvPublish.setText("更新");
            postString = intent.getStringExtra("post");
            Log.e("TAG", "编辑页面过来的数据：" + postString);
            PostDetail postDetail = gson.fromJson(postString, PostDetail.class);
            date = new PostBean();
            date.setTitle(postDetail.getTitle());
            date.setId(postDetail.getTopic_id());
            forumName = postDetail.getForum_name();
            // Each server row is marked loaded with its server link and an empty native path.
            // createDataPostByJson therefore sends these images as existing links rather than as
            // new uploads.
            for (PostDetail.ContentsBean bean : postDetail.getContents()) {
                PostBean.ListBean listBean = new PostBean.ListBean();
                listBean.setLoad(true);
                listBean.setLink_url(bean.getLink_url());
                listBean.setNativePath("");
                listBean.setType(bean.getType());
                if (TEXT.equals(bean.getType())) {
                    listBean.setType(RICH_TEXT);
                    RichText richText = new RichText();
                    richText.setText(StringUtils.decodeString(bean.getContent()));
                    listBean.setRichtext(richText);
                } else if (RICH_TEXT.equals(bean.getType())) {
                    // RICH_TEXT content is itself RichText JSON whose text is decoded twice, once
                    // with decodeString and then with decodeString2.
                    RichText richText = gson.fromJson(bean.getContent(), RichText.class);
                    richText.setText(StringUtils.decodeString2(StringUtils.decodeString(richText.getText())));
                    listBean.setType(RICH_TEXT);
                    listBean.setRichtext(richText);
                }
                listBean.setImage_width(bean.getImage_width());
                listBean.setImage_height(bean.getImage_height());
                list.add(listBean);
            }
            date.setList(list);
        } else {
            // A new post takes its forum from the intent; date gets the forum fields only when
            // they are non-empty.
            forumId = intent.getStringExtra("forumId");
            forumName = intent.getStringExtra("forumName");
            date = new PostBean();
            if (!TextUtils.isEmpty(forumId))
                date.setForumId(forumId);
            if (!TextUtils.isEmpty(forumName))
                date.setForumName(forumName);
            date.setTitle("");
            date.setPostType(0);
            PostBean.ListBean bean = new PostBean.ListBean();
            bean.setType(RICH_TEXT);
            RichText richText = new RichText();
            richText.setText("");
            bean.setRichtext(richText);
            bean.setLink_url("");
            bean.setContent("");
            bean.setNativePath("");
            bean.setLoad(false);
            list.add(bean);
            date.setList(list);
        }
        tvReleaseTo.setText("发布至：" + forumName);
        mLayoutManager = new LinearLayoutManager(this);
        editRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the same PostBean and the mode, so its rows show the shared list
        // directly.
        adapter = new PostAdapter(date, this, isDraught);
        editRecyclerView.setAdapter(adapter);
    }

    private void initView() {
        view = findViewById(R.id.top_view);
        rl_release_to = findViewById(R.id.rl_release_to);
        click_view = findViewById(R.id.click_view);
        rl_bottom = findViewById(R.id.rl_bottom);
        editRecyclerView = (EditRecyclerView) findViewById(R.id.edit_rl);
        tvBack = (ImageView) findViewById(R.id.iv_back);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        tvReleaseTo = (TextView) findViewById(R.id.tv_release_to);
        picture = (ImageView) findViewById(R.id.iv_picture);
        draught = (ImageView) findViewById(R.id.iv_draught);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        tvTextNumber = (TextView) findViewById(R.id.tv_number);
        postFailView = findViewById(R.id.post_fail);
        root = findViewById(R.id.view_root);
        pbPublish = (ProgressBar) findViewById(R.id.pb_publish);
        coverage = findViewById(R.id.content_coverage);

        expression_ico = (ImageView) findViewById(R.id.iv_expression);
        view_pager_ll = findViewById(R.id.view_pager_ll);
        viewPager = (ViewPager) findViewById(R.id.play_edit_viewpage);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        expression_index = (LinearLayout) findViewById(R.id.view_pager_index);


        topline = findViewById(R.id.publishpost_topline);
        // The divider under the top bar shows only once the list can scroll upward, that is when
        // it is not at its top.
        editRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(-1)) {
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setOnClickListener() {
        tvPublish.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        picture.setOnClickListener(this);
        draught.setOnClickListener(this);
        ivTitle.setOnClickListener(this);
        postFailView.setOnClickListener(this);
        expression_ico.setOnClickListener(this);
        adapter.setItemOperation(this);
        // Tapping the blank area closes the expression panel and refocuses the current EditText,
        // opening the keyboard if it is hidden. It does nothing until a row has reported an
        // EditText.
        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    view_pager_ll.setVisibility(View.GONE);
                    expression_ico.setImageResource(R.drawable.iv_expression);
                    rl_bottom.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    if (!DeviceUtils.isSoftShowing(PublishPostActivity.this)) {
                        DeviceUtils.showSoftInput(PublishPostActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.tv_publish:
                if (!isUploadSuccess) {
                    Toast.makeText(this, "请等待图片上传完毕", Toast.LENGTH_SHORT).show();
                    return;
                }
                Umeng.click(this, "publish");
                if (isDraught == 1 || isDraught == 0) {
                    tvPublish.setText("发布...");
                } else if (isDraught == 2) {
                    tvPublish.setText("更新...");
                }
                DeviceUtils.hideSoftInput(this, editText);
                setProgress();
                break;
            case R.id.post_fail:
                setProgress();
                break;
            case R.id.iv_picture:
                adapter.verifyUpload = false;
                getPermissions();
                break;
            case R.id.iv_title:
                initMarkPopuwindow(ivTitle);
                break;
            case R.id.iv_draught:
                atEntry = 2;

                Intent intent = new Intent(this, FollowuUserActivity2.class);
                startActivityForResult(intent, MainApplication.ATCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;
            case R.id.iv_expression:
                if (view_pager_ll.getVisibility() == View.VISIBLE) {
                    view_pager_ll.setVisibility(View.GONE);
                    DeviceUtils.showSoftInput(this);
                    expression_ico.setImageResource(R.drawable.iv_expression);
                } else {
                    expression_ico.setImageResource(R.drawable.ico_login_keyboard_black);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    DeviceUtils.hideSoftInput(this, view);
                    view_pager_ll.setVisibility(View.VISIBLE);
                }
                moveRequestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * After 50 ms, redraws the focused row, scrolls to it and gives editText focus again once the
     * panel or keyboard switch has been posted.
     */
    public void moveRequestFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(adapter.getFocusPostion());
                MoveToPosition(adapter.getFocusPostion());
                editText.requestFocus();
            }
        }, 50);
    }

    /**
     * Counts IMG rows; used for the 20-image cap and for the "no content" checks alongside
     * textNumber.
     */
    public int getImgNumber() {
        int imgCount = 0;
        for (PostBean.ListBean bean : list) {
            if (bean.getType().equals(IMG)) {
                imgCount++;
            }
        }
        return imgCount;
    }

    private void selectPicture() {
        // The cap is checked before the picker opens; with single selection one pick adds at most
        // one image, so the count stays at or below 20.
        if (getImgNumber() >= 20) {
            Toast.makeText(this, "已达图片上限（20张图片）", Toast.LENGTH_SHORT).show();
        } else {
            ImageSelector.open(this, getImageConfig());
        }
    }

    /**
     * Built once and cached: black title bar, white title text, single selection with a camera
     * entry, and GlideLoader for thumbnails.
     */
    private ImageConfig getImageConfig() {
        if (imageConfig == null) {
            imageConfig =
                    new ImageConfig.Builder(new GlideLoader())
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
     * The topic id is the "result" field of the response JSON and stays "" if parsing fails. The
     * share page gets the title, a summary of all rich text and the first image link.
     */
    private void publishSuccessful(String s) {
        ToastUtils.show("发布成功");
        Log.e("TAG", "结果:" + s);
        String topicId = "";
        try {
            topicId = new JSONObject(s).getString("result");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        pbPublish.setVisibility(View.GONE);
        StringBuilder builder = new StringBuilder();
        String imgUrl = "";
        for (PostBean.ListBean bean : date.getList()) {
            if (RICH_TEXT.equals(bean.getType())) {
                builder.append(bean.getRichtext().getText());
            }
            if (TextUtils.isEmpty(imgUrl)) {
                if (bean.getType().equals(IMG))
                    imgUrl = bean.getLink_url();
            }
        }
        String temp = builder.toString();
        // Text longer than 40 characters is cut to its first 39; a 45-character text becomes 39
        // characters, while a 40-character one is kept whole.
        if (temp.length() > 40)
            temp = temp.substring(0, 39);
        Intent intent = new Intent(this, PostPublishShareActivity.class);
        intent.putExtra("title", "" + date.getTitle());
        intent.putExtra("content", temp);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", 1);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.no);
    }

    /**
     * Returns RESULT_OK to the caller, which opened this screen to edit an existing post.
     */
    private void updataSuccess(String s) {
        pbPublish.setProgress(100);
        pbPublish.setVisibility(View.GONE);
        ToastUtils.show("更新成功");
        Log.e("TAG", "更新成功:" + s);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the request body. seq is the row's index in the whole list, so text and images of
     * different kinds can be put back in order. The row's rich text is encoded only for the
     * request body, and the bean keeps its plain text after this call.
     */
    public String createDataPostByJson(PostBean postBean) {
        CommonPost commonPost = new CommonPost();
        List<CommonPost.ImageContentsBean> image_contents = new ArrayList<>();
        List<CommonPost.TextContentsBean> text_contents = new ArrayList<>();
        List<CommonPost.UploadImageContentsBean> uploadImage_contents = new ArrayList<>();
        List<CommonPost.TextContentsBean> richtext_contents = new ArrayList<>();
        List<PostBean.ListBean> contents = postBean.getList();
        for (int i = 0; i < contents.size(); i++) {
            PostBean.ListBean bean = contents.get(i);
            // Each row goes to one list by kind. An IMG row with a native path was uploaded here
            // and is sent with its upload id and file name. An IMG row without one came from the
            // server and is sent by link_url. text_contents always stays empty, and rows of any
            // other type are left out.
            if (bean.getType().equals(RICH_TEXT)) {
                CommonPost.TextContentsBean text = new CommonPost.TextContentsBean();
                String plain = bean.getRichtext().getText();
                String encoding = StringUtils.encodingString(plain);
                bean.getRichtext().setText(encoding);
                text.setType(RICH_TEXT);
                text.setSeq(i);
                text.setContent(gson.toJson(bean.getRichtext()));
                bean.getRichtext().setText(plain);
                richtext_contents.add(text);
            } else if (bean.getType().equals(IMG) && !TextUtils.isEmpty(bean.getNativePath())) {
                CommonPost.UploadImageContentsBean image = new CommonPost.UploadImageContentsBean();
                image.setContent(bean.getContent());
                image.setImage_height(bean.getImage_height());
                image.setImage_width(bean.getImage_width());
                image.setImage_file_name(bean.getImage_file_name());
                image.setImage_upload_id(bean.getImage_upload_id());
                image.setSeq(i);
                image.setType(IMG);
                uploadImage_contents.add(image);
            } else if (bean.getType().equals(IMG) && TextUtils.isEmpty(bean.getNativePath())) {
                CommonPost.ImageContentsBean image = new CommonPost.ImageContentsBean();
                image.setImage_width(bean.getImage_width());
                image.setImage_height(bean.getImage_height());
                image.setContent(bean.getContent());
                image.setLink_url(bean.getLink_url());
                image.setSeq(i);
                image.setType(IMG);
                image_contents.add(image);
            }
        }
        commonPost.setTitle(postBean.getTitle());
        // The character count is the last value the adapter reported through setTextNumber.
        commonPost.setStr_count(textNumber);
        commonPost.setImage_contents(image_contents);
        commonPost.setText_contents(text_contents);
        commonPost.setRichtext_contents(richtext_contents);
        commonPost.setUploadImage_contents(uploadImage_contents);
        return gson.toJson(commonPost);
    }

    /**
     * Simulated upload percent shared by onProgress and progressRun; reset to 8 when a ticker
     * starts or ends.
     */
    int gress = 8;
    /**
     * handler drives the publish progress bar and uploadHandler the per-image upload ticker;
     * onDestroy clears both.
     */
    Handler handler = new Handler();
    private Dialog progressDialog;
    Handler uploadHandler = new Handler();
    /**
     * Adds 10 every 250 ms starting from 8, giving 18, 28 … 98, then stops and resets on the tick
     * after 98. The value is written into the row at upLoadImgIndex, so that index must still
     * point at the uploading image.
     */
    Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            if (gress >= 90) {
                uploadHandler.removeCallbacks(this);
                gress = 8;
            } else {
                gress += 10;
                list.get(upLoadImgIndex).setUploadProgress(gress);
                adapter.notifyItemChanged(upLoadImgIndex + 1);
                uploadHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Locks the button and shows the overlay and bar, then starts proGressRun, which sends the
     * request when the bar reads 50.
     */
    private void setProgress() {
        tvPublish.setEnabled(false);
        tvPublish.setText("发布中");
        tvPublish.setBackgroundResource(R.drawable.bg_getcode);
        coverage.setVisibility(View.VISIBLE);
        pbPublish.setVisibility(View.VISIBLE);
        handler.postDelayed(proGressRun, 10);

    }

    /**
     * Advances the bar by 1 every 10 ms. The request goes out once, on the tick that reads exactly
     * 50, which is about half a second in. The bar then holds at 90 until isRelease is set, and at
     * 100 the stored result goes to the success handler for the current mode.
     */
    Runnable proGressRun = new Runnable() {
        @Override
        public void run() {
            int pregree = pbPublish.getProgress();
            if (pregree == 50) {
                if (isDraught == 1 || isDraught == 0) {
                    publish();
                } else if (isDraught == 2) {
                    updatePost();
                }
            }
            //请求未返回前进度停在90
            if (pregree == 90) {
                // Without a response the bar stays at 90 and the runnable keeps re-posting itself;
                // onFail removes it and resets the bar to 0, so a retry sends again at 50.
                if (isRelease) {
                    pregree++;
                }
            } else {
                pregree++;
            }
            pbPublish.setProgress(pregree);
            if (pregree >= 100) {
                handler.removeCallbacks(proGressRun);
                if (isDraught == 1 || isDraught == 0) {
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
     * Refuses an empty title or a post with no text and no images. Otherwise it sends createPost
     * with the access token and forumId. onSuccess only records the response and lets the timed
     * bar finish the flow, while onFail stops the bar and shows the retry view.
     */
    private void publish() {
        if (TextUtils.isEmpty(date.getTitle())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (textNumber == 0 && getImgNumber() == 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String json = createDataPostByJson(date);
            Log.e("TAG", "最终数据:" + json);
            HttpMethodUtils.getInstance().apiService.createPost(HttpMethodUtils.getfromJson(json),
                    MainApplication.getApplication().getAccess_token(), forumId)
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
                            coverage.setVisibility(View.GONE);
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

    /**
     * Response body kept by onSuccess and handed to publishSuccessful or updataSuccess when the
     * bar reaches 100.
     */
    String result = "";

    /**
     * Same checks and flow as publish, but it calls updatePost keyed by the existing post id, and
     * the failure path restores the update label.
     */
    private void updatePost() {
        if (TextUtils.isEmpty(date.getTitle())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (textNumber == 0 && getImgNumber() == 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String json = createDataPostByJson(date);
            Log.e("TAG", "最终数据:" + json);
            HttpMethodUtils.getInstance().apiService.updatePost(HttpMethodUtils.getfromJson(json),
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
                            coverage.setVisibility(View.GONE);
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

    /**
     * Finishes with the slide-out-to-right animation.
     */
    private void close() {
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    /**
     * Records this activity as the application's current one and starts the analytics page for
     * this class.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Every pause saves a draft, including the ones caused by opening the image picker, the @
     * picker or the settings screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        DeviceUtils.hideSoftInput(this, editText);
        saveDraught();
    }

    /**
     * Does nothing in edit mode. After a publish, or when title, text and images are all empty, it
     * deletes the draft file and its index entry. Otherwise it writes the post JSON under its id
     * and moves its summary to the front of the per-user index.
     */
    private void saveDraught() {
        if (isDraught != 2) {
            if (isRelease || (TextUtils.isEmpty(date.getTitle()) && textNumber == 0 && getImgNumber() == 0)) {
                isToashSave = false;
                File postFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + date.getId());
                if (postFile.exists()) {
                    postFile.delete();
                }
                String config = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
                if (!TextUtils.isEmpty(config)) {
                    List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(config, DraughtConfig[].class)));
                    for (DraughtConfig bean : draughtConfigs) {
                        if (bean.getId().equals(date.getId())) {
                            draughtConfigs.remove(bean);
                            break;
                        }
                    }
                    // When the last index entry goes, the index file is deleted and the method
                    // returns; if that file is already gone, the empty list is written instead.
                    if (draughtConfigs.size() == 0) {
                        File configFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                        if (configFile.exists()) {
                            configFile.delete();
                            return;
                        }
                    }
                    FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                }
            } else {
                if (isDraught == 0)
                    MainApplication.setIsDraughtRedPoint(true);
                for (PostBean.ListBean bean : date.getList()) {
                    bean.setSelect(false);
                }
                // The draft's write time is the application's server time; it also becomes the
                // fallback title when the draft is reopened with no title.
                date.setCreateTime(MainApplication.serverTime);
                StringBuilder builder = new StringBuilder();
                for (PostBean.ListBean bean : date.getList()) {
                    if (bean.getType().equals(RICH_TEXT)) {
                        builder.append(bean.getRichtext().getText());
                    }
                }
                String temp = builder.toString();
                String describe;
                if (temp.length() > 40)
                    describe = temp.substring(0, 39);
                else
                    describe = temp;
                String strs = gson.toJson(date);
                DraughtConfig draughtCon = new DraughtConfig();
                draughtCon.setDescribe(describe);
                draughtCon.setForumId(date.getForumId());
                draughtCon.setForumName(date.getForumName());
                draughtCon.setId(date.getId());
                draughtCon.setTitle(date.getTitle());
                draughtCon.setType(date.getPostType());
                draughtCon.setWriteTime(date.getCreateTime());

                FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(strs), Environment.getExternalStorageDirectory().getPath() + DRAFT + date.getId());
                String config = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
                if (!TextUtils.isEmpty(config)) {
                    List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(config, DraughtConfig[].class)));
                    int index = -1;
                    for (int i = 0; i < draughtConfigs.size(); i++) {
                        if (draughtConfigs.get(i).getId().equals(date.getId())) {
                            index = i;
                            break;
                        }
                    }
                    // Any older entry for the same id is dropped and the new one goes first, so
                    // the index is newest first with one entry per id.
                    if (index != -1) draughtConfigs.remove(index);
                    draughtConfigs.add(0, draughtCon);
                    FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                } else {
                    List<DraughtConfig> draughtConfigs = new ArrayList<DraughtConfig>();
                    draughtConfigs.add(draughtCon);
                    FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                }
                isToashSave = true;
            }
        }
    }

    @Override
    public void keyDelete(int positon) {
        if (list.get(positon - 1).getType().equals(IMG) || list.get(positon - 1).getType().equals(VIDEO)) {
            focusSelection = -1;
            list.remove(positon);
            list.remove(positon - 1);
            adapter.setFocusPostion(positon - 2);
            adapter.notifyDataSetChanged();
            MoveToPosition(positon - 2);
        } else {
            focusSelection = -1;
            list.remove(positon);
            adapter.setFocusPostion(positon - 1);
            adapter.notifyDataSetChanged();
            MoveToPosition(positon - 1);
        }

    }

    @Override
    public void setTextNumber(int number) {
        textNumber = number;
        judgePost();
        if (number >= MAX_TEXT) {
            tvTextNumber.setTextColor(getResources().getColor(R.color.tv_publish));
        } else {
            tvTextNumber.setTextColor(getResources().getColor(R.color.aeaeae));
        }
        tvTextNumber.setText(number >= MAX_TEXT ? "已达上限" : number + "");
    }

    /**
     * 删除图片
     */
    @Override
    public void delectImg(int positon) {
        // When the image sits between two text rows, they are merged into the first row, with a
        // newline only if both are non-empty. "ab", IMG, "cd" becomes "ab\ncd", while "", IMG,
        // "cd" becomes "cd". Deleting the uploading image stops its ticker, and a deletion ahead
        // of it shifts upLoadImgIndex back by the rows removed, for example 5 minus 2 gives 3.
        int sizeBefore = list.size();
        if (list.size() > positon + 1 && positon > 0) {
            if (list.get(positon + 1).getType().equals(RICH_TEXT) && list.get(positon - 1).getType().equals(RICH_TEXT)) {
                String s1 = list.get(positon - 1).getRichtext().getText();
                String s3 = list.get(positon + 1).getRichtext().getText();
                String ss = s1 + ((!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s3)) ? "\n" : "") + s3;
                list.get(positon - 1).getRichtext().setText(ss);
                list.remove(positon + 1);
            }
        }
        focusSelection = -1;
        list.remove(positon);
        if (!isfinish && positon == upLoadImgIndex)
            uploadHandler.removeCallbacks(progressRun);
        else if (!isfinish && positon < upLoadImgIndex)
            upLoadImgIndex -= sizeBefore - list.size();
        adapter.setFocusPostion(positon - 1);
        adapter.notifyDataSetChanged();
        judgePost();
    }


    //判断发布按钮是否可以点击
    public void judgePost() {
        int numberImg = getImgNumber();

        if (!TextUtils.isEmpty(date.getTitle()) && (textNumber > 0 || numberImg > 0)) {
            tvPublish.setEnabled(true);
            tvPublish.setBackgroundResource(R.drawable.bg_getcode);
        } else {
            tvPublish.setBackgroundResource(R.drawable.bg_getcode2);
            tvPublish.setEnabled(false);
        }
    }

    /**
     * Set by selectText and null until the adapter first reports a focused row; the caret-based
     * methods all read it.
     */
    EditText editText; //软键盘输入的EditText

    @Override
    public void currentTextPositon(int positon) {
        currentTextPositon = positon;
    }

    @Override
    public void selectText(EditText editText, int positon) {
        this.currentTextPositon = positon;
        this.editText = editText;
        view_pager_ll.setVisibility(View.GONE);
        expression_ico.setImageResource(R.drawable.iv_expression);
    }


    //@好友进入的类型  1代表从输入框直接输入@，2代表从@按钮点入
    @Override
    public void startAtAction() {
        // The "@" is already in the text, so onActivityResult inserts only the name.
        atEntry = 1;

        Intent intent = new Intent(this, FollowuUserActivity2.class);
        startActivityForResult(intent, MainApplication.ATCODE);
        overridePendingTransition(R.anim.in_from_right, R.anim.no);
    }


    /**
     * The annotation makes EasyPermissions call this method again once RC_CAMERA_AND_WRITE is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicture();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限",
                    RC_CAMERA_AND_WRITE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls the granted or denied callback
        // and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new AppSettingsDialog.Builder(this)
                .setTitle("权限设置")
                .setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。")
                .setRequestCode(RC_CAMERA_AND_WRITE)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(PublishPostActivity.this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .build().show();
    }

    /**
     * Thumbnail loader for the picker: Glide loads the path with a placeholder and centre crop.
     */
    public class GlideLoader implements ImageLoader {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path)
                    .placeholder(R.drawable.imageselector_photo)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * -----------------------表情
     */

    private void initExpressionIndex() {
        // Builds one tab per expression category, using the icon file stored under /djq/expression
        // on external storage. Tapping a tab sets expressionsIndex and rebuilds the tab highlight,
        // the pages and the dots.
        expression_index.removeAllViews();
        expressionIcos = new ArrayList<>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressionCategory != null) {
            for (int i = 0; i < MainApplication.expressions.expressionCategory.size(); i++) {
                final int index = i;
                View view = LayoutInflater.from(PublishPostActivity.this).inflate(R.layout.item_expression_index, null);
                View rl = view.findViewById(R.id.item_expression_index_rl);
                ImageView ico = (ImageView) view.findViewById(R.id.item_expression_index_ico);
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressionCategory.get(i).file);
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
     * 更新控件状态
     */
    private void refreshExpressionIcos() {
        for (int i = 0; i < expressionIcos.size(); i++) {
            // Only the selected category tab gets the f1f1f3 background; the others are
            // transparent.
            if (i == expressionsIndex) {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.f1f1f3));
            } else {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * 初始化表情
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.play_edit_viewpage);

        expressions = new ArrayList<>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0) {
            // An expressionsIndex past the category count leaves expressions empty, and the pager
            // is hidden.
            if (MainApplication.expressions.expressionCategory != null && MainApplication.expressions.expressionCategory.size() > expressionsIndex) {
                for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                    ExpressionNew expression = MainApplication.expressions.expressions.get(i);
                    if (expression != null) {
                        if (expression.category.equals(MainApplication.expressions.expressionCategory.get(expressionsIndex).category)) {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expression.file);
                            if (file.exists() && file.isFile()) {
                                expressions.add(expression);
                            }
                        }
                    }
                }
            }
        }

        if (expressions != null && expressions.size() > 0) {
            grids = new ArrayList<>();
            // Pages are ceil(n / 20). 45 expressions make 3 pages of 20, 20 and 5, and each page
            // then gets the "ffff" delete cell as its last item, so a full page fills 21 cells,
            // three rows of 7.
            int size = expressions.size() / 20;
            if (expressions.size() % 20 != 0)
                size++;

            //初始化GridView
            for (int i = 0; i < size; i++) {
                GridView gridView = new GridView(getApplicationContext());
                gridView.setNumColumns(7);
                gridView.setGravity(Gravity.CENTER);
                gridView.setPadding(DeviceUtils.dip2px(PublishPostActivity.this, 8), 0, DeviceUtils.dip2px(PublishPostActivity.this, 8), 0);
                grids.add(gridView);
            }

            //表情的路径数据分组
            expressionsNames = new ArrayList<>();
            for (int i = 0; i < grids.size(); i++) {
                expressionsNames.add(new ArrayList<String>());
            }
            for (int i = 0; i < expressions.size(); i++) {
                expressionsNames.get(i / 20).add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expressions.get(i).file);
            }

            //最后一位给填上删除Emoji
            for (int i = 0; i < expressionsNames.size(); i++) {
                expressionsNames.get(i).add("ffff");
            }

            for (int i = 0; i < grids.size(); i++) {
                ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, expressionsNames.get(i));
                grids.get(i).setAdapter(expressionAdapter);
                grids.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Finds the tapped page by identity and reads the same position from that
                        // page's path list, so the cell order must match expressionsNames.
                        for (int i = 0; i < grids.size(); i++) {
                            if (parent == grids.get(i)) {
                                String path = expressionsNames.get(i).get(position);
                                if ("ffff".equals(path)) {//如果点击了最后一个回退按钮,则调用删除键事件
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
        } else {
            viewPager.setVisibility(View.INVISIBLE);
        }

        //表情数据填充器
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // Counts the current grids field, which initViewPager replaces when the category
                // changes.
                return grids == null ? 0 : grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // Guards against positions beyond a page list that shrank after a category switch.
                if (position < grids.size())
                    ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                if (grids == null) {
                    return null;
                } else {
                    ((ViewPager) container).addView(grids.get(position));
                    return grids.get(position);
                }
            }
        };

        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recolours every dot on each scroll callback, marking the dot at the page being
                // scrolled from as chosen.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setImageResource(R.drawable.icon_biaoqing_choose);
                    if (position != i) {
                        imageViews[i].setImageResource(R.drawable.icon_biaoqing_unchoose);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 模拟键盘删除键
     */
    public void onKeyDelect(EditText editText) {
        // Sends a DEL down and up pair straight to the EditText, so the expression delete cell
        // behaves like the keyboard's delete key on that view.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
    }

    /**
     * 获取表情
     */
    public String getEmojiPath(String code) {
        // Returns the file of the last expression whose code matches, or "" when none matches or
        // no expressions are loaded.
        String result = "";
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0) {
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                if (expressionNew.code.equals(code)) {
                    result = expressionNew.file;
                }
            }
        }
        return result;
    }

    /**
     * 表情插入逻辑
     */
    public void insertExpressions(String path) {
        // Finds the expression whose file name ends the path and inserts "[code]" at the caret. An
        // EmojiSpan drawing the image then covers that text, so the stored text keeps the code.
        // The image is a square 1.22 times the text size; 40 px text gives a 48 px square after
        // the int cast.
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0) {
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                if (path.endsWith("/" + expressionNew.file)) {
                    String code = "[" + expressionNew.code + "]";
                    Editable editable = editText.getEditableText();
                    int start = editText.getSelectionStart();
                    editable.insert(start, code);

                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                    drawable.setBounds(0, 0, (int) (editText.getTextSize() * 1.22), (int) (editText.getTextSize() * 1.22));
                    EmojiSpan span = new EmojiSpan(drawable, 1);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code
                    // outside the image span.
                    editable.setSpan(span, start, start + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
    }


    /**
     * One 16×8 dp dot per page with the first marked chosen; the group is cleared first, and no
     * dots are added when the category has no expressions.
     */
    private void initCirclePoint() {
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        group.removeAllViews();
        if (expressions != null && expressions.size() > 0) {
            imageViews = new ImageView[grids.size()];
            for (int i = 0; i < grids.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(this, 16), DeviceUtils.dip2px(this, 8)));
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

    @Override
    public void TitleBuildEnter(int positon) {
        int start = editText.getSelectionStart();
        String text = editText.getText().toString();
        if (list.size() > positon + 1 && list.get(positon + 1).getType().equals(RICH_TEXT) && list.get(positon + 1).getRichtext().getType() == 0) {
            RichText richText = list.get(positon + 1).getRichtext();
            String s;
            if (!TextUtils.isEmpty(richText.getText())) {
                s = text.substring(start) + "\n" + richText.getText();
            } else {
                s = text.substring(start);
            }
            richText.setText(s);
            focusSelection = richText.getText().length();
        } else {
            PostBean.ListBean bean = new PostBean.ListBean();
            bean.setType(RICH_TEXT);
            RichText mRichText = new RichText();
            mRichText.setType(0);
            mRichText.setText(text.substring(start));
            bean.setRichtext(mRichText);
            list.add(positon + 1, bean);
            focusSelection = mRichText.getText().length();
        }
        editText.setText(text.substring(0, start));
        adapter.setFocusPostion(positon + 1);
        adapter.notifyDataSetChanged();
        MoveToPosition(positon + 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                Selection.setSelection(editText.getText(), 0);
            }
        }, 100);
    }

    /**
     * RichText types set by markText; type 0 is plain body text.
     */
    private final int DA_TITLE = 1;
    private final int XIAO_TITLE = 2;
    PopupWindow markPopWnd;


    /**
     * Shows the heading menu across the screen, 45.5 dp above the anchor's top. text_A applies
     * DA_TITLE and text_a XIAO_TITLE, while text_menu, text_b and the background only dismiss.
     */
    public void initMarkPopuwindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.title_mark_pw, null);
        View textMenu = view.findViewById(R.id.text_menu);
        View textB = view.findViewById(R.id.text_b);
        View textA = view.findViewById(R.id.text_A);
        View texta = view.findViewById(R.id.text_a);
        markPopWnd = new PopupWindow(this);
        markPopWnd.setContentView(view);
        markPopWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        markPopWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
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
        textMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
            }
        });
        textB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
            }
        });
        textA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                markText(DA_TITLE);

            }
        });
        texta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                markText(XIAO_TITLE);
            }
        });
        markPopWnd.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] - DeviceUtils.dip2px(this, 45.5f));
    }


    /**
     * Applies heading type textType to the row at currentTextPositon. Choosing the row's current
     * type turns it back to plain text and merges it with plain neighbours. Choosing the other
     * heading type switches the type in place. For a plain row, the chosen lines are split out
     * into separate heading rows.
     */
    public void markText(int textType) {
        RichText richText = list.get(currentTextPositon).getRichtext();
        int type = richText.getType();
        if (type == textType) {
            // Both neighbours plain: prev, this row and next are joined with "\n" into prev.
            // Example: "ab", "CD" with the caret at 1, "ef" gives "ab\nCD\nef" with caret 2 + 1 +
            // 1 = 4.
            if (list.size() > currentTextPositon + 1 && currentTextPositon > 0 && list.get(currentTextPositon + 1).getType().equals(RICH_TEXT) && list.get(currentTextPositon - 1).getType().equals(RICH_TEXT)) {
                if (list.get(currentTextPositon + 1).getRichtext().getType() == 0 && list.get(currentTextPositon - 1).getRichtext().getType() == 0) {
                    String s1 = list.get(currentTextPositon - 1).getRichtext().getText();
                    String s2 = editText.getText().toString();
                    String s3 = list.get(currentTextPositon + 1).getRichtext().getText();
                    String ss = s1 + "\n" + s2 + "\n" + s3;
                    focusSelection = s1.length() + 1 + editText.getSelectionStart();
                    list.get(currentTextPositon - 1).getRichtext().setText(ss);
                    list.remove(currentTextPositon + 1);
                    list.remove(currentTextPositon);
                    adapter.setFocusPostion(currentTextPositon - 1);
                    adapter.notifyDataSetChanged();
                    MoveToPosition(currentTextPositon - 1);
                } else if (list.get(currentTextPositon + 1).getRichtext().getType() == 0 && list.get(currentTextPositon - 1).getRichtext().getType() != 0) {
                    String s2 = list.get(currentTextPositon + 1).getRichtext().getText();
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
            } else {
                richText.setType(0);
                adapter.notifyDataSetChanged();
            }
        } else if (type == XIAO_TITLE) {
            richText.setType(DA_TITLE);
            focusSelection = editText.getSelectionStart();
            adapter.notifyDataSetChanged();
        } else if (type == DA_TITLE) {
            richText.setType(XIAO_TITLE);
            focusSelection = editText.getSelectionStart();
            adapter.notifyDataSetChanged();
        } else {
            // StringUtils.subStringForTitle splits the text around the caret, or around the
            // selection. Part [0] stays in this row, part [1] is split on newlines into one
            // heading row per line, and part [2] becomes a plain row after the last heading.
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            String s = editText.getText().toString();

            String[] strings;
            if (start == end) {
                strings = StringUtils.subStringForTitle(s, start, "\n");
            } else {
                strings = StringUtils.subStringForTitle(s, start, end, "\n");
            }
            editText.setText(strings[0]);
            // An empty leading part after a text row removes this row and steps the index back, so
            // the headings take its place instead of leaving an empty row.
            if (currentTextPositon > 0 && list.get(currentTextPositon - 1).getType().equals(RICH_TEXT)) {
                if (TextUtils.isEmpty(strings[0])) {
                    list.remove(currentTextPositon);
                    currentTextPositon--;
                } else {
                    editText.setText(strings[0]);
                }
            } else {
                editText.setText(strings[0]);
            }
            String[] titles = strings[1].split("\n");
            int currentText = currentTextPositon;
            int titleFocusPostion = currentTextPositon;
            for (int i = 0; i < titles.length; i++) {
                currentText++;
                if (i == 0) {
                    titleFocusPostion = currentText;
                    int i1 = TextUtils.isEmpty(strings[0]) ? 0 : 1;
                    // The caret in the first heading is the old caret minus the kept text and its
                    // newline. If the kept part is "ab" and the caret was 4, it lands at 4 − 2 − 1
                    // = 1.
                    focusSelection = start - strings[0].length() - i1;
                }
                PostBean.ListBean bean = new PostBean.ListBean();
                bean.setType(RICH_TEXT);
                RichText text = new RichText();
                text.setType(textType);
                text.setText(titles[i]);
                bean.setRichtext(text);
                list.add(currentText, bean);
                if (i == titles.length - 1) {
                    currentText++;
                    PostBean.ListBean bean2 = new PostBean.ListBean();
                    bean2.setType(RICH_TEXT);
                    RichText text2 = new RichText();
                    text2.setType(0);
                    text2.setText(strings[2]);
                    bean2.setRichtext(text2);
                    list.add(currentText, bean2);
                }
            }
            adapter.setFocusPostion(titleFocusPostion);
            adapter.notifyDataSetChanged();
            MoveToPosition(adapter.getFocusPostion());
        }
    }
}
