/*
 * Shows one community or guide topic with its rendered body and a paged comment list, and lets the
 * reader comment, reply, like, favourite, follow the author, share, edit or delete. onCreate binds
 * views, then initData records the read and starts the detail and comment requests. Their Rx
 * callbacks run on the main thread, fill postDetail, topicComment and commentList, and redraw
 * through coverData, coverTopView and coverComment. A timer-driven progress bar keeps the content
 * hidden for about two seconds before the handler reveals it. On leaving, callBack reports the
 * final counts, or a deletion, to a static React Native promise and to the activity result.
 */
package cn.ralretix.android.community.topic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.PostPublishShareActivity;
import cn.ralretix.android.community.PostShareActivity;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.user.FollowuUserActivity2;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.ExpressionAdapter;
import com.pelrotor.adapter.StrategyPostAdapter2;
import com.pelrotor.adapter.TopicCommentAdapter2;
import com.pelrotor.bean.BuildPostBean;
import com.pelrotor.bean.Equip;
import com.pelrotor.bean.EquipPost;
import com.pelrotor.bean.ExpressionNew;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.RichText;
import com.pelrotor.bean.TopicComment;
import com.pelrotor.bean.TopicDetailService;
import com.pelrotor.bean.WzryCz;
import com.pelrotor.bean.WzryCzPost;
import com.pelrotor.bean.WzryCzThzb;
import com.pelrotor.bean.WzryCzThzbPost;
import com.pelrotor.bean.WzryJd;
import com.pelrotor.bean.WzryMw;
import com.pelrotor.bean.WzryZhsjn;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.SoftKeyboardStateHelper;
import com.pelrotor.view.multiscroll.MultiListView;
import com.pelrotor.view.multiscroll.MultiScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the comment adapter's callback target and as the soft keyboard listener; the adapter
 * callbacks pass positions that index straight into commentList, so that list and the adapter's
 * view of it must stay in step.
 */
