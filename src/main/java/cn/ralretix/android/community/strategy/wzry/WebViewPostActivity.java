/*
 * Hosts a post editor whose content lives in a WebView page loaded from the app's assets, for
 * writing a new post, reopening a local draft or editing a published one. Java drives the page by
 * loading javascript: URLs such as insertAtomic, insertText and getResult, and the page answers
 * through the AndroidJs bridge. On pause, getResult(false) makes the page return its content,
 * which is saved as a draft file. Publishing calls getResult(true), validates the reply and starts
 * a progress runnable that sends it to the server. Picked images are inserted as base64, uploaded
 * once the page supplies their key, then updated in place.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.norroza.ImageConfig;
import com.norroza.ImageLoader;
import com.norroza.ImageSelector;
import com.pelrotor.adapter.ExpressionAdapter;
import com.pelrotor.bean.BuildPostBean;
import com.pelrotor.bean.CommonPost;
import com.pelrotor.bean.DraughtConfig;
import com.pelrotor.bean.ExpressionNew;
import com.pelrotor.bean.InsertAtomic;
import com.pelrotor.bean.InsertImg;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.WZRYStrategyPost;
import com.pelrotor.bean.WzryCz;
import com.pelrotor.bean.WzryJd;
import com.pelrotor.bean.WzryMw;
import com.pelrotor.bean.WzryZhsjn;
import com.pelrotor.bean.webediter.SaveResult;
import com.pelrotor.bean.webediter.WebEdSaveContent;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FileSaveUtils;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.SoftKeyboardStateHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles toolbar clicks, the EasyPermissions callbacks for camera and storage, and the keyboard
 * open and close callbacks that keep the soft keyboard, the emoji panel and the build panel from
 * showing at the same time.
 */
