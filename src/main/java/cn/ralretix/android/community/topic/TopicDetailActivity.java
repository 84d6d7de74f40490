/*
 * Shows one post with its comment thread, and lets the user like, favourite, follow the author,
 * share, edit or delete it, and write comments or replies to a comment. onCreate reads the topic
 * id, type and flags from the intent, then runs initView, initData, initKeyEmoji, setListening and
 * initProgress in that order, since each step uses views or fields set by an earlier one. Server
 * calls are RxJava observables run on the io scheduler and observed on the main thread. Their
 * results land in the shared fields postDetail, topicComment and commentList, and the matching
 * views are then repainted. When the screen closes, callBack reports the comment count, like state
 * and any deletion through the activity result, a static promise and an EventBus event.
 */
package cn.ralretix.android.community.topic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.ExpressionAdapter;
import com.pelrotor.adapter.StrategyPostAdapter;
import com.pelrotor.adapter.TopicCommentAdapter;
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
import com.pelrotor.eventbus.MessageEvent;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements three callback interfaces: StrategyPostAdapter.ItemOperation for content blocks,
 * TopicCommentAdapter.TopicCommentOperation for reply, like, delete and navigation on comments,
 * and SoftKeyboardStateListener, which resets the draft when the keyboard closes.
 */
public class TopicDetailActivity extends DJQBaseActivity implements StrategyPostAdapter.ItemOperation, TopicCommentAdapter.TopicCommentOperation, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Placeholder under the status bar; ImmersionBar is given this view in onCreate via
     * statusBarView.
     */
    private View top_view;
    // 沉浸式处理
    public ImmersionBar mImmersionBar;
    /**
     * Back arrow; its click calls callBack before finish so the caller gets the result.
     */
    private View backView;


    /**
     * One Gson shared by coverData for parsing content blocks and by the edit click for
     * serialising postDetail.
     */
    private Gson gson = new Gson();
    private RecyclerView topicDetailList;
    private RecyclerView topicCommentList;
    private StrategyPostAdapter postAdapter;
    private TextView topicTitle;
    private TextView userName;
    private TextView topicDes;
    private TextView tvWeiTitle;
    private TextView tvWeiLable;
    /**
     * Latest detail from getTopicDetail, null until the first success. The like, favourite,
     * follow, share and avatar handlers read it, and each successful toggle changes it in place
     * before coverTopView repaints.
     */
    private PostDetail postDetail;
    private CircleImageView userImg;
    private ImageView userTitle;
    private TextView userLevel;
    /**
     * The post rebuilt as a BuildPostBean for StrategyPostAdapter; the share handler walks its
     * list to build the description and pick an image.
     */
    private BuildPostBean dateBuild;
    /**
     * Backing list of commentAdapter. coverComment clears it on page 1 and appends later pages,
     * fakeUpdataComment inserts new local entries at index 0, and floorThumbs and floorDel change
     * items by adapter position.
     */
    private List<TopicComment.ReplyBean> commentList = new ArrayList<>();
    private TopicCommentAdapter commentAdapter;
    /**
     * The first comment response received. It is kept for its total, which gates paging, feeds
     * callBack and is raised by fakeUpdataComment.
     */
    private TopicComment topicComment;


    private CircleImageView userTopImg;
    private View ivMeunTop;
    private View llAttenTopClick;
    private ImageView ivAttenTop;
    private TextView tvAttenTop;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Content blocks handed to dateBuild; coverData clears and refills this same list on every
     * reload.
     */
    private ArrayList<BuildPostBean.ListBean> list = new ArrayList<>();
    private View llEditTopic;
    private ImageView ivAtten;
    private View llAttenTop;
    /**
     * The single scroll container. Both RecyclerViews have nested scrolling turned off so they
     * scroll with it, and its scroll listener drives the sticky bars and comment paging.
     */
    private NestedScrollView nestedScrollView;
    private LinearLayoutManager layoutManagerDetail;
    private LinearLayoutManager layoutManagerComment;
    /**
     * Sticky copy of the comment tab bar, shown over the content once the inline copy
     * (tabMenuPage) scrolls past the top; label changes are applied to both copies.
     */
    private View tabMenu;
    private View tabMenuPage;
    private TextView tvHotPage;
    private TextView tvHot;
    private TextView tvNewPage;
    private TextView tvNew;
    private ImageView ivNewIconPage;
    private ImageView ivNewIcon;
    private View llNewPage;
    private View llNew;
    private View llNullComment;
    private View llFavoite;
    private ImageView ivFavoite;
    private TextView tvFavoite;
    private View llThumbs;
    private ImageView ivThumbs;
    private TextView tvThumbs;
    private TextView tvCreateTime;
    private View llCommentIconNum;
    private View keyCommentContent;
    private View llAtEmojiMenu;
    private View llEmojiKey;
    private EditText edInput;
    private ImageView ivAt;
    private ImageView ivEmoji;
    private TextView tvCommentIconNum;
    private TextView tvSend;
    /**
     * Text captured when send is pressed; fakeUpdataComment decodes it again to show the new entry
     * locally.
     */
    private String commentText;
    /**
     * 1 sends a comment on the topic, 2 sends a reply to floorComment. floorComment() sets 2, and
     * a successful send or a keyboard close with no panel open sets it back to 1.
     */
    private int commentObj = 1;
    private ProgressBar progressBar;
    private RelativeLayout rlContent;
    /**
     * Intent extra "comment"; the handler parses it with Boolean.parseBoolean, and only "true" in
     * any case makes it scroll to the comments.
     */
    private String comment;


    /**
     * Emoji pager; initViewPager looks it up again and gives it a new adapter each time a category
     * is chosen.
     */
    private ViewPager vpEmoji;
    private LinearLayout llEmojiPage;
    private LinearLayout llEmojiMeun;


    /**
     * Sort order sent to getCommentNew, "asc" or "desc"; used only when commentType is 2.
     */
    private String order = "asc";
    /**
     * 1 loads comments by popularity through getCommentHot, 2 loads them by time through
     * getCommentNew with order.
     */
    private int commentType = 1;
    // 因为刷新的时候 这是commenttype为1 会默认显示热门的id
    private String topicId = "cf6097b7-ded6-4c69-b290-16e230966813";

    /**
     * Content block type tags compared with the type of each server block in coverData and in the
     * share handler; note that BUILD_JD, BUILD_ZHS and BUILD_MW hold server strings that differ
     * from the constant names.
     */
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final String BUILD_EQUIP = "BUILD_EQUIP";
    private final String BUILD_JD = "BUILD_SKILL";
    private final String BUILD_ZHS = "BUILD_SUMMONER_SKILL";
    private final String BUILD_MW = "BUILD_RUNES";

    /**
     * Values of the "topic_type" extra. ESOTERIC and WE_ESOTERIC pick their own detail endpoints,
     * TOPIC picks community analytics names, and any other value uses the default endpoint and
     * shows the llWeiTitle header.
     */
    public static final String TOPIC = "TOPIC";
    public static final String ESOTERIC = "ESOTERIC";
    public static final String WE_ESOTERIC = "WE_ESOTERIC";
    public static final String FEATURE = "FEATURE";

    /**
     * Copied from the "topic_type" intent extra in onCreate and compared with the constants above;
     * null when the extra is absent, which the equals calls on the constants tolerate.
     */
    private String topicType;
    /**
     * One tab view per expression category, in the same order as
     * MainApplication.expressions.expressionCategory, so a tab's index is the category index.
     */
    private ArrayList<View> expressionIcos = new ArrayList<>();
    /**
     * Index of the selected expression category; initViewPager only builds pages while it is
     * within the category list.
     */
    private int expressionsIndex = 0;
    /**
     * One GridView per page of up to 20 expressions; the pager adapter reads this field on every
     * call, so rebuilding it replaces the pages.
     */
    private List<GridView> grids = new ArrayList<>();
    private List<ExpressionNew> expressions = new ArrayList<>();
    /**
     * 1-based comment page. The scroll listener raises it before a load, the failure handlers
     * lower it again, and refresh, sort change and login change reset it to 1.
     */
    private int page = 1;
    /**
     * Set by getComment and cleared in both result callbacks, so the scroll listener does not
     * start a second page load while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Comments per page, sent with every list request.
     */
    private int pageCount = 20;
    /**
     * How the @-user picker was opened: 0 not opened, 1 by typing '@', 2 by the @ button.
     * onActivityResult uses it to decide whether to add '@', and onSoftKeyboardClosed uses it to
     * keep the draft while the picker is open.
     */
    private int atEntry = 0;
    /**
     * Page dots under the emoji pager, one per grid, rebuilt by initCirclePoint and recoloured by
     * onPageScrolled.
     */
    private ImageView[] imageViews;
    private String esotericId;
    /**
     * Game id taken from the last equipment, skill or summoner-skill block that coverData parsed;
     * rune blocks do not set it.
     */
    private String game_id;
    /**
     * Adapter position of floorComment in commentList; fakeUpdataComment adds the local reply to
     * the item at this index.
     */
    private int floorIndex = 1;
    /**
     * The comment being replied to while commentObj is 2; supplies the id and uid sent by
     * postTopicComment.
     */
    private TopicComment.ReplyBean floorComment;
    List<List<String>> expressionsNames;
    /**
     * Set only after delTopic succeeds, so callBack reports "DELETE" instead of "UPDATE".
     */
    private boolean isDelTopic = false;
    /**
     * Login state read in onCreate and again whenever onRestart sees a change; the isLogin()
     * method checks the access token instead and does not read this field.
     */
    private boolean isLogin = false;

    // 默认-1
    public int topicIndex = -1;
    /**
     * Progress-bar counter advanced once per 20 ms tick; from 0 to 100 takes 100 ticks, about two
     * seconds before the content is revealed.
     */
    private int progress = 0;
    /**
     * Timer behind the progress bar; cancelled when it reaches 100, when the detail request fails,
     * and in onDestroy.
     */
    private Timer timer;

    /**
     * Resolved and cleared whenever callBack reports a result.
     */
    public static Promise promise;

    /**
     * Reads the intent extras before any request, because initData uses topicId and topicType, and
     * starts the view set-up steps in the order they depend on each other.
     */
    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Snapshot compared in onRestart to detect that the user logged in or out on another
        // screen.
        isLogin = MainApplication.getApplication().isLogin();

        topicId = getIntent().getStringExtra("topic_id");
        topicType = getIntent().getStringExtra("topic_type");
        comment = getIntent().getStringExtra("comment");
        // Position of this topic in the caller's list, -1 when absent; callBack sends it back
        // unchanged so the caller can update that row.
        topicIndex = getIntent().getIntExtra("topicIndex", -1);


        // Watches the root view and calls onSoftKeyboardOpened and onSoftKeyboardClosed on this
        // activity.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);

        top_view = findViewById(R.id.top_view);
        backView = findViewById(R.id.iv_back);

        // Dark status bar icons over the top_view placeholder; keyboardEnable lets the layout move
        // above the soft keyboard.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();


        // initView must run first because every later step uses its views; initKeyEmoji needs
        // llEmojiMeun and llEmojiPage, and setListening needs all the bound views.
        initView();
        initData();
        initKeyEmoji();
        setListening();
        initProgress();

    }

    /**
     * Fake loading bar driven by a Timer thread: each 20 ms tick adds one to progress. Once it has
     * reached 100, the tick posts message 1 to handler, which runs on the main thread and reveals
     * the content, and then cancels the timer.
     */
    private void initProgress() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The check comes before the increment, so with a zero delay the 101st tick, at
                // about 2000 ms, is the one that sends the message.
                if (progress >= 100) {
                    handler.sendEmptyMessage(1);
                    timer.cancel();
                } else {
                    progress++;
                    progressBar.setProgress(progress);
                }
            }
        }, 0, 20);
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the category tabs, then the pages for the selected category, then the page dots;
     * initCirclePoint sizes its dots from the grids that initViewPager has just built.
     */
    private void initKeyEmoji() {
        initExpressionIndex();
        initViewPager();
        initCirclePoint();
    }

    /**
     * Adds one tab per expression category, with an icon decoded from the category file under
     * /djq/expression/ in external storage. A tap selects that category and rebuilds the pages and
     * dots. If the expression data or its category list is missing, the menu stays empty.
     */
    private void initExpressionIndex() {
        llEmojiMeun.removeAllViews();
        expressionIcos = new ArrayList<>();
        if (MainApplication.expressions == null || MainApplication.expressions.expressionCategory == null) {
            return;
        }
        for (int i = 0; i < MainApplication.expressions.expressionCategory.size(); i++) {
            final int index = i;
            final View view = LayoutInflater.from(this).inflate(R.layout.item_expression_index, null);
            final View rl = view.findViewById(R.id.item_expression_index_rl);
            final ImageView ico = view.findViewById(R.id.item_expression_index_ico);
            // BitmapFactory.decodeFile returns null when the file is missing or unreadable, and
            // the icon then shows nothing.
            final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/djq/expression/" + MainApplication.expressions.expressionCategory.get(i).file);
            ico.setImageBitmap(bitmap);
            // index is copied into a final local so each listener remembers its own category.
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
            expressionIcos.add(rl);
        }
        refreshExpressionIcos();

    }

    /**
     * Highlights the tab at expressionsIndex with the f1f1f3 colour and makes every other tab
     * transparent.
     */
    private void refreshExpressionIcos() {
        for (int i = 0; i <expressionIcos.size() ; i++) {
            if (i==expressionsIndex){
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.f1f1f3));
            }else {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));

            }
        }
    }

    /**
     * Collects the expressions of the selected category whose image file exists, splits them into
     * pages of 20 shown in seven-column grids, and appends a delete sentinel to each page.
     * Example: 45 files give 45 / 20 = 2 with remainder 5, so three pages holding 20, 20 and 5
     * emoji, each followed by the sentinel.
     */
    private void initViewPager() {
        vpEmoji = findViewById(R.id.play_edit_viewpage);
        expressions = new ArrayList<>();
        // The category index must be in range before expressionCategory.get(expressionsIndex)
        // below is read.
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0
                && MainApplication.expressions.expressionCategory != null && MainApplication.expressions.expressionCategory.size() > expressionsIndex) {
            for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                ExpressionNew expression = MainApplication.expressions.expressions.get(i);
                if (expression != null) {
                    // 筛选出对应类型的 expression
                    if (expression.category.equals(MainApplication.expressions.expressionCategory.get(expressionsIndex).category)) {
                        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/djq/expression/" + expression.file);
                        if (file.exists() && file.isFile()) {
                            expressions.add(expression);
                        }
                    }
                }
            }
        }
        // With no usable expression the pager is made INVISIBLE and grids keeps its earlier pages,
        // which the new adapter below still serves.
        if (expressions != null && expressions.size() > 0) {
            grids = new ArrayList<>();
            // Ceiling division: the page count is raised by one when a partial page remains.
            int size = expressions.size() / 20;
            if ((expressions.size() % 20) != 0) {
                size++;
            }
            for (int i = 0; i < size; i++) {
                final GridView gridView = new GridView(getApplicationContext());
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
                // i / 20 is the page of the i-th expression; for example i = 27 lands on page 1,
                // the second page.
                expressionsNames.get(i / 20).add(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/djq/expression/" + expressions.get(i).file);
            }
            // Every page ends with the "ffff" marker, which the click handler treats as the delete
            // key instead of an image path.
            for (int i = 0; i < expressionsNames.size(); i++) {
                expressionsNames.get(i).add("ffff");
            }
            for (int i = 0; i < grids.size(); i++) {
                final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, expressionsNames.get(i));
                grids.get(i).setAdapter(expressionAdapter);
                grids.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Finds which page raised the click so the position can be looked up in
                        // that page's path list.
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
        } else {
            vpEmoji.setVisibility(View.INVISIBLE);
        }
        // Pages are the GridViews themselves, so isViewFromObject is an identity check and
        // instantiateItem adds the stored grid to the pager.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids == null ? 0 : grids.size();
            }

            @Override
            public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
                // Removes the page view only while the position is still inside the current grids
                // list.
                if (position < grids.size()) {
                    ((ViewPager) container).removeView(grids.get(position));
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull View container, int position) {
                if (grids == null) {
                    return null;
                } else {
                    ((ViewPager) container).addView(grids.get(position));
                    return grids.get(position);
                }
            }
        };
        vpEmoji.setAdapter(mPagerAdapter);
        // While swiping, the dot at the current page position is drawn selected and every other
        // dot unselected; imageViews must already hold one dot per page, which initCirclePoint
        // provides.
        vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position]
                            .setImageResource(R.drawable.icon_biaoqing_choose);
                    if (position != i) {
                        imageViews[i]
                                .setImageResource(R.drawable.icon_biaoqing_unchoose);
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
     * Rebuilds one 16 x 8 dp dot per page with the first one selected. When no expression loaded,
     * the dot row stays empty and imageViews keeps its earlier array.
     */
    private void initCirclePoint() {
        llEmojiPage.removeAllViews();
        if (expressions != null && expressions.size() > 0){
            imageViews = new ImageView[grids.size()];
            for (int i = 0; i < grids.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        DeviceUtils.dip2px(this, 16), DeviceUtils.dip2px(this, 8));
                imageView.setLayoutParams(layoutParams);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setImageResource(R.drawable.icon_biaoqing_choose);
                } else {
                    imageViews[i]
                            .setImageResource(R.drawable.icon_biaoqing_unchoose);
                }
                llEmojiPage.addView(imageViews[i]);
            }
        }
    }

    /**
     * Sends a DEL key down and up to the field so it deletes the character before the cursor, as
     * the soft keyboard's delete key does.
     */
    public void onKeyDelect(EditText et_content) {
        int keyCode = KeyEvent.KEYCODE_DEL;
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        et_content.onKeyDown(keyCode, keyEventDown);
        et_content.onKeyUp(keyCode, keyEventUp);
    }

    /**
     * Finds the expression whose file name ends the given path, inserts its code in square
     * brackets at the cursor, and covers exactly that inserted text with an EmojiSpan that draws
     * the image. The sent text therefore still carries the bracketed code while the field shows
     * the picture.
     */
    public void insertExpressions(String imagePath) {
        // 首先获取 exXXXX 类型
        if (MainApplication.expressions == null || MainApplication.expressions.expressions == null || MainApplication.expressions.expressions.size() <= 0) {
            return;
        }
        for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
            // The file name is matched against the end of the full path, and only the first
            // expression that matches inserts its code.
            if (imagePath.endsWith("/" + expressionNew.file)) {
                String emotion = "[" + expressionNew.code + "]";
                Editable editable = edInput.getEditableText();
                int index = edInput.getSelectionStart();
                // The span is attached to the text inserted at this cursor position, so index and
                // emotion.length() bound it.
                editable.insert(index, emotion);
                Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(imagePath));
                // The image is drawn as a square 1.22 times the text size; at a 40 px text size,
                // 40 * 1.22 = 48.8 is cut to a 48 px square.
                drawable.setBounds(0, 0, (int) (edInput.getTextSize() * 1.22), (int) (edInput.getTextSize() * 1.22));
                EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code out of
                // the span.
                editable.setSpan(span, index, index + emotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
    }

    /**
     * Binds the views, gives each list its own LinearLayoutManager, and turns off nested scrolling
     * on both lists so the NestedScrollView scrolls the whole page.
     */
    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        rlContent = findViewById(R.id.rl_content);
        keyCommentContent = findViewById(R.id.key_comment_content);
        llWeiTitle = findViewById(R.id.ll_wei_title);
        refreshLayout = findViewById(R.id.srf);
        layoutManagerDetail = new LinearLayoutManager(this);
        layoutManagerComment = new LinearLayoutManager(this);
        layoutManagerDetail.setSmoothScrollbarEnabled(true);
        layoutManagerDetail.setAutoMeasureEnabled(true);
        layoutManagerComment.setSmoothScrollbarEnabled(true);
        layoutManagerComment.setAutoMeasureEnabled(true);
        nestedScrollView = findViewById(R.id.nest_scorllview);
        topicDetailList = findViewById(R.id.rl_topic_detail);
        topicDetailList.setLayoutManager(layoutManagerDetail);
        // Without this the detail list would scroll on its own inside the NestedScrollView instead
        // of moving with the page.
        topicDetailList.setNestedScrollingEnabled(false);
        topicCommentList = findViewById(R.id.rl_comment);
        topicCommentList.setLayoutManager(layoutManagerComment);
        topicCommentList.setNestedScrollingEnabled(false);
        topicTitle = findViewById(R.id.tv_topic_title);
        userName = findViewById(R.id.tv_user_name);
        topicDes = findViewById(R.id.tv_data_des);
        userImg = findViewById(R.id.iv_user_img);
        userLevel = findViewById(R.id.tv_user_level);
        userTitle = findViewById(R.id.iv_uesr_title);
        llEditTopic = findViewById(R.id.ll_edit_topic);
        ivAtten = findViewById(R.id.iv_atten);
        tvWeiTitle = findViewById(R.id.tv_wei_title);
        tvWeiLable = findViewById(R.id.tv_wei_label);
        llAttenTop = findViewById(R.id.ll_top_atten);
        llAttenTopClick = findViewById(R.id.ll_atten_top_click);
        ivMeunTop = findViewById(R.id.iv_top_menu);

        userTopImg = findViewById(R.id.iv_topic_user_img);
        ivAttenTop = findViewById(R.id.iv_atten_top);
        tvAttenTop = findViewById(R.id.tv_atten_top);

        tabMenu = findViewById(R.id.ll_tab_menu);
        tabMenuPage = findViewById(R.id.ll_top_menu_page);

        // Both tab bars use the same child ids, so each label is looked up through its own parent
        // to get the inline and the sticky copies separately.
        tvHotPage = tabMenuPage.findViewById(R.id.tv_hot_comment);
        tvHot = tabMenu.findViewById(R.id.tv_hot_comment);
        tvNewPage = tabMenuPage.findViewById(R.id.tv_new_comment);
        tvNew = tabMenu.findViewById(R.id.tv_new_comment);
        ivNewIconPage = tabMenuPage.findViewById(R.id.iv_new_icon);
        ivNewIcon = tabMenu.findViewById(R.id.iv_new_icon);
        llNewPage = tabMenuPage.findViewById(R.id.ll_new);
        llNew = tabMenu.findViewById(R.id.ll_new);


        llNullComment = findViewById(R.id.ll_null_comment);


        llThumbs = findViewById(R.id.ll_thumbs);
        llFavoite = findViewById(R.id.ll_favoite);
        ivFavoite = findViewById(R.id.iv_favoite);
        tvFavoite = findViewById(R.id.tv_favoite);
        ivThumbs = findViewById(R.id.iv_thumbs);
        tvThumbs = findViewById(R.id.tv_thumbs_num);
        tvCreateTime = findViewById(R.id.tv_topic_create);


        llCommentIconNum = findViewById(R.id.ll_comment_icon_num);
        llAtEmojiMenu = findViewById(R.id.ll_at_emoji);
        llEmojiKey = findViewById(R.id.view_pager_ll);
        edInput = findViewById(R.id.ed_input);
        ivAt = findViewById(R.id.iv_key_at);
        ivEmoji = findViewById(R.id.iv_key_emoji);
        tvCommentIconNum = findViewById(R.id.tv_comment_reply_num);
        tvSend = findViewById(R.id.tv_send);

        vpEmoji = findViewById(R.id.play_edit_viewpage);
        llEmojiPage = findViewById(R.id.viewGroup);
        llEmojiMeun = findViewById(R.id.view_pager_index);

    }

    /**
     * Runs on create, on pull-to-refresh and when onRestart sees a login change. It reports a
     * read, logs an analytics event with the topic id, sets the llWeiTitle header visibility by
     * type, then requests the detail and the current comment page.
     */
    private void initData() {

        readTopic();

        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topicId);
        String talentName = "read_bible_article";
        // Only TOPIC uses "read_community_article"; every other type keeps the bible event name,
        // and types other than TOPIC and ESOTERIC show the llWeiTitle header.
        if (TOPIC.equals(topicType)) {
            talentName = "read_community_article";
            llWeiTitle.setVisibility(View.GONE);
        } else if (ESOTERIC.equals(topicType)) {
            talentName = "read_bible_article";
            llWeiTitle.setVisibility(View.GONE);
        } else {
            llWeiTitle.setVisibility(View.VISIBLE);
        }
        Umeng.click(this,talentName,map);

        getTopicDetail();

        getComment();
    }

    /**
     * Reports a read with the access token, the "android" platform, the topic id, "COMMON" and the
     * device UUID; both callbacks are empty, so the result has no effect on this screen.
     */
    private void readTopic() {
        HttpMethodUtils.getInstance().apiService
                .topicRead(MainApplication.getApplication().getAccess_token(),"android",topicId,"COMMON", DeviceUtils.getDeviceUUID(TopicDetailActivity.this))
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
     * Marks a load as pending and calls the endpoint chosen by commentType with the current page;
     * the callbacks clear isLoading again.
     */
    private void getComment() {
        isLoading = true;
        if (commentType == 1) {
            getCommentHot();
        } else {
            getCommentNew(order);
        }
    }

    /**
     * Paints the author header, the sticky follow bar, the edit and follow controls and the like
     * and favourite buttons from postDetail. Every successful toggle calls it again after changing
     * postDetail, so the screen is updated without fetching the post again.
     */
    private void coverTopView(PostDetail postDetail) {

        // The edit time is shown as received, after a fixed Chinese prefix.
        tvCreateTime.setText("最后更新于" + postDetail.getEdit_update_time());

        MyImageLord.loadUrlTouxiangImage(userTopImg, postDetail.getAvatar_url());

        // The sticky bar shows "已关注" without the plus icon when following, otherwise the icon and
        // "关注".
        if (postDetail.isIs_follow_user()) {
            tvAttenTop.setText("已关注");
            ivAttenTop.setVisibility(View.GONE);

        } else {
            ivAttenTop.setVisibility(View.VISIBLE);
            tvAttenTop.setText("关注");
        }


        topicTitle.setText(postDetail.getTitle());
        userName.setText(postDetail.getNick_name());

        // A missing author hides the title badge; a null, empty or literal "null" level is shown
        // as "0".
        if (postDetail.author != null) {
            if (postDetail.author.level != null &&
                    postDetail.author.level.length() > 0 &&
                    !postDetail.author.level.equals("null")) {
                userLevel.setText(postDetail.author.level);
            } else {
                userLevel.setText("0");
            }


            // The title badge is loaded with Glide only for URLs starting with "http"; otherwise
            // it is hidden.
            if (postDetail.author.title_url != null && postDetail.author.title_url.startsWith("http")) {
                Glide.with(TopicDetailActivity.this).load(postDetail.author.title_url).into(userTitle);
            } else {
                userTitle.setVisibility(View.GONE);
            }
        }else {
            userTitle.setVisibility(View.GONE);
        }

        MyImageLord.loadUrlTouxiangImage(userImg, postDetail.getAvatar_url());

        // Relative creation time, six spaces, then the forum name or nothing when it is empty.
        topicDes.setText(StringUtils.getTimeDiff(postDetail.getCreate_time()) + "      " + (TextUtils.isEmpty(postDetail.getForum_name()) ? "" : postDetail.getForum_name()));
        // The author sees the edit entry, except on WE_ESOTERIC posts, and no follow icon; others
        // see the follow icon, drawn as a tick when already followed and as a plus otherwise.
        if (postDetail.getUid() == MainApplication.getApplication().getUid()) {
            if (WE_ESOTERIC.equals(topicType)) {
                llEditTopic.setVisibility(View.GONE);
            } else {
                llEditTopic.setVisibility(View.VISIBLE);
            }
            ivAtten.setVisibility(View.GONE);
        } else {
            llEditTopic.setVisibility(View.GONE);
            ivAtten.setVisibility(View.VISIBLE);
            ivAtten.setImageResource(postDetail.isIs_follow_user() ? R.drawable.ico_gou_red : R.drawable.ico_mw_jia_red);
        }

        // WE_ESOTERIC posts move the title into the llWeiTitle header with a " # tag" label, which
        // becomes " # " alone without a tag, and hide the normal title.
        if (WE_ESOTERIC.equals(topicType)) {
            if (postDetail.getRef_content() != null && !TextUtils.isEmpty(postDetail.getRef_content().getTag())) {
                tvWeiLable.setText(" # " + postDetail.getRef_content().getTag());
            } else {
                tvWeiLable.setText(" # ");
            }
            tvWeiTitle.setText(postDetail.getTitle());

            topicTitle.setVisibility(View.GONE);
        }

        // A count of zero shows the word "点赞" instead of the number.
        tvThumbs.setText(postDetail.getThumbs_up_count() == 0 ? "点赞" : "" + postDetail.getThumbs_up_count() + "");

        ivThumbs.setImageResource(postDetail.isIs_thumbs_up() ? R.drawable.thumbs_icon : R.drawable.unthumbs_icon);
        // The favourite label, icon and rounded background all follow the same is_favoite flag.
        tvFavoite.setText(postDetail.isIs_favoite() ? "已收藏" : "收藏");
        ivFavoite.setImageResource(postDetail.isIs_favoite() ? R.drawable.favoite_icon : R.drawable.unfavoite_icon);
        llFavoite.setBackgroundResource(postDetail.isIs_favoite() ? R.drawable.bg_shap_f1f1f3_radius50_ : R.drawable.bg_shap_white_radius50_1px);
    }

    /**
     * Rebuilds the content blocks from postDetail into BuildPostBean items and installs a new
     * StrategyPostAdapter. Text becomes RICH_TEXT, RICH_TEXT JSON is parsed, build blocks are
     * parsed into their game models, and images or video keep their raw content. Every item is
     * marked loaded, with an empty native path.
     */
    private void coverData(PostDetail postDetail) {
        // A fresh BuildPostBean per load, but it shares the reused list field, which is cleared
        // first.
        dateBuild = new BuildPostBean();
        list.clear();
        dateBuild.setTitle(postDetail.getTitle());
        dateBuild.setId(postDetail.getTopic_id());
        esotericId = postDetail.getEsoteric_id();
        dateBuild.setEsotericId(esotericId);
        for (PostDetail.ContentsBean bean : postDetail.getContents()) {
            BuildPostBean.ListBean listBean = new BuildPostBean.ListBean();
            listBean.setLoad(true);
            listBean.setLink_url(bean.getLink_url());
            listBean.setNativePath("");
            listBean.setType(bean.getType());
            // Plain TEXT blocks are shown through the rich-text path with only their text set.
            if (TEXT.equals(bean.getType())) {
                // 接口给了富文本当文本的特殊情况
                listBean.setType(RICH_TEXT);
                RichText richText = new RichText();
                richText.setText(bean.getContent());
                listBean.setRichText(richText);
            } else if (RICH_TEXT.equals(bean.getType())) {
                // If the JSON does not parse, the content is shown as plain text with rich-text
                // type 0. An Error thrown while parsing is caught too; the block then keeps its
                // server type and gets no RichText.
                try {
                    RichText richText = gson.fromJson(bean.getContent(), RichText.class);
                    listBean.setType(RICH_TEXT);
                    listBean.setRichText(richText);
                }catch (Exception e){
                    RichText richText = new RichText();
                    richText.setText(bean.getContent());
                    richText.setType(0);
                    listBean.setType(RICH_TEXT);
                    listBean.setRichText(richText);
                }catch (Error e){

                }

            } else if (BUILD_EQUIP.equals(bean.getType())) {
                // Equipment JSON is parsed into the post model and converted by changeWzryCz into
                // the display model.
                WzryCzPost wzryCzPost = gson.fromJson(bean.getContent(), WzryCzPost.class);
                game_id = wzryCzPost.getGame_id();
                WzryCz wzryCz = changeWzryCz(wzryCzPost);
                listBean.setWzryCz(wzryCz);
            } else if (BUILD_JD.equals(bean.getType())) {
                WzryJd wzryJd = gson.fromJson(bean.getContent(), WzryJd.class);
                // Skill and summoner-skill blocks also overwrite game_id; rune blocks below do
                // not.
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
            // Image dimensions are copied for every block type, not only images.
            listBean.setImage_width(bean.getImage_width());
            listBean.setImage_height(bean.getImage_height());
            list.add(listBean);
        }
        dateBuild.setList(list);
        // A new adapter is installed on each reload, so an edit or refresh fully replaces the
        // shown blocks.
        postAdapter = new StrategyPostAdapter(dateBuild, this);
        postAdapter.setShowDetail(true);
        postAdapter.setItemOperation(this);
        topicDetailList.setAdapter(postAdapter);
    }

    /**
     * Converts the equipment post model into the display model: content and editor number are
     * copied, each EquipPost in the cz and xxhc lists becomes an Equip with id, icon and name, and
     * each thzbs pair becomes a WzryCzThzb with two Equips. A null input returns null.
     */
    private WzryCz changeWzryCz(WzryCzPost wzryCzPost) {
        WzryCz wzryCz = null;
        if (wzryCzPost == null) {
            return wzryCz;
        } else {
            wzryCz = new WzryCz();
            wzryCz.content = wzryCzPost.getContent();
            wzryCz.editorNumber = wzryCzPost.getEditorNumber();
            List<Equip> cz = new ArrayList<>();
            List<Equip> xxhc = new ArrayList<>();
            List<WzryCzThzb> thzbs = new ArrayList<>();
            // Core build items and the xxhc list use the same field mapping from EquipPost to
            // Equip.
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
            // Each thzbs entry keeps its text and gets its zb1 and zb2 equipment mapped the same
            // way.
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

    /**
     * Wires every click, touch, text and scroll listener. The handlers read the shared fields at
     * the moment they run, so they see the latest postDetail and comment state.
     */
    private void setListening() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack sets the result before finish, so the caller receives it.
                callBack();
                finish();
            }
        });
        topicDetailList.setHasFixedSize(true);
        topicCommentList.setHasFixedSize(true);

        // Initial state until coverTopView decides from postDetail who the author is.
        llEditTopic.setVisibility(View.VISIBLE);
        ivAtten.setVisibility(View.GONE);
        //去编辑
        llEditTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postDetail == null) {
                    return;
                }
                // The whole detail goes to the editor as JSON in the "post" extra, together with
                // isDraught 2.
                String extraData = gson.toJson(postDetail);
                Intent intent = new Intent(TopicDetailActivity.this, PublishPostActivity.class);
                // Plain topics open PublishPostActivity with postType 0 and others open
                // CreateStrategyActivity with postType 1. Request code ED_TOPIC makes
                // onActivityResult reload the detail.
                if (TOPIC.equals(postDetail.getType())) {
                    intent.putExtra("postType", 0);
                } else {
                    intent.setClass(TopicDetailActivity.this, CreateStrategyActivity.class);
                    intent.putExtra("postType", 1);
                }
                intent.putExtra("post", extraData);
                intent.putExtra("isDraught", 2);
                startActivityForResult(intent, ED_TOPIC);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

        //关注
        ivAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last one are ignored; isLogin() then opens the login
                // screen and stops when there is no access token.
                if (ClickUtil.isFastDoubleClick(v, 500)) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                attendClick();
            }
        });


        // 关注吸顶
        llAttenTopClick.setOnClickListener(new View.OnClickListener() {
            // The sticky follow bar behaves like the header follow icon: debounced, login
            // required, then attendClick.
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, 500)) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                attendClick();
            }
        });
        //喜欢
        llFavoite.setOnClickListener(new View.OnClickListener() {
            // Favourite toggle, debounced at 500 ms and requiring login.
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(llFavoite, 500)) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                // The current flag picks favorite or unfavorite; the analytics event is logged
                // only when adding, with "collect_community_article" for TOPIC and
                // "collect_bible_article" otherwise.
                boolean isFavoite = postDetail.isIs_favoite();
                Observable<String> observable = HttpMethodUtils.getInstance().apiService
                        .favoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
                if (isFavoite) {
                    observable = HttpMethodUtils.getInstance().apiService
                            .unfavoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
                } else {
                    String talentName = "collect_bible_article";
                    if (TOPIC.equals(topicType)) {
                        talentName = "collect_community_article";
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("topic_id", topicId);
                    Umeng.click(TopicDetailActivity.this, talentName, map);
                }
                // The request runs off the main thread and its result is handled on it, so the
                // callbacks can touch views directly.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>() {

                            @Override
                            public void onSuccess(String s) {
                                // isFavoite is captured before the request, so success sets the
                                // opposite of the state at tap time.
                                postDetail.setIs_favoite(!isFavoite);
                                coverTopView(postDetail);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                ToastUtils.show("收藏失败");
                            }
                        });
            }
        });
        //点赞
        llThumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(llThumbs, 500)) {
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                // Like toggle; on success the flag flips and the count changes by one in the same
                // direction. Example: a liked post with count 5 becomes unliked with count 4.
                boolean isThumbs = postDetail.isIs_thumbs_up();
                Observable<String> observable = HttpMethodUtils.getInstance().apiService
                        .thumbsUpTopic(MainApplication.getApplication().getAccess_token(), topicId);
                if (isThumbs) {
                    observable = HttpMethodUtils.getInstance().apiService
                            .unthumbsUpTopic(MainApplication.getApplication().getAccess_token(), topicId);
                } else {

                    String talentName = "laud_bible_article";
                    if (TOPIC.equals(topicType)) {
                        talentName = "laud_community_article";
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("topic_id", topicId);
                    Umeng.click(TopicDetailActivity.this, talentName, map);

                }
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>() {

                            @Override
                            public void onSuccess(String s) {
                                postDetail.setIs_thumbs_up(!isThumbs);
                                // isThumbs is the state before the request, so a true value means
                                // an unlike and a decrement.
                                postDetail.setThumbs_up_count(isThumbs ? postDetail.getThumbs_up_count() - 1 : postDetail.getThumbs_up_count() + 1);
                                coverTopView(postDetail);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                ToastUtils.show("喜欢失败");

                            }
                        });
            }
        });

        // Share menu: builds the web link from the post type, a description from the text of every
        // RICH_TEXT block, and the link of the first IMG block as the image, then opens
        // PostShareActivity for result.
        ivMeunTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TOPIC posts use the common share URL and every other type uses the strategy URL,
                // both with the topic id and the shared tail.
                String topicHtmlUrl;
                if (postDetail.getType().equals("TOPIC")) {
                    topicHtmlUrl = PostPublishShareActivity.shareComnonURL + topicId
                            + PostPublishShareActivity.urlTail;
                } else {
                    topicHtmlUrl = PostPublishShareActivity.shareStrategyUL + topicId
                            + PostPublishShareActivity.urlTail;
                }

                StringBuilder shareDescribe = new StringBuilder();
                String imgUrl = "";
                // Reads the blocks that coverData rebuilt, so dateBuild must already be set.
                for (BuildPostBean.ListBean bean : dateBuild.getList()) {
                    if ("RICH_TEXT".equals(bean.getType())) {
                        shareDescribe.append(bean.getRichText().getText());
                    }
                    if (TextUtils.isEmpty(imgUrl)) {
                        if (bean.getType().equals(IMG)) {
                            imgUrl = bean.getLink_url();
                        }
                    }

                }

                String dijiao = shareDescribe.toString();
                // Descriptions longer than 40 characters keep only their first 39, and newlines
                // are removed afterwards. Example: 50 characters with two newlines inside the
                // first 39 end up as 37.
                if (dijiao.length() > 40) {
                    dijiao = dijiao.substring(0, 39);
                }
                dijiao = dijiao.replaceAll("\n", "");
                // 分享

                Intent intent = new Intent(TopicDetailActivity.this, PostShareActivity.class);

                String path = "";
                // The path extra is filled only for WE_ESOTERIC posts, carrying topic id, type,
                // tag (empty without ref content) and isShare=true; other types send an empty
                // path.
                if (WE_ESOTERIC.equals(topicType)) {
                    path = "pages/singleDetail/singleDetail?topicId=" + topicId + "&topicType=" + WE_ESOTERIC + "&tag=" + (postDetail.getRef_content() != null ? postDetail.getRef_content().getTag() : "") + "&isShare=true";
                }

                intent.putExtra("title", postDetail.getTitle());
                intent.putExtra("content", dijiao);
                intent.putExtra("url", topicHtmlUrl);
                intent.putExtra("img_url", imgUrl);
                intent.putExtra("path", path);
                intent.putExtra("topic_id", topicId);
                // Deletion is offered only to the author. The share screen reports back COLLECT or
                // DEL_TOPIC, which onActivityResult handles.
                intent.putExtra("can_delete", MainApplication.getApplication().getUid() == postDetail.getUid());
                intent.putExtra("is_collect", postDetail.isIs_favoite());
                intent.putExtra("isPost", true);
                startActivityForResult(intent, POST_SHARE);

            }
        });
        // On every scroll, shows or hides the two sticky bars and, at the bottom, loads the next
        // comment page.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The sticky follow bar appears once the scroll passes the user info block, and
                // only when a non-author is viewing; WE_ESOTERIC pages never show it.
                if (!WE_ESOTERIC.equals(topicType)){
                    //吸顶
                    View childView = v.getChildAt(0).findViewById(R.id.ll_topic_user_info);
                    if (childView != null) {
                        // The block's height, not its top position, is the threshold.
                        int top = childView.getHeight();
                        if (scrollY>=top){
                            if (postDetail!=null && postDetail.getUid()!=MainApplication.getApplication().getUid()){
                                llAttenTop.setVisibility(View.VISIBLE);
                            } else {
                                llAttenTop.setVisibility(View.GONE);
                                Log.e("TAG", "放飞自我");
                            }
                        }else {
                            llAttenTop.setVisibility(View.GONE);
                        }
                    }

                }

                //置顶评论menu
                View commentTab = v.getChildAt(0).findViewById(R.id.ll_top_menu_page);
                // The sticky comment tab shows once the scroll reaches the inline tab's top, so
                // one copy of the tab is always in view past that point.
                if (commentTab!=null){
                    int top = commentTab.getTop();
                    if (scrollY>=top){
                        tabMenu.setVisibility(View.VISIBLE);
                    }else {
                        tabMenu.setVisibility(View.GONE);

                    }
                }


                //滑到顶部了

                if (scrollY == 0) {
                    Log.e("TAG", "顶部");
                }
                //滑动到底部
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    Log.e("TAG", "底部");

                    // The bottom is reached when scrollY equals content height minus viewport
                    // height. More is loaded only when no load is pending and the total exceeds
                    // the loaded count; with a total of 45, 40 loaded triggers a load and 45 does
                    // not.
                    if (topicComment != null && topicComment.getTotal() != 0) {
                        //加载更多评论
                        if (!isLoading && topicComment.getTotal() > commentList.size()) {
                            // The page is raised before the request, and the failure handlers
                            // lower it again.
                            page++;
                            getComment();

                        } else {
                            Log.e("TAG", "没有更多的数据了");

                        }
                    }

                }
            }
        });


        // Pull-to-refresh resets to the first page sorted by popularity, resets both sort labels,
        // and reruns initData, which reloads the detail and comments and reports another read.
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

        // Both copies of the sort control open the same bottom sheet.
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


        // Shows the emoji panel instead of the keyboard. Because the panel is then visible,
        // onSoftKeyboardClosed keeps the draft.
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEmojiKey.setVisibility(View.VISIBLE);
                DeviceUtils.hideSoftInput(TopicDetailActivity.this, edInput);
                llAtEmojiMenu.setVisibility(View.GONE);
            }
        });
        // atEntry 2 makes onActivityResult add the '@' itself and keeps the draft when the
        // keyboard closes for the picker.
        ivAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atEntry = 2;
                Intent intent = new Intent(TopicDetailActivity.this, FollowuUserActivity2.class);
                startActivityForResult(intent, MainApplication.ATCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);

            }
        });

        // On finger up, a logged-out user is sent to login and the touch is consumed so no
        // keyboard opens; otherwise the @/emoji row shows, the emoji panel and count bubble hide,
        // and the touch goes on to the field.
        edInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 如果此时没有登陆

                    if (!isLogin()) {
                        return true;
                    }

                    edInput.requestFocus();
                    llAtEmojiMenu.setVisibility(View.VISIBLE);
                    llEmojiKey.setVisibility(View.GONE);
                    llCommentIconNum.setVisibility(View.GONE);
                    return false;
                }
                return false;
            }
        });

        // Enables sending only for non-blank text and opens the @-user picker after a typed '@'.
        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Length of the latest change, copied in onTextChanged and read in afterTextChanged.
            int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.count = count;

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text greys out and disables the send button.
                String content = edInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    tvSend.setBackgroundResource(R.drawable.bg_shap_f9d3d3d3_radius5_);
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setBackgroundResource(R.drawable.bg_shap_fd535353_radius5_);
                    tvSend.setEnabled(true);

                }

                int index = edInput.getSelectionStart();
                CharSequence subSequence = s.subSequence(0, index);
                String strEmpty = subSequence.toString();
                int i = StringUtils.containsEmoji(strEmpty) / 2;
                String[] splitStr = edInput.getText().toString().split("");
                // Opens the @-user picker only when the character before the cursor is '@' and the
                // last edit inserted text. Deleting back onto an '@' leaves count at 0 and does
                // not reopen it.
                if (index - i > 0 && splitStr[index - i - 1].equals("@") && count != 0) {
                    atEntry = 1;
                    Intent intent = new Intent(TopicDetailActivity.this, FollowuUserActivity2.class);
                    startActivityForResult(intent, MainApplication.ATCODE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });

        // Sends a blank-checked comment: commentObj 1 posts on the topic, anything else replies to
        // floorComment.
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

        // The count bubble scrolls the page to the inline comment tab.
        llCommentIconNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestedScrollView.smoothScrollTo(0, tabMenuPage.getTop());
            }
        });
        // Tapping the header avatar opens the author's profile unless the author is the current
        // user.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainApplication.getApplication().getUid()==postDetail.getUid()){
                    return;
                }
                gotoUserCenter(postDetail.getNick_name(), postDetail.getUid());
            }
        });
    }

    /**
     * Toggles the favourite state, the same way as the favourite button but without the tap
     * debounce; called when the share screen returns COLLECT.
     */
    private void Thumbs(){
        if(!isLogin()){
            return;
        }
        // Like the button handler, success flips the flag captured before the request and repaints
        // through coverTopView.
        boolean isFavoite = postDetail.isIs_favoite();
        Observable<String> observable = HttpMethodUtils.getInstance().apiService
                .favoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
        if (isFavoite) {
            observable = HttpMethodUtils.getInstance().apiService
                    .unfavoriteTopic(MainApplication.getApplication().getAccess_token(), topicId);
        } else {
            String talentName = "collect_bible_article";
            if (TOPIC.equals(topicType)) {
                talentName = "collect_community_article";
            }
            Map<String, String> map = new HashMap<>();
            map.put("topic_id", topicId);
            Umeng.click(TopicDetailActivity.this, talentName, map);
        }
        observable
                .subscribeOn(Schedulers.io())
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

    /**
     * A followed author gets a confirmation dialog before unfollowing. Otherwise two analytics
     * events are logged and the follow request is sent directly; success flips the flag and
     * repaints.
     */
    private void attendClick() {
        boolean isFollow = postDetail.isIs_follow_user();
        if (isFollow) {
            // Unfollowing always goes through the dialog, so it is never sent from a single tap.
            showNormalMoreAttenDialog(isFollow);
        } else {
            Umeng.click(TopicDetailActivity.this,"follow_user_inTopic");
            Umeng.click(TopicDetailActivity.this,"follow_community");
            Observable<String> observable = HttpMethodUtils.getInstance().apiService
                    .followUser(MainApplication.getApplication().getAccess_token(), "" + postDetail.getUid());
            observable
                    .subscribeOn(Schedulers.io())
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

    /**
     * Only the positive "手滑了" and negative "是的" buttons are added. The negative one sends the
     * unfollow request; the positive one just dismisses.
     */
    private void showNormalMoreAttenDialog(boolean isFollow) {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(this);
        normalMoreButtonDialog.setTitle("真的要取消关注吗？");
        normalMoreButtonDialog.setMessage("");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The dialog is dismissed right after the request is started; the callbacks
                    // update postDetail later.
                    case DialogInterface.BUTTON_NEGATIVE:
                        //取消关注
                        Observable<String> observable = HttpMethodUtils.getInstance().apiService
                                .unfollowUser(MainApplication.getApplication().getAccess_token(), "" + postDetail.getUid());
                        observable
                                .subscribeOn(Schedulers.io())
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
                        //取消按钮
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        //取消按钮
                        dialog.dismiss();
                        break;
                }
            }
        };
        normalMoreButtonDialog.setPositiveButton("手滑了", setListener);
        normalMoreButtonDialog.setNegativeButton("是的", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * Logged in means a non-empty access token. When there is none, it opens the login screen
     * before returning false.
     */
    private boolean isLogin(){
        if(TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())){
            Intent intent = new Intent(this,LoginNewActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Posts a top-level comment: the text is encoded with StringUtils.encodingString and sent as
     * JSON with content and the local create time. On success a local entry is added and the input
     * is reset.
     */
    private void postTopic() {
        String encodingString = null;
        try {
            // A JSONException from building the body is only printed, and nothing is sent.
            encodingString = StringUtils.encodingString(commentText);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", encodingString);
            jsonObject.put("create_time", StringUtils.getDateTime24());
            RequestBody commentBody = HttpMethodUtils.getfromJson(jsonObject.toString());

            HttpMethodUtils.getInstance().apiService
                    .topicPost(MainApplication.getApplication().getAccess_token(), topicId, commentBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {

                        @Override
                        public void onSuccess(String s) {
                            // fakeUpdataComment reads commentObj to place the new entry, so it has
                            // to run before commentObj is reset to 1.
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
     * Adds the comment just posted without reloading: takes the new id from the response "result"
     * field, raises the total, builds a ReplyBean from the current user's profile and the decoded
     * text, and puts it first in the list or first among the replied comment's replies. It needs
     * topicComment, which the first comment page sets.
     */
    private void fakeUpdataComment(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A response without a "result" string throws JSONException, and the method then
            // changes nothing.
            String commentId = jsonObject.getString("result");
            // The stored total and all three count labels go up by one; 12 becomes 13.
            int total = topicComment.getTotal() + 1;
            topicComment.setTotal(total);
            tvHot.setText("全部评论(" + topicComment.getTotal() + ")");
            tvHotPage.setText("全部评论(" + topicComment.getTotal() + ")");
            tvCommentIconNum.setText("" + topicComment.getTotal());

            TopicComment.ReplyBean replyBean = new TopicComment.ReplyBean();
            replyBean.setUid(MainApplication.getApplication().getUid());
            replyBean.setDelete_status("SHOW");
            // The parent fields point at the topic author for a top-level comment and at
            // floorComment for a reply.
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
            List<TopicComment.ReplyBean> replyBeanList = new ArrayList<>();
            replyBean.setSub_reply_list(replyBeanList);
            replyBean.setSeq(-1);

            // A reply goes to the front of commentList[floorIndex]'s reply list, created if null,
            // and that comment's reply count rises by one; 3 becomes 4.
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
     * Posts a reply to floorComment, sending its comment id and uid with the encoded text and
     * local time; success updates the screen the same way as postTopic.
     */
    private void postTopicComment() {
        String commentId = floorComment.getComment_id();
        long parentUid = floorComment.getUid();
        String encodingString = null;
        try {
            encodingString = StringUtils.encodingString(commentText);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", encodingString);
            jsonObject.put("create_time", StringUtils.getDateTime24());
            RequestBody commentBody = HttpMethodUtils.getfromJson(jsonObject.toString());
            HttpMethodUtils.getInstance().apiService
                    .topicCommentPost(MainApplication.getApplication().getAccess_token(), topicId, commentId, parentUid, commentBody)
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
     * Picks the detail endpoint by topicType: ESOTERIC and WE_ESOTERIC have their own, every other
     * value uses the default. Success stores the detail and rebuilds blocks and header. Failure
     * shows the error and stops the progress bar, so the hidden content is not revealed by the
     * timer.
     */
    private void getTopicDetail() {
        Observable<PostDetail> observable = null;
        if (ESOTERIC.equals(topicType)) {
            observable = HttpMethodUtils.getInstance().apiService
                    .getEsotericTopic(MainApplication.getApplication().getAccess_token(), topicId);
        } else if (WE_ESOTERIC.equals(topicType)) {
            observable = HttpMethodUtils.getInstance().apiService
                    .getWeEsotericTopicDetail(MainApplication.getApplication().getAccess_token(), topicId);
        } else {
            observable = HttpMethodUtils.getInstance().apiService
                    .getTopicDetail(MainApplication.getApplication().getAccess_token(), topicId);
        }

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PostDetail>() {

                    @Override
                    public void onSuccess(PostDetail postDetail) {
                        refreshLayout.setRefreshing(false);

                        // The field is set before painting, because coverData and the click
                        // handlers read it.
                        TopicDetailActivity.this.postDetail = postDetail;
                        coverData(postDetail);
                        coverTopView(postDetail);
                    }

                    // Removing message 1 and cancelling the timer keeps handler from revealing the
                    // content after a failed load.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Log.e("TAG","可能有帖子被删除，提示已经被删除");
                        refreshLayout.setRefreshing(false);
                        ToastUtils.show(errorMsg);
                        handler.removeMessages(1);
                        progressBar.setVisibility(View.GONE);
                        if (timer!=null){
                            timer.cancel();
                        }
                    }


                });
    }

    /**
     * Loads one page of comments sorted by popularity. A failure on a later page lowers page again
     * so the next bottom scroll retries it; a first-page failure is silent.
     */
    private void getCommentHot() {
        HttpMethodUtils.getInstance().apiService
                .getCommentListByHot(MainApplication.getApplication().getAccess_token(),
                        topicId, page, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TopicComment>() {

                    @Override
                    public void onSuccess(TopicComment topicComment) {
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        coverComment(topicComment);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        if (page > 1) {
                            page--;
                            ToastUtils.show("加载失败:" + errorMsg);
                        }
                    }

                    // onFinish hides the loading dialog that the sort sheet shows before
                    // reloading.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    private void coverComment(TopicComment topicComment) {
        // A first-page load (refresh, sort change or login change) empties both the stored
        // response's list and commentList, so the new page replaces the old comments instead of
        // following them.
        if (page == 1 && this.topicComment != null) {
            this.topicComment.getReply_list().clear();
            commentList.clear();
        }

        // The first response is kept as topicComment and its list backs the adapter. Later
        // responses update the stored total and append to commentList.
        if (this.topicComment == null) {
            this.topicComment = topicComment;
            commentList.addAll(topicComment.getReply_list());
            // The adapter is created once, with the activity as its operation listener; later
            // loads only notify it.
            commentAdapter = new TopicCommentAdapter(this, commentList);
            topicCommentList.setAdapter(commentAdapter);
            commentAdapter.setCommentOperation(this);
        } else {
            this.topicComment.setTotal(topicComment.getTotal());
            commentList.addAll(topicComment.getReply_list());
            commentAdapter.notifyDataSetChanged();
        }

        tvHot.setText("全部评论(" + topicComment.getTotal() + ")");
        tvHotPage.setText("全部评论(" + topicComment.getTotal() + ")");
        tvCommentIconNum.setText("" + topicComment.getTotal());
        // This reads the stored response, whose total follows the latest response and is raised
        // by fakeUpdataComment. The labels above use the total of the latest response.
        if (this.topicComment.getTotal() == 0) {
            llNullComment.setVisibility(View.VISIBLE);
        } else {
            llNullComment.setVisibility(View.GONE);

        }
    }

    /**
     * Same as getCommentHot but sorted by time in the given order, "asc" or "desc".
     */
    private void getCommentNew(String order) {

        HttpMethodUtils.getInstance().apiService
                .getCommentListByNew(
                        MainApplication.getApplication().getAccess_token(), topicId, page, pageCount, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TopicComment>() {

                    @Override
                    public void onSuccess(TopicComment topicComment) {
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        coverComment(topicComment);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        isLoading = false;
                        refreshLayout.setRefreshing(false);
                        if (page > 1) {
                            page--;
                            ToastUtils.show("加载失败:" + errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    /**
     * Linear scan of the loaded expressions for the given code, without stopping at a match, so
     * the last match's file name is returned; an empty string comes back when nothing matches or
     * no data is loaded.
     */
    public String getEmojiPath(String emojiCode) {
        String emojiPath = "";
        if (MainApplication.expressions == null || MainApplication.expressions.expressions == null
                || MainApplication.expressions.expressions.size() <= 0) {
            return "";
        }
        for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
            if (expressionNew.code.equals(emojiCode)) {
                emojiPath = expressionNew.file;
            }
        }
        return emojiPath;
    }

    /**
     * Bottom sheet with hot, ascending, descending and cancel. Each sort option sets both tab
     * labels, and reloads from page 1 behind a loading dialog only if it differs from the current
     * commentType and order.
     */
    private void showBottomCommentDialog() {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_options_comment_type, null);
        dialog.setContentView(view);
        // Makes the sheet's container transparent; if the parent cannot be reached or cast, the
        // error is printed and the sheet keeps its default background.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvHot = view.findViewById(R.id.tv_order_hot);
        TextView tvAsc = view.findViewById(R.id.tv_order_asc);
        TextView tvDesc = view.findViewById(R.id.tv_order_desc);
        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvNew.setText("热门");
                tvNewPage.setText("热门");
                // Choosing hot again while hot is active only closes the sheet and resets the
                // labels.
                if (commentType != 1) {
                    commentType = 1;
                    page = 1;
                    DialogUtil.showLoadingNew(TopicDetailActivity.this);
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
                // Ascending reloads when the mode is not time-sorted or the order was descending.
                if (commentType != 2 || !order.equals("asc")) {
                    commentType = 2;
                    order = "asc";
                    page = 1;
                    DialogUtil.showLoadingNew(TopicDetailActivity.this);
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
                    DialogUtil.showLoadingNew(TopicDetailActivity.this);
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
     * Sets the result through callBack before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        callBack();
        super.onBackPressed();
    }

    /**
     * Cleans up after the screen closes so the timer and the pending reveal message do not touch
     * its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued reveal message that would otherwise run after the activity is gone.
        handler.removeMessages(1);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (timer!=null){
            timer.cancel();
        }
    }

    /**
     * Reports the comment count and like state back only once both the topic and its comments have
     * loaded. It sets the activity result, resolves the JS promise once with the same data as JSON
     * and posts the same bundle as a "TOPIC_OPERATION" event.
     */
    public void callBack() {
        // If the detail or the comments never loaded, nothing is reported and no result is set.
        if (postDetail != null && topicComment != null) {
            TopicDetailService topicDetailService = new TopicDetailService();
            TopicDetailService.Data data = new TopicDetailService.Data();
            data.setComment_count(topicComment.getTotal());
            data.setIs_thumbs_up(postDetail.isIs_thumbs_up());
            data.setShouldUpdateItem(true);
            data.setThumbs_up_count(postDetail.getThumbs_up_count());
            // After a successful delTopic the type is "DELETE", otherwise "UPDATE".
            topicDetailService.setType(isDelTopic ? "DELETE" : "UPDATE");
            topicDetailService.setTopicIndex(topicIndex);
            topicDetailService.setData(data);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", topicDetailService);
            intent.putExtra("data", bundle);
            intent.putExtra("topicIndex", topicIndex);
            setResult(RESULT_OK, intent);
            // The promise is cleared after being used, so later calls such as back after the back
            // arrow cannot resolve it again.
            if (promise != null)
                promise.resolve(new Gson().toJson(topicDetailService));
            promise = null;

            // The same bundle is posted as an EventBus event, so other screens can update as well
            // as the caller.
            MessageEvent messageEvent = new MessageEvent("TOPIC_OPERATION");
            messageEvent.setBundle(bundle);
            EventBus.getDefault().post(messageEvent);

        }

    }

    /**
     * Any RESULT_OK reply carrying data is treated as an @-user pick: the "name" extra plus a
     * space is inserted at the cursor. The share result codes 1 and 3 differ from RESULT_OK (-1)
     * and skip this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "name" extra would insert "null ", because the two strings are concatenated.
        if (resultCode == RESULT_OK && data != null) {
            String str = data.getStringExtra("name") + " ";
            // When the user typed '@' (atEntry 1) it is already in the text, so only "name " is
            // added; example: "@" then "abc " gives "@abc ".
            if (atEntry != 1) {
                str = "@" + str;
            }
            Editable editable = edInput.getEditableText();
            int index = edInput.getSelectionStart();
            editable.insert(index, str);
        }

        // POST_SHARE is the share screen: COLLECT toggles the favourite and DEL_TOPIC asks to
        // confirm deletion. ED_TOPIC is the editor, and the detail is reloaded whatever it
        // returns.
        if (requestCode == POST_SHARE && resultCode == COLLECT) {
            Thumbs();
        }
        if (requestCode == POST_SHARE && resultCode == DEL_TOPIC) {
            delTopicShowNormalMoreAttenDialog();
        }
        if (requestCode == ED_TOPIC) {
            getTopicDetail();
        }

    }

    /**
     * Content-block callbacks from StrategyPostAdapter; on this screen the post is read-only, and
     * these bodies do nothing.
     */
    @Override
    public void catalogSelect() {

    }

    @Override
    public void keyDelete(int positon) {

    }

    @Override
    public void setTextNumber(int number) {

    }

    @Override
    public void delectImg(int positon) {

    }

    @Override
    public void startAtAction() {

    }

    @Override
    public void selectText(EditText editText, int positon) {

    }

    @Override
    public void clickBuild(int positon) {

    }

    @Override
    public void buildEditer(int positon) {

    }

    @Override
    public void buildDelete(int positon) {

    }

    @Override
    public void TitleBuildEnter(int positon) {

    }


    /**
     * Opening the keyboard changes nothing here; the touch listener already shows the @/emoji row.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    /**
     * When the keyboard closes with the emoji panel hidden and no picker pending, the draft is
     * thrown away and reply mode returns to a topic comment. Otherwise the draft is kept and
     * atEntry is reset, so the next close clears it. The @/emoji row hides in both cases.
     */
    @Override
    public void onSoftKeyboardClosed() {
        // atEntry is non-zero while the @-user picker is on screen, which keeps the draft and the
        // reply target.
        if (llEmojiKey.getVisibility() == View.GONE && atEntry == 0) {
            edInput.setText("");
            edInput.setHint("正在酝酿中...");
            llCommentIconNum.setVisibility(View.VISIBLE);
            commentObj = 1;

        } else {
            // Reset so the close that follows the picker's return behaves normally.
            atEntry = 0;
        }
        llAtEmojiMenu.setVisibility(View.GONE);
    }

    /**
     * Request and result codes used with startActivityForResult and in onActivityResult: share 0,
     * favourite 1, edit 2, delete 3.
     */
    public static final int POST_SHARE = 0;
    public static final int COLLECT = 1;
    public static final int ED_TOPIC = 2;
    public static final int DEL_TOPIC = 3;
    /**
     * Header block shown for types other than TOPIC and ESOTERIC and filled for WE_ESOTERIC posts
     * in coverTopView.
     */
    private View llWeiTitle;

    /**
     * Switches the input to reply mode for the comment at pos: needs login, opens the keyboard,
     * clears the draft and sets the hint to "回复" plus the nickname.
     */
    @Override
    public void floorComment(int pos, TopicComment.ReplyBean replyBean) {
        if (!isLogin()) {
            return;
        }
        DeviceUtils.showSoftInput(this);
        edInput.requestFocus();
        this.floorComment = replyBean;
        // commentObj 2 makes send call postTopicComment, and floorIndex tells fakeUpdataComment
        // where to add the reply.
        this.commentObj = 2;
        this.floorIndex = pos;
        edInput.setText("");

        llAtEmojiMenu.setVisibility(View.VISIBLE);

        edInput.setHint("回复" + replyBean.getNick_name());
    }

    /**
     * Likes or unlikes the comment at pos. The analytics event depends on the post type, and on
     * success the item's flag flips and its count moves by one before only that row is redrawn.
     */
    @Override
    public void floorThumbs(final int pos, TopicComment.ReplyBean replyBean) {
        if (!isLogin()) {
            return;
        }
        // Captured before the request, so success applies the opposite of the state at tap time.
        final boolean thumbs = replyBean.isIs_thumbs_up();
        Observable<String> commentObservable = HttpMethodUtils.getInstance().apiService
                .thumbsUpComment(MainApplication.getApplication().getAccess_token(), replyBean.getComment_id());

        if (thumbs) {
            commentObservable = HttpMethodUtils.getInstance().apiService
                    .unthumbsUpComment(MainApplication.getApplication().getAccess_token(), replyBean.getComment_id());
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("topic_id", topicId);
            if (TOPIC.equals(postDetail.getType())) {
                Umeng.click(TopicDetailActivity.this, "laud_community_article", map);
            } else if (ESOTERIC.equals(postDetail.getType())) {
                Umeng.click(TopicDetailActivity.this, "laud_bible_article", map);

            }

        }
        commentObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String s) {
                        // An empty response body leaves the comment unchanged.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        if (thumbs) {
                            commentList.get(pos).setIs_thumbs_up(false);
                            commentList.get(pos).setThumbs_up_count(commentList.get(pos).getThumbs_up_count() - 1);
                        } else {
                            commentList.get(pos).setIs_thumbs_up(true);
                            commentList.get(pos).setThumbs_up_count(commentList.get(pos).getThumbs_up_count() + 1);

                        }
                        commentAdapter.notifyItemChanged(pos);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show("点赞失败");
                    }
                });
    }

    /**
     * Deletes the comment at pos on the server and then only marks it "DELETED" locally, so every
     * other comment keeps its position and the stored indexes stay valid.
     */
    @Override
    public void floorDel(final int pos, TopicComment.ReplyBean replyBean) {
        if (!isLogin()) {
            return;
        }
        HttpMethodUtils.getInstance().apiService
                .topicCommentDel(MainApplication.getApplication().getAccess_token(), topicId, replyBean.getComment_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String s) {
                        // The total and count labels are not lowered here.
                        commentList.get(pos).setDelete_status("DELETED");
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show("删除失败");
                    }
                });


    }

    /**
     * Opens the reply thread, passing the comment as a serialised "father" bundle and the topic id
     * from topicComment.
     */
    @Override
    public void gotoChildComment(TopicComment.ReplyBean replyBean) {
        Intent intent = new Intent(this, TopicCommentSubActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("father", replyBean);
        intent.putExtra("data", bundle);
        // Reads the topic id from the stored comment response, not from topicId.
        intent.putExtra("topicId", topicComment.getTopic_id());
        startActivity(intent);
    }

    /**
     * Opens a user's profile, never one's own. A uid of -1 opens the profile by nickname; any
     * failure to start the screen is ignored.
     */
    @Override
    public void gotoUserCenter(String nick_name, int uid) {
        if (uid == MainApplication.getApplication().getUid()) {
            return;
        }
        try {
            Intent intent = new Intent(this, TAUserActivity.class);
            // -1 stands for an unknown uid, so the nickname is passed instead.
            if (uid == -1) {
                intent.putExtra("nick_name", nick_name);
            } else {
                intent.putExtra("uid", uid);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.no);
        } catch (Exception e) {

        }

    }

    /**
     * Shows a full-width popup with a name and description 100 px below the given view. Tapping
     * the popup or anywhere outside closes it; the gravity form of showAsDropDown needs API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initPopuwindow(View childView, String name, String des) {

        View view = LayoutInflater.from(this).inflate(R.layout.topic_detail_pop_des, null);
        final PopupWindow popWnd = new PopupWindow(TopicDetailActivity.this);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvDes = view.findViewById(R.id.tv_des);
        tvName.setText(name);
        tvDes.setText(des);

        // 设置View
        popWnd.setContentView(view);
        // 设置宽度
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置触摸外部可消失
        popWnd.setOutsideTouchable(true);
        // Anchored below childView, moved 100 px down.
        popWnd.showAsDropDown(childView, 0, 100, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });
    }

    /**
     * Shows a 200 dp wide popup with one line per description, each parsed as HTML, 100 px below
     * the given view; tapping the popup or outside it closes it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initPopuwindowRune(View childView, List<String> des) {

        View view = LayoutInflater.from(this).inflate(R.layout.topic_detail_rune_pop_des, null);
        final PopupWindow popWnd = new PopupWindow(TopicDetailActivity.this);
        LinearLayout linearLayout = view.findViewById(R.id.ll_des);
        // Each description string becomes its own TextView, in list order.
        for (String desc : des) {
            TextView tvDes = new TextView(TopicDetailActivity.this);
            tvDes.setText(Html.fromHtml(desc));
            linearLayout.addView(tvDes);
        }

        // 设置View
        popWnd.setContentView(view);
        // 设置宽度
        popWnd.setWidth(DeviceUtils.dip2px(TopicDetailActivity.this, 200));
        // 设置高度
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置触摸外部可消失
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
     * Confirmation before deleting: the negative "确认" button deletes the post and the positive
     * "取消" button only dismisses.
     */
    private void delTopicShowNormalMoreAttenDialog() {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(this);
        normalMoreButtonDialog.setTitle("退出删除");
        normalMoreButtonDialog.setMessage("删除帖子后不可恢复");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The delete request is started before the dialog is dismissed; its callbacks
                    // run later.
                    case DialogInterface.BUTTON_NEGATIVE:
                        //删除
                        delTopic();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        //取消按钮
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        //取消按钮
                        dialog.dismiss();
                        break;
                }
            }
        };
        normalMoreButtonDialog.setPositiveButton("取消", setListener);
        normalMoreButtonDialog.setNegativeButton("确认", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * Deletes the post behind a loading dialog. On success it reports a deletion to the caller and
     * closes the screen; on failure it shows a toast and stays.
     */
    public void delTopic() {
        DialogUtil.showLoadingNew(this);
        HttpMethodUtils.getInstance().apiService
                .deleteTopic(MainApplication.getApplication().getAccess_token(), topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Must be set before callBack so the reported type is "DELETE".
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the login state differs from the one last read, so per-user flags
        // such as like, favourite and follow are fetched again.
        if (isLogin!=MainApplication.getApplication().isLogin()){
            isLogin = MainApplication.getApplication().isLogin();
            // page 1 makes coverComment drop the comments already shown instead of appending to
            // them.
            page = 1;
            initData();
        }
    }



    /**
     * Page-level analytics for this screen, paired with onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    /**
     * Ends the analytics page that onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }







    /**
     * Created with the activity on the main thread, so its messages run there even though the
     * Timer thread sends them. Message 1 hides the progress bar and shows the content and the
     * comment bar.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The content and the input bar stay hidden until this message arrives.
            progressBar.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            keyCommentContent.setVisibility(View.VISIBLE);
            try {

                if (!TextUtils.isEmpty(comment)) {
                    // When the screen was opened to jump to the comments, the scroll to the inline
                    // comment tab waits 1500 ms so the lists have time to lay out first.
                    boolean isGoComment = Boolean.parseBoolean(comment);
                    if (isGoComment) {
                        nestedScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nestedScrollView.smoothScrollTo(0, tabMenuPage.getTop());
                            }
                        }, 1500);

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

}