public class TopicDetailActivity2 extends DJQBaseActivity implements TopicCommentAdapter2.TopicCommentOperation, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Request code for the share screen; COLLECT and DEL_TOPIC are compared with that screen's
     * result code in onActivityResult, while ED_TOPIC is the request code used for the edit
     * screen.
     */
    public static final int POST_SHARE = 0;
    public static final int COLLECT = 1;
    public static final int ED_TOPIC = 2;
    public static final int DEL_TOPIC = 3;
    /**
     * Static slot for a React Native promise; callBack resolves it with the serialized result and
     * then sets it to null, so a later callBack does not resolve it again.
     */
    public static Promise promise;
    /**
     * Position of this topic in the caller's list, read from the intent with -1 when absent and
     * echoed back unchanged in the result intent.
     */
    public int topicIndex = -1;
    /**
     * Values of the topic_type extra; TOPIC and ESOTERIC hide the extra title bar in initData, and
     * any other value, including a missing extra, shows it.
     */
    public static final String TOPIC = "TOPIC";
    public static final String ESOTERIC = "ESOTERIC";
    public static final String WE_ESOTERIC = "WE_ESOTERIC";
    public static final String FEATURE = "FEATURE";
    /**
     * Overwritten in onCreate by the topic_id extra, which is null when the intent lacks it.
     */
    private String topicId = "cf6097b7-ded6-4c69-b290-16e230966813";
    /**
     * Set by coverData from build blocks, so after a load it holds the id of the last equip, skill
     * or summoner-skill block in the contents.
     */
    private String game_id;
    /**
     * Filled by coverData from the detail response on every load.
     */
    private String esotericId;
    /**
     * Tick count of the loading bar, 0 to 100, advanced by the timer thread in initProgress.
     */
    private int progress = 0;
    private MultiListView topicDetailList;
    private TextView topicTitle;
    private TextView userName;
    private TextView topicDes;
    private TextView tvCommentIconNum;
    private CircleImageView userImg;
    private View llEditTopic;
    private ImageView ivAtten;
    private TextView tvHot;
    private TextView tvNew;
    private TextView tvHotPage, tvWeiTitle, tvWeiLable;
    private TextView tvNewPage;
    private ImageView ivNewIcon;
    private ImageView ivNewIconPage;
    private View llNew;
    private View llNewPage;
    private MultiListView topicCommentList;
    private LinearLayoutManager layoutManagerDetail;
    private LinearLayoutManager layoutManagerComment;
    private StrategyPostAdapter2 postAdapter;
    private TopicCommentAdapter2 commentAdapter;
    private MultiScrollView multiScrollView;
    /**
     * Backing list of the comment adapter, holding top-level replies in display order; it is
     * mutated in place and every change is followed by notifyDataSetChanged.
     */
    private List<TopicComment.ReplyBean> commentList = new ArrayList<>();
    private PostDetail postDetail;
    private RelativeLayout rlContent;
    private ProgressBar progressBar;
    private View llCommentIconNum;
    /**
     * Shared Gson used to decode JSON block contents and to serialize postDetail for the edit
     * screen.
     */
    private Gson gson = new Gson();
    /**
     * Reused block list; coverData clears and refills it on every detail load, and the share menu
     * reads it through dateBuild.
     */
    private ArrayList<BuildPostBean.ListBean> list = new ArrayList<>();
    private BuildPostBean dateBuild;
    private View ivMeunTop;
    /**
     * Block type strings compared with the type of each content block; the last three constants
     * carry wire values that differ from their field names.
     */
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final String BUILD_EQUIP = "BUILD_EQUIP";
    private final String BUILD_JD = "BUILD_SKILL";
    private final String BUILD_ZHS = "BUILD_SUMMONER_SKILL";
    private final String BUILD_MW = "BUILD_RUNES";
    private SwipeRefreshLayout refreshLayout;

    private CircleImageView userTopImg;
    private ImageView ivAttenTop;
    private TextView tvAttenTop;
    private View llAttenTop;
    private View llAttenTopClick;
    private View llNullComment;
    /**
     * Set only after a successful delete, so callBack reports the type DELETE instead of UPDATE.
     */
    private boolean isDelTopic;
    /**
     * Login state captured in onCreate; onRestart compares it with the current state to decide
     * whether to reload.
     */
    private boolean isLogin;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail2);
        // Snapshot of the login state taken before anything loads, for the comparison in
        // onRestart.
        isLogin = MainApplication.getApplication().isLogin();
        topicId = getIntent().getStringExtra("topic_id");
        topicType = getIntent().getStringExtra("topic_type");
        comment = getIntent().getStringExtra("comment");
        topicIndex = getIntent().getIntExtra("topicIndex", -1);
        // Keyboard open and close events on the root view drive onSoftKeyboardClosed, which resets
        // the composer when the keyboard goes away on its own.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        top_view = findViewById(R.id.top_view);
        backView = findViewById(R.id.iv_back);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        // initView must run first, because initData, initKeyEmoji and setListening all dereference
        // the view fields it fills; initProgress runs last and starts the timer that later reveals
        // the content.
        initView();
        initData();
        initKeyEmoji();
        setListening();
        initProgress();
    }

    private View top_view;
    private View backView;
    public ImmersionBar mImmersionBar;
    /**
     * Built on the main thread while the activity is constructed, so handleMessage runs on the UI
     * thread even though the timer thread sends the message. It ends the loading phase by hiding
     * the bar and showing the content and the composer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            keyCommentContent.setVisibility(View.VISIBLE);
            try {
                // Any non-empty comment extra schedules a scroll to the pinned comment tab 1500 ms
                // later, using tabMenuPage's top offset at that moment; parse errors are only
                // logged.
                if (!TextUtils.isEmpty(comment)) {
                    Boolean.parseBoolean(comment);
                    multiScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            multiScrollView.smoothScrollTo(0, tabMenuPage.getTop());
                        }
                    }, 1500);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private Timer timer;

    /**
     * Ticks every 20 ms on a Timer thread, so progress reaches 100 after 100 ticks, about two
     * seconds; the tick that sees 100 posts message 1 to the handler and cancels the timer. The
     * detail failure path and onDestroy cancel the same timer and drop message 1.
     */
    private void initProgress() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (progress >= 100) {
                    handler.sendEmptyMessage(1);
                    timer.cancel();//停止定时器
                } else {
                    progress += 1;
                    progressBar.setProgress(progress);
                }
            }
        }, 0, 20);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the emoji panel in a fixed order: category tabs, then the pages of the selected
     * category, then the page dots, because initCirclePoint sizes its dots from the grids
     * initViewPager has just built.
     */
    private void initKeyEmoji() {
        initExpressionIndex();
        initViewPager();
        initCirclePoint();
    }

    /**
     * One GridView per page of up to 20 emoji; initViewPager replaces the list each time the
     * category changes and expressions are found.
     */
    private List<GridView> grids = new ArrayList<GridView>();
    private List<ExpressionNew> expressions = new ArrayList<ExpressionNew>();

    /**
     * Adds one tab per category in MainApplication.expressions, with its icon decoded from the
     * category's file under the djq/expression folder of external storage; a null category list
     * leaves the menu empty. Tapping a tab stores its index and rebuilds the highlight, the pages
     * and the dots.
     */
    private void initExpressionIndex() {
        llEmojiMeun.removeAllViews();
        expressionIcos = new ArrayList<>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressionCategory != null) {
            for (int i = 0; i < MainApplication.expressions.expressionCategory.size(); i++) {
                // Copy of the loop index captured by the click listener, since each tab must
                // remember its own category.
                int index = i;
                View view = LayoutInflater.from(this).inflate(R.layout.item_expression_index, null);
                View rl = view.findViewById(R.id.item_expression_index_rl);
                ImageView ico = (ImageView) view.findViewById(R.id.item_expression_index_ico);
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/djq/expression/" + MainApplication.expressions.expressionCategory.get(i).file);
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
                llEmojiMeun.addView(view);
                // Tabs are added in category order, so index i in expressionIcos matches category
                // i when refreshExpressionIcos highlights the selection.
                expressionIcos.add(rl);
            }
        }
        refreshExpressionIcos();
    }

    private ArrayList<View> expressionIcos = new ArrayList<>();
    /**
     * Selected category index; initViewPager filters by it only when it is below the category
     * count.
     */
    private int expressionsIndex = 0;

    /**
     * Gives the selected tab the f1f1f3 background and every other tab a transparent one.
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

    /**
     * Collects the selected category's expressions whose image file exists on disk, splits them
     * into pages of 20, and installs a pager over those pages. An expression whose file is missing
     * is left out of the panel.
     */
    private void initViewPager() {
        //初始化viewpager
        vpEmoji = (ViewPager) findViewById(R.id.play_edit_viewpage);
        expressions = new ArrayList<ExpressionNew>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0 &&
                MainApplication.expressions.expressionCategory != null && MainApplication.expressions.expressionCategory.size() > expressionsIndex) {
            for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                ExpressionNew expression = MainApplication.expressions.expressions.get(i);
                if (expression != null && expression.category.equals(MainApplication.expressions.expressionCategory.get(expressionsIndex).category)) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" +
                            expression.file);
                    if (file.exists() && file.isFile()) {
                        expressions.add(expression);
                    }
                }
            }
        }
        if (expressions != null && expressions.size() > 0) {
            grids = new ArrayList<GridView>();
            // Ceiling division: 45 expressions give 45 / 20 = 2 full pages plus one for the
            // remainder of 5, so 3 pages.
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
                // Expression i lands on page i / 20, so with 45 items pages 0 and 1 get 20 paths
                // each and page 2 gets 5.
                expressionsNames.get(i / 20).add(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/djq/expression/" +
                        expressions.get(i).file);
            }
            // Each page ends with a marker entry that the click handler treats as delete, so a
            // full page has 21 cells, three rows of the 7 columns.
            for (int i = 0; i < expressionsNames.size(); i++) {
                expressionsNames.get(i).add("ffff");
            }
            for (int i = 0; i < grids.size(); i++) {
                ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, expressionsNames.get(i));
                grids.get(i).setAdapter(expressionAdapter);
                grids.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Finds the tapped page by comparing the parent with each grid, then maps
                        // the position into that page's path list; the marker runs a backspace and
                        // any other path inserts that emoji.
                        for (int i = 0; i < grids.size(); i++) {
                            if (parent == grids.get(i)) {
                                String path = expressionsNames.get(i).get(position);
                                if ("ffff".equals(path)) {
                                    onKeyDelect(edInput);
                                } else {
                                    insertExpressions(path);
                                }
                            }
                        }
                    }
                });
            }
            vpEmoji.setVisibility(View.VISIBLE);
        } else {//如果没有表情
            vpEmoji.setVisibility(View.INVISIBLE);
        }
        //初始化适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            // Pages are the GridViews themselves, so views match their objects by identity and
            // instantiateItem returns the grid it has just added to the container.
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
                // Positions at or beyond the current grid count are ignored on removal.
                if (position < grids.size())
                    ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                if (grids == null) {
                    return null;
                }
                ((ViewPager) container).addView(grids.get(position));
                return grids.get(position);
            }
        };
        vpEmoji.setAdapter(mPagerAdapter);
        vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Marks the dot of the page being scrolled from as chosen and all others as unchosen;
            // it relies on imageViews from initCirclePoint, which each caller runs right after
            // initViewPager.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position]
                            .setImageResource(R.drawable.icon_biaoqing_choose);
                    if (position != i) {
                        imageViews[i]
                                .setImageResource(R.drawable.icon_biaoqing_unchoose);
                    }
                }
            }
        });
    }

    List<List<String>> expressionsNames;
    private ImageView[] imageViews;

    /**
     * Adds one 16 by 8 dp dot per page, the first marked as chosen; nothing is added when the
     * category has no expressions.
     */
    private void initCirclePoint() {
        llEmojiPage.removeAllViews();
        if (expressions != null && expressions.size() > 0) {
            imageViews = new ImageView[grids.size()];
            for (int i = 0; i < grids.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(this, 16), DeviceUtils.dip2px(this, 8)));
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i]
                            .setImageResource(R.drawable.icon_biaoqing_choose);
                } else {
                    imageViews[i]
                            .setImageResource(R.drawable.icon_biaoqing_unchoose);
                }
                llEmojiPage.addView(imageViews[i]);
            }
        }
    }

    /**
     * 处理删除事件
     */
    public void onKeyDelect(EditText editText) {
        // Sends a DEL key down and up to the field, so the field applies its own backspace
        // handling at the cursor instead of this code editing the text.
        KeyEvent event_d = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL);
        KeyEvent event_u = new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event_d);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, event_u);
    }

    /**
     * 插入表情编码
     */
    public void insertExpressions(String path) {
        // For the first expression whose file name ends the path, inserts "[code]" at the cursor
        // and covers exactly those characters with an image span. The text keeps the code, and the
        // code is what gets sent.
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0) {
            for (ExpressionNew expression : MainApplication.expressions.expressions) {
                if (path.endsWith("/" + expression.file)) {
                    String code = "[" + expression.code + "]";
                    Editable editable = edInput.getEditableText();
                    int start = edInput.getSelectionStart();
                    editable.insert(start, code);
                    // The drawable is square at 1.22 times the text size; with a 40 px text size
                    // that is (int) 48.8, so 48 px.
                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                    drawable.setBounds(0, 0, (int) (edInput.getTextSize() * 1.22), (int) (edInput.getTextSize() * 1.22));
                    EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    // The span covers exactly the inserted code, and EXCLUSIVE_EXCLUSIVE keeps
                    // text typed right before or after it outside the span.
                    editable.setSpan(span, start, code.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
    }

    private View tabMenu;
    private View tabMenuPage;
    private TextView tvFavoite;
    private TextView tvThumbs;
    private ImageView ivFavoite;
    private View llFavoite;
    private View llThumbs;
    private ImageView ivThumbs;

    private LinearLayout root;
    private TextView tvCreateTime;
    private View llAtEmojiMenu;
    private EditText edInput;
    private ImageView ivAt;
    private ImageView ivEmoji;
    private TextView tvSend;
    private LinearLayout llEmojiPage;
    private ViewPager vpEmoji;
    private View llEmojiKey;
    private View keyCommentContent;
    private LinearLayout llEmojiMeun;

    /**
     * Binds every view field; the hot and new labels, the icon and the order button exist twice,
     * once in the inline tab menu and once in the pinned tabMenuPage, and later code updates both
     * copies together.
     */
    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        keyCommentContent = findViewById(R.id.key_comment_content);
        llWeiTitle = findViewById(R.id.ll_wei_title);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf);
        layoutManagerDetail = new LinearLayoutManager(this);
        layoutManagerComment = new LinearLayoutManager(this);
        layoutManagerDetail.setSmoothScrollbarEnabled(true);
        layoutManagerDetail.setAutoMeasureEnabled(true);
        layoutManagerComment.setSmoothScrollbarEnabled(true);
        layoutManagerComment.setAutoMeasureEnabled(true);

        multiScrollView = (MultiScrollView) findViewById(R.id.nest_scorllview);
        topicDetailList = (MultiListView) findViewById(R.id.rl_topic_detail);
        // Both lists are given the outer scroll view so they can hand scrolling to it or take it
        // back, as coordinated by the listeners in setListening.
        topicDetailList.setScrollView(multiScrollView);
        topicCommentList = (MultiListView) findViewById(R.id.rl_comment);
        topicCommentList.setScrollView(multiScrollView);

        topicTitle = (TextView) findViewById(R.id.tv_topic_title);
        userName = (TextView) findViewById(R.id.tv_user_name);
        topicDes = (TextView) findViewById(R.id.tv_data_des);
        userImg = (CircleImageView) findViewById(R.id.iv_user_img);
        llEditTopic = findViewById(R.id.ll_edit_topic);
        ivAtten = (ImageView) findViewById(R.id.iv_atten);
        tvWeiTitle = (TextView) findViewById(R.id.tv_wei_title);
        tvWeiLable = (TextView) findViewById(R.id.tv_wei_label);
        llAttenTop = findViewById(R.id.ll_top_atten);
        llAttenTopClick = findViewById(R.id.ll_atten_top_click);
        ivMeunTop = findViewById(R.id.iv_top_menu);
        userTopImg = (CircleImageView) findViewById(R.id.iv_topic_user_img);
        ivAttenTop = (ImageView) findViewById(R.id.iv_atten_top);
        tvAttenTop = (TextView) findViewById(R.id.tv_atten_top);
        tabMenu = findViewById(R.id.ll_tab_menu);
        tabMenuPage = findViewById(R.id.ll_top_menu_page);
        tvHotPage = (TextView) tabMenuPage.findViewById(R.id.tv_hot_comment);
        tvHot = (TextView) tabMenu.findViewById(R.id.tv_hot_comment);
        tvNewPage = (TextView) tabMenuPage.findViewById(R.id.tv_new_comment);
        tvNew = (TextView) tabMenu.findViewById(R.id.tv_new_comment);
        ivNewIconPage = (ImageView) tabMenuPage.findViewById(R.id.iv_new_icon);
        ivNewIcon = (ImageView) tabMenu.findViewById(R.id.iv_new_icon);
        llNewPage = tabMenuPage.findViewById(R.id.ll_new);
        llNew = tabMenu.findViewById(R.id.ll_new);
        llNullComment = findViewById(R.id.ll_null_comment);

        llThumbs = findViewById(R.id.ll_thumbs);
        llFavoite = findViewById(R.id.ll_favoite);
        ivFavoite = (ImageView) findViewById(R.id.iv_favoite);
        tvFavoite = (TextView) findViewById(R.id.tv_favoite);
        ivThumbs = (ImageView) findViewById(R.id.iv_thumbs);
        tvThumbs = (TextView) findViewById(R.id.tv_thumbs_num);
        tvCreateTime = (TextView) findViewById(R.id.tv_topic_create);
        llCommentIconNum = findViewById(R.id.ll_comment_icon_num);
        llAtEmojiMenu = findViewById(R.id.ll_at_emoji);

        llEmojiKey = findViewById(R.id.view_pager_ll);
        edInput = (EditText) findViewById(R.id.ed_input);
        ivAt = (ImageView) findViewById(R.id.iv_key_at);
        ivEmoji = (ImageView) findViewById(R.id.iv_key_emoji);
        tvCommentIconNum = (TextView) findViewById(R.id.tv_comment_reply_num);
        tvSend = (TextView) findViewById(R.id.tv_send);
        vpEmoji = (ViewPager) findViewById(R.id.play_edit_viewpage);
        llEmojiPage = (LinearLayout) findViewById(R.id.viewGroup);
        llEmojiMeun = (LinearLayout) findViewById(R.id.view_pager_index);
    }

    /**
     * Records the read, logs an analytics event chosen by topic type, sets the extra title bar's
     * visibility, then starts the detail and comment requests together; it is also the reload path
     * for pull-to-refresh and onRestart.
     */
    private void initData() {

        readTopic();
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topicId);
        String event = "read_bible_article";
        // TOPIC logs the community read event, while ESOTERIC and every other type log the bible
        // read event; only types other than TOPIC and ESOTERIC show llWeiTitle.
        if (TOPIC.equals(topicType)) {
            event = "read_community_article";
            llWeiTitle.setVisibility(View.GONE);
        } else if (ESOTERIC.equals(topicType)) {
            event = "read_bible_article";
            llWeiTitle.setVisibility(View.GONE);
        } else {
            llWeiTitle.setVisibility(View.VISIBLE);
        }
        Umeng.click(this, event, map);
        getTopicDetail();
        getComment();
    }

    /**
     * Reports the read with the token, platform, topic id, a fixed mode string and the device id;
     * both the response and any failure are ignored.
     */
    private void readTopic() {
        HttpMethodUtils.getInstance().apiService.topicRead(MainApplication.getApplication().getAccess_token(),
                "android",
                topicId,
                "COMMON",
                DeviceUtils.getDeviceUUID(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * Dispatches on commentType: 1 loads by popularity, any other value loads by time in the
     * direction held in order.
     */
    private void getComment() {
        if (commentType == 1) {
            getCommentHot();
        } else {
            getCommentNew(order);
        }
    }

    /**
     * Redraws every header widget from postDetail, so the like, favourite and follow handlers only
     * flip fields on postDetail and then call this again.
     */
    private void coverTopView(PostDetail postDetail) {
        tvCreateTime.setText("最后更新于" + postDetail.getEdit_update_time());
        MyImageLord.loadUrlTouxiangImage(userTopImg, postDetail.getAvatar_url());
        if (postDetail.isIs_follow_user()) {
            tvAttenTop.setText("已关注");
            ivAttenTop.setVisibility(View.GONE);
        } else {
            ivAttenTop.setVisibility(View.VISIBLE);
            tvAttenTop.setText("关注");
        }
        topicTitle.setText(postDetail.getTitle());
        userName.setText(postDetail.getNick_name());
        MyImageLord.loadUrlTouxiangImage(userImg, postDetail.getAvatar_url());
        topicDes.setText(StringUtils.getTimeDiff(postDetail.getCreate_time()) + "      " + (TextUtils.isEmpty(postDetail.getForum_name()) ? "" : postDetail.getForum_name()));

        // The owner sees the edit entry instead of the follow icon; for others the icon shows the
        // followed or add drawable from the follow flag.
        if (postDetail.getUid() == MainApplication.getApplication().getUid()) {
            llEditTopic.setVisibility(View.VISIBLE);
            ivAtten.setVisibility(View.GONE);
        } else {
            llEditTopic.setVisibility(View.GONE);
            ivAtten.setVisibility(View.VISIBLE);
            ivAtten.setImageResource(postDetail.isIs_follow_user() ? R.drawable.ico_gou_red : R.drawable.ico_mw_jia_red);
        }
        // WE_ESOTERIC topics move the title into the extra title bar, with the ref_content tag as
        // its label, and hide the main title.
        if (WE_ESOTERIC.equals(topicType)) {
            tvWeiLable.setText(" # " + postDetail.getRef_content().getTag());
            tvWeiTitle.setText(postDetail.getTitle());
            topicTitle.setVisibility(View.GONE);
        }

        tvThumbs.setText(postDetail.getThumbs_up_count() + "");
        ivThumbs.setImageResource(postDetail.isIs_thumbs_up() ? R.drawable.thumbs_icon : R.drawable.unthumbs_icon);
        tvFavoite.setText(postDetail.isIs_favoite() ? "已收藏" : "收藏");
        ivFavoite.setImageResource(postDetail.isIs_favoite() ? R.drawable.favoite_icon : R.drawable.unfavoite_icon);
        llFavoite.setBackgroundResource(postDetail.isIs_favoite() ? R.drawable.bg_shap_f1f1f3_radius50_ : R.drawable.bg_shap_white_radius50_1px);
    }

    /**
     * Turns each content block of the detail into a BuildPostBean item for StrategyPostAdapter2,
     * marked as loaded with an empty native path, then installs a new adapter each time.
     */
    private void coverData(PostDetail postDetail) {
        dateBuild = new BuildPostBean();
        list.clear();
        dateBuild.setTitle(postDetail.getTitle());
        dateBuild.setId(postDetail.getTopic_id());
        // Assigns the esotericId field and the bean's id in one expression.
        dateBuild.setEsotericId(esotericId = postDetail.getEsoteric_id());
        for (PostDetail.ContentsBean bean : postDetail.getContents()) {
            BuildPostBean.ListBean listBean = new BuildPostBean.ListBean();
            listBean.setLoad(true);
            listBean.setLink_url(bean.getLink_url());
            listBean.setNativePath("");
            listBean.setType(bean.getType());
            // Plain TEXT blocks are wrapped as RICH_TEXT so the adapter handles a single text
            // type; RICH_TEXT blocks carry JSON that is decoded into RichText.
            if (TEXT.equals(bean.getType())) {
                listBean.setType(RICH_TEXT);
                RichText richText = new RichText();
                richText.setText(bean.getContent());
                listBean.setRichText(richText);
            } else if (RICH_TEXT.equals(bean.getType())) {
                RichText richText = gson.fromJson(bean.getContent(), RichText.class);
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
        dateBuild.setList(list);

        postAdapter = new StrategyPostAdapter2(dateBuild, this);
        postAdapter.setShowDetail(true);
        topicDetailList.setAdapter(postAdapter);
    }

    private View llWeiTitle;
    private String topicType;

    /**
     * Copies a posted equipment build into the display model: entries of cz and xxhc, and both
     * pieces of every thzbs pair, become Equip objects with id, icon url and name. Returns null
     * for null input.
     */
    private WzryCz changeWzryCz(WzryCzPost wzryCzPost) {
        WzryCz wzryCz = null;
        if (wzryCzPost != null) {
            wzryCz = new WzryCz();
            wzryCz.content = wzryCzPost.getContent();
            wzryCz.editorNumber = wzryCzPost.getEditorNumber();
            List<Equip> cz = new ArrayList<>();
            List<Equip> xxhc = new ArrayList<>();
            List<WzryCzThzb> thzbs = new ArrayList<>();
            for (EquipPost equipPost : wzryCzPost.getCz()) {
                Equip equip = new Equip();
                equip.id = equipPost.getEquip_id();
                equip.equip_icon_url = equipPost.getIcon_url();
                equip.name = equipPost.getName();
                cz.add(equip);
            }
            for (EquipPost equipPost : wzryCzPost.getXxhc()) {
                Equip equip = new Equip();
                equip.id = equipPost.getEquip_id();
                equip.equip_icon_url = equipPost.getIcon_url();
                equip.name = equipPost.getName();
                xxhc.add(equip);
            }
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
        }
        return wzryCz;
    }

    private String comment;

    /**
     * Wires every listener; the handlers read postDetail, dateBuild, commentList and the adapters
     * only when events fire, so most taps before the detail loads act on null state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListening() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack();
                finish();
            }
        });
        // Default header state before data arrives; coverTopView sets both views again once
        // postDetail is loaded.
        llEditTopic.setVisibility(View.VISIBLE);
        ivAtten.setVisibility(View.GONE);

        // When the body list comes to rest, both lists return to mixed mode with the outer scroll
        // view in control.
        topicDetailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        setMixStatus(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        topicCommentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Back at the first comment, scrolling goes back to the outer view so the
                        // header above the comments can be pulled into sight.
                        if (view.getFirstVisiblePosition() == 0) {
                            topicCommentList.allowParentScroll();
                            multiScrollView.forbidChildScroll();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every comment fits on screen, the list's full content height is measured
                // with no cap, stored as its maximum and the list is marked max.
                if (visibleItemCount == totalItemCount) {
                    topicCommentList.setMaxHeight(setListViewHeightBasedOnChildren(topicCommentList, 0));
                    topicCommentList.setMax(true);
                }
            }
        });
        // After each outer scroll, whichever list has its top exactly at the scroll view's top on
        // screen takes over scrolling and leaves mixed mode; if neither is pinned there, children
        // may not scroll.
        multiScrollView.setScrollViewListener(new MultiScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                int[] svLocation = new int[2];
                multiScrollView.getLocationOnScreen(svLocation);

                int[] lv1location = new int[2];
                topicDetailList.getLocationOnScreen(lv1location);
                if (lv1location[1] == svLocation[1]) {
                    topicDetailList.forbidParentScroll();
                    multiScrollView.allowChildScroll();
                    topicDetailList.setMix(false);
                } else {
                    int[] lv2Location = new int[2];
                    topicCommentList.getLocationOnScreen(lv2Location);
                    if (lv2Location[1] == svLocation[1]) {
                        topicCommentList.forbidParentScroll();
                        multiScrollView.allowChildScroll();
                        topicCommentList.setMix(false);
                    } else {
                        multiScrollView.forbidChildScroll();
                    }
                }
            }
        });
        // Tracks raw Y between moves. In mixed mode an upward drag grows the comment list by the
        // drag distance, capped at the root height, while a list already marked max is set to its
        // stored maximum. Returning false leaves the event to the scroll view.
        multiScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) event.getRawY() - mLastY;
                        if (mMix) {
                            if (topicCommentList.isMax()) {
                                if (topicCommentList.getHeight() < topicCommentList.getMaxHeight()) {
                                    ViewGroup.LayoutParams layoutParams = topicCommentList.getLayoutParams();
                                    layoutParams.height = topicCommentList.getMaxHeight();
                                    topicCommentList.setLayoutParams(layoutParams);
                                }
                            } else {
                                if (dy < 0) {
                                    ViewGroup.LayoutParams layoutParams = topicCommentList.getLayoutParams();
                                    // dy is negative for an upward drag, so a height of 600 with
                                    // dy of -30 gives 630.
                                    int dex = topicCommentList.getHeight() - dy;
                                    if (dex > root.getHeight()) {
                                        dex = root.getHeight();
                                    }
                                    layoutParams.height = dex;
                                    topicCommentList.setLayoutParams(layoutParams);
                                }
                            }
                        }
                        mLastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        multiScrollView.allowChildScroll();
                        break;
                }
                return false;
            }
        });
        // Runs after the first layout, once root has a height: the body list is sized up to that
        // height, and if it is shorter the comment list gets at most the remainder; with root 1800
        // and body 1200 the comments get up to 600.
        root.post(new Runnable() {
            @Override
            public void run() {
                int lv1Height = setListViewHeightBasedOnChildren(topicDetailList, root.getHeight());
                if (lv1Height < root.getHeight()) {
                    int residue = root.getHeight() - lv1Height;
                    setListViewHeightBasedOnChildren(topicCommentList, residue);
                    setMixStatus(true);
                }
            }
        });
        // Opens the editor with the serialized postDetail: TOPIC posts go to PublishPostActivity
        // with postType 0, others to CreateStrategyActivity with postType 1. Taps before the
        // detail loads are ignored.
        llEditTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postDetail == null) {
                    return;
                }
                String json = gson.toJson(postDetail);
                Intent intent = new Intent(TopicDetailActivity2.this, PublishPostActivity.class);
                if (TOPIC.equals(postDetail.getType())) {
                    intent.putExtra("postType", 0);
                } else {
                    intent.setClass(TopicDetailActivity2.this, CreateStrategyActivity.class);
                    intent.putExtra("postType", 1);
                }
                intent.putExtra("post", json);
                intent.putExtra("isDraught", 2);
                startActivityForResult(intent, ED_TOPIC);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        ivAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms is ignored, and the login check opens the login
                // screen when there is no token.
                if (!ClickUtil.isFastDoubleClick(v, 500) && isLogin())
                    attendClick();
            }
        });
        llAttenTopClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, 500) && isLogin())
                    attendClick();
            }
        });
        llFavoite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses favourite or unfavourite from the state at tap time, logs analytics only
                // when adding, and flips the local flag only after the server call succeeds.
                if (!ClickUtil.isFastDoubleClick(llFavoite, 500) && isLogin()) {
                    final boolean isFavoite = postDetail.isIs_favoite();
                    Observable<String> observable = HttpMethodUtils.getInstance().apiService.favoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
                    if (isFavoite) {
                        observable = HttpMethodUtils.getInstance().apiService.unfavoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
                    } else {
                        String event = "collect_bible_article";
                        if (TOPIC.equals(topicType)) {
                            event = "collect_community_article";
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("topic_id", topicId);
                        Umeng.click(TopicDetailActivity2.this, event, map);
                    }
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    postDetail.setIs_favoite(!isFavoite);
                                    coverTopView(postDetail);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    ToastUtils.show("收藏失败");
                                }
                            });
                }
            }
        });
        llThumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the favourite button; on success the count moves by one in the
                // direction of the toggle, so 12 becomes 13 on a like and 11 on an unlike.
                if (!ClickUtil.isFastDoubleClick(llThumbs, 500) && isLogin()) {
                    final boolean isThumbs = postDetail.isIs_thumbs_up();
                    Observable<String> observable = HttpMethodUtils.getInstance().apiService.thumbsUpTopic(MainApplication.getApplication().getAccess_token(), topicId);
                    if (isThumbs) {
                        observable = HttpMethodUtils.getInstance().apiService.unthumbsUpTopic(MainApplication.getApplication().getAccess_token(), topicId);
                    } else {
                        String event = "laud_bible_article";
                        if (TOPIC.equals(topicType)) {
                            event = "laud_community_article";
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("topic_id", topicId);
                        Umeng.click(TopicDetailActivity2.this, event, map);
                    }
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    postDetail.setIs_thumbs_up(!isThumbs);
                                    postDetail.setThumbs_up_count(isThumbs ? postDetail.getThumbs_up_count() - 1 : postDetail.getThumbs_up_count() + 1);
                                    coverTopView(postDetail);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    ToastUtils.show("喜欢失败");
                                }
                            });
                }
            }
        });
        ivMeunTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Chooses the community or strategy share URL by post type and appends the topic
                // id and the URL tail.
                if (postDetail.getType().equals(TOPIC)) {
                    url = PostPublishShareActivity.shareComnonURL + topicId + PostPublishShareActivity.urlTail;
                } else {
                    url = PostPublishShareActivity.shareStrategyUL + topicId + PostPublishShareActivity.urlTail;
                }
                StringBuilder sb = new StringBuilder();
                String imgUrl = "";
                // The summary joins the text of all rich-text blocks, and the image is the link of
                // the first IMG block.
                for (BuildPostBean.ListBean bean : dateBuild.getList()) {
                    if (RICH_TEXT.equals(bean.getType())) {
                        sb.append(bean.getRichText().getText());
                    }
                    if (TextUtils.isEmpty(imgUrl) && bean.getType().equals(IMG)) {
                        imgUrl = bean.getLink_url();
                    }
                }

                String temp = sb.toString();
                // Text over 40 characters is cut to its first 39 before newlines are removed, so a
                // 50-character text ends with at most 39 characters, while exactly 40 is kept
                // whole.
                if (temp.length() > 40) {
                    temp = temp.substring(0, 39);
                }
                temp = temp.replaceAll("\n", "");

                Intent intent = new Intent(TopicDetailActivity2.this, PostShareActivity.class);
                String path = "";
                // Only WE_ESOTERIC topics get a path, built from the topic id, the type and the
                // tag; every other type passes an empty string.
                if (WE_ESOTERIC.equals(topicType)) {
                    path = "pages/singleDetail/singleDetail?topicId=" + topicId + "&topicType=WE_ESOTERIC&tag=" + postDetail.getRef_content().getTag() + "&isShare=true";
                }
                intent.putExtra("title", postDetail.getTitle());
                intent.putExtra("content", temp);
                intent.putExtra("url", url);
                intent.putExtra("img_url", imgUrl);
                intent.putExtra("path", path);
                intent.putExtra("topic_id", topicId);
                // The share screen offers delete only to the owner; its COLLECT or DEL_TOPIC
                // result comes back through onActivityResult.
                intent.putExtra("can_delete", MainApplication.getApplication().getUid() == postDetail.getUid());
                intent.putExtra("is_collect", postDetail.isIs_favoite());
                intent.putExtra("isPost", true);
                startActivityForResult(intent, POST_SHARE);
            }
        });
        // Resets to page 1 and hot order, sets both labels to match, then reloads everything
        // through initData.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                commentType = 1;
                tvNewPage.setText("热门");
                tvNew.setText("热门");
                initData();
            }
        });
        llNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomCommentDialog();
            }
        });
        llNewPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomCommentDialog();
            }
        });
        // Shows the emoji panel and hides the keyboard; onSoftKeyboardClosed then sees the panel
        // visible and keeps the draft and reply target.
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEmojiKey.setVisibility(View.VISIBLE);
                DeviceUtils.hideSoftInput(TopicDetailActivity2.this, edInput);
                llAtEmojiMenu.setVisibility(View.GONE);
            }
        });

        // atEntry 2 makes onActivityResult prefix the picked name with @ and keeps
        // onSoftKeyboardClosed from resetting the draft.
        ivAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atEntry = 2;
                Intent intent = new Intent(TopicDetailActivity2.this, FollowuUserActivity2.class);
                startActivityForResult(intent, MainApplication.ATCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        // On release, a user without a token gets the login screen and the touch is consumed;
        // otherwise the field takes focus and the @ and emoji bar replaces the comment count
        // button.
        edInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isLogin()) {
                        return true;
                    } else {
                        edInput.requestFocus();
                        llAtEmojiMenu.setVisibility(View.VISIBLE);
                        llEmojiKey.setVisibility(View.GONE);
                        llCommentIconNum.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        edInput.addTextChangedListener(new TextWatcher() {
            // Number of characters inserted by the latest change; zero for pure deletions.
            int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the trimmed text is non-empty.
                String text = edInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    tvSend.setBackgroundResource(R.drawable.bg_shap_f9d3d3d3_radius5_);
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setBackgroundResource(R.drawable.bg_shap_fd535353_radius5_);
                    tvSend.setEnabled(true);
                }
                // Looks for an @ right before the cursor: half of StringUtils.containsEmoji's
                // count on the text before the cursor is subtracted from the cursor index before
                // the previous character is read. Only insertions open the picker, with atEntry 1
                // so the typed @ is not doubled.
                int index = edInput.getSelectionStart();
                CharSequence input = s.subSequence(0, index);
                int emoji = StringUtils.containsEmoji(input.toString()) / 2;
                String[] strings = edInput.getText().toString().split("");
                if (index - emoji > 0 && strings[index - emoji - 1].equals("@") && count != 0) {
                    atEntry = 1;
                    Intent intent = new Intent(TopicDetailActivity2.this, FollowuUserActivity2.class);
                    startActivityForResult(intent, MainApplication.ATCODE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });
        // commentObj 1 posts a comment on the topic and 2 replies to floorComment; the text is
        // kept in commentText so fakeUpdataComment can show it once the server answers.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "发送");
                commentText = edInput.getText().toString();
                if (TextUtils.isEmpty(commentText.trim())) {
                    ToastUtils.show("请输入评论内容");
                } else {
                    if (commentObj == 1) {
                        postTopic();
                    } else {
                        postTopicComment();
                    }
                }
            }
        });
        // Jumps to the pinned comment tab.
        llCommentIconNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScrollView.smoothScrollTo(0, tabMenuPage.getTop());
            }
        });
        // Opens the author's profile unless the viewer is the author.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.getApplication().getUid() != postDetail.getUid()) {
                    gotoUserCenter(postDetail.getNick_name(), postDetail.getUid());
                }
            }
        });
    }

    /**
     * Measures each row and sums heights plus dividers; once the sum passes a positive maxHeight
     * the list is fixed to maxHeight and that is returned, and a maxHeight of 0 or below means no
     * cap. With 100 px rows, divider 1 and maxHeight 250, the sum goes 101, 202, 303, so 250 is
     * set. No adapter returns 0 and leaves the layout alone.
     */
    public int setListViewHeightBasedOnChildren(ListView listView, int maxHeight) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            maxHeight = 0;
            return maxHeight;
        }
        int totalHeight = 0;
        int dividerHeight = listView.getDividerHeight();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + dividerHeight;
            if (totalHeight > maxHeight && maxHeight > 0) {
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = maxHeight;
                listView.setLayoutParams(params);
                return maxHeight;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        maxHeight = totalHeight;
        return maxHeight;
    }

    private int mLastY;
    private boolean mMix;

    /**
     * Mixed mode lets both lists pass scrolling to the outer view and stops the outer view from
     * yielding to them; the other mode gives the lists their own scrolling. mMix records the mode
     * for the touch handler.
     */
    private void setMixStatus(boolean mix) {
        if (mix) {
            topicDetailList.allowParentScroll();
            topicCommentList.allowParentScroll();

            topicDetailList.setMix(true);
            topicCommentList.setMix(true);

            multiScrollView.forbidChildScroll();
        } else {
            topicDetailList.forbidParentScroll();
            topicCommentList.forbidParentScroll();

            topicDetailList.setMix(false);
            topicCommentList.setMix(false);

            multiScrollView.allowChildScroll();
        }
        mMix = mix;
    }

    /**
     * Toggles the favourite state, not the like; it runs when the share screen returns COLLECT and
     * repeats the favourite button's request, analytics and local flip.
     */
    private void Thumbs() {
        if (isLogin()) {
            final boolean isFavoite = postDetail.isIs_favoite();
            Observable<String> observable = HttpMethodUtils.getInstance().apiService.favoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
            if (isFavoite) {
                observable = HttpMethodUtils.getInstance().apiService.unfavoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
            } else {
                String event = "collect_bible_article";
                if (TOPIC.equals(topicType)) {
                    event = "collect_community_article";
                }
                Map<String, String> map = new HashMap<>();
                map.put("topic_id", topicId);
                Umeng.click(this, event, map);
            }
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            postDetail.setIs_favoite(!isFavoite);
                            coverTopView(postDetail);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.show("收藏失败");
                        }
                    });
        }
    }

    /**
     * Following happens at once with two analytics events and a flip of the local flag on success;
     * unfollowing goes through a confirmation dialog.
     */
    private void attendClick() {
        final boolean isFollow = postDetail.isIs_follow_user();
        if (isFollow) {
            showNormalMoreAttenDialog(isFollow);
        } else {
            Umeng.click(this, "follow_user_inTopic");
            Umeng.click(this, "follow_community");
            Observable<String> observable = HttpMethodUtils.getInstance().apiService.followUser(MainApplication.getApplication().getAccess_token(), postDetail.getUid() + "");
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            postDetail.setIs_follow_user(!isFollow);
                            coverTopView(postDetail);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.show("关注失败");
                        }
                    });
        }
    }

    private void showNormalMoreAttenDialog(final boolean isFollow) {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(TopicDetailActivity2.this);
        normalMoreButtonDialog.setTitle("真的要取消关注吗？");
        normalMoreButtonDialog.setMessage("");
        // The positive button only dismisses; the negative button sends the unfollow request and
        // flips the flag once it succeeds.
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:  // "手滑了"
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: // "是的"
                        Observable<String> observable = HttpMethodUtils.getInstance().apiService.unfollowUser(MainApplication.getApplication().getAccess_token(), postDetail.getUid() + "");
                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        postDetail.setIs_follow_user(!isFollow);
                                        coverTopView(postDetail);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        ToastUtils.show("关注失败");
                                    }
                                });
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        normalMoreButtonDialog.setPositiveButton("手滑了", setListener);
        normalMoreButtonDialog.setNegativeButton("是的", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * Checks for an access token, not the isLogin field; with none it opens the login screen and
     * returns false, and callers then drop the action.
     */
    private boolean isLogin() {
        if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
            Intent intent = new Intent(this, LoginNewActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Sends the encoded comment with a create time. On success fakeUpdataComment must run before
     * commentObj is reset to 1, because it reads commentObj to decide where the new reply goes.
     */
    private void postTopic() {
        JSONObject jsonObject = null;
        try {
            String text = StringUtils.encodingString(commentText);
            jsonObject = new JSONObject();
            jsonObject.put("content", text);
            jsonObject.put("create_time", StringUtils.getDateTime24());
            RequestBody commentBody = HttpMethodUtils.getfromJson(jsonObject.toString());
            HttpMethodUtils.getInstance().apiService.topicPost(MainApplication.getApplication().getAccess_token(), topicId, commentBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            fakeUpdataComment(s);
                            commentObj = 1;
                            edInput.setText("");
                            edInput.setHint("正在酝酿中...");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.show("评论失败:" + errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the posted comment without a reload: the new id comes from the response's result
     * field, the total rises by one, and a local ReplyBean with seq -1 and zero counts is built
     * for the session user. Topic comments go to the top of commentList; replies go to the top of
     * commentList[floorIndex]'s sub-replies. A missing result field throws JSONException, which is
     * logged.
     */
    private void fakeUpdataComment(String s) {
        try {
            JSONObject object = new JSONObject(s);
            String commentId = object.getString("result");
            // Needs topicComment from an earlier comment load; with a total of 7 the labels and
            // count become 8.
            topicComment.setTotal(topicComment.getTotal() + 1);
            tvHot.setText("全部评论(" + topicComment.getTotal() + ")");
            tvHotPage.setText("全部评论(" + topicComment.getTotal() + ")");
            tvCommentIconNum.setText(topicComment.getTotal() + "");
            TopicComment.ReplyBean replyBean = new TopicComment.ReplyBean();
            replyBean.setUid(MainApplication.getApplication().getUid());
            replyBean.setDelete_status("SHOW");
            replyBean.setObject_id(commentObj == 1 ? topicId : floorComment.getComment_id());
            replyBean.setContent(StringUtils.decodeString(commentText));
            replyBean.setComment_id(commentId);
            replyBean.setNick_name(MainApplication.getApplication().getNickname());
            replyBean.setParent_nick_name(commentObj == 1 ? postDetail.getNick_name() : floorComment.getNick_name());
            replyBean.setAvatar_url(MainApplication.getApplication().getTouxiang());
            replyBean.setParent_uid(commentObj == 1 ? postDetail.getUid() : floorComment.getUid());
            replyBean.setCreate_time(StringUtils.getDateTime24());
            replyBean.setIs_thumbs_up(false);
            replyBean.setThumbs_up_count(0);
            replyBean.setSub_reply_count(0);
            replyBean.setSub_reply_list(new ArrayList<TopicComment.ReplyBean>());
            replyBean.setSeq(-1);
            if (commentObj == 1) {
                commentList.add(0, replyBean);
            } else {
                if (commentList.get(floorIndex).getSub_reply_list() == null) {
                    commentList.get(floorIndex).setSub_reply_list(new ArrayList<TopicComment.ReplyBean>());
                }
                commentList.get(floorIndex).getSub_reply_list().add(0, replyBean);
                commentList.get(floorIndex).setSub_reply_count(commentList.get(floorIndex).getSub_reply_count() + 1);
            }
            llNullComment.setVisibility(View.GONE);
            DeviceUtils.hideSoftInput(this, edInput);
            commentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as postTopic but addressed to floorComment's id and author uid, so floorComment
     * must have been set by the floorComment callback first.
     */
    private void postTopicComment() {
        final String commentId = floorComment.getComment_id();
        long parentUid = floorComment.getUid();
        JSONObject jsonObject = null;
        try {
            String text = StringUtils.encodingString(commentText);
            jsonObject = new JSONObject();
            jsonObject.put("content", text);
            jsonObject.put("create_time", StringUtils.getDateTime24());
            RequestBody commentBody = HttpMethodUtils.getfromJson(jsonObject.toString());
            HttpMethodUtils.getInstance().apiService.topicCommentPost(MainApplication.getApplication().getAccess_token(), topicId, commentId, parentUid, commentBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            fakeUpdataComment(s);
                            commentObj = 1;
                            edInput.setText("");
                            edInput.setHint("正在酝酿中...");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.show("回复失败:" + errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the endpoint by topic type: esoteric, WE esoteric, otherwise the common detail.
     * Success stores postDetail and renders the body, then the header.
     */
    private void getTopicDetail() {
        Observable<PostDetail> observable;
        if (ESOTERIC.equals(topicType)) {
            observable = HttpMethodUtils.getInstance().apiService.getEsotericTopic(MainApplication.getApplication().getAccess_token(),
                    topicId);
        } else if (WE_ESOTERIC.equals(topicType)) {
            observable = HttpMethodUtils.getInstance().apiService.getWeEsotericTopicDetail(MainApplication.getApplication().getAccess_token(),
                    topicId);
        } else {
            observable = HttpMethodUtils.getInstance().apiService.getTopicDetail(MainApplication.getApplication().getAccess_token(),
                    topicId);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PostDetail>() {
                    @Override
                    public void onSuccess(PostDetail detail) {
                        refreshLayout.setRefreshing(false);
                        postDetail = detail;
                        coverData(postDetail);
                        coverTopView(postDetail);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the pending reveal message and the timer are stopped, so only
                        // the progress bar goes away and the content area stays hidden.
                        Log.e("TAG", "可能有帖子被删除，提示已经被删除");
                        refreshLayout.setRefreshing(false);
                        ToastUtils.show(errorMsg);
                        handler.removeMessages(1);
                        progressBar.setVisibility(View.GONE);
                        if (timer != null)
                            timer.cancel();
                    }
                });
    }

    /**
     * page goes back to 1 on every reload and order change; pageCount is the request size of 20.
     */
    private int page = 1;
    private int pageCount = 20;
    /**
     * 1 means hot order; 2 means time order in the direction held by order.
     */
    private int commentType = 1;
    private String order = "asc";
    /**
     * First comment response, kept for its total and topic id; later responses only append their
     * replies to commentList.
     */
    private TopicComment topicComment;
    /**
     * Reply target set by the floorComment callback and read while commentObj is 2.
     */
    private TopicComment.ReplyBean floorComment;

    /**
     * onFinish hides the loading dialog that the order sheet shows before a reload.
     */
    private void getCommentHot() {
        HttpMethodUtils.getInstance().apiService.getCommentListByHot(MainApplication.getApplication().getAccess_token(), topicId, page, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TopicComment>() {
                    @Override
                    public void onSuccess(TopicComment comment) {
                        refreshLayout.setRefreshing(false);
                        coverComment(comment);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    /**
     * Page 1 clears the old lists first. The first response creates the adapter over commentList
     * and later ones append their replies; the count labels show the new response's total, while
     * the empty view follows the stored topicComment's total.
     */
    private void coverComment(TopicComment comment) {
        if (page == 1) {
            if (topicComment != null) {
                topicComment.getReply_list().clear();
                commentList.clear();
            }
        }

        if (topicComment == null) {
            topicComment = comment;
            commentList.addAll(comment.getReply_list());
            commentAdapter = new TopicCommentAdapter2(this, commentList);
            topicCommentList.setAdapter(commentAdapter);
            commentAdapter.setCommentOperation(this);
        } else if (topicComment != null && comment.getReply_list().size() > 0) {
            commentList.addAll(comment.getReply_list());
            commentAdapter.notifyDataSetChanged();
        }
        tvHot.setText("全部评论(" + comment.getTotal() + ")");
        tvHotPage.setText("全部评论(" + comment.getTotal() + ")");
        tvCommentIconNum.setText(comment.getTotal() + "");
        if (topicComment.getTotal() == 0) {
            llNullComment.setVisibility(View.VISIBLE);
        } else {
            llNullComment.setVisibility(View.GONE);
        }
    }

    private void getCommentNew(String order) {
        HttpMethodUtils.getInstance().apiService.getCommentListByNew(MainApplication.getApplication().getAccess_token(), topicId, page, pageCount, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TopicComment>() {
                    @Override
                    public void onSuccess(TopicComment comment) {
                        refreshLayout.setRefreshing(false);
                        coverComment(comment);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    /**
     * Returns the file name of the expression whose code matches, the last one if several match,
     * or an empty string when none matches or no expressions are loaded.
     */
    public String getEmojiPath(String code) {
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
     * Order sheet with hot, ascending and descending entries; each choice updates both labels, and
     * reloads from page 1 behind a loading dialog only when it differs from the current type and
     * order.
     */
    private void showBottomCommentDialog() {
        final MyBottomSheetDialog dialog = new com.pelrotor.ui.view.MyBottomSheetDialog(this);
        View contentView = getLayoutInflater().inflate(R.layout.bottom_sheet_options_comment_type, null, false);
        dialog.setContentView(contentView);
        ViewGroup parent = null;
        try {
            // The parent is the sheet's container, made transparent so the content's own
            // background shows.
            parent = (ViewGroup) contentView.getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parent != null) {
            parent.setBackgroundResource(android.R.color.transparent);
        }
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvHot = (TextView) contentView.findViewById(R.id.tv_order_hot);
        TextView tvAsc = (TextView) contentView.findViewById(R.id.tv_order_asc);
        TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_order_desc);
        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvNew.setText("热门");
                tvNewPage.setText("热门");
                if (commentType != 1) {
                    commentType = 1;
                    page = 1;
                    DialogUtil.showLoadingNew(TopicDetailActivity2.this);
                    getComment();
                }
            }
        });
        tvAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvNew.setText("正序");
                tvNewPage.setText("正序");
                if (commentType != 2 || !order.equals("asc")) {
                    commentType = 2;
                    order = "asc";
                    page = 1;
                    DialogUtil.showLoadingNew(TopicDetailActivity2.this);
                    getComment();
                }
            }
        });

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvNew.setText("倒序");
                tvNewPage.setText("倒序");
                if (commentType != 2 || !order.equals("desc")) {
                    commentType = 2;
                    order = "desc";
                    page = 1;
                    DialogUtil.showLoadingNew(TopicDetailActivity2.this);
                    getComment();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * callBack runs before super so the result is set before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        callBack();
        super.onBackPressed();
    }

    /**
     * Stops the timer and drops message 1 so neither touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (timer != null)
            timer.cancel();
    }

    /**
     * Reports nothing until both the detail and the comments have loaded. The payload holds the
     * comment total, the like flag and count, and DELETE after a delete or UPDATE otherwise; it
     * goes as JSON to the promise and as a Serializable bundle with topicIndex in the RESULT_OK
     * intent.
     */
    public void callBack() {
        if (postDetail != null && topicComment != null) {
            TopicDetailService detailService = new TopicDetailService();
            TopicDetailService.Data beanData = new TopicDetailService.Data();
            beanData.setComment_count(topicComment.getTotal());
            beanData.setIs_thumbs_up(postDetail.isIs_thumbs_up());
            beanData.setShouldUpdateItem(true);
            beanData.setThumbs_up_count(postDetail.getThumbs_up_count());
            detailService.setType(isDelTopic ? "DELETE" : "UPDATE");
            detailService.setData(beanData);
            try {
                if (promise != null)
                    promise.resolve(new Gson().toJson(detailService));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", detailService);
            intent.putExtra("data", bundle);
            intent.putExtra("topicIndex", topicIndex);
            setResult(RESULT_OK, intent);
            promise = null;
        }
    }

    private String commentText;
    /**
     * 0 when idle, 1 when the mention picker was opened by typing @, 2 when it was opened by the @
     * button.
     */
    private int atEntry = 0;
    /**
     * 1 for a comment on the topic, 2 for a reply to floorComment; reset to 1 after each
     * successful post.
     */
    private int commentObj = 1;
    /**
     * Position of floorComment in commentList, where fakeUpdataComment adds a new reply.
     */
    private int floorIndex = 1;

    /**
     * Any RESULT_OK result with data inserts its name extra plus a space at the cursor, with an @
     * prefix unless the @ was already typed (atEntry 1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            String addText = data.getStringExtra("name") + " ";
            if (atEntry != 1) {
                addText = "@" + addText;
            }
            Editable editable = edInput.getEditableText();
            int index = edInput.getSelectionStart();
            editable.insert(index, addText);
        }

        // The share screen's COLLECT result toggles the favourite, and its DEL_TOPIC result asks
        // to confirm deletion.
        if (requestCode == POST_SHARE && resultCode == COLLECT) {
            Thumbs();
        }
        if (requestCode == POST_SHARE && resultCode == DEL_TOPIC) {
            delTopicShowNormalMoreAttenDialog();
        }

        // ED_TOPIC is the edit screen; the detail is reloaded whatever that screen returned.
        if (requestCode == ED_TOPIC) {
            getTopicDetail();
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
    }

    /**
     * A plain keyboard close, with the emoji panel hidden and no mention pick pending, clears the
     * draft and returns to topic-comment mode; otherwise atEntry is reset and the draft kept. The
     * @ and emoji bar hides in both cases.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if (llEmojiKey.getVisibility() == View.GONE && atEntry == 0) {
            edInput.setText("");
            edInput.setHint("正在酝酿中...");
            llCommentIconNum.setVisibility(View.VISIBLE);
            commentObj = 1;
        } else {
            atEntry = 0;
        }
        llAtEmojiMenu.setVisibility(View.GONE);
    }

    /**
     * Switches the composer to reply mode for the tapped comment, storing it and its position, and
     * clears the draft.
     */
    @Override
    public void floorComment(int pos, TopicComment.ReplyBean bean) {
        if (isLogin()) {
            DeviceUtils.showSoftInput(this);
            edInput.requestFocus();
            floorComment = bean;
            commentObj = 2;
            floorIndex = pos;
            edInput.setText("");
            llAtEmojiMenu.setVisibility(View.VISIBLE);
            edInput.setHint("回复" + bean.getNick_name());
        }
    }

    /**
     * Toggles the like on a top-level comment; the local flag and count change only when the
     * response body is non-empty, and analytics fire only for TOPIC or ESOTERIC posts.
     */
    @Override
    public void floorThumbs(final int pos, final TopicComment.ReplyBean bean) {
        if (isLogin()) {
            final boolean thumbs = bean.isIs_thumbs_up();
            Observable<String> commentObservable = HttpMethodUtils.getInstance().apiService.thumbsUpComment(MainApplication.getApplication().getAccess_token(), bean.getComment_id());
            if (thumbs) {
                commentObservable = HttpMethodUtils.getInstance().apiService.unthumbsUpComment(MainApplication.getApplication().getAccess_token(), bean.getComment_id());
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("topic_id", topicId);
                if (TOPIC.equals(postDetail.getType())) {
                    Umeng.click(this, "laud_community_article", map);
                } else if (ESOTERIC.equals(postDetail.getType())) {
                    Umeng.click(this, "laud_bible_article", map);
                }
            }

            commentObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                if (thumbs) {
                                    commentList.get(pos).setIs_thumbs_up(false);
                                    commentList.get(pos).setThumbs_up_count(commentList.get(pos).getThumbs_up_count() - 1);
                                } else {
                                    commentList.get(pos).setIs_thumbs_up(true);
                                    commentList.get(pos).setThumbs_up_count(commentList.get(pos).getThumbs_up_count() + 1);
                                }
                                commentAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.show("点赞失败");
                        }
                    });
        }
    }

    /**
     * Marks the reply DELETED in place instead of removing it, so positions held by other
     * callbacks still point at the same replies.
     */
    @Override
    public void floorDel(final int pos, TopicComment.ReplyBean bean) {
        if (isLogin()) {
            HttpMethodUtils.getInstance().apiService.topicCommentDel(MainApplication.getApplication().getAccess_token()
                    , topicId, bean.getComment_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(

                            new BaseObserver<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    commentList.get(pos).setDelete_status("DELETED");
                                    commentAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    ToastUtils.show("删除失败");
                                }
                            });
        }
    }

    /**
     * Opens the sub-reply screen with the parent reply and the topic id from the comment response.
     */
    @Override
    public void gotoChildComment(TopicComment.ReplyBean bean) {
        Intent intent = new Intent(this, TopicCommentSubActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("father", bean);
        intent.putExtra("data", bundle);
        intent.putExtra("topicId", topicComment.getTopic_id());
        startActivity(intent);
    }

    /**
     * The profile screen opens only for other users.
     */
    @Override
    public void gotoUserCenter(String nick_name, int uid) {
        if (uid != MainApplication.getApplication().getUid()) {
            Intent intent = new Intent(this, TAUserActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.no);
        }
    }

    /**
     * Shows a full-width popup with a name and description 100 px below the anchor; a background
     * drawable is set with outside touch so a tap outside dismisses it, and tapping the content
     * dismisses it too.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initPopuwindow(View childView, String name, String des) {
        View view = LayoutInflater.from(this).inflate(R.layout.topic_detail_pop_des, null);
        final PopupWindow popWnd = new PopupWindow(this);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvDes = (TextView) view.findViewById(R.id.tv_des);
        tvName.setText(name);
        tvDes.setText(des);
        popWnd.setContentView(view);

        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWnd.setBackgroundDrawable(new ColorDrawable(0));

        popWnd.setOutsideTouchable(true);

        popWnd.showAsDropDown(childView, 0, 100, Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });
    }

    /**
     * Lists each string as HTML-rendered text in a popup 200 dp wide, dismissed the same ways as
     * initPopuwindow.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initPopuwindowRune(View childView, List<String> des) {
        View view = LayoutInflater.from(this).inflate(R.layout.topic_detail_rune_pop_des, null);
        final PopupWindow popWnd = new PopupWindow(this);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_des);
        for (String s : des) {
            TextView tvDes = new TextView(this);
            tvDes.setText(Html.fromHtml(s));
            linearLayout.addView(tvDes);
        }
        popWnd.setContentView(view);

        popWnd.setWidth(DeviceUtils.dip2px(this, 200));

        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWnd.setBackgroundDrawable(new ColorDrawable(0));

        popWnd.setOutsideTouchable(true);

        popWnd.showAsDropDown(childView, 0, 100);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });
    }

    /**
     * The positive button cancels; the negative button confirms and calls delTopic.
     */
    private void delTopicShowNormalMoreAttenDialog() {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(TopicDetailActivity2.this);
        normalMoreButtonDialog.setTitle("退出删除");
        normalMoreButtonDialog.setMessage("删除帖子后不可恢复");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:  // "取消"
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: // "确认"
                        delTopic();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        normalMoreButtonDialog.setPositiveButton("取消", setListener);
        normalMoreButtonDialog.setNegativeButton("确认", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * On success flags the deletion, reports it through callBack and closes; the loading dialog is
     * hidden in onFinish in both outcomes.
     */
    public void delTopic() {
        DialogUtil.showLoadingNew(this);
        HttpMethodUtils.getInstance().apiService.deleteTopic(MainApplication.getApplication().getAccess_token(),
                topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        isDelTopic = true;
                        callBack();
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show("删除失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    /**
     * Reloads when the login state differs from the onCreate snapshot, so the like, favourite and
     * follow flags match the current user.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isLogin != MainApplication.getApplication().isLogin()) {
            initData();
        }
    }

    /**
     * Analytics page tracking is paired with onPause under the class's simple name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