public class WebViewPostActivity extends DJQBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private static final int RC_CAMERA_AND_WRITE = 0x01;

    private View view;
    private ImageView tvBack;
    private TextView tvPublish;
    private TextView tvReleaseTo;
    private TextView clause;
    public ImageView picture;
    public ImageView ivAt;
    public ImageView ivTitle;
    private TextView tvTextNumber;
    private TextView pagerName;
    /**
     * Character count reported by the page through caluteNumberOfWord. It drives judgePost, the
     * content check in isRelease, draft saving and the remaining text budget passed to the builder
     * screens.
     */
    public int textNumber = 0;
    private View postFailView;
    private View rl_release_to;
    private View root;
    private ImageView ivRule;
    protected ImmersionBar mImmersionBar;
    /**
     * Set when the last saveDraught actually wrote a draft; onDestroy then tells the user the post
     * was kept in drafts.
     */
    private boolean isToashSave=false;

    /*plus更新*/
    private ImageView expression_ico;
    private LinearLayout expression_index;
    private LinearLayout viewGroup;
    private ViewPager viewPager;
    private List<GridView> grids = new ArrayList<>();
    private List<ExpressionNew> expressions = new ArrayList<>();
    /**
     * Index into MainApplication.expressions.expressionCategory of the category shown in the
     * pager; initViewPager builds no pages when it is out of range.
     */
    private int expressionsIndex = 0;
    /**
     * Page indicator dots, one per grid, created by initCirclePoint and recoloured while the pager
     * scrolls.
     */
    private ImageView[] imageViews;
    /**
     * Per-page lists of full file paths for the grid cells, each list ending with the "ffff" entry
     * that acts as a delete key.
     */
    List<List<String>> expressionsNames;
    /**
     * 插入数据的bean类
     **/
    private InsertAtomic thenAtomic;
    /**
     * 图片配置
     **/
    private ImageConfig imageConfig;

    /* end*/

    public View rl_bottom;
    private TextView tvCommonNum;
    public ImageView ivKeyboard;
    private View rlBuild;
    private View llPunctuate;
    private View llAssembly;
    private View llSummonerSkill;
    private View llRuneSelect;
    private ProgressBar pbPublish;
    private View coverage;

    /*建造id*/
    private final int CZ_BUILD = 255;
    /**
     * Request codes for the four builder screens, each paired with an editing variant one lower;
     * onActivityResult tells the results apart by these values.
     */
    private final int ED_CZ_BUILD = 254;
    private final int JD_BUILD = 253;
    private final int ED_JD_BUILD = 252;
    private final int ZHS_JD_BUILD = 251;
    private final int ED_ZHS_JD_BUILD = 250;
    private final int MW_BUILD = 249;
    private final int ED_MW_BUILD = 248;

    /**
     * Folder under external storage that holds one draft detail file per draft id and one draft
     * index file per user id.
     */
    private final String DRAFT = "/djq/draft/";
    /**
     * Upload category name handed to HttpUtil.postFileOSS for every inserted image.
     */
    private String COMMUNITY_THREAD_PIC = "COMMUNITY_THREAD_PIC";
    /**
     * Editor mode read from the intent: 1 reopens a local draft, 2 edits a published post, and any
     * other value starts a new post. Mode 2 never saves drafts.
     */
    private int isDraught = 0;
    /**
     * Set to 2 by the toolbar @ button so that the returned user name gets an "@" prefix.
     */
    private int atEntry = 1;
    public String esotericId;
    /**
     * Id of the draft whose detail file is read in mode 1.
     */
    private String tempPostId = "";
    /**
     * Draft metadata and content. It is built fresh for a new post, read from file in draft mode
     * and left null in edit mode, which is why saveDraught skips mode 2.
     */
    WebEdSaveContent date;

    /**
     * Becomes true once the server accepts a publish or update. proGressRun holds at 90 until
     * then, and once it is set saveDraught deletes the draft instead of saving it.
     */
    private boolean isRelease = false;

    /* 建造相关*/
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final String BUILD_EQUIP = "BUILD_EQUIP";
    private final String BUILD_JD = "BUILD_SKILL";
    private final String BUILD_ZHS = "BUILD_SUMMONER_SKILL";
    private final String BUILD_MW = "BUILD_RUNES";
    /**
     * False while an image upload runs or after one fails; the publish button refuses to start
     * while it is false.
     */
    private boolean isUploadSuccess = true;
    /**
     * Topic id of the post being edited, taken from the PostDetail in mode 2 and sent with
     * updatePost.
     */
    private String uploadTopicId;
    /**
     * Hero of the post being edited; when it is present the skill-point builder opens with that
     * hero locked.
     */
    private String hero_id;

    /*帖子创建*/
    private static final int MAX_TEXT = 40000;

    /**
     * These forum and game defaults stay in use whenever initDate does not replace them, as in
     * edit mode. publish sends forumId with every new post.
     */
    private String forumId = "1cf74ce2-f97b-43d3-825b-6d5adf16fd76";
    private String forumName = "王者荣耀";
    /**
     * Raw PostDetail JSON received in edit mode.
     */
    private String postString = "";
    private Gson gson = new Gson();
    private String game_id = "174b0d20-5232-4f3f-9542-00e39c85b473";
    private String catalogId = "";
    private String catalogText = "";
    private boolean isLock = false;
    public WebView mWebView;
    /**
     * Target display width for inserted images: the screen width minus 40dp, set in onCreate and
     * used as the decode width in imgModel. The value 800 only applies before onCreate runs.
     */
    public int phoneWidth=800;
    /**
     * Chooses between the ordinary and the strategy endpoints, model classes and toolbar layout;
     * initDate overwrites it from the intent, falling back to 0.
     */
    public int postType =1; // 默认是攻略帖 postType  ===  0 为普通帖
    /**
     * Tells AndroidJs.getResult what the page's reply is for: 1 saves a draft (set in onPause) and
     * 2 publishes (set by setProgress).
     */
    public int postIsUpload =1; // 草稿保存  1  上传数据 2

    /*帖子创建*/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_strategy_edit_activity);
        mWebView = (WebView) findViewById(R.id.web_view);
        phoneWidth=DeviceUtils.getScreenWidth(this)-DeviceUtils.dip2px(this,40);
        // The WebView is set up first so that initDate can queue scripts against it. initView must
        // run before initDate, which writes to tvPublish, tvReleaseTo and the title views, and
        // initDate must run before initPopuView, which reads isDraught.
        initWebView();
        // The helper watches the root view and reports keyboard changes to onSoftKeyboardOpened
        // and onSoftKeyboardClosed on this activity.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.view_root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        initView();
        initDate();
        initPopuView();
        initExpressionIndex();
        initViewPager();
        // The dots are built from the grids and expressions that initViewPager creates, so this
        // call must come after it.
        initCirclePoint();
        setOnClickListener();
        // ImmersionBar pads the status bar with the top view found in initView, uses dark
        // status-bar text and lets the library handle the soft keyboard.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(view)
                .statusBarDarkFont(true, 0.2f)//状态栏字体是深色
                .keyboardEnable(true)
                .init();
    }

    /**
     * 初始化建造指南
     */

    private void initPopuView() {
        // Shows the build-guide popup once per install and never in edit mode. This is tracked by
        // the buildShowPopu flag in the config preferences, which is committed only after the
        // popup has appeared one second later.
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        boolean isShow = sp.getBoolean("buildShowPopu", false);
        if(!isShow&&isDraught!=2){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPopuwindow();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("buildShowPopu", true);
                    editor.commit();
                }
            },1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen in MainApplication.currentActivity on every resume.
        MainApplication.currentActivity= this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
      // isToashSave reflects the last draft save triggered from onPause, so the toast appears only
      // when that save wrote a file.
      if(isToashSave){
          ToastUtils.show("中断的文章已自动保存至“草稿箱”");
      }
        // Stops pending upload-progress ticks before the WebView they write to is destroyed and
        // set to null; loadImgInfoJS also returns early when the WebView is null.
        uploadHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if(null!=mImmersionBar){
            mImmersionBar.destroy();
        }
        close();
    }

    /**
     * Inflates the guide and shows it centred on the root view, offset 100px downward, with a
     * transparent background. The tv_know button closes it.
     */
    public void initPopuwindow() {

        View view = LayoutInflater.from(this).inflate(R.layout.strategy_buil_popuwindow, null);
        final PopupWindow popWnd = new PopupWindow(this);
        popWnd.setContentView(view);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(new ColorDrawable(0));
        popWnd.setFocusable(true);
        popWnd.setAnimationStyle(R.style.AnimPopu);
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
        // Each builder screen returns its result as JSON in the "data" extra, and only this first
        // branch also checks RESULT_OK. Builder results never reach judgePost, which runs only in
        // the final else.
        if (requestCode == CZ_BUILD && resultCode == RESULT_OK && null != data) {
            String czjson = data.getStringExtra("data");
        } else if (requestCode == ED_CZ_BUILD && null != data) {
            String czjson = data.getStringExtra("data");
            WzryCz cz = gson.fromJson(czjson, WzryCz.class);

        }else if (requestCode == JD_BUILD && null != data) {
            String czjson = data.getStringExtra("data");
        } else if (requestCode == ED_JD_BUILD && null != data) {
            String czjson = data.getStringExtra("data");
            WzryJd jd = gson.fromJson(czjson, WzryJd.class);

        } else if (requestCode == ZHS_JD_BUILD && null != data) {
            String jdJson = data.getStringExtra("data");
            BuildPostBean.ListBean bean=new BuildPostBean.ListBean();
            WzryZhsjn zhsjn = gson.fromJson(jdJson, WzryZhsjn.class);

        } else if (requestCode == ED_ZHS_JD_BUILD && null != data) {
            String zhsjson = data.getStringExtra("data");
            WzryZhsjn zhsjn = gson.fromJson(zhsjson, WzryZhsjn.class);

        } else if (requestCode == MW_BUILD && null != data) {
            String mwJson = data.getStringExtra("data");
             WzryMw mw = gson.fromJson(mwJson, WzryMw.class);

            BuildPostBean.ListBean bean=new BuildPostBean.ListBean();
        } else if (requestCode == ED_MW_BUILD && null != data) {
            String mwJson = data.getStringExtra("data");
            WzryMw mw = gson.fromJson(mwJson, WzryMw.class);
        }else {
            // The selector is configured for single choice, so the last path in select_result is
            // the picked image. A cancelled pick returns before judgePost.
            if (requestCode == ImageSelector.REQUEST_CODE) { // 图片选择结果
                if (resultCode != RESULT_OK || null == data) {
                    return;
                }
                List<String> pathList = data.getStringArrayListExtra("select_result");
                String path = pathList.get(pathList.size() - 1);
                imgModel(path);
            }
            // atEntry is 2 after the toolbar @ button, so the returned name gets an "@" prefix;
            // with the default 1 it is inserted without one. The trailing space separates the name
            // from the text that follows.
            if (requestCode == MainApplication.ATCODE && resultCode == RESULT_OK && null != data) { // @用户
                String addText = data.getStringExtra("name") + " ";
                if (atEntry != 1) {
                    addText = "@" + addText;
                }
                insertTextJS("at", addText);
            }
            judgePost();
        }
    }



    private void initDate() {
        Intent intent = getIntent();
        // Chooses one of three starting states from isDraught. Content is pushed to the page one
        // second later by a Handler, not when the page reports that it has loaded.
        isDraught = intent.getIntExtra("isDraught", 0);
        if(isDraught == 1) {
            tempPostId = intent.getStringExtra("tempPostId");
            // Mode 1: the detail file holds the JSON of a WebEdSaveContent written by saveDraught.
            // When parsing yields null, the forum defaults remain and nothing is pushed to the
            // page.
            String post = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + tempPostId));
            date = gson.fromJson(post, WebEdSaveContent.class);

            if (date != null) {
                forumId = date.getForumId();
                forumName = date.getForumName();
                esotericId = date.getEsotericId();
                game_id= date.getGameId();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (date != null) {
                        setValueFromDraft(date.getContent());
                    }
                }
            }, 1000);

        } else if(isDraught == 2) {
            // Mode 2: the PostDetail JSON comes from the caller. Its topic id and hero feed
            // updatePost and the skill-point builder, and date stays null so no draft is ever
            // written.
            tvPublish.setText("更新");
            postString = intent.getStringExtra("post");
            Log.e("TAG", "编辑页面过来的数据：" + postString);
            final PostDetail postDetail = gson.fromJson(postString, PostDetail.class);
            uploadTopicId = postDetail.getTopic_id();
            hero_id = postDetail.getCatalog_hero_id();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setValueFromServer(postDetail);
                }
            }, 1000);
        } else {
            // New post: a fresh WebEdSaveContent carries the forum, game and esoteric ids from the
            // intent into later draft saves.
            date = new WebEdSaveContent();
            forumId =  intent.getStringExtra("forumId");
            forumName = intent.getStringExtra("forumName");
            esotericId = intent.getStringExtra("esotericId");
            game_id = intent.getStringExtra("gameId");
            date.setPostType(postType);
            date.setForumId(forumId);
            date.setForumName(forumName);
            date.setEsotericId(esotericId);
            date.setGameId(game_id);

        }
        // This is read after the branches above, so the layout set by switchUI follows the intent,
        // with 0 (ordinary post) when the extra is absent.
        postType = intent.getIntExtra("postType",0);

        switchUI();

        tvReleaseTo.setText("发布至：" + forumName);
    }

    /**
     * Ordinary posts (postType 0) show a bare character counter and hide the rule icon and build
     * toggle; every other value shows the strategy layout with the labelled word counter.
     */
    private void switchUI(){
        if(postType==0){ // 普通帖

            pagerName.setText("普通贴");
            tvTextNumber.setVisibility(View.GONE);
            ivRule.setVisibility(View.GONE);
            ivKeyboard.setVisibility(View.GONE);
            tvCommonNum.setVisibility(View.VISIBLE);
        }else{
            pagerName.setText("攻略贴");
            tvTextNumber.setVisibility(View.VISIBLE);
            ivRule.setVisibility(View.VISIBLE);
            ivKeyboard.setVisibility(View.VISIBLE);
            tvCommonNum.setVisibility(View.GONE);
        }
    }

    private void initView() {
        view = findViewById(R.id.top_view);
        pagerName=(TextView)findViewById(R.id.tv_pager_name);
        ivRule=(ImageView)findViewById(R.id.iv_rule);
        tvCommonNum = (TextView)findViewById(R.id.tv_common_number);
        rl_release_to = findViewById(R.id.rl_release_to);
        rl_bottom = findViewById(R.id.rl_bottom);
        click_view = findViewById(R.id.click_view);
        /*plus*/
        expression_index = (LinearLayout) findViewById(R.id.view_pager_index);
        /* plus end*/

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

        /****  plus  *****/
        expression_ico = (ImageView) findViewById(R.id.iv_expression);
        view_pager_ll = findViewById(R.id.view_pager_ll);
        viewPager = (ViewPager) findViewById(R.id.play_edit_viewpage);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);

    }

    private void setOnClickListener() {
        tvPublish.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        picture.setOnClickListener(this);
        ivAt.setOnClickListener(this);
        postFailView.setOnClickListener(this);
        /*Plus*/
        expression_ico.setOnClickListener(this);
        ivKeyboard.setOnClickListener(this);
        llPunctuate.setOnClickListener(this);
        llAssembly.setOnClickListener(this);
        llSummonerSkill.setOnClickListener(this);
        llRuneSelect.setOnClickListener(this);
        clause.setOnClickListener(this);
        ivTitle.setOnClickListener(this);

        /*end*/
        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping click_view while the keyboard is hidden closes both panels and brings
                // the keyboard back; when the keyboard is already showing, the tap does nothing.
                if(!DeviceUtils.isSoftShowing(WebViewPostActivity.this)){
                    view_pager_ll.setVisibility(View.GONE);
                    rlBuild.setVisibility(View.GONE);
                    ivKeyboard.setImageResource(R.drawable.key_switch);

                    DeviceUtils.showSoftInput(WebViewPostActivity.this);
                }

            }
        });
        // Any touch on the editor closes the emoji and build panels and resets both toggle icons.
        // Returning false lets the WebView still handle the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view_pager_ll.setVisibility(View.GONE);
                if(rlBuild.getVisibility()==View.VISIBLE){//建造指定显示消失
                   hideBuildView();
                }

                expression_ico.setImageResource(R.drawable.iv_expression);
                ivKeyboard.setImageResource(R.drawable.key_switch);
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.tv_publish: // 发布
                // Publishing waits while an image upload is running or has failed, because
                // isUploadSuccess stays false until an upload completes.
                if (!isUploadSuccess){
                    Toast.makeText(this,"请等待图片上传完毕",Toast.LENGTH_SHORT).show();
                    return ;
                }
                Umeng.click(this, "publish");
                DeviceUtils.hideSoftInput(this, mWebView);
                // setProgress only asks the page for its content; validation and the progress bar
                // start when AndroidJs.getResult receives the reply.
                setProgress();

                break;
            case R.id.post_fail:
                // The failure view shown by publish or updatePost retries the whole sequence,
                // starting again from getResult(true).
                setProgress();
                break;
            case R.id.iv_picture: // 插入图片
                getPermissions();
                break;
            case R.id.iv_title: // h1 h2
                initMarkPopuwindow(ivTitle);
                break;

            /*Plus  start*/
            case R.id.iv_expression: // 表情
                // Closing the emoji panel returns to the keyboard and restores the 48dp row
                // height. Opening it switches to ADJUST_PAN, hides the keyboard and build panel,
                // and sizes rl_release_to to the supported keyboard height minus 232dp. For
                // example, if that height is 800px and dip2px gives 464px, the row becomes 336px
                // tall.
                if (view_pager_ll.getVisibility() == View.VISIBLE) {
                    view_pager_ll.setVisibility(View.GONE);
                    DeviceUtils.showSoftInput(this);
                    expression_ico.setImageResource(R.drawable.iv_expression);
                    ivKeyboard.setImageResource(R.drawable.key_switch);
                    rl_release_to.getLayoutParams().height = DeviceUtils.dip2px(this, 48);
                } else {
                    expression_ico.setImageResource(R.drawable.ico_login_keyboard_black);
                    hideBuildView();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    DeviceUtils.hideSoftInput(this, view);
                    view_pager_ll.setVisibility(View.VISIBLE);
                    rl_release_to.getLayoutParams().height = DeviceUtils.getSupportSoftInputHeight(this) - DeviceUtils.dip2px(this, 48 + 184);
                }
                break;
            case R.id.tv_clause: // 规则
                Intent intent3 = new Intent(this, UserRuleActivity.class);
                intent3.putExtra("type", "topic");
                startActivity(intent3);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;
            /*Plus end*/
            case R.id.iv_at:
                // Marks this entry so that onActivityResult prefixes the chosen name with "@".
                atEntry = 2;
                Intent intent = new Intent(this, FollowuUserActivity2.class);
                startActivityForResult(intent, MainApplication.ATCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;

            case R.id.iv_keyboard:
                // The build toggle swaps between the build panel and the keyboard. Opening the
                // panel closes the emoji panel first, so only one of the three is visible.
                if(rlBuild.getVisibility()==View.GONE){
                    view_pager_ll.setVisibility(View.GONE);
                    DeviceUtils.hideSoftInput(this, view);
                    ivKeyboard.setImageResource(R.drawable.ico_login_keyboard_black);
                    showBuildView();
                }else {
                    ivKeyboard.setImageResource(R.drawable.key_switch);
                    expression_ico.setImageResource(R.drawable.iv_expression);
                    hideBuildView();
                    DeviceUtils.showSoftInput(this);
                }
                break;

            case R.id.ll_assembly_sequence: // 出装
                Intent intent2 = new Intent(this, BuildWzryCzActivity.class);
                // Builders get the remaining text budget, MAX_TEXT minus the current count; with
                // 1,200 characters written they receive 38,800.
                intent2.putExtra("textNumber", MAX_TEXT - textNumber);
                intent2.putExtra("gameId", game_id);
                startActivityForResult(intent2, CZ_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                rlBuild.setVisibility(View.GONE);
                break;
            case R.id.ll_punctuate:// 加点
                Intent intentJD = new Intent(this, BuildWzryJdActivity.class);
                intentJD.putExtra("textNumber", MAX_TEXT - textNumber);
                intentJD.putExtra("gameId", game_id);
                // When the post being edited has a hero, the skill-point builder is seeded with
                // that hero and lock_hero set.
                if (!TextUtils.isEmpty(hero_id)) {
                    WzryJd wzryJd = new WzryJd();
                    wzryJd.hero_id = hero_id;
                    wzryJd.lock_hero = true;
                    intentJD.putExtra("data", gson.toJson(wzryJd));
                }
                startActivityForResult(intentJD, JD_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                break;
            case R.id.ll_summoner_skill: // 技能
                Intent intentZHS = new Intent(this, BuildWzryZhsjnActivity.class);
                intentZHS.putExtra("textNumber", MAX_TEXT - textNumber);
                intentZHS.putExtra("gameId", game_id);

                startActivityForResult(intentZHS, ZHS_JD_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                rlBuild.setVisibility(View.GONE);
                break;
            case R.id.ll_rune_select: // 铭文
                Intent intentMW = new Intent(this, BuildWzryMwActivity.class);
                intentMW.putExtra("textNumber", MAX_TEXT - textNumber);
                intentMW.putExtra("gameId", game_id);
                startActivityForResult(intentMW, MW_BUILD);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                rlBuild.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        view_pager_ll.setVisibility(View.GONE);
        if(rlBuild.getVisibility()==View.VISIBLE){
            hideBuildView();
        }
        expression_ico.setImageResource(R.drawable.iv_expression);
        ivKeyboard.setImageResource(R.drawable.key_switch);
    }

    @Override
    public void onSoftKeyboardClosed() {
       if(markPopWnd !=null){
           markPopWnd.dismiss();
       }
    }

    /**
     * 标题和样式PopupWindow
     */
    PopupWindow markPopWnd;

    /**
     * Builds a new popup on each call and stores it in markPopWnd so that onSoftKeyboardClosed can
     * dismiss it. It is placed 45.5dp above the anchor's top on screen. A tap on its background,
     * on text_menu or on any option dismisses it, and each option also sends its style action to
     * the page.
     */
    public void initMarkPopuwindow(final View v) {

        View view = LayoutInflater.from(this).inflate(R.layout.title_mark_pw, null);
        View textMenu = view.findViewById(R.id.text_menu);

        View textB = view.findViewById(R.id.text_b);
        View textA = view.findViewById(R.id.text_A);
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
                webViewMarkTextB();
            }
        });

        textA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                webViewMarkTextA();
            }
        });
        texta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPopWnd.dismiss();
                webViewMarkTexta();
            }
        });

        markPopWnd.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] - DeviceUtils.dip2px(this, 45.5f));

    }

    /**
     * 显示建造指南
     */
    private void showBuildView() {
        rlBuild.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏建造指南
     */
    private void hideBuildView() {
        rlBuild.setVisibility(View.GONE);
    }

    /**
     * 获取发帖中的图片数量
     *
     * @return
     */
    public int getImgNumber() {
        return 0;
    }

    /**
     * 获取建造的数量
     * @return
     */
    public int getBuildNuber() {
        return 0;
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        // Opens the selector unless getImgNumber reports 20 or more images.
        if (getImgNumber() >= 20) {
            Toast.makeText(this, "图片已达上限", Toast.LENGTH_SHORT).show();
        } else {
            ImageSelector.open(WebViewPostActivity.this, getImageConfig());
        }
    }

    /**
     * 图片选择器配置
     *
     * @return
     */
    private ImageConfig getImageConfig() {
        // The configuration is built once and then reused: single selection with a camera tile,
        // Glide thumbnails, a black title bar and /ImageSelector/Pictures as its file path.
        if (imageConfig == null) {
            imageConfig = new ImageConfig.Builder(
                    new GlideLoader())

                    .steepToolBarColor(getResources().getColor(R.color.black))

                    .titleBgColor(getResources().getColor(R.color.black))

                    .titleSubmitTextColor(getResources().getColor(R.color.white))

                    .titleTextColor(getResources().getColor(R.color.white))

                    // 单选并开启拍照
                    .singleSelect().showCamera()
                    .filePath("/ImageSelector/Pictures")

                    .build();
        }
        return imageConfig;
    }

    public View click_view;

    /****  plus  *****/
    private View view_pager_ll;

    /**
     * 文件上传至OSS 图片上传
     *
     * @param path
     */
    public void upLoadImg2(String path) {
        // This blocks publishing until the upload ends. The atomic is captured now because
        // thenAtomic is replaced whenever another image is picked or retried.
        isUploadSuccess=false;
        final InsertAtomic atomic = thenAtomic;
        HttpUtil.postFileOSS(path, COMMUNITY_THREAD_PIC, new HttpUtil.UploadFileListening() {
            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onFinis(String data) {
                // On success, the preview URL is cut at the first "?" so that no query string is
                // stored; "a.jpg?x=1" becomes "a.jpg". progressRun then animates this atomic and
                // finally clears its loading state in the page.
                if (HttpUtil.checkError(data, true, true, false)) {
                    OssJson ossJson = OssJson.getOssJson(JsonParser.decode(data));
                    if (ossJson != null) {
                        String src = ossJson.data.previewUrl.split("\\?")[0];
                        Log.e("TAG", "postFileOSS:上传后的url:" + src);
                        String uploadId = ossJson.data.uploadId;
                        String filename = ossJson.data.filename;
                        // The result is written into the image that was handed to this upload.
                        atomic.getData().setFilename(filename);
                        atomic.getData().setSrc(src);
                        atomic.getData().setUploadId(uploadId);
                        progressAtomic = atomic;
                        uploadHandler.postDelayed(progressRun,0);
                        isUploadSuccess=true;
                    }
                }else{
                    // On failure, the page receives the atomic with error set and loading cleared.
                    // Retries arrive through reUploadImage, and isUploadSuccess stays false until
                    // one succeeds.
                    atomic.getData().setError(true);
                    atomic.getData().setLoading(false);

                    final String info = gson.toJson(atomic);
                    loadImgInfoJS(gson.toJson(info));
                    isUploadSuccess=false;


                }
            }
        });
    }

    /**
     * Validates content before publishing. The title is read from uploadContent, which getResult
     * sets to the same string just before calling, and each post type is parsed with its own model
     * class. Both a non-empty title and a nonzero textNumber are required, and each failure shows
     * its own toast. On success the button is disabled, relabelled and greyed, and the coverage
     * and progress bar appear while the request runs.
     */
    public boolean isRelease(String content) {
        boolean isRelease = false;

        String title = "";
        if (postType == 0) {
            CommonPost commonPost = gson.fromJson(uploadContent, CommonPost.class);
            title = commonPost.getTitle();
        } else {
            WZRYStrategyPost wzryStrategyPost = gson.fromJson(uploadContent, WZRYStrategyPost.class);
            title = wzryStrategyPost.getTitle();
        }

        if (!TextUtils.isEmpty(title)) {
            if(textNumber!=0){
                isRelease = true;
            }else {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        }
        if (isRelease) {
            tvPublish.setEnabled(false);
            tvPublish.setText("发布中");
            tvPublish.setTextColor(getResources().getColor(R.color.aeaeae));
            coverage.setVisibility(View.VISIBLE);
            pbPublish.setVisibility(View.VISIBLE);
        }
        return isRelease;
    }
    /**
     * Adapter through which the image selector loads thumbnails with Glide, centre-cropped, with a
     * placeholder shown until the image loads.
     */
    public class GlideLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.drawable.imageselector_photo).centerCrop().into(imageView);
        }
    }

    /**
     * Called by proGressRun at 100 with the server reply. The new topic id is the reply's "result"
     * field and stays empty when that field is missing.
     */
    private void publishSuccessful(String s) {
        pbPublish.setVisibility(View.GONE);
        ToastUtils.show("发布成功");
        Log.e("TAG", "结果:" + s);
        String topicId = "";
        try {
            topicId = new JSONObject(s).getString("result");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        String imgUrl = "";
        String title = null;
        // The share title, text and first image come from the published content (getResult(true)).
        try {
            JSONObject post = new JSONObject(uploadContent);
            title = post.optString("title", null);
            JSONArray texts = post.optJSONArray("richtext_contents");
            // Each richtext_contents entry holds its own JSON string in "content"; the "text" of
            // each is decoded and all are joined into the share summary. Only the first
            // image_contents entry supplies the share image.
            for (int i = 0; texts != null && i < texts.length(); i++) {
                builder.append(StringUtils.decodeString(new JSONObject(texts.getJSONObject(i).getString("content")).optString("text")));
            }
            JSONArray images = post.optJSONArray("image_contents");
            if (images != null && images.length() > 0) {
                imgUrl = images.getJSONObject(0).optString("link_url");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String temp = builder.toString();
        // Summaries over 40 characters are cut to their first 39, so a 50-character text yields 39
        // characters; texts of 40 characters or fewer pass unchanged.
        String s1 = temp.length() > 40 ? temp.substring(0, 39) : temp;
        Intent intent = new Intent(this, PostPublishShareActivity.class);
        intent.putExtra("title", "" + title);
        intent.putExtra("content", s1);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.no);
        finish();
    }

    /**
     * Edit-mode counterpart of publishSuccessful. Instead of opening a share screen, it resolves
     * the promise held in MainApplication.currentPromise with a topic_id map, returning the result
     * across the React Native bridge, and then closes.
     */
    private void updataSuccess(String s) {
            pbPublish.setProgress(100);
        pbPublish.setVisibility(View.GONE);
        ToastUtils.show("更新成功");
        Log.e("TAG", "更新成功:" + s);
        String   topicId = "";
        try {
            topicId = new JSONObject(s).getString("result");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final WritableMap map = Arguments.createMap();
        map.putString("topic_id", topicId);
        MainApplication.getApplication().currentPromise.resolve(map);
        finish();
    }

    /**
     * Simulated upload percentage driven by progressRun. It starts at 8 and is reset to 8 after
     * each finished image.
     */
    int gress = 8;
    /**
     * Atomic currently animated by progressRun, set by upLoadImg2 when an upload succeeds.
     */
    InsertAtomic progressAtomic;
    Handler uploadHandler = new Handler();
    /**
     * Ticks every 100ms, adding 10 and sending the atomic with the new percent to the page: 18, 28
     * … 88, 98. On the next tick 98 is at least 90, so it clears loading, sends the final state
     * and resets. The atomic is serialised twice so that loadImgInfoJS receives a quoted JSON
     * string literal.
     */
    Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            if (gress>=90) {
                uploadHandler.removeCallbacks(this);
                progressAtomic.getData().setLoading(false);
                String info = gson.toJson(progressAtomic);
                info = gson.toJson(info);
                loadImgInfoJS(info);
                gress = 8;
            } else {
                gress += 10;
                progressAtomic.getData().setPercent(gress);
                progressAtomic.getData().setSource("");
                String info = gson.toJson(progressAtomic);
                info = gson.toJson(info);
                loadImgInfoJS(info);
                uploadHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * 发布进度条：到50时提交，停在90直到提交成功，到100后跳转
     */
    Handler handler = new Handler();
    /**
     * Runs every 10ms, starting from the bar's current value, so a bar at 0 reaches 50 after about
     * half a second. The request fires only on the tick that reads exactly 50: updatePost in mode
     * 2, publish in modes 0 and 1. At 90 the value is held until isRelease turns true. On failure,
     * the request callback removes this runnable and resets the bar to 0.
     */
    Runnable proGressRun = new Runnable() {
        @Override
        public void run() {
            int pregree = pbPublish.getProgress();
            if(pregree == 50){
                if (isDraught == 1 || isDraught == 0) {
                    publish();
                } else if (isDraught == 2) {
                    updatePost();
                }
            }
            if (pregree != 90 || isRelease) {
                pregree++;
            }
            pbPublish.setProgress(pregree);
            // At 100 the runnable stops rescheduling itself and hands the stored server reply to
            // the success handler for the current mode.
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
     * postIsUpload is set to 2 before the page is asked for its content, so that
     * AndroidJs.getResult sends the reply to publishing instead of draft saving.
     */
    private void setProgress() {
         postIsUpload =2;
        mWebView.loadUrl("javascript:getResult(true)");
    }

    /**
     * Raw reply of the last successful publish or update, read when proGressRun reaches 100.
     */
    String result = "";
    /**
     * Sends uploadContent to the create endpoint for ordinary posts (postType 0) or for strategy
     * posts, with the user's access token and forumId. The request runs on an IO thread and its
     * callbacks run on the main thread. Success only stores the reply and sets isRelease, which
     * lets proGressRun go past 90. Failure stops the bar, restores the publish button and shows
     * the retry view.
     */
    private void publish() {
        String json = uploadContent;
        Observable<String> observable;
        if (postType == 0) {
            observable = HttpMethodUtils.getInstance().apiService.createPost(HttpMethodUtils.getfromJson(json), MainApplication.getApplication().getAccess_token(), forumId);

        } else {
            observable = HttpMethodUtils.getInstance().apiService.createStrategyPost(HttpMethodUtils.getfromJson(json), MainApplication.getApplication().getAccess_token(), forumId);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {

                        isRelease = true;
                        result = s;
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        Log.e("TAG", "错误:" + msg);
                        ToastUtils.show(msg);
                        postFailView.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(proGressRun);
                        pbPublish.setVisibility(View.GONE);
                        pbPublish.setProgress(0);
                        tvPublish.setTextColor(getResources().getColor(R.color.tv_publish));
                        tvPublish.setText("发布");
                        tvPublish.setEnabled(true);

                    }
                });
    }

    /**
     * Same flow as publish, but against the update endpoints and keyed by uploadTopicId instead of
     * the forum.
     */
    private void updatePost() {
        String json = uploadContent;
        Observable<String> observable;
        if (postType == 0) {
            observable = HttpMethodUtils.getInstance().apiService.updatePost(HttpMethodUtils.getfromJson(json), MainApplication.getApplication().getAccess_token(), uploadTopicId);

        } else {
            observable = HttpMethodUtils.getInstance().apiService.updateStrategyPost(HttpMethodUtils.getfromJson(json), MainApplication.getApplication().getAccess_token(), uploadTopicId);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {

                        isRelease = true;
                        result = s;
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        Log.e("TAG", "错误:" + msg);
                        ToastUtils.show(msg);
                        postFailView.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(proGressRun);
                        pbPublish.setVisibility(View.GONE);
                        pbPublish.setProgress(0);
                        tvPublish.setTextColor(getResources().getColor(R.color.tv_publish));
                        tvPublish.setText("发布");
                        tvPublish.setEnabled(true);

                    }
                });
    }

    /**
     * Finishes with the slide-out-right animation; used by the back icon and by onDestroy.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rlBuild.getVisibility() == View.VISIBLE || view_pager_ll.getVisibility() == View.VISIBLE) {
                rlBuild.setVisibility(View.GONE);
                view_pager_ll.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enables and colours the publish button when the text, image or build count is positive;
     * otherwise it greys and disables it. It runs after activity results and after every count
     * update from the page.
     */
    public void judgePost() {
        int numberImg = getImgNumber();
        int numberBuild = getBuildNuber();
        if (textNumber > 0 || numberImg > 0||numberBuild>0) {
            tvPublish.setTextColor(getResources().getColor(R.color.tv_publish));
            tvPublish.setEnabled(true);
        } else {
            tvPublish.setTextColor(getResources().getColor(R.color.dbdbdb));
            tvPublish.setEnabled(false);
        }
    }

    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {
        String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicture();
        } else {
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which dispatches it to the granted and
        // denied callbacks and to the annotated method.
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
                        Toast.makeText(WebViewPostActivity.this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds one tab per expression category. Tapping a tab switches expressionsIndex and rebuilds
     * the pages and dots for that category. With no categories loaded, the strip stays empty.
     */
    private void initExpressionIndex() {
        expression_index.removeAllViews();

        if (MainApplication.expressions != null && MainApplication.expressions.expressionCategory != null) {
            for (int i = 0; i < MainApplication.expressions.expressionCategory.size(); i++) {
                final int index = i;
                View view = LayoutInflater.from(this).inflate(R.layout.item_expression_index, null);
                View rl = view.findViewById(R.id.item_expression_index_rl);
                ImageView view1 = (ImageView) view.findViewById(R.id.item_expression_index_ico);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expressionsIndex = index;
                        initViewPager();
                        initCirclePoint();
                    }
                });
                expression_index.addView(view);
            }
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.play_edit_viewpage);

        expressions = new ArrayList<>();

        // Keeps only expressions of the selected category whose image file exists under
        // /djq/expression/ on external storage; an emoji whose file is missing does not appear in
        // the panel.
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0
                && MainApplication.expressions.expressionCategory != null && MainApplication.expressions.expressionCategory.size() > expressionsIndex
                ) {
            for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                ExpressionNew expression = MainApplication.expressions.expressions.get(i);
                if (expression != null && expression.category.equals(MainApplication.expressions.expressionCategory.get(expressionsIndex).category)) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expression.file);
                    if (file.exists() && file.isFile()) {
                        expressions.add(expression);
                    }
                }
            }
        }
        if (expressions != null && expressions.size() > 0) {

            grids = new ArrayList<>();
            // The page count is count/20 rounded up: 45 expressions give 45/20 = 2, plus one page
            // for the remainder of 5, so 3 pages.
            int size = (expressions.size() / 20);

            if (expressions.size() % 20 != 0) size++;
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
                // Index i goes to page i/20 (7*3-1), so each page holds 20 emoji; with 45 the
                // split is 20, 20 and 5.
                expressionsNames.get(i / (7 * 3 - 1)).add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expressions.get(i).file);
            }

            for (int i = 0; i < expressionsNames.size(); i++) {
                // Every page ends with the "ffff" entry, which fills the 21st cell of a 7-column,
                // 3-row page and acts as a delete key.
                expressionsNames.get(i).add("ffff");
            }

            for (int i = 0; i < grids.size(); i++) {
                ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, expressionsNames.get(i));
                grids.get(i).setAdapter(expressionAdapter);
                grids.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // All grids run the same listener, so it finds the tapped page by
                        // comparing the parent with each grid before reading the path.
                        for (int i = 0; i < grids.size(); i++) {
                            if (parent == grids.get(i)) {
                                String path = expressionsNames.get(i).get(position);
                                if ("ffff".equals(path)) {
                                    onKeyDelect(mWebView);
                                } else {
                                    insertExpressions(path);
                                }
                            }
                        }

                    }
                });
            }
            // When the category has no usable emoji, the pager is made invisible rather than gone.
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.INVISIBLE);
        }

        // The pages are the GridViews themselves, added to and removed from the ViewPager as it
        // pages.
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
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(View container, int position) {
                if (grids == null) {
                    return null;
                }
                ((ViewPager) container).addView((View) grids.get(position));
                return grids.get(position);
            }
        };

        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Highlights the dot for the position being scrolled and dims all the others.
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
     * Simulates one press and release of the delete key on the WebView, so the editor removes a
     * character as if it had been typed.
     */
    public void onKeyDelect(WebView editText) {

        int keyCode = KeyEvent.KEYCODE_DEL;
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        editText.onKeyDown(keyCode, keyEventDown);
        editText.onKeyUp(keyCode, keyEventUp);
    }

    /**
     * Linear search from an emoji code to its file name. With duplicate codes the last match wins,
     * and an unknown code returns an empty string.
     */
    public String getEmojiPath(String code) {
        String result = "";
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0)
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                if (expressionNew.code.equals(code)) {
                    result = expressionNew.file;
                }
            }
        return result;
    }

    /**
     * Maps a tapped cell path back to its emoji code and inserts that code into the editor as an
     * "emoji" text item.
     */
    public void insertExpressions(String path) {
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0)
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                // Only the expression whose full file path equals the tapped path inserts its code.
                if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expressionNew.file)) {
                    String code = expressionNew.code;
                    insertTextJS("emoji",code);
                }
            }
    }

    /**
     * Creates one 16x8dp dot per page, with the first marked as selected; with no usable emoji the
     * indicator stays empty.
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

    /**
     * Files shorter than 10 bytes are rejected in the same way as missing ones. The image is
     * decoded twice: first only its bounds, to compute a sample size that fits phoneWidth at the
     * matching height, then the downsampled bitmap, which is encoded as base64 for immediate
     * display. The page receives the original width and height, not the sampled ones.
     */
    public void imgModel(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                if (new File(path).length() < 10) {
                    Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                } else {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    int imgWight = opts.outWidth;
                    int imgHeight = opts.outHeight;
                    int opNum = BitmapUtils.computSize(opts, phoneWidth, BitmapUtils.getImgHeght(phoneWidth, imgWight, imgHeight));
                    opts.inSampleSize = opNum;
                    opts.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFile(path, opts);
                    String imgBase64 = BitmapUtils.bitmapToBase64(bm);
                    String info = getImgData(path, imgBase64, imgWight, imgHeight);
                    // The atomic JSON is serialised again into a quoted string before it is placed
                    // in the insertAtomic call.
                    info = gson.toJson(info);
                    loadImgInfoJS(info);
                    mWebView.loadUrl("javascript:blur()");
                }
            } else {
                Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取图片插入数据
     */
    public String getImgData(String path, String base64, int width, int height) {
        thenAtomic = new InsertAtomic();
        thenAtomic.setType("image");
        InsertImg thenImg = new InsertImg(path, base64, width, height);
        thenImg.setLoading(true);
        thenImg.setPercent(0);
        thenAtomic.setData(thenImg);
        return gson.toJson(thenAtomic);
    }

    /**
     * 图片数据更新
     */
    public void loadImgInfoJS(String info) {
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl("javascript:insertAtomic(" + info + ")");
    }

    /**
     * 插入文本数据
     */
    public void insertTextJS(String type,String text) {
        try {
            JSONObject object = new JSONObject();
            object.put("type",type);
            object.put("text",text);
            mWebView.loadUrl("javascript:insertText(" + object.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Joins block texts until at least 30 characters are collected, then cuts anything longer than
     * 30 down to 29. Blocks of 20 and 15 characters give 35, trimmed to 29, while exactly 30 stays
     * 30.
     */
    private String getDes(SaveResult saveResult){
        StringBuilder sb = new StringBuilder();
        for (SaveResult.Block block : saveResult.getData().getBlocks()) {
            if(sb.length()>=30)
                break;
            sb.append(block.getText());
        }
        String temp = sb.toString();
        if (temp.length() > 30) {
            temp = temp.substring(0, 29);
        }
        return temp;

    }

    /**
     * Last content the page returned for publishing; read by isRelease, publish, updatePost and
     * publishSuccessful.
     */
    String uploadContent;
    /**
     * Skipped in edit mode, where date is null. A draft is written only if the post has not been
     * released and has a title or some text; otherwise any stored copy is deleted, so emptied or
     * published drafts disappear.
     */
    private void saveDraught(String content) {
if(isDraught!=2) {
    SaveResult resultData = gson.fromJson(content, SaveResult.class);
        date.setDescribe(getDes(resultData));
        date.setContent(content);
        date.setTitle(resultData.getTitle());

        if (!isRelease && (!TextUtils.isEmpty(date.getTitle())||textNumber!=0)) {
            if (isDraught == 0) {
                // The drafts red point is raised only for new posts, not for a draft that was
                // reopened.
                MainApplication.setIsDraughtRedPoint(true);
            }
            date.setCreateTime(MainApplication.serverTime);
            String describe = date.getDescribe();
            String strs = gson.toJson(date);


            /**转换Bean**/
            DraughtConfig draughtCon = new DraughtConfig();
            draughtCon.setDescribe(describe);
            draughtCon.setForumId(date.getForumId());
            draughtCon.setForumName(date.getForumName());
            draughtCon.setId(date.getId());
            draughtCon.setTitle(date.getTitle());
            draughtCon.setType(postType);
            draughtCon.setWriteTime(date.getCreateTime());

            /***保存 or 更新草稿详情***/
            FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(strs), Environment.getExternalStorageDirectory().getPath() + DRAFT + date.getId());
            /**读保存的配置  ---- 更新配置 **/
            String config = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
            // The per-user index is a JSON array of DraughtConfig, newest first. An entry with the
            // same id is removed and the new one inserted at the front, so saving a draft again
            // moves it to the top without duplicating it.
            if (!TextUtils.isEmpty(config)) {
                List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(config, DraughtConfig[].class)));
                int index = -1;
                for (int i = 0; i < draughtConfigs.size(); i++) {
                    if (draughtConfigs.get(i).getId().equals(date.getId())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1)
                    draughtConfigs.remove(index);

                draughtConfigs.add(0, draughtCon);

                FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
            } else {
                // With no index file yet, a one-entry list starts it.
                List<DraughtConfig> draughtConfigs = new ArrayList<>();
                draughtConfigs.add(draughtCon);
                FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
            }
            // Lets onDestroy announce that the draft was kept.
            isToashSave = true;
        } else {/***清除 保存过的草稿***/
            isToashSave = false;
            /**删除草稿详情**/
            File postFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + date.getId());
            // Deleting is harmless when no draft exists: the detail file and its index entry are
            // each removed only if present.
            if (postFile.exists()) {
                postFile.delete();
            }
            /**读  草稿配置 -- 删除对应详情配置**/
            String config = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
            if (!TextUtils.isEmpty(config)) {
                List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(config, DraughtConfig[].class)));

                for (DraughtConfig bean : draughtConfigs) {
                    if (bean.getId().equals(date.getId())) {
                        // Removing inside the for-each loop works only because the loop breaks
                        // right after the removal.
                        draughtConfigs.remove(bean);
                        break;
                    }
                }
                // An index left empty is deleted instead of being rewritten as an empty array.
                if (draughtConfigs.size() == 0) {
                    File configFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                    if (configFile.exists()) {
                        configFile.delete();
                        return;
                    }
                }
                FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
            }
        }
    }
}
/*Init webview*/
public void initWebView() {
    // Enables JavaScript and registers AndroidJs under the name the page calls. The editor page is
    // then loaded from the app's assets, and MyWebclient reacts when loading finishes.
    mWebView.setFocusableInTouchMode(true);
    WebSettings mWebsettings = mWebView.getSettings();
    mWebsettings.setSaveFormData(false);
    mWebsettings.setAllowFileAccess(true);

    mWebsettings.setJavaScriptEnabled(true);
    // 设置字符编码
    mWebsettings.setDefaultTextEncodingName("utf-8");

    mWebView.addJavascriptInterface(new AndroidJs(), "AndroidJs");

    mWebsettings.setSupportZoom(false);
    mWebsettings.setLoadWithOverviewMode(true);
    mWebsettings.setUseWideViewPort(true);
    // Mixed HTTP and HTTPS content is allowed only on versions above Lollipop (API 21).
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        mWebsettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    mWebView.setWebViewClient(new MyWebclient());
    mWebView.loadUrl("file:///android_asset/index.html");

}

/**
 * 传递草稿
 */
public void setValueFromDraft(String content) {
    try {
        String draft = content == null ? "null" : new JSONObject(content).toString().replace("%", "\\u0025");
        mWebView.loadUrl("javascript:setValueFromDraft(" + draft + ")");
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

/**
 * 传递编辑数据
 */
public void setValueFromServer(PostDetail postDetail) {
    // Sends the title together with the post's content blocks. The blocks travel as a JSON string
    // in "data", not as a nested array, with the same % escaping as drafts.
    try {
        JSONObject obj = new JSONObject();
        List<PostDetail.ContentsBean> list=postDetail.getContents();
        obj.put("title", postDetail.getTitle());
        obj.put("data",gson.toJson(list));
        mWebView.loadUrl("javascript:setValueFromServer(" + obj.toString().replace("%", "\\u0025")+ ")");

    } catch (JSONException e) {
        e.printStackTrace();
    }
}

/**
 * H1
 */
public void webViewMarkTextA() {
    // Sends a block style request, header-one here and header-two in webViewMarkTexta. The object
    // is serialised to a string and then quoted again, so setTextStyle receives a JSON string.
    try {
        JSONObject obj = new JSONObject();
        obj.put("type", "block");
        obj.put("style", "header-one");
        String info = gson.toJson(obj.toString());
        mWebView.loadUrl("javascript:setTextStyle(" + info + ")");

    } catch (JSONException e) {
        e.printStackTrace();
    }
}

/**
 * H2
 */
public void webViewMarkTexta() {
    try {
        JSONObject obj = new JSONObject();
        obj.put("type", "block");
        obj.put("style", "header-two");
        String info = gson.toJson(obj.toString());
        mWebView.loadUrl("javascript:setTextStyle(" + info + ")");

    } catch (JSONException e) {
        e.printStackTrace();
    }
}

public void webViewMarkTextB() {

}

@Override
protected void onPause() {
    // Any pause, including opening the picker, a builder or the @ screen, hides the keyboard and
    // panels. Outside edit mode it also asks the page for its content with postIsUpload set to 1,
    // so AndroidJs.getResult saves a draft.
    super.onPause();
    MobclickAgent.onPause(this);
    DeviceUtils.hideSoftInput(this, mWebView);
    MobclickAgent.onPageEnd(getClass().getSimpleName());
    view_pager_ll.setVisibility(View.GONE);
    hideBuildView();
    if(isDraught!=2) {
        postIsUpload = 1;
        mWebView.loadUrl("javascript:getResult(false)");
    }
}

/**
 * Every image atomic that has started uploading, kept so that reUploadImage can find a failed one
 * by file path.
 */
private List<InsertAtomic> uploadAtomic= new ArrayList<>();

/**
 * Methods the editor page calls. They arrive on a WebView background thread, so each hands its
 * work to the UI thread before it touches views or shared state.
 */
class AndroidJs {
    /**
     * Last entity key seen, starting as "key". A repeated key is ignored, so the same image is not
     * uploaded twice.
     */
    String key = "key";
    @JavascriptInterface
    public void getImageKey(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if(!key.equals(content)) {
                    key = content;
                    Log.e("tag", "key:" + content);
                    // The key belongs to the atomic built by the most recent getImgData call.
                    thenAtomic.getData().setEntityKey(content);
                    uploadAtomic.add(thenAtomic);
                    upLoadImg2(thenAtomic.getData().getPath());
                }
            }
        });
    }

    @JavascriptInterface
    public void reUploadImage(final String insertImg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InsertImg imgbean = gson.fromJson(insertImg, InsertImg.class);
                for(InsertAtomic atomic:uploadAtomic){
                    if(atomic.getData().getPath().equals(imgbean.getPath())){
                        atomic.getData().setError(false);
                        atomic.getData().setLoading(true);
                        thenAtomic =atomic;
                        upLoadImg2(thenAtomic.getData().getPath());
                       break;
                    }
                }
            }
        });

    }

    @JavascriptInterface
    public void caluteNumberOfWord(final String number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // number must be a decimal integer string, because parseInt throws otherwise. The
                // count feeds the counter for the current post type and then judgePost.
                textNumber = Integer.parseInt(number);
                if (postType == 0) {
                    tvCommonNum.setText("" + number);
                } else {
                    tvTextNumber.setText("字数：" + number);
                }
                judgePost();
            }
        });

    }

    @JavascriptInterface
    public void getResult(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(postIsUpload == 1) {
                    saveDraught(content);
                }else{
                    uploadContent = content;
                    if (isRelease(uploadContent)){
                        handler.postDelayed(proGressRun, 10);
                    }
                }
            }
        });
    }

}

// 页面加载完成后获取焦点并弹出键盘
private class MyWebclient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // When the editor page finishes loading, the WebView takes focus, the keyboard is shown
        // and the page's focus() function is called.
        view.requestFocus();
        DeviceUtils.showSoftInput(WebViewPostActivity.this);
        mWebView.loadUrl("javascript:focus()");

    }

}


}
