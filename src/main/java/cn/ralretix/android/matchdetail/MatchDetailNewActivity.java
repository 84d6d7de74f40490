/*
 * Shows one match, chosen by the match_id extra, across three tabs picked by pose: 1 is match
 * information, 2 is stages, groups and games, and 3 is the current user's own games.
 * getMatchDetail loads the match into match1d5 first. Its handler fills the information tab, works
 * out the role flags and showVsUrl, and then reloads whichever tab pose names, so the other tabs
 * depend on that load. The stage tab chains getMatchVsAppPatterns, refreshPatterns and
 * getMatchVsAppList, and group choices return through roundChoosehandler. The own-games tab chains
 * the in-progress list into the finished list, and screens started for a result report back
 * through onActivityResult.
 */
package cn.ralretix.android.matchdetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.matchenroll.MatchEnrollPersonActivity;
import cn.ralretix.android.matchenroll.MatchEnrollTeamActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchDetailEnrollPlayerAdapter;
import com.pelrotor.adapter.MatchDetailVsRoundAdapter;
import com.pelrotor.adapter.MatchDetailedEnrollAdapter;
import com.pelrotor.adapter.MyVsAdapter;
import com.pelrotor.adapter.VsAdapter2;
import com.pelrotor.bean.GroupRank;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchActions;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MyVs;
import com.pelrotor.bean.MyVsPlayer;
import com.pelrotor.bean.MyVss;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.Vs;
import com.pelrotor.bean.VsGroup;
import com.pelrotor.bean.VsPatterns;
import com.pelrotor.bean.Vss;
import com.pelrotor.device.DeviceInfo;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 比赛详情界面
 */
public class MatchDetailNewActivity extends DJQBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the CALL_PHONE permission. It is used both in requestPermissions and in the
     * AfterPermissionGranted annotation on getPermissions, so EasyPermissions reruns that method
     * with the same code once the permission is granted.
     */
    private static final int CALL = 0x01;
    /**
     * Request codes for screens started with startActivityForResult. onActivityResult branches on
     * them and reacts only to RESULT_OK. ENROLL, DELETE_ENROLL and CHANGE_RANK reload the match,
     * MATCH_SCORE reloads the game lists, and VS_SEARCH applies a player filter.
     */
    public static final int ENROLL = 1;
    public static final int DELETE_ENROLL = 2;
    public static final int MATCH_SCORE = 3;
    public static final int VS_SEARCH = 4;
    public static final int CHANGE_RANK = 5;
    /**
     * Match to show, read from the intent. A missing extra gives 0, and onCreate then finishes the
     * activity before any listener or request is set up, so every other method can assume a
     * non-zero id.
     */
    private long match_id;
    /**
     * Last parsed match detail; it is null until the first usable getMatchDetail response. Most
     * listeners that read it without a null check are attached inside getMatchDetailHandler after
     * it is known to be non-null. The share and info tab handlers check it themselves.
     */
    private Match1d5 match1d5;
    private View back, share;

    // 状态栏部分
    private View top_view;
    private ImageView status_ico;
    private TextView status_text, status_deadline;
    private TextView status_enroll, status_cancelenroll, status_editenroll;

    // 主办方信息部分
    private TextView organizer_qq, organizer_qqgroup, organizer_name, organizer_level;
    private CircleImageView organizer_avatar;
    private View organizer_qqgroup_bt, organizer_qq_bt, organizer_message_bt;
    private ImageView organizer_call_bt, organizer_title;
    private TextView userInfo;

    //连接失败
    private View connectError, connectError_refresh, connectError_vs, connectError_refresh_vs, connectError_vs2, connectError_refresh_vs2;
    private TextView connectError_description, connectError_description_vs, connectError_description_vs2;
    protected ImmersionBar mImmersionBar;
    //后台传递回来的字符串
    private String matchJson;
    //后台传递回来的赛程信息
    private VsPatterns vsPatterns;

    /**
     * Paging guard. A scroll handler sets it when a next-page request starts, and that request's
     * onFinish clears it, so further onScroll events cannot start a second page meanwhile. The vs
     * list and the own-games list share this one flag and loadTime, so one list's pending page
     * also blocks the other.
     */
    boolean isLoad;
    //比赛历程信息
    private MyVss myVss;
    //比赛历程adapter
    private MyVsAdapter myVsAdapter;
    /**
     * Single loading dialog shared by all requests. showLoadingDialog receives the current
     * instance and its result is stored back. Every success or failure path dismisses it if
     * present, so a later request may dismiss a dialog that an earlier one showed.
     */
    private Dialog progressDialog;
    /**
     * Current stage number copied from the match in getMatchDetailHandler; a stage number of 0 is
     * stored as 1.
     */
    private int vsurl_current_stage = 0;
    /**
     * Whether stage and game data may be requested. getMatchDetailHandler recomputes it from
     * status and role on every load. While it is false, getMatchVsAppPatterns shows only the
     * placeholder and sends no request.
     */
    private boolean showVsUrl = false;
    /**
     * Selected tab: 1 information, 2 stages and games, 3 own games. The tab buttons change it
     * right after starting the underline animation. getMatchDetailHandler reads it to decide which
     * tab to reload, and the animation's end callback reads it to style the titles.
     */
    private int pose = 1;

    // 顶部状态栏选择器
    private View info_bt, vs_bt, my_bt;
    private TextView info_title, vs_title, my_title;
    //是什么角色,选手,组织者
    private boolean isOrganizer, isPlayer, isReferee;

    // 滑动条
    private View info_line, vs_line, my_line;

    // 三个界面
    private View info, vs, my;

    // 基本信息部分
    private TextView match_name, zone_name, game_name, team, game_version, totalreward, refereetype, address;
    private TextView player_enrollcount, player_maxcount, referee_count;
    private ImageView match_bg, gameIco;
    private GridView player_players;
    MatchDetailEnrollPlayerAdapter matchDetailEnrollPlayerAdapter;
    private LinearLayout customproperty;
    private TextView enroll_count, max_enroll_count;
    private TextView referee_nickname, referee_qq, referee_idname;
    private ImageView referee_touxiang;
    private TextView reward_first, reward_second, reward_third;
    private TextView create_date, create_text, enrollstart_date, enrollstart_text, enrollend_date, enrollend_text;
    private TextView start_date, start_text, end_date, end_text, summary;
    private View create_ll, enrollstart_ll, enrollend_ll, start_ll, end_ll;
    private View enroll_more, reward_more;

    private View referee_bt, player_bt;
    private HorizontalListView enroll_list;

    //组界面
    private String rule_type;

    /**
     * Identity of the selected stage, copied from its PatternHolder in refreshPatterns. It is sent
     * with every vs list request together with rule_type, group_id and match_id.
     */
    private String pattern_id;
    private int pattern_seq;
    /**
     * Position of the selected stage in patternHolders. It survives reloads, so rebuilding the
     * stage tabs reselects the same position when it still exists and falls back to the first
     * stage otherwise.
     */
    private int pattern_index = 0;
    private View vs_resetsearch;
    private TextView vs_resetsearch_info;
    private View vs_search;
    /**
     * Player filter returned by VsSearchActivity: the number of matching players and the enroll id
     * string sent to the server. A count of 0 means no filter; each stage and game request picks
     * its filtered or unfiltered endpoint on this count alone.
     */
    private int vs_search_count;
    private String vs_search_enroll_ids;
    private LinearLayout vs_pattern_list;
    private View vs_pattern_hl;
    //小组列表
    private ListView vs_group_list;
    MatchDetailedEnrollAdapter matchDetailedEnrollAdapter;
    private View vs_ll;
    private View vs_line2;
    private MatchDetailVsRoundAdapter matchDetailVsRoundAdapter;
    private MyListView myListView;
    private View vs_multisingle_lianxi;
    private View lianxi_wechat_bt, lianxi_qq_bt, lianxi_phone_bt, lianxi_message_bt;
    private View lianxi_wechat_bg, lianxi_qq_bg, lianxi_phone_bg, lianxi_message_bg;
    private ImageView lianxi_wechat_img, lianxi_qq_img, lianxi_phone_img, lianxi_message_img;
    private TextView lianxi_wechat_info, lianxi_qq_info, lianxi_phone_info, lianxi_message_info;
    private View lianxi_cancel;

    // 对局列表相关

    private TextView vs_type_id;
    private TextView vs_type_nickname;
    /**
     * Whether game rows label players by nickname instead of id. getMatchDetailHandler forces it
     * true for team matches. Otherwise the two header labels toggle it, and it is also handed to
     * VsSearchActivity.
     */
    private boolean vs_type_show_nickname = false;
    private MyListView vs_vs_list;
    private VsAdapter2 vsAdapter;
    /**
     * Current game list of the selected group. Each first-page load replaces it, and
     * getNextMatchVsAppListHandler extends it in place. Its page_no and pages fields decide
     * whether scrolling to the bottom requests more.
     */
    private Vss vss;
    private View vs_header;
    private LinearLayout vs_header_players;
    private View vs_header_ll;
    private View vs_header_win;
    private View vs_header_score;
    private View vs_header_draw;
    private View vs_header_los;
    private TextView vs_header_info;
    private View vs_bg;
    private View vs_info;
    private View vs_info2;
    private View vs_type;
    private View vs_vs_list_load;
    private View vs_footer;

    /**
     * Login state seen at the last check. onResume compares it with the application's state and
     * reloads the match when they differ, for example after the user logs in from a screen opened
     * here.
     */
    private boolean isLogin = false;
    /**
     * Timestamp taken in every onResume and sent with each HttpMethodUtils.tracking call, so the
     * events of one visit share a value.
     */
    private long random;
    /**
     * Selected group in the current stage, set by refreshPatterns or by roundChoosehandler and
     * sent with game list requests. While it holds a value, refreshPatterns keeps the same group
     * id after a stage change if that stage has a group with this id.
     */
    private String group_id;
    private String group_name;

    /**
     * One holder per stage tab, rebuilt by getMatchVsAppPatternsHandler. refreshPatterns walks it
     * to mark one stage as chosen and the rest as not chosen.
     */
    private List<PatternHolder> patternHolders;

    /**
     * Whether the selected stage uses the multi-single rule. refreshPatterns sets it before the
     * game list loads, and it reaches VsAdapter2 only when that adapter is first constructed.
     */
    private boolean isMultiSingle = false;
    // 每个阶段选中的组序号
    private Map<Integer, Integer> patter_round = new HashMap<Integer, Integer>();
    /**
     * Time of the last next-page request. The scroll handlers wait more than 1000 ms after it
     * before starting another, so a burst of onScroll calls at the bottom produces a single
     * request.
     */
    long loadTime;

    /**
     * Binds every view, sets up the status bar, reads match_id and pose from the intent, and
     * attaches the tab, filter, list and retry listeners. It then hides the info tab and starts
     * getMatchDetail; the success path of that request makes the info tab visible again.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchdetailnew);
        Umeng.click(this, "match_detail");

        // Remembers the login state so onResume can detect a login or logout made in another
        // screen.
        isLogin = MainApplication.getApplication().isLogin();

        organizer_avatar = (CircleImageView) findViewById(R.id.matchdetial_info_organizer_avatar);
        userInfo = (TextView) findViewById(R.id.matchdetail_info_organizer_sign);
        back = findViewById(R.id.matchdetail_back);
        gameIco = (ImageView) findViewById(R.id.matchdetail_game);
        share = findViewById(R.id.matchdetail_share);

        // 连接失败
        connectError = findViewById(R.id.matchdetail_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView) findViewById(R.id.connecterror_description);
        connectError_vs = findViewById(R.id.matchdetail_connecterror_vs);
        // View.findViewById returns the view itself when its own id matches. This refresh target
        // is therefore the whole first vs error panel, and a tap anywhere on it retries the stage
        // load.
        connectError_refresh_vs = connectError_vs.findViewById(R.id.matchdetail_connecterror_vs);
        connectError_description_vs = (TextView) connectError_vs.findViewById(R.id.connecterror_description_vs);

        connectError_vs2 = findViewById(R.id.matchdetail_connecterror_vs2);
        // Same lookup for the second error panel, which retries the game list instead. Both panels
        // read their description view by connecterror_description_vs, each inside itself, so the
        // two texts stay separate.
        connectError_refresh_vs2 = connectError_vs2.findViewById(R.id.matchdetail_connecterror_vs2);
        connectError_description_vs2 = (TextView) connectError_vs2.findViewById(R.id.connecterror_description_vs);

        // 顶部状态栏
        info_bt = findViewById(R.id.matchdetail_info_bt);
        info_title = (TextView) findViewById(R.id.matchdetail_info_title);
        info_line = findViewById(R.id.matchdetail_info_line);
        vs_bt = findViewById(R.id.matchdetail_vs_bt);
        vs_title = (TextView) findViewById(R.id.matchdetail_vs_title);
        vs_line = findViewById(R.id.matchdetail_vs_line);
        my_bt = findViewById(R.id.matchdetail_my_bt);
        my_title = (TextView) findViewById(R.id.matchdetail_my_title);
        my_line = findViewById(R.id.matchdetail_my_line);

        // 三个界面
        info = findViewById(R.id.matchdetail_info);
        vs = findViewById(R.id.matchdetail_vs);
        my = findViewById(R.id.matchdetail_my);

        // 基本信息部分
        match_name = (TextView) findViewById(R.id.matchdetail_info_matchname);
        zone_name = (TextView) findViewById(R.id.matchdetail_info_zonename);
        match_bg = (ImageView) findViewById(R.id.matchdetail_info_bg);
        game_name = (TextView) findViewById(R.id.matchdetail_info_gamename);
        team = (TextView) findViewById(R.id.matchdetail_info_team);
        game_version = (TextView) findViewById(R.id.matchdetail_info_gameversion);
        refereetype = (TextView) findViewById(R.id.matchdetail_info_refereetype);
        totalreward = (TextView) findViewById(R.id.matchdetail_info_totalreward);
        address = (TextView) findViewById(R.id.matchdetail_info_address);
        enroll_count = (TextView) findViewById(R.id.matchdetail_info_enroll_count);
        max_enroll_count = (TextView) findViewById(R.id.matchdetail_info_max_count);
        enroll_list = (HorizontalListView) findViewById(R.id.matchdetail_info_enroll_players);
        create_date = (TextView) findViewById(R.id.matchdetailed_info_create_date);
        create_text = (TextView) findViewById(R.id.matchdetailed_info_create_text);
        enrollstart_date = (TextView) findViewById(R.id.matchdetailed_info_enrollstart_date);
        enrollstart_text = (TextView) findViewById(R.id.matchdetailed_info_enrollstart_text);
        enrollend_date = (TextView) findViewById(R.id.matchdetailed_info_enrollend_date);
        enrollend_text = (TextView) findViewById(R.id.matchdetailed_info_enrollend_text);
        enroll_more = findViewById(R.id.matchdetail_info_enroll_more);
        start_date = (TextView) findViewById(R.id.matchdetailed_info_start_date);
        start_text = (TextView) findViewById(R.id.matchdetailed_info_start_text);
        end_date = (TextView) findViewById(R.id.matchdetailed_info_end_date);
        end_text = (TextView) findViewById(R.id.matchdetailed_info_end_text);
        create_ll = findViewById(R.id.matchdetailed_info_create_ll);
        enrollstart_ll = findViewById(R.id.matchdetailed_info_enrollstart_ll);
        enrollend_ll = findViewById(R.id.matchdetailed_info_enrollend_ll);
        start_ll = findViewById(R.id.matchdetailed_info_start_ll);
        end_ll = findViewById(R.id.matchdetailed_info_end_ll);
        reward_first = (TextView) findViewById(R.id.matchdetailed_info_reward_first);
        reward_second = (TextView) findViewById(R.id.matchdetailed_info_reward_second);
        reward_third = (TextView) findViewById(R.id.matchdetailed_info_reward_third);
        reward_more = findViewById(R.id.matchdetail_info_reward_more);
        customproperty = (LinearLayout) findViewById(R.id.matchdetail_info_customproperty);
        organizer_name = (TextView) findViewById(R.id.matchdetail_info_organizer_name);
        organizer_level = (TextView) findViewById(R.id.matchdetail_info_organizer_level);
        organizer_title = (ImageView) findViewById(R.id.matchdetail_info_organizer_title);
        organizer_message_bt = findViewById(R.id.matchdetail_info_organizer_message_bt);
        organizer_call_bt = (ImageView) findViewById(R.id.matchdetail_info_organizer_call_bt);
        organizer_qq = (TextView) findViewById(R.id.matchdetail_info_organizer_qq);
        organizer_qq_bt = findViewById(R.id.matchdetail_info_organizer_qq_ll);
        organizer_qqgroup = (TextView) findViewById(R.id.matchdetail_info_organizer_qqgroup);
        organizer_qqgroup_bt = findViewById(R.id.matchdetail_info_organizer_qqgroup_ll);
        status_ico = (ImageView) findViewById(R.id.matchdetail_info_status_ico);
        status_text = (TextView) findViewById(R.id.matchdetail_info_status_info);
        status_deadline = (TextView) findViewById(R.id.matchdetail_info_status_deadline);
        status_enroll = (TextView) findViewById(R.id.matchdetail_info_status_enroll);
        status_cancelenroll = (TextView) findViewById(R.id.matchdetail_info_status_cancelenroll);
        status_editenroll = (TextView) findViewById(R.id.matchdetail_info_status_editenroll);
        summary = (TextView) findViewById(R.id.matchdetail_info_summary);
        referee_bt = findViewById(R.id.matchdetail_info_referee_bt);
        referee_touxiang = (ImageView) findViewById(R.id.matchdetail_info_referee_touxiang);
        referee_nickname = (TextView) findViewById(R.id.matchdetail_info_referee_nickname);
        referee_qq = (TextView) findViewById(R.id.matchdetail_info_referee_qq);
        referee_idname = (TextView) findViewById(R.id.matchdetail_info_referee_idname);
        referee_count = (TextView) findViewById(R.id.matchdetail_info_referee_count);
        player_bt = findViewById(R.id.matchdetail_info_player_bt);
        player_players = (GridView) findViewById(R.id.matchDetail_info_player_players);
        player_enrollcount = (TextView) findViewById(R.id.matchdetail_info_player_enrollcount);
        player_maxcount = (TextView) findViewById(R.id.matchdetail_info_player_maxcount);

        // 组界面
        vs_pattern_list = (LinearLayout) findViewById(R.id.matchdetail_vs_pattern);
        vs_search = findViewById(R.id.matchdetail_vs_search);
        vs_resetsearch = findViewById(R.id.matchdetail_vs_resetsearch);
        vs_resetsearch_info = (TextView) findViewById(R.id.matchdetail_vs_resetsearch_info);
        vs_ll = findViewById(R.id.matchdetail_vs_ll);
        vs_pattern_hl = findViewById(R.id.matchdetail_vs_pattern_hl);
        vs_group_list = (ListView) findViewById(R.id.matchdetail_vs_roundlist);
        vs_vs_list = (MyListView) findViewById(R.id.matchdetail_vs_vslist);
        vs_vs_list.setGray();
        vs_vs_list_load = findViewById(R.id.matchdetail_vs_vslist_load);
        // Header and footer are inflated without a parent; ListView supplies their layout params
        // when they are added. The header holds the group standings table that
        // getMatchVsAppListHandler fills on each first-page load.
        vs_header = LayoutInflater.from(this).inflate(R.layout.vs_header, null);
        vs_footer = LayoutInflater.from(this).inflate(R.layout.vs_footer, null);
        vs_header_ll = vs_header.findViewById(R.id.vs_header_ll);
        vs_header_info = (TextView) vs_header.findViewById(R.id.vs_header_info);
        vs_header_win = vs_header.findViewById(R.id.vs_header_win);
        vs_header_draw = vs_header.findViewById(R.id.vs_header_draw);
        vs_header_los = vs_header.findViewById(R.id.vs_header_los);
        vs_header_score = vs_header.findViewById(R.id.vs_header_score);
        vs_header_players = (LinearLayout) vs_header.findViewById(R.id.vs_header_groupscore_players);
        vs_line2 = findViewById(R.id.matchdetail_vs_line2);
        vs_bg = findViewById(R.id.matchdetial_vs_bg);
        vs_info = findViewById(R.id.matchdetail_vs_info);
        vs_info2 = findViewById(R.id.matchdetail_vs_info2);
        vs_type = findViewById(R.id.matchdetail_vs_type);
        vs_type_id = (TextView) findViewById(R.id.matchdetail_vs_type_id);
        vs_type_nickname = (TextView) findViewById(R.id.matchdetail_vs_type_nickname);

        // 我的部分
        myListView = (MyListView) findViewById(R.id.matchdetail_my_listview);

        // 战队部分
        vs_multisingle_lianxi = findViewById(R.id.vs_multisingle_lianxi);
        lianxi_message_bt = findViewById(R.id.vs_multisingle_lianxi_message_bt);
        lianxi_message_bg = findViewById(R.id.vs_multisingle_lianxi_message_bg);
        lianxi_message_img = (ImageView) findViewById(R.id.vs_multisingle_lianxi_message_img);
        lianxi_message_info = (TextView) findViewById(R.id.vs_multisingle_lianxi_message_info);
        lianxi_phone_bt = findViewById(R.id.vs_multisingle_lianxi_phone_bt);
        lianxi_phone_bg = findViewById(R.id.vs_multisingle_lianxi_phone_bg);
        lianxi_phone_img = (ImageView) findViewById(R.id.vs_multisingle_lianxi_phone_img);
        lianxi_phone_info = (TextView) findViewById(R.id.vs_multisingle_lianxi_phone_info);
        lianxi_wechat_bt = findViewById(R.id.vs_multisingle_lianxi_wechat_bt);
        lianxi_wechat_bg = findViewById(R.id.vs_multisingle_lianxi_wechat_bg);
        lianxi_wechat_img = (ImageView) findViewById(R.id.vs_multisingle_lianxi_wechat_img);
        lianxi_wechat_info = (TextView) findViewById(R.id.vs_multisingle_lianxi_wechat_info);
        lianxi_qq_bt = findViewById(R.id.vs_multisingle_lianxi_qq_bt);
        lianxi_qq_bg = findViewById(R.id.vs_multisingle_lianxi_qq_bg);
        lianxi_qq_img = (ImageView) findViewById(R.id.vs_multisingle_lianxi_qq_img);
        lianxi_qq_info = (TextView) findViewById(R.id.vs_multisingle_lianxi_qq_info);
        lianxi_cancel = findViewById(R.id.vs_multisingle_lianxi_cancel);

        // Header and footer are added once, before any adapter is set on this list;
        // getMatchVsAppListHandler attaches the adapter later. Older platform versions reject
        // addHeaderView after setAdapter. Both views also count in totalItemCount in the scroll
        // listener.
        vs_vs_list.addHeaderView(vs_header);
        vs_vs_list.addFooterView(vs_footer);

        share = findViewById(R.id.matchdetail_share);

        top_view = findViewById(R.id.top_view);
        // ImmersionBar sizes top_view to the status bar and requests dark status-bar icons, with
        // keyboard adjustment enabled. The instance is kept so onDestroy can release it.
        mImmersionBar = ImmersionBar.with(this);
        //修改状态栏字体颜色
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true).init();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give match_id 0 and pose 1. A pose of 0 is also treated as the
            // information tab, so getMatchDetailHandler never sees 0.
            match_id = intent.getLongExtra("match_id", 0);
            pose = intent.getIntExtra("pose", 1);
            if (pose == 0) {
                pose = 1;
            }
        }


        // Without a match id the screen closes at once, and none of the listeners below are
        // attached.
        if (match_id == 0) {
            finish();
        } else {
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ClickUtil ignores a second tap that follows too quickly, so finish and the
                    // exit transition run once.
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        finish();
                        overridePendingTransition(R.anim.no, R.anim.out_of_right);
                    }
                }
            });
            //分享功能
            share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        // Sharing needs the loaded match and its organizer. Before the first load,
                        // or when the match has no organizer, the tap does nothing.
                        if (match1d5 != null) {

                            if (match1d5.organizer != null) {

                                Intent intent = new Intent(MatchDetailNewActivity.this, MatchShareActivity.class);
                                intent.putExtra("match_name", match1d5.name);
                                intent.putExtra("game_id", match1d5.game_id);
                                intent.putExtra("match_id", match_id);
                                intent.putExtra("nickname", match1d5.organizer.nick_name);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                            }
                        }
                    }
                }
            });
            // Tab 1. The underline of the previous tab starts animating before pose changes;
            // startAnim's end callback reads pose later, so it already sees 1. The info page
            // appears only when a match with a non-zero id is loaded; otherwise the detail error
            // panel takes its place.
            info_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (pose != 1) {
                        if (pose == 2) {
                            startAnim(2, 1, vs_line);
                        } else if (pose == 3) {
                            startAnim(3, 1, my_line);
                        }
                        pose = 1;
                        if (match1d5 != null && match1d5.id != 0) {
                            connectError.setVisibility(View.GONE);
                            info.setVisibility(View.VISIBLE);
                        } else {
                            connectError.setVisibility(View.VISIBLE);
                        }
                        connectError_vs.setVisibility(View.GONE);
                        vs.setVisibility(View.GONE);
                        my.setVisibility(View.GONE);
                    }
                }
            });
            // Tab 2 hides both the detail and the stage error panels. It loads stages only while
            // vsPatterns is still null. Later switches reuse what is shown, and reloads come from
            // the filter buttons, retry panels or a new match detail load.
            vs_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (pose != 2) {
                        if (pose == 1) {
                            startAnim(1, 2, info_line);
                        } else if (pose == 3) {
                            startAnim(3, 2, my_line);
                        }
                        pose = 2;
                        connectError.setVisibility(View.GONE);
                        connectError_vs.setVisibility(View.GONE);
                        info.setVisibility(View.GONE);
                        vs.setVisibility(View.VISIBLE);
                        my.setVisibility(View.GONE);
                        if (vsPatterns == null) {
                            getMatchVsAppPatterns();
                        }
                    }
                }
            });
            // Tab 3 needs a login. Without one it opens the login screen and stays on the current
            // tab. The own-games lists load only while myVsAdapter is null, that is the first
            // time; pull-to-refresh reloads them afterwards.
            my_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!MainApplication.getApplication().isLogin()) {
                        Intent intent = new Intent(MatchDetailNewActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                    } else {
                        if (pose != 3) {
                            if (pose == 1) {
                                startAnim(1, 3, info_line);
                            } else if (pose == 2) {
                                startAnim(2, 3, vs_line);
                            }
                            pose = 3;
                            connectError.setVisibility(View.GONE);
                            connectError_vs.setVisibility(View.GONE);
                            info.setVisibility(View.GONE);
                            vs.setVisibility(View.GONE);
                            my.setVisibility(View.VISIBLE);
                            if (MainApplication.getApplication().isLogin()) {
                                if (myVsAdapter == null) {
                                    getMatchMyvsProcesslist();
                                }
                            }
                        }
                    }
                }
            });

            // The id and nickname labels form a two-state switch. Each listener acts only when it
            // would change vs_type_show_nickname; it restyles both labels and pushes the flag into
            // the existing adapter. Before the first game list load only the flag changes, and
            // VsAdapter2 receives it when built.
            vs_type_id.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (vs_type_show_nickname) {
                        vs_type_show_nickname = false;
                        vs_type_id.setTextColor(getResources().getColor(R.color.white));
                        vs_type_id.setBackgroundResource(R.drawable.bg_vs_id);
                        vs_type_nickname.setTextColor(getResources().getColor(R.color.tr_dark));
                        vs_type_nickname.setBackgroundResource(R.drawable.color_tr);

                        if (vsAdapter != null) {
                            vsAdapter.setShowNickname(vs_type_show_nickname);
                            vsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            vs_type_nickname.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!vs_type_show_nickname) {
                        vs_type_show_nickname = true;
                        vs_type_id.setTextColor(getResources().getColor(R.color.tr_dark));
                        vs_type_id.setBackgroundResource(R.drawable.color_tr);
                        vs_type_nickname.setTextColor(getResources().getColor(R.color.white));
                        vs_type_nickname.setBackgroundResource(R.drawable.bg_vs_nickname);

                        if (vsAdapter != null) {
                            vsAdapter.setShowNickname(vs_type_show_nickname);
                            vsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Opens the player filter. Its OK result arrives under VS_SEARCH in onActivityResult,
            // which stores the count and ids and reloads the stages with the filter applied.
            vs_search.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        Intent intent = new Intent(MatchDetailNewActivity.this, VsSearchActivity.class);
                        intent.putExtra("show_nickname", vs_type_show_nickname);
                        intent.putExtra("match_id", match_id);
                        startActivityForResult(intent, VS_SEARCH);
                    }
                }
            });
            // Clearing the filter sets the count back to 0, which switches every stage and game
            // request back to its unfiltered endpoint. The stages are then reloaded so their hit
            // markers and locked tabs disappear.
            vs_resetsearch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        vs_search_count = 0;
                        vs_search_enroll_ids = "";
                        vs_resetsearch.setVisibility(View.GONE);
                        vs_search.setVisibility(View.VISIBLE);
                        getMatchVsAppPatterns();
                    }
                }
            });
            // Pull-to-refresh reloads page 1 of the current group, replacing vss. The refresh
            // indicator is ended in getMatchVsAppList's success and failure callbacks.
            vs_vs_list.setonRefreshListener(new MyListView.OnRefreshListener() {
                public void onRefresh() {
                    getMatchVsAppList();
                }
            });
            vs_vs_list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {

                }

                @Override
                public void onScroll(AbsListView arg0, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is allowed only while the first row is at the top; further
                    // down, a downward drag just scrolls.
                    if (firstVisibleItem == 0) {
                        vs_vs_list.isRefreshable = true;
                    } else {
                        vs_vs_list.isRefreshable = false;
                    }
                    // Bottom is reached when the first visible position plus the visible count
                    // equals the item count, for example 15 + 7 out of 22. The count includes the
                    // header and footer added in onCreate, so the footer must come into view.
                    if (visibleItemCount + firstVisibleItem == totalItemCount) {// 底部
                        if (vss != null && vss.vs_list != null && isLoad == false
                                && System.currentTimeMillis() - loadTime > 1000) {
                            // Requests the next page only while more exist: page_no 2 of 3 pages
                            // requests page 3, and page_no 3 of 3 requests nothing. isLoad and
                            // loadTime are set before the call, so onScroll events ignore the
                            // bottom until onFinish clears isLoad.
                            if (vss.page_no < vss.pages) {
                                Log.e("1","XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                loadTime = System.currentTimeMillis();
                                isLoad = true;
                                getNextMatchVsAppList(vss.page_no + 1);
                            }
                        }
                    }
                }
            });
            // Pull-to-refresh on the own-games list ends its indicator at once and then reloads
            // both own-games lists from the start; the loading dialog shows progress instead.
            myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
                public void onRefresh() {
                    myListView.onRefreshComplete();
                    getMatchMyvsProcesslist();
                }
            });
            myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {

                }

                @Override
                public void onScroll(AbsListView arg0, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        myListView.isRefreshable = true;
                    } else {
                        myListView.isRefreshable = false;
                    }
                    // Paging here uses page and pages from myVss. Those hold the values from the
                    // in-progress response stored in getMatchMyvsProcesslistHandler. The
                    // finished-list handler appends rows without touching them, and only
                    // getNextMatchMyvsFiniHandler advances page.
                    if (visibleItemCount + firstVisibleItem == totalItemCount) {// 底部
                        if (myVss != null && myVss.vs_list != null && isLoad == false
                                && System.currentTimeMillis() - loadTime > 1000) {
                            if (myVss.page < myVss.pages) {
                                loadTime = System.currentTimeMillis();
                                isLoad = true;
                                getNextMatchMyvsFinishList(myVss.page + 1);
                            }
                        }
                    }
                }
            });
            // Each retry panel reloads only its own data: the detail panel reloads the match, the
            // first vs panel the stages, and the second vs panel the game list of the current
            // group.
            connectError_refresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getMatchDetail();
                }
            });
            connectError_refresh_vs.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getMatchVsAppPatterns();
                }
            });
            connectError_refresh_vs2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getMatchVsAppList();
                }
            });
            // The info page stays hidden until the detail request succeeds. getMatchDetail's
            // success path shows it, and its failure path shows the error panel instead.
            info.setVisibility(View.GONE);
            getMatchDetail();
        }
    }

    /**
     * Builds the own-games data from the in-progress response, then chains the finished list,
     * which is appended to the same vs_list. A null parse only dismisses the dialog. An empty list
     * gets one placeholder row flagged isResult. That row carries the role flags, with organizer
     * counted as referee, and isStart, or isEnd plus the final rank, depending on the match
     * status.
     */
    private void getMatchMyvsProcesslistHandler(String _myVss) {
        myVss = MyVss.getMyVss(JsonParser.decode(_myVss));
        if (this.progressDialog != null) {
            DialogUtil.dismissDialog(this.progressDialog);
        }
        if (myVss != null) {
            if (myVss.vs_list == null) {
                myVss.vs_list = new ArrayList<MyVs>();
            }
            if (myVss.vs_list.size() == 0) {
                MyVs myVs = new MyVs();
                myVs.isResult = true;
                myVs.isPlayer = isPlayer;
                myVs.isReferee = isReferee || isOrganizer;
                if ("START".equals(myVss.status)) {
                    myVs.isStart = true;
                }
                if ("END".equals(myVss.status)) {
                    myVs.isEnd = true;
                    myVs.rank = myVss.rank;
                }
                myVss.vs_list.add(myVs);
            }
            // Started only after myVss is set, because the finished-list handler appends to
            // myVss.vs_list and hands it to the adapter.
            getMatchMyvsFinishlist();
        }
    }

    /**
     * Requests the current user's in-progress games as a single page of up to 1024 rows. With a
     * login it sends uid and access token; otherwise it uses the anonymous variant. That variant
     * is reached when getMatchDetailHandler reloads tab 3 for a pose of 3 from the intent.
     * Failures use the detail error panel.
     */
    private void getMatchMyvsProcesslist() {
        this.connectError.setVisibility(View.GONE);
        this.progressDialog = DialogUtil.showLoadingDialog(this, this.progressDialog);
        if (MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsProcesslist(match_id, MainApplication.getApplication().getUid(), 1, 1024, MainApplication.getApplication().getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _myVss) {
                            getMatchMyvsProcesslistHandler(_myVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsProcesslist(match_id, 1, 1024)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _myVss) {
                            getMatchMyvsProcesslistHandler(_myVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * 初始化我的界面
     */
    private void getMatchMyvsFinishlist() {
        // Fetches the first 20 finished games. It is called only from
        // getMatchMyvsProcesslistHandler after myVss was set, which the handler below needs. The
        // loading dialog is shown again because the in-progress handler dismissed the previous
        // one.
        this.connectError.setVisibility(View.GONE);
        this.progressDialog = DialogUtil.showLoadingDialog(this, this.progressDialog);
        if (MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id, MainApplication.getApplication().getUid(), 1, 20, MainApplication.getApplication().getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getMatchMyvsFinishlistHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id, 1, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getMatchMyvsFinishlistHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Appends finished games after the in-progress rows and flags the first appended row with
     * need_line. For example, one placeholder row plus 3 finished games gives 4 rows, and the
     * second carries need_line. The adapter is built once, with is_player_referee and
     * lianxiHandler, which opens the contact popup; later calls pass the rebuilt list through
     * setItems.
     */
    private void getMatchMyvsFinishlistHandler(String _newMyVss) {
        if (this.progressDialog != null) {
            DialogUtil.dismissDialog(this.progressDialog);
        }
        MyVss newMyVss = MyVss.getMyVss(JsonParser.decode(_newMyVss));
        if (newMyVss != null && newMyVss.vs_list != null && newMyVss.vs_list.size() > 0) {
            if (myVss != null && myVss.vs_list != null) {
                for (int i = 0; i < newMyVss.vs_list.size(); i++) {
                    MyVs myVs = newMyVss.vs_list.get(i);
                    if (i == 0) {
                        myVs.need_line = true;
                    }
                    myVss.vs_list.add(myVs);
                }
            }
        }
        if (myVsAdapter != null) {
            myVsAdapter.setItems(myVss.vs_list);
            myVsAdapter.notifyDataSetChanged();
        } else {
            myVsAdapter = new MyVsAdapter(this, myVss.vs_list, match1d5 != null && match1d5.is_player_referee, this.lianxiHandler);
            myListView.setAdapter(myVsAdapter);
        }
    }


    /**
     * Reloads the match when the login state changed while the screen was away, since roles,
     * enroll state and contacts depend on the user. A fresh random value marks this visit for
     * tracking, and the application's currentActivity is pointed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.isLogin != MainApplication.getApplication().isLogin()) {
            this.isLogin = MainApplication.getApplication().isLogin();
            getMatchDetail();
        }
        random = System.currentTimeMillis();
        MainApplication.currentActivity = this;

        // Analytics page tracking is paired with onPageEnd and onPause in onPause, keyed by the
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results are handled; any other result code is passed to the superclass
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ENROLL) {
                // After a new enrollment, a dialog shows the organizer's QQ group number and asks
                // the user to join, but only when that number is non-empty. The match is reloaded
                // either way, so the enroll button and counts update.
                if (match1d5 != null && match1d5.contacts != null && match1d5.contacts.qqGroup != null && match1d5.contacts.qqGroup.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您的报名信息已提交，请尽快加群："+match1d5.contacts.qqGroup+"，以便及时了解主办方发布的信息");
                    builder.setPositiveButton("知道了", null);
                    builder.show();
                }
                getMatchDetail();
            } else if (requestCode == DELETE_ENROLL) {
                getMatchDetail();
            } else if (requestCode == MATCH_SCORE) {
                // MATCH_SCORE reloads both own-games lists and the current group's games. It then
                // marks this activity's own result as OK, so the screen that opened it can refresh
                // too.
                getMatchMyvsProcesslist();
                getMatchVsAppList();
                setResult(RESULT_OK);
            } else if (requestCode == VS_SEARCH) {
                // VS_SEARCH expects data carrying count and enroll_ids. It swaps the search button
                // for the reset button, whose text shows the count, for example 5 filtered people.
                // It then reloads the stages so hit markers and locked tabs follow the filter.
                vs_search_count = data.getIntExtra("count", 0);
                vs_search_enroll_ids = data.getStringExtra("enroll_ids");
                vs_search.setVisibility(View.GONE);
                vs_resetsearch.setVisibility(View.VISIBLE);
                vs_resetsearch_info.setText("已筛选" + vs_search_count + "人");
                getMatchVsAppPatterns();
            } else if (requestCode == CHANGE_RANK) {
                getMatchDetail();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a bottom sheet offering share and report. The sheet's parent container is given a
     * transparent background so only the inflated layout's own background shows. The cast is
     * wrapped in a try because any exception there, such as a missing parent, is only logged.
     */
    private void showBottomDialog() {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(MatchDetailNewActivity.this);
        //View布局文件
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null);
        dialog.setContentView(view);
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvSelectCatalog = (TextView) view.findViewById(R.id.tv_select_catalog);
        TextView tvGotoCatalog = (TextView) view.findViewById(R.id.tv_goto_catalog);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView view1 = (TextView) view.findViewById(R.id.tv_line);
        tvSelectCatalog.setText("分享");
        tvGotoCatalog.setText("举报");
        tvSelectCatalog.setTextColor(this.getResources().getColor(R.color.tr_deep));
        tvGotoCatalog.setTextColor(this.getResources().getColor(R.color.tr_red));
        tvCancel.setTextColor(this.getResources().getColor(R.color.tr_deep));
        tvSelectCatalog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share option passes name, game id and match id, without the organizer
                // nickname that the top share button adds.
                Intent intent = new Intent(MatchDetailNewActivity.this, MatchShareActivity.class);
                intent.putExtra("match_name", match1d5.name);
                intent.putExtra("game_id", match1d5.game_id);
                intent.putExtra("match_id", match_id);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                dialog.dismiss();
            }
        });
        // Reporting needs a login; without one the login screen opens and the sheet stays open.
        // With a login, the report screen gets the match id and, when the organizer is known, the
        // match and organizer names.
        tvGotoCatalog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainApplication.getApplication().isLogin()) {
                    Intent intent = new Intent(MatchDetailNewActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_left, R.anim.no);
                } else {
                    Intent intent = new Intent(MatchDetailNewActivity.this, MatchAccusationActivity.class);
                    intent.putExtra("match_id", match_id);
                    if (match1d5 != null && match1d5.organizer != null) {
                        intent.putExtra("match_name", match1d5.name);
                        intent.putExtra("nickname", match1d5.organizer.nick_name);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                    dialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the match detail with a preview of enrolled players. On success, HttpUtil.checkError
     * decides whether the body is usable. If it is, the info tab is shown and
     * getMatchDetailHandler fills it; otherwise the body's error text goes to the detail error
     * panel. A transport failure shows the same panel and hides the info tab.
     */
    private void getMatchDetail() {
        this.connectError.setVisibility(View.GONE);
        this.progressDialog = DialogUtil.showLoadingDialog(this, this.progressDialog);
        int enroll_show_count = 8;//显示8个报名人
        HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, enroll_show_count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String match1d5) {
                        if (MatchDetailNewActivity.this.progressDialog != null) {
                            DialogUtil.dismissDialog(MatchDetailNewActivity.this.progressDialog);
                        }
                        if (HttpUtil.checkError(match1d5, true, true, false)) {
                            info.setVisibility(View.VISIBLE);
                            getMatchDetailHandler(match1d5);
                        } else {
                            connectError_description.setText(HttpUtil.getErrorDescription(match1d5));
                            connectError.setVisibility(View.VISIBLE);
                            info.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (MatchDetailNewActivity.this.progressDialog != null) {
                            DialogUtil.dismissDialog(MatchDetailNewActivity.this.progressDialog);
                        }
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                        connectError.setVisibility(View.VISIBLE);
                        info.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 初始化比赛详情界面
     */
    private void getMatchDetailHandler(String _match1d5) {
        // Parses the response. A null result skips the whole method and leaves the previous
        // contents on screen. matchJson keeps the raw text for the reward screen and for the
        // promise resolved in onDestroy.
        match1d5 = Match1d5.getMatch1d5(JsonParser.decode(_match1d5));
        if (match1d5 != null) {
            this.matchJson = _match1d5;
            Match1d5.addRefreshMatch(match1d5);
            // Team matches always label games by nickname and hide the id/nickname switch.
            if (match1d5.is_team) {
                vs_type_show_nickname = true;
                vs_type.setVisibility(View.GONE);
            }
            // Role flags are only switched on here and never cleared, so a role seen in any load
            // stays set for the rest of the activity. They decide who sees stages early, how the
            // own-games placeholder is flagged, and whether the organizer phone button works.
            if (match1d5.user_role != null&&match1d5.user_role.size()>0) {
                for (int i = 0; i < match1d5.user_role.size(); i++) {
                    if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))) {
                        this.isOrganizer = true;
                    } else if (MatchVs.USER_ROLE_REFEREE.equals(match1d5.user_role.get(i))) {
                        this.isReferee = true;
                    } else if (MatchVs.USER_ROLE_PLAYER.equals(match1d5.user_role.get(i))) {
                        this.isPlayer = true;
                    }
                }
            }
            if (match1d5.game != null) {
                MyImageLord.loadUrlGameImage(gameIco, match1d5.game.url);
                game_name.setText(match1d5.game.name);
            } else {
                gameIco.setImageResource(R.drawable.nogameimage);
                game_name.setText("");
            }
            MyImageLord.loadUrlImage(match_bg, match1d5.bg_url, R.drawable.nochanneltop, R.drawable.nochanneltop);
            match_name.setText(match1d5.name);
            game_version.setText(match1d5.version);
            if (match1d5.zone != null && match1d5.zone.name != null && match1d5.zone.name.length() != 0) {
                zone_name.setVisibility(View.VISIBLE);
                zone_name.setText(match1d5.zone.name);
            } else {
                zone_name.setVisibility(View.GONE);
            }
            if (match1d5.is_team) {
                //团队赛
                team.setText("战队赛");
            } else {
                //个人赛
                team.setText("个人赛");
            }
            // Referee mode label. Both flags give the combined text, either one gives its own
            // text, and with neither the view keeps its previous text.
            if (match1d5.is_player_referee && match1d5.appoint_referee) {
                refereetype.setText("选手自判，指定裁判");
            } else if (match1d5.is_player_referee) {
                refereetype.setText("选手自判");
            } else if (match1d5.appoint_referee) {
                refereetype.setText("指定裁判");
            }
            if (match1d5.total_reward != null && match1d5.total_reward.length() > 0) {
                totalreward.setText(match1d5.total_reward);
            } else {
                totalreward.setText("暂无奖励");
            }
            address.setText(match1d5.address);
            // Timeline of five steps: create, enroll start, enroll end, match start and match end.
            // The current step gets the red background with white text, earlier steps the half-red
            // background, and later steps the grey background with dark text. Create, verify and
            // verified all count as the create step.
            if (Match.STATUS_CREATE.equals(match1d5.status) || Match.STATUS_VERIFIED.equals(match1d5.status) || Match.STATUS_VERIFY.equals(match1d5.status)) {
                //创建部分
                create_date.setTextColor(getResources().getColor(R.color.white));
                create_text.setTextColor(getResources().getColor(R.color.white));
                create_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_red);
                //注册部分
                enrollstart_date.setTextColor(getResources().getColor(R.color.tr_dark));
                enrollstart_text.setTextColor(getResources().getColor(R.color.tr_dark));
                enrollstart_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                enrollend_date.setTextColor(getResources().getColor(R.color.tr_dark));
                enrollend_text.setTextColor(getResources().getColor(R.color.tr_dark));
                enrollend_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                //比赛部分
                start_date.setTextColor(getResources().getColor(R.color.tr_dark));
                start_text.setTextColor(getResources().getColor(R.color.tr_dark));
                start_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                end_date.setTextColor(getResources().getColor(R.color.tr_dark));
                end_text.setTextColor(getResources().getColor(R.color.tr_dark));
                end_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
            } else {
                // Example: ENROLL_END makes create and enroll start half red, enroll end red, and
                // start and end grey. Any status not named in these branches, such as END or
                // CLOSE, reaches the last branch, where end is the current step.
                if (Match.STATUS_ENROLL_START.equals(match1d5.status)) {
                    //创建部分
                    create_date.setTextColor(getResources().getColor(R.color.white));
                    create_text.setTextColor(getResources().getColor(R.color.white));
                    create_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    //注册部分
                    enrollstart_date.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_text.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_red);
                    enrollend_date.setTextColor(getResources().getColor(R.color.tr_dark));
                    enrollend_text.setTextColor(getResources().getColor(R.color.tr_dark));
                    enrollend_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                    //比赛部分
                    start_date.setTextColor(getResources().getColor(R.color.tr_dark));
                    start_text.setTextColor(getResources().getColor(R.color.tr_dark));
                    start_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                    end_date.setTextColor(getResources().getColor(R.color.tr_dark));
                    end_text.setTextColor(getResources().getColor(R.color.tr_dark));
                    end_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                } else if (Match.STATUS_ENROLL_END.equals(match1d5.status)) {
                    //创建部分
                    create_date.setTextColor(getResources().getColor(R.color.white));
                    create_text.setTextColor(getResources().getColor(R.color.white));
                    create_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    //注册部分
                    enrollstart_date.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_text.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    enrollend_date.setTextColor(getResources().getColor(R.color.white));
                    enrollend_text.setTextColor(getResources().getColor(R.color.white));
                    enrollend_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_red);
                    //比赛部分
                    start_date.setTextColor(getResources().getColor(R.color.tr_dark));
                    start_text.setTextColor(getResources().getColor(R.color.tr_dark));
                    start_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                    end_date.setTextColor(getResources().getColor(R.color.tr_dark));
                    end_text.setTextColor(getResources().getColor(R.color.tr_dark));
                    end_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                } else if (Match.STATUS_START.equals(match1d5.status)) {
                    //创建部分
                    create_date.setTextColor(getResources().getColor(R.color.white));
                    create_text.setTextColor(getResources().getColor(R.color.white));
                    create_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    //注册部分
                    enrollstart_date.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_text.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    enrollend_date.setTextColor(getResources().getColor(R.color.white));
                    enrollend_text.setTextColor(getResources().getColor(R.color.white));
                    enrollend_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    //比赛部分
                    start_date.setTextColor(getResources().getColor(R.color.white));
                    start_text.setTextColor(getResources().getColor(R.color.white));
                    start_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_red);
                    end_date.setTextColor(getResources().getColor(R.color.tr_dark));
                    end_text.setTextColor(getResources().getColor(R.color.tr_dark));
                    end_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_f1);
                } else {
                    //创建部分
                    create_date.setTextColor(getResources().getColor(R.color.white));
                    create_text.setTextColor(getResources().getColor(R.color.white));
                    create_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    //注册部分
                    enrollstart_date.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_text.setTextColor(getResources().getColor(R.color.white));
                    enrollstart_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    enrollend_date.setTextColor(getResources().getColor(R.color.white));
                    enrollend_text.setTextColor(getResources().getColor(R.color.white));
                    enrollend_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    //比赛部分
                    start_date.setTextColor(getResources().getColor(R.color.white));
                    start_text.setTextColor(getResources().getColor(R.color.white));
                    start_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_halfred);
                    end_date.setTextColor(getResources().getColor(R.color.white));
                    end_text.setTextColor(getResources().getColor(R.color.white));
                    end_ll.setBackgroundResource(R.drawable.bg_matchdetail_status_red);
                }
            }

            // Each timestamp is shown as month.day in local time. getMonth is zero-based, hence
            // the +1, so month index 2 with day 5 gives 3.5. A value of 0 shows the no-time
            // placeholder instead.
            if (match1d5.create_time != 0) {
                Date create_time = new Date(match1d5.create_time);
                create_date.setText((create_time.getMonth() + 1) + "." + create_time.getDate());
            } else {
                create_date.setText("暂无时间");
            }
            if (match1d5.enroll_start_time != 0) {
                Date enrollstart_time = new Date(match1d5.enroll_start_time);
                enrollstart_date.setText((enrollstart_time.getMonth() + 1) + "." + enrollstart_time.getDate());
            } else {
                enrollstart_date.setText("暂无时间");
            }
            if (match1d5.enroll_end_time != 0) {
                Date enrollend_time = new Date(match1d5.enroll_end_time);
                enrollend_date.setText((enrollend_time.getMonth() + 1) + "." + enrollend_time.getDate());
            } else {
                enrollend_date.setText("暂无时间");
            }
            if (match1d5.start_time != 0) {
                Date start_time = new Date(match1d5.start_time);
                start_date.setText((start_time.getMonth() + 1) + "." + start_time.getDate());
            } else {
                start_date.setText("暂无时间");
            }
            if (match1d5.end_time != 0) {
                Date end_time = new Date(match1d5.end_time);
                end_date.setText((end_time.getMonth() + 1) + "." + end_time.getDate());
            } else {
                end_date.setText("暂无时间");
            }

            //报名中且尚未报名
            if (Match.STATUS_ENROLL_START.equals(match1d5.status) && !match1d5.enroll_status) {
                status_enroll.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                            Umeng.click(MatchDetailNewActivity.this, "match_apply_click");
                            if (MainApplication.getApplication().isLogin()) {
                                // When the enroll count equals the maximum, the tap is ignored;
                                // refreshStatus shows the full label in that case. is_zone is true
                                // unless zone_id is the string -1, including when zone_id is null.
                                // Both enroll screens report back under ENROLL.
                                if (match1d5.enroll_count != match1d5.max_enroll_count) {
                                    if (match1d5.is_team) {
                                        //团队赛
                                        Intent intent = new Intent(MatchDetailNewActivity.this, MatchEnrollTeamActivity.class);
                                        intent.putExtra("match_id", match_id);
                                        intent.putExtra("is_zone", !("-1".equals(match1d5.zone_id)) ? true : false);
                                        startActivityForResult(intent, ENROLL);
                                        overridePendingTransition(R.anim.in_from_right, R.anim.no);
                                    } else {
                                        //个人赛
                                        Intent intent = new Intent(MatchDetailNewActivity.this, MatchEnrollPersonActivity.class);
                                        intent.putExtra("match_id", match_id);
                                        intent.putExtra("is_zone", !("-1".equals(match1d5.zone_id)) ? true : false);
                                        startActivityForResult(intent, ENROLL);
                                        overridePendingTransition(R.anim.in_from_right, R.anim.no);
                                    }
                                }
                            } else {
                                Intent intent = new Intent(MatchDetailNewActivity.this, LoginNewActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            }
                        }
                    }
                });
            } else {
                status_enroll.setOnClickListener(null);
            }

            // The enrolled-player grid gets a new adapter only when the response has a preview
            // list. The count is shown alone for unlimited matches, for example 12, and otherwise
            // with the maximum, for example 12/32.
            if (match1d5.enroll_show_list != null) {
                matchDetailEnrollPlayerAdapter = new MatchDetailEnrollPlayerAdapter(this, match1d5.enroll_show_list);
                player_players.setAdapter(matchDetailEnrollPlayerAdapter);
            }
            player_enrollcount.setText("" + match1d5.enroll_count);
            if (match1d5.is_nolimited_enroll) {
                player_maxcount.setText("");
            } else {
                player_maxcount.setText("/" + match1d5.max_enroll_count);
            }
            // A missing referee list is counted as 1, matching the fallback below where the
            // organizer fills the referee slot. An empty list shows 0.
            if (match1d5.referee_list != null) {
                referee_count.setText("" + match1d5.referee_list.size());
            } else {
                referee_count.setText("1");
            }
            // Chooses the referee to display. With several, it takes the first whose referee_type
            // is not ORGANIZER and falls back to the first entry when all are organizers; with
            // one, it takes that entry. For types ORGANIZER then anything else, the second entry
            // is shown. A missing nickname, QQ or id shows the none placeholder.
            if (match1d5.referee_list != null && match1d5.referee_list.size() > 0 && match1d5.referee_list.get(0) != null) {
                if (match1d5.referee_list.size() > 1) {
                    // 优先显示第一个非主办方的裁判
                    boolean isOK = false;
                    for (int i = 0; i < match1d5.referee_list.size(); i++) {
                        if (match1d5.referee_list.get(i).referee_type != null && match1d5.referee_list.get(i).referee_type.equals("ORGANIZER")) {
                            continue;
                        } else {
                            if (match1d5.referee_list.get(i).avatar_url != null) {
                                MyImageLord.loadUrlTouxiangImage(referee_touxiang, match1d5.referee_list.get(i).avatar_url);
                            }
                            if (match1d5.referee_list.get(i).nick_name != null && match1d5.referee_list.get(i).nick_name.length() > 0) {
                                referee_nickname.setText(match1d5.referee_list.get(i).nick_name);
                            } else {
                                referee_nickname.setText("暂无");
                            }
                            if (match1d5.referee_list.get(i).qq != null && match1d5.referee_list.get(i).qq.length() > 0) {
                                referee_qq.setText("ＱＱ：" + match1d5.referee_list.get(i).qq);
                            } else {
                                referee_qq.setText("ＱＱ：暂无");
                            }
                            if (match1d5.referee_list.get(i).id_name != null && match1d5.referee_list.get(i).id_name.length() > 0) {
                                referee_idname.setText("ＩＤ：" + match1d5.referee_list.get(i).id_name);
                            } else {
                                referee_idname.setText("ＩＤ：暂无");
                            }
                            isOK = true;
                            break;
                        }
                    }
                    if (!isOK) {
                        if (match1d5.referee_list.get(0).avatar_url != null) {
                            MyImageLord.loadUrlTouxiangImage(referee_touxiang, match1d5.referee_list.get(0).avatar_url);
                        }
                        if (match1d5.referee_list.get(0).nick_name != null && match1d5.referee_list.get(0).nick_name.length() > 0) {
                            referee_nickname.setText(match1d5.referee_list.get(0).nick_name);
                        } else {
                            referee_nickname.setText("暂无");
                        }
                        if (match1d5.referee_list.get(0).qq != null && match1d5.referee_list.get(0).qq.length() > 0) {
                            referee_qq.setText("ＱＱ：" + match1d5.referee_list.get(0).qq);
                        } else {
                            referee_qq.setText("ＱＱ：暂无");
                        }
                        if (match1d5.referee_list.get(0).id_name != null && match1d5.referee_list.get(0).id_name.length() > 0) {
                            referee_idname.setText("ＩＤ：" + match1d5.referee_list.get(0).id_name);
                        } else {
                            referee_idname.setText("ＩＤ：暂无");
                        }
                    }
                } else {
                    if (match1d5.referee_list.get(0).avatar_url != null) {
                        MyImageLord.loadUrlTouxiangImage(referee_touxiang, match1d5.referee_list.get(0).avatar_url);
                    }
                    if (match1d5.referee_list.get(0).nick_name != null && match1d5.referee_list.get(0).nick_name.length() > 0) {
                        referee_nickname.setText(match1d5.referee_list.get(0).nick_name);
                    } else {
                        referee_nickname.setText("暂无");
                    }
                    if (match1d5.referee_list.get(0).qq != null && match1d5.referee_list.get(0).qq.length() > 0) {
                        referee_qq.setText("ＱＱ：" + match1d5.referee_list.get(0).qq);
                    } else {
                        referee_qq.setText("ＱＱ：暂无");
                    }
                    if (match1d5.referee_list.get(0).id_name != null && match1d5.referee_list.get(0).id_name.length() > 0) {
                        referee_idname.setText("ＩＤ：" + match1d5.referee_list.get(0).id_name);
                    } else {
                        referee_idname.setText("ＩＤ：暂无");
                    }
                }
            } else {
                // Without referees, the organizer's nickname fills the slot, and
                // refreshOrganizerInfo later loads the organizer's avatar into it. The QQ line
                // uses the match contact QQ when one is set and the none placeholder otherwise.
                if (match1d5.organizer != null) {
                    referee_nickname.setText(match1d5.organizer.nick_name);
                } else {
                    referee_nickname.setText("暂无");
                }

                referee_qq.setText("ＱＱ：暂无");
                referee_idname.setText("ＩＤ：暂无");
                if (match1d5.contacts != null && match1d5.contacts.qq != null && match1d5.contacts.qq.length() > 0) {
                    referee_qq.setText("ＱＱ：" + match1d5.contacts.qq);
                }
            }

            // 跳转页面用
            player_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        gotoMatchNamelist();
                    }
                }
            });

            // The referee entry and the enroll-more entry open the same name list as the player
            // entry. gotoMatchNamelist decides whether the current status and role allow it.
            referee_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        gotoMatchNamelist();
                    }
                }
            });

            enroll_more.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        gotoMatchNamelist();
                    }
                }
            });

            // Rewards are matched by rank, not by position: ranks 1, 2 and 3 go to the three
            // fields, and any other rank is skipped. A rank absent from the list, or a null entry,
            // leaves its field with the text it had before.
            if (match1d5.reward_list != null && match1d5.reward_list.size() > 0) {
                for (int i = 0; i < match1d5.reward_list.size(); i++) {
                    if (match1d5.reward_list.get(i) != null) {
                        if (match1d5.reward_list.get(i).rank == 1) {

                            if (match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0) {
                                reward_first.setText(match1d5.reward_list.get(i).friendly_reward);
                            } else {
                                reward_first.setText("暂无");
                            }
                        } else if (match1d5.reward_list.get(i).rank == 2) {

                            if (match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0) {
                                reward_second.setText(match1d5.reward_list.get(i).friendly_reward);
                            } else {
                                reward_second.setText("暂无");
                            }
                        } else if (match1d5.reward_list.get(i).rank == 3) {

                            if (match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0) {
                                reward_third.setText(match1d5.reward_list.get(i).friendly_reward);
                            } else {
                                reward_third.setText("暂无");
                            }
                        }
                    }
                }
            }
            reward_more.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                        HttpMethodUtils.tracking("reward", "", "matchDetailView", random);
                        Intent intent = new Intent(MatchDetailNewActivity.this, MatchDetailRewardActivty.class);
                        intent.putExtra("matchJson", matchJson);
                        // The reward screen may edit when the user is an organizer, or a referee
                        // whose uid appears in referee_list. An OK result under CHANGE_RANK
                        // reloads the match.
                        if (match1d5.user_role != null&&match1d5.user_role.size()>0){
                            for (int i = 0; i < match1d5.user_role.size(); i++) {
                                if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))) {
                                        intent.putExtra("canEdit", true);
                                }else if (MatchVs.USER_ROLE_REFEREE.equals(match1d5.user_role.get(i))) {
                                        for (int j = 0; j < match1d5.referee_list.size(); j++) {
                                            if (MainApplication.getApplication().getUid() == match1d5.referee_list.get(j).uid) {
                                                intent.putExtra("canEdit", true);
                                            }
                                        }
                                }
                            }

                        }
                        startActivityForResult(intent, CHANGE_RANK);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                    }

                }
            });

            // The organizer block and the status bar read match1d5 and the role flags, so they run
            // after both are set above.
            refreshOrganizerInfo();

            refreshStatus();

            summary.setText(match1d5.summary);

            // Custom properties are cleared before rebuilding, so a reload does not duplicate
            // rows; null entries are skipped.
            customproperty.removeAllViews();
            if (match1d5.custom_property_list != null && match1d5.custom_property_list.size() > 0) {
                for (int i = 0; i < match1d5.custom_property_list.size(); i++) {
                    if (match1d5.custom_property_list.get(i) != null) {
                        FormatHolder formatHolder = new FormatHolder();
                        formatHolder.ll = LayoutInflater.from(this).inflate(R.layout.matchdetailnew_customproperty_item, customproperty, false);
                        formatHolder.title = (TextView) formatHolder.ll.findViewById(R.id.matchdetailcustomproperty_title);
                        formatHolder.content = (TextView) formatHolder.ll.findViewById(R.id.matchdetailcustomproperty_content);
                        formatHolder.title.setText(match1d5.custom_property_list.get(i).title);
                        formatHolder.content.setText(match1d5.custom_property_list.get(i).content);
                        customproperty.addView(formatHolder.ll);
                    }
                }
            }
            // Share is offered from enrollment start through end. A verified match also gets it
            // once an enroll start time is set. Before that, and for CLOSE, the button is hidden.
            if ((Match.STATUS_ENROLL_START.equals(match1d5.status) || Match.STATUS_ENROLL_END.equals(match1d5.status) || Match.STATUS_START.equals(match1d5.status) || Match.STATUS_END.equals(match1d5.status))) {
                share.setVisibility(View.VISIBLE);
            } else if (Match.STATUS_VERIFIED.equals(match1d5.status) && match1d5.enroll_start_time > 0) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }

            this.vsurl_current_stage = match1d5.stage_no;
            if (vsurl_current_stage == 0) {
                vsurl_current_stage = 1;
            }
            // showVsUrl gates the stage tab. Organizers and referees may see stages once
            // enrollment has ended, and everyone once the match has started or ended. Before that,
            // getMatchVsAppPatterns shows only the placeholder.
            this.showVsUrl = false;
            if (Match.STATUS_ENROLL_END.equals(match1d5.status)) {
                if (isOrganizer || isReferee) {
                    this.showVsUrl = true;
                }
            } else if (Match.STATUS_START.equals(match1d5.status) || Match.STATUS_END.equals(match1d5.status)) {
                this.showVsUrl = true;
            }

            // A reload while tab 2 or 3 is open refreshes that tab too, since it depends on the
            // roles and showVsUrl just recomputed. The styling below repeats startAnim's end
            // callback because no animation runs here, for example when pose came from the intent.
            if (pose == 2) {
                info.setVisibility(View.GONE);
                vs.setVisibility(View.VISIBLE);
                my.setVisibility(View.GONE);
                getMatchVsAppPatterns();
            } else if (pose == 3) {
                info.setVisibility(View.GONE);
                vs.setVisibility(View.GONE);
                my.setVisibility(View.VISIBLE);
                getMatchMyvsProcesslist();
            }
            if (pose == 1) {
                info_title.setTextColor(getResources().getColor(R.color.tr_red));
                vs_title.setTextColor(getResources().getColor(R.color.tr_deep));
                my_title.setTextColor(getResources().getColor(R.color.tr_deep));
                info_title.setTypeface(null, Typeface.BOLD);
                vs_title.setTypeface(null, Typeface.NORMAL);
                my_title.setTypeface(null, Typeface.NORMAL);
                vs_line.setVisibility(View.INVISIBLE);
                info_line.setVisibility(View.VISIBLE);
                my_line.setVisibility(View.INVISIBLE);
            } else if (pose == 2) {
                info_title.setTextColor(getResources().getColor(R.color.tr_deep));
                vs_title.setTextColor(getResources().getColor(R.color.tr_red));
                my_title.setTextColor(getResources().getColor(R.color.tr_deep));
                info_title.setTypeface(null, Typeface.NORMAL);
                vs_title.setTypeface(null, Typeface.BOLD);
                my_title.setTypeface(null, Typeface.NORMAL);
                vs_line.setVisibility(View.VISIBLE);
                info_line.setVisibility(View.INVISIBLE);
                my_line.setVisibility(View.INVISIBLE);
            } else if (pose == 3) {
                info_title.setTextColor(getResources().getColor(R.color.tr_deep));
                vs_title.setTextColor(getResources().getColor(R.color.tr_deep));
                my_title.setTextColor(getResources().getColor(R.color.tr_red));
                info_title.setTypeface(null, Typeface.NORMAL);
                vs_title.setTypeface(null, Typeface.NORMAL);
                my_title.setTypeface(null, Typeface.BOLD);
                vs_line.setVisibility(View.INVISIBLE);
                info_line.setVisibility(View.INVISIBLE);
                my_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the status icon, text and the enroll, cancel, edit and countdown views for the current
     * status. It is called from getMatchDetailHandler after match1d5 is set. A status matching
     * none of the branches leaves all these views as they were.
     */
    private void refreshStatus() {
        if (Match.STATUS_CREATE.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_deadline.setVisibility(View.GONE);
            status_enroll.setVisibility(View.VISIBLE);
            status_cancelenroll.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundResource(R.drawable.bg_f1_round35);
        } else if (Match.STATUS_VERIFY.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_deadline.setVisibility(View.GONE);
            status_enroll.setVisibility(View.VISIBLE);
            status_cancelenroll.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundResource(R.drawable.bg_f1_round35);
        } else if (Match.STATUS_VERIFIED.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_enroll.setVisibility(View.VISIBLE);
            status_cancelenroll.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundResource(R.drawable.bg_f1_round35);
            // Shows a countdown only when enrollment starts automatically at a time still ahead of
            // MainApplication.serverTime. The remaining-time text s is coloured red from position
            // 0 to s.length(), so only the duration stands out before the fixed suffix.
            if (match1d5.is_auto_enrollstart && match1d5.enroll_start_time != 0 && match1d5.enroll_start_time > MainApplication.serverTime) {
                status_deadline.setVisibility(View.VISIBLE);
                String s = StringUtils.getDealineTime(MainApplication.serverTime, match1d5.enroll_start_time);
                String s2 = s + "后报名开始";
                SpannableString ss = new SpannableString(s2);
                StringUtils.setForegroundColorSpan(ss, R.color.tr_red, 0, s.length());
                status_deadline.setText(ss);
            } else {
                status_deadline.setVisibility(View.GONE);
            }
            // If the scheduled start has already passed by server time while the status is still
            // verified, the text turns red and asks the user to refresh later.
            if (match1d5.is_time_setting && match1d5.enroll_start_time != 0 && match1d5.enroll_start_time <= MainApplication.serverTime) {
                status_text.setText("请稍后刷新页面");
                status_text.setTextColor(getResources().getColor(R.color.tr_red));
            }
        } else if (Match.STATUS_ENROLL_START.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_enrollstart);
            status_text.setText("正在报名中");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            if (match1d5.enroll_status) {
                //已报名
                status_enroll.setVisibility(View.GONE);
                // Cancel and edit are each shown only when MatchActions allows that action for
                // this match. Both listeners are attached either way, but a hidden view receives
                // no taps.
                if (MatchActions.isAction(match1d5, MatchActions.Edit_Enroll_Cancel)) {
                    status_cancelenroll.setVisibility(View.VISIBLE);
                } else {
                    status_cancelenroll.setVisibility(View.GONE);
                }
                if (MatchActions.isAction(match1d5, MatchActions.Edit_Enroll_Mod)) {
                    status_editenroll.setVisibility(View.VISIBLE);
                } else {
                    status_editenroll.setVisibility(View.GONE);
                }
                status_cancelenroll.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                            // Cancel first asks for confirmation in a translucent dialog; only its
                            // confirm button calls postCancelEnroll, and both buttons close the
                            // dialog.
                            View myView = LayoutInflater.from(MatchDetailNewActivity.this).inflate(R.layout.dialog_enterinfo, null);
                            final Dialog dialog = new Dialog(MatchDetailNewActivity.this, R.style.Translucent_NoTitle);
                            dialog.setContentView(myView);
                            TextView title = (TextView) myView.findViewById(R.id.dialog_enterinfo_title);
                            TextView enter = (TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                            TextView canel = (TextView) myView.findViewById(R.id.dialog_enterinfo_cancel);
                            DialogUtil.showDialog(dialog);
                            title.setText("该操作将视为您放弃参赛资格，您会从名单中被删除，是否确认撤销报名？");
                            enter.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    postCancelEnroll();
                                    dialog.dismiss();
                                }
                            });
                            canel.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
                // Edit opens the enroll screen with isEdit and no request code, so returning from
                // it does not reload the match here.
                status_editenroll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                            HttpMethodUtils.tracking("enrollEdit", "", "mydjqView", random);
                            if (match1d5.is_team) {
                                //团队赛
                                Intent intent = new Intent(MatchDetailNewActivity.this, MatchEnrollTeamActivity.class);
                                intent.putExtra("match_id", match_id);
                                intent.putExtra("isEdit", true);
                                intent.putExtra("match_name", match1d5.name);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                            } else {
                                //个人赛
                                Intent intent = new Intent(MatchDetailNewActivity.this, MatchEnrollPersonActivity.class);
                                intent.putExtra("match_id", match_id);
                                intent.putExtra("isEdit", true);
                                intent.putExtra("match_name", match1d5.name);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                            }
                        }
                    }
                });
            } else {
                //没报名
                if (MatchActions.isAction(match1d5, MatchActions.Edit_Match_Enroll)) {
                    status_enroll.setVisibility(View.VISIBLE);
                } else {
                    status_enroll.setVisibility(View.GONE);
                }
                status_cancelenroll.setVisibility(View.GONE);
                status_editenroll.setVisibility(View.GONE);
                if (match1d5.enroll_count == match1d5.max_enroll_count) {
                    status_enroll.setText("报名已满");
                    status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
                    status_enroll.setBackgroundResource(R.drawable.bg_f1_round35);
                } else {
                    if (match1d5.is_team) {
                        status_enroll.setText("战队报名");
                        status_enroll.setTextColor(getResources().getColor(R.color.white));
                        status_enroll.setBackgroundResource(R.drawable.bg_red_round35);
                    } else {
                        status_enroll.setText("个人报名");
                        status_enroll.setTextColor(getResources().getColor(R.color.white));
                        status_enroll.setBackgroundResource(R.drawable.bg_red_round35);
                    }
                }
            }
            status_deadline.setVisibility(View.GONE);
        } else if (Match.STATUS_ENROLL_END.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_enrollend);
            status_text.setText("报名已结束");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
            status_cancelenroll.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
        } else if (Match.STATUS_START.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_start);
            // A single-stage match shows a plain in-progress text. A multi-stage match shows the
            // current stage number, where stage_run_status true means that stage has finished, for
            // example stage 2 finished. With stages 0, the text keeps whatever it showed before.
            if (match1d5.stages == 1) {
                //只有一个阶段
                status_text.setText("赛事进行中");
            } else if (match1d5.stages > 1) {
                if (!match1d5.stage_run_status) {
                    status_text.setText("第" + match1d5.stage_no + "阶段正在进行");
                } else {
                    status_text.setText("第" + match1d5.stage_no + "阶段已结束");
                }
            }
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
            status_cancelenroll.setVisibility(View.GONE);
        } else if (Match.STATUS_END.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("赛事已结束");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
            status_cancelenroll.setVisibility(View.GONE);
        } else if (Match.STATUS_CLOSE.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("赛事已结束");
            status_text.setTextColor(getResources().getColor(R.color.tr_deep));
            status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
            status_editenroll.setVisibility(View.GONE);
            status_cancelenroll.setVisibility(View.GONE);
        }
    }

    /**
     * 撤销报名
     */
    public void postCancelEnroll() {
        // Withdraws the current user from the match. The body holds the match id, the user's uid
        // in uid_list, an empty id_list and the access token. Success shows a toast and reloads
        // the match, so the status bar offers enrolling again. Failure shows the error as a toast,
        // and onFinish dismisses the loading dialog in both cases.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("match_id", match_id);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(MainApplication.getApplication().getUid());
            jsonObject.put("uid_list", jsonArray);
            jsonObject.put("id_list", new JSONArray());
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            HttpMethodUtils.getInstance().apiService.matchEnrollDelete(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            Toast.makeText(MatchDetailNewActivity.this, "撤销报名成功", Toast.LENGTH_SHORT).show();
                            getMatchDetail();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //判断是否有权限进入报名列表
    private void gotoMatchNamelist() {
        // Decides whether the name list may open. Before enrollment only organizers may open it,
        // and from enrollment start to match end anyone may. For any other status, such as CLOSE,
        // the tap does nothing beyond the tracking call.
        HttpMethodUtils.tracking("playerlist", "", "matchDetailView", random);
        boolean canIn = false;
        if (Match.STATUS_CREATE.equals(match1d5.status) || Match.STATUS_VERIFY.equals(match1d5.status) || Match.STATUS_VERIFIED.equals(match1d5.status)) {
            if (isOrganizer) {
                canIn = true;
            }
        } else if (Match.STATUS_ENROLL_START.equals(match1d5.status) || Match.STATUS_ENROLL_END.equals(match1d5.status) || Match.STATUS_START.equals(match1d5.status) || Match.STATUS_END.equals(match1d5.status)) {
            canIn = true;
        }
        if (canIn) {
            Intent intent = new Intent(MatchDetailNewActivity.this, MatchNameListActivity.class);
            intent.putExtra("isTeam", match1d5.is_team);
            intent.putExtra("isGroup", Match.RULE_GROUP.equalsIgnoreCase(match1d5.rule));
            intent.putExtra("match_id", match_id);
            intent.putExtra("organizer_uid", match1d5.uid);
            intent.putExtra("isAutoEnd", match1d5.is_autoend);
            // canEdit is sent only during open enrollment and only for organizers; in other states
            // the extra is absent.
            if (Match.STATUS_ENROLL_START.equals(match1d5.status)) {
                boolean canEdit = false;
                if (match1d5.user_role != null&&match1d5.user_role.size()>0){
                    for (int i = 0; i < match1d5.user_role.size(); i++) {
                        if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))) {
                            canEdit=true;
                            intent.putExtra("canEdit", canEdit);
                        }
                    }
                }
            }
            // Role extras mirror user_role. is_match is added only when the current uid also
            // appears in referee_list, so a referee role without a matching entry sends isReferee
            // alone.
            if (match1d5.user_role != null&&match1d5.user_role.size()>0){
                for (int i = 0; i < match1d5.user_role.size(); i++) {
                    if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))) {
                            intent.putExtra("isOrganizer", true);
                    } else if (MatchVs.USER_ROLE_REFEREE.equals(match1d5.user_role.get(i))) {
                            intent.putExtra("isReferee", true);
                            for (int j = 0; j < match1d5.referee_list.size(); j++) {
                                if (MainApplication.getApplication().getUid() == match1d5.referee_list.get(j).uid) {
                                    intent.putExtra("is_match", true);
                                }
                            }
                    } else if (MatchVs.USER_ROLE_PLAYER.equals(match1d5.user_role.get(i))) {
                            intent.putExtra("isPlayer", true);
                    }
                }
            }
            // Under DELETE_ENROLL, an OK result from the name list reloads the detail in
            // onActivityResult.
            startActivityForResult(intent, DELETE_ENROLL);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        }
    }

    /**
     * Fills the organizer block and its contact buttons. Contact texts are emptied and the buttons
     * disabled first, so a reload without contacts does not keep the previous values.
     */
    private void refreshOrganizerInfo() {
        organizer_qq.setText("");
        organizer_qqgroup.setText("");
        organizer_call_bt.setEnabled(false);
        organizer_qq_bt.setEnabled(false);
        organizer_qqgroup_bt.setEnabled(false);
        if (match1d5.organizer != null) {
            MyImageLord.loadUrlTouxiangImage(organizer_avatar, match1d5.organizer.avatar_url);
            // With no usable referee entry, the referee slot shows the organizer's avatar and
            // nickname, matching the fallback in getMatchDetailHandler.
            if (match1d5.referee_list == null || match1d5.referee_list.size() == 0 || match1d5.referee_list.get(0) == null) {
                MyImageLord.loadUrlTouxiangImage(referee_touxiang, match1d5.organizer.avatar_url);
                referee_nickname.setText(match1d5.organizer.nick_name);
            }
            organizer_name.setText(match1d5.organizer.nick_name);
            organizer_level.setText("" + match1d5.organizer.level);
            // Glide loads the organizer's title badge from title_url into its image view.
            Glide.with(this).load(match1d5.organizer.title_url).into(organizer_title);

            // The slogan replaces the sign text only when non-empty; otherwise the view keeps its
            // current text.
            if (!TextUtils.isEmpty(match1d5.organizer.slogan)) {
                userInfo.setText(match1d5.organizer.slogan);
            }


            // Profile links are attached only for a non-zero organizer uid. Each tap is ignored
            // when the organizer is the current user, so nobody opens their own profile from here.
            if (match1d5.organizer.uid != 0) {
                organizer_avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (match1d5.organizer.uid != MainApplication.getApplication().getUid()) {
                            Intent intent = new Intent(MatchDetailNewActivity.this, TAUserActivity.class);
                            intent.putExtra("uid", match1d5.organizer.uid);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }
                    }
                });
                userInfo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (match1d5.organizer.uid != MainApplication.getApplication().getUid()) {
                            Intent intent = new Intent(MatchDetailNewActivity.this, TAUserActivity.class);
                            intent.putExtra("uid", match1d5.organizer.uid);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }
                    }
                });
                organizer_name.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (match1d5.organizer.uid != MainApplication.getApplication().getUid()) {
                            Intent intent = new Intent(MatchDetailNewActivity.this, TAUserActivity.class);
                            intent.putExtra("uid", match1d5.organizer.uid);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }
                    }
                });
            }
        }
        boolean isqq = false;
        boolean isqqgroup = false;
        if (match1d5.contacts != null) {
            // QQ and QQ group numbers are copied to the clipboard on tap. isqq and isqqgroup
            // record whether each was present, so the code at the end shows a dash and disables
            // the row when one is missing.
            if (match1d5.contacts.qq != null && match1d5.contacts.qq.length() > 0) {
                isqq = true;
                organizer_qq.setText(match1d5.contacts.qq);
                organizer_qq_bt.setEnabled(true);
                organizer_qq_bt.setOnClickListener(new OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v)) {
                            // The system clipboard service implements the deprecated
                            // android.text.ClipboardManager interface, so this cast works and
                            // setText copies plain text.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setText(match1d5.contacts.qq);
                            Toast.makeText(MatchDetailNewActivity.this, "已经复制QQ号", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            if (match1d5.contacts.qqGroup != null && match1d5.contacts.qqGroup.length() > 0) {
                isqqgroup = true;
                organizer_qqgroup.setText(match1d5.contacts.qqGroup);
                organizer_qqgroup_bt.setEnabled(true);
                organizer_qqgroup_bt.setOnClickListener(new OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v)) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setText(match1d5.contacts.qqGroup);
                            Toast.makeText(MatchDetailNewActivity.this, "已经复制QQ群号", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // The phone button needs a number and at least one role in the match. The number goes
            // into phone before the permission check, because the call happens later in
            // selectPicture, possibly after the permission dialog.
            if (match1d5.contacts.mobile != null && match1d5.contacts.mobile.length() > 0 && (isPlayer || isOrganizer || isReferee)) {
                organizer_call_bt.setEnabled(true);
                organizer_call_bt.setImageResource(R.drawable.ico_matchdetail_phone_black);
                organizer_call_bt.setOnClickListener(new OnClickListener() {

                    @Override
                    @SuppressLint("MissingPermission")
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                            phone = match1d5.contacts.mobile;
                            getPermissions();
                        }
                    }
                });
            }
        }
        if (isqq) {
            organizer_qq_bt.setEnabled(true);
        } else {
            organizer_qq_bt.setEnabled(false);
            organizer_qq.setText("-");
        }
        if (isqqgroup) {
            organizer_qqgroup_bt.setEnabled(true);
        } else {
            organizer_qqgroup_bt.setEnabled(false);
            organizer_qqgroup.setText("-");
        }

    }

    /**
     * 显示选手联系方式的弹出框
     */
    @SuppressLint("HandlerLeak")
    private Handler lianxiHandler = new Handler() {
        // Handles a message whose obj is a player as JSON. This handler is given to MyVsAdapter,
        // and it opens the contact overlay; tapping the backdrop or cancel hides it again. Each
        // channel (message, phone, WeChat, QQ) is enabled or greyed separately from the player's
        // fields.
        public void handleMessage(android.os.Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                final MyVsPlayer myVsPlayer = MyVsPlayer.getMyVsPlayer(JsonParser.decode(data));
                if (myVsPlayer != null) {
                    vs_multisingle_lianxi.setVisibility(View.VISIBLE);
                    vs_multisingle_lianxi.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            vs_multisingle_lianxi.setVisibility(View.GONE);
                        }
                    });
                    lianxi_cancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            vs_multisingle_lianxi.setVisibility(View.GONE);
                        }
                    });
                    // Messaging needs both a non-zero uid and a non-empty user name, which
                    // ChatActivity receives as other_username along with nickname and avatar.
                    if (myVsPlayer.uid != 0 && myVsPlayer.user_name != null && (myVsPlayer.user_name.length() != 0)) {
                        lianxi_message_img.setImageResource(R.drawable.ico_my_message_black);
                        lianxi_message_bg.setBackgroundResource(R.drawable.bg_my_bt);
                        lianxi_message_info.setTextColor(getResources().getColor(R.color.tr_deep));
                        lianxi_message_bt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                                    Intent intent = new Intent(MatchDetailNewActivity.this, ChatActivity.class);
                                    intent.putExtra("other_nickname", myVsPlayer.nick_name);
                                    intent.putExtra("other_avatar_url", myVsPlayer.avatar_url);
                                    intent.putExtra("other_username", myVsPlayer.user_name);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                                }
                            }
                        });
                    } else {
                        lianxi_message_bg.setBackgroundResource(R.drawable.bg_my_bt_gray);
                        lianxi_message_img.setImageResource(R.drawable.ico_my_message_gray);
                        lianxi_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                        // setClickable(false) blocks taps on a greyed channel. A later popup with
                        // that channel available calls setOnClickListener, which makes the view
                        // clickable again.
                        lianxi_message_bt.setClickable(false);
                    }
                    // Calling is offered only for a phone string of exactly 11 characters. As with
                    // the organizer button, the number is stored in phone before getPermissions.
                    if (myVsPlayer.phone != null && myVsPlayer.phone.length() == 11) {
                        lianxi_phone_bg.setBackgroundResource(R.drawable.bg_my_bt);
                        lianxi_phone_img.setImageResource(R.drawable.ico_my_call_black);
                        lianxi_phone_info.setTextColor(getResources().getColor(R.color.tr_deep));
                        lianxi_phone_bt.setOnClickListener(new OnClickListener() {

                            @Override
                            @SuppressLint("MissingPermission")
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                                    phone = myVsPlayer.phone;
                                    getPermissions();
                                }
                            }
                        });

                    } else {
                        lianxi_phone_bg.setBackgroundResource(R.drawable.bg_my_bt_gray);
                        lianxi_phone_img.setImageResource(R.drawable.ico_my_call_gray);
                        lianxi_phone_info.setTextColor(getResources().getColor(R.color.tr_gray));
                        lianxi_phone_bt.setClickable(false);
                    }
                    // WeChat and QQ ids are copied to the clipboard instead of opening anything;
                    // an empty or null value greys the channel.
                    if (myVsPlayer.wechat != null && myVsPlayer.wechat.length() != 0) {
                        lianxi_wechat_bg.setBackgroundResource(R.drawable.bg_my_bt);
                        lianxi_wechat_img.setImageResource(R.drawable.ico_my_wechat_black);
                        lianxi_wechat_info.setTextColor(getResources().getColor(R.color.tr_deep));
                        lianxi_wechat_bt.setOnClickListener(new OnClickListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setText(myVsPlayer.wechat);
                                    Toast.makeText(MatchDetailNewActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        lianxi_wechat_bg.setBackgroundResource(R.drawable.bg_my_bt_gray);
                        lianxi_wechat_img.setImageResource(R.drawable.ico_my_wechat_gray);
                        lianxi_wechat_info.setTextColor(getResources().getColor(R.color.tr_gray));
                        lianxi_wechat_bt.setClickable(false);
                    }
                    if (myVsPlayer.qq != null && myVsPlayer.qq.length() != 0) {
                        lianxi_qq_bg.setBackgroundResource(R.drawable.bg_my_bt);
                        lianxi_qq_img.setImageResource(R.drawable.ico_my_qq_black);
                        lianxi_qq_info.setTextColor(getResources().getColor(R.color.tr_deep));
                        lianxi_qq_bt.setOnClickListener(new OnClickListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailNewActivity.this)) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setText(myVsPlayer.qq);
                                    Toast.makeText(MatchDetailNewActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        lianxi_qq_bg.setBackgroundResource(R.drawable.bg_my_bt_gray);
                        lianxi_qq_img.setImageResource(R.drawable.ico_my_qq_gray);
                        lianxi_qq_info.setTextColor(getResources().getColor(R.color.tr_gray));
                        lianxi_qq_bt.setClickable(false);
                    }
                }
            }
        }
    };


    /**
     * Loads the stage list when showVsUrl allows it, using the search endpoint while a player
     * filter is active. The request is built on the application's executor, but subscribeOn and
     * observeOn deliver results on the main thread, where the handler touches views. A failure
     * shows the first vs error panel and hides the list area.
     */
    private void getMatchVsAppPatterns() {
        if (showVsUrl) {
            connectError.setVisibility(View.GONE);
            connectError_vs.setVisibility(View.GONE);

            // The loading dialog carries a note that the content is large, since this response
            // holds every stage with its groups.
            progressDialog = DialogUtil.showLoadingDialog(this, "内容较大\n请耐心等待", progressDialog);
            MainApplication.getApplication().executorService.execute(new Runnable() {

                @Override
                public void run() {
                    if (vs_search_count != 0) {
                        HttpMethodUtils.getInstance().apiService.
                                getMatchVsMobileSearchPattern2019(match_id, vs_search_enroll_ids)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String newMyVss) {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        getMatchVsAppPatternsHandler(newMyVss);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        connectError_description_vs.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                                        connectError_vs.setVisibility(View.VISIBLE);
                                        vs_ll.setVisibility(View.GONE);
                                        vs_type.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        HttpMethodUtils.getInstance().apiService.
                                getMatchVsMobilePatterns2019(match_id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String newMyVss) {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        getMatchVsAppPatternsHandler(newMyVss);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        connectError_description_vs.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                                        connectError_vs.setVisibility(View.VISIBLE);
                                        vs_ll.setVisibility(View.GONE);
                                        vs_type.setVisibility(View.GONE);
                                    }
                                });
                    }

                }
            });

        } else {
            // Without showVsUrl, only the placeholder is shown, and the list area and id/nickname
            // switch stay hidden.
            vs_info.setVisibility(View.VISIBLE);
            vs_bg.setVisibility(View.VISIBLE);
            vs_line2.setVisibility(View.GONE);
            vs_ll.setVisibility(View.GONE);
            vs_type.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the stage tabs from the response. It then reselects the stage at pattern_index, or
     * the first stage when that index is out of range, and shows the list area. It reads
     * match1d5.is_team. match1d5 is set here because showVsUrl only becomes true inside a detail
     * load.
     */
    private void getMatchVsAppPatternsHandler(String _vsPatterns) {
        vsPatterns = VsPatterns.getVsPatterns(JsonParser.decode(_vsPatterns));
        if (vsPatterns != null && vsPatterns.pattern_list != null && vsPatterns.pattern_list.size() > 0) {
            vs_pattern_list.removeAllViews();
            patternHolders = new ArrayList<PatternHolder>();
            for (int i = 0; i < vsPatterns.pattern_list.size(); i++) {
                final PatternHolder patternHolder = new PatternHolder();
                patternHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_vs_pattern, null);
                patternHolder.pattern_id = vsPatterns.pattern_list.get(i).pattern_id;
                patternHolder.pattern_seq = vsPatterns.pattern_list.get(i).pattern_seq;
                patternHolder.name = (TextView) patternHolder.ll.findViewById(R.id.vs_pattern_name);
                patternHolder.red = (ImageView) patternHolder.ll.findViewById(R.id.vs_pattern_red);
                patternHolder.point = patternHolder.ll.findViewById(R.id.vs_pattern_point);
                patternHolder.rule_type = vsPatterns.pattern_list.get(i).rule_type;

                if (vsPatterns.pattern_list.get(i).pattern_title != null && vsPatterns.pattern_list.get(i).pattern_title.length() > 0) {
                    patternHolder.name.setText(vsPatterns.pattern_list.get(i).pattern_title);
                } else {
                    // Without a title, the tab reads as the stage label plus pattern_seq; a seq of
                    // 2 reads as stage 2.
                    patternHolder.name.setText("阶段" + vsPatterns.pattern_list.get(i).pattern_seq);
                }
                // The point marks stages with filter hits. When no filter is active, search_count
                // is expected to be 0, and the point stays invisible but keeps its space.
                if (vsPatterns.pattern_list.get(i).search_count > 0) {
                    patternHolder.point.setVisibility(View.VISIBLE);
                } else {
                    patternHolder.point.setVisibility(View.INVISIBLE);
                }
                if (vsPatterns.pattern_list.get(i).is_view) {
                    patternHolder.name.setTextColor(getResources().getColor(R.color.tr_deep));
                } else {
                    patternHolder.name.setTextColor(getResources().getColor(R.color.aeaeae));
                }
                patternHolder.vsGroups = vsPatterns.pattern_list.get(i).groups;
                // Tapping does nothing on a stage that is not viewable, or that has no hits while
                // a filter is active. Other stages select themselves through refreshPatterns
                // unless already chosen, so repeated taps do not reload.
                if ((vs_search_count > 0 && vsPatterns.pattern_list.get(i).search_count <= 0) || !vsPatterns.pattern_list.get(i).is_view) {
                    patternHolder.ll.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                } else {
                    patternHolder.ll.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (!patternHolder.isChoose) {
                                refreshPatterns(patternHolder.pattern_id);
                            }
                        }
                    });
                }
                vs_pattern_list.addView(patternHolder.ll);
                patternHolders.add(patternHolder);
            }
            // Example: pattern_index 2 with only two stages after a filter change is out of range,
            // so the first stage is chosen and pattern_index becomes 0 in refreshPatterns.
            if (pattern_index < vsPatterns.pattern_list.size()) {
                refreshPatterns(vsPatterns.pattern_list.get(pattern_index).pattern_id);
            } else {
                refreshPatterns(vsPatterns.pattern_list.get(0).pattern_id);
            }
            vs_info.setVisibility(View.GONE);
            vs_bg.setVisibility(View.GONE);
            vs_ll.setVisibility(View.VISIBLE);
            if (!match1d5.is_team) {
                vs_type.setVisibility(View.VISIBLE);
            }
            vs_pattern_hl.setVisibility(View.VISIBLE);
            vs_line2.setVisibility(View.VISIBLE);
        } else {
            // No stages: show the placeholder and hide the list area and the id/nickname switch.
            vs_pattern_hl.setVisibility(View.GONE);
            vs_info.setVisibility(View.VISIBLE);
            vs_bg.setVisibility(View.VISIBLE);
            vs_line2.setVisibility(View.GONE);
            vs_ll.setVisibility(View.GONE);
            vs_type.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the stage whose id matches as chosen and every other stage as not chosen. For the
     * chosen one, it picks a group, builds the group list and starts the game list load.
     * patter_round stores the chosen group index per stage position. A missing or out-of-range
     * index resets to 0; a saved 3 for a stage with 2 groups becomes 0.
     */
    private void refreshPatterns(String pattern_id) {
        if (patternHolders != null && patternHolders.size() > 0) {
            for (int i = 0; i < patternHolders.size(); i++) {
                if (patternHolders.get(i).pattern_id != null && patternHolders.get(i).pattern_id.equals(pattern_id)) {
                    this.pattern_index = i;
                    patternHolders.get(i).isChoose = true;
                    patternHolders.get(i).name.setTypeface(null, Typeface.BOLD);
                    patternHolders.get(i).red.setVisibility(View.VISIBLE);
                    this.pattern_id = pattern_id;
                    this.pattern_seq = patternHolders.get(i).pattern_seq;
                    this.rule_type = patternHolders.get(i).rule_type;
                    if (patter_round.get(i) == null || patternHolders.get(i).vsGroups == null || patter_round.get(i) >= patternHolders.get(i).vsGroups.size()) {
                        patter_round.put(i, 0);
                    }
                    if (patternHolders.get(i).vsGroups != null && patternHolders.get(i).vsGroups.size() > 0) {
                        patternHolders.get(i).vsGroups.get(patter_round.get(i)).isChoose = true;
                        // A group id carried over from before is kept if this stage has a group
                        // with the same id. Otherwise the remembered index supplies the group, and
                        // group_id and group_name switch to it.
                        if (group_id != null && group_id.length() > 0) {
                            boolean you = false;
                            for (int j = 0; j < patternHolders.get(i).vsGroups.size(); j++) {
                                if (patternHolders.get(i).vsGroups.get(j).id.equals(group_id)) {
                                    patternHolders.get(i).vsGroups.get(j).isChoose = true;
                                    you = true;
                                } else {
                                    patternHolders.get(i).vsGroups.get(j).isChoose = false;
                                }
                            }
                            if (!you) {
                                patternHolders.get(i).vsGroups.get(patter_round.get(i)).isChoose = true;
                                group_id = patternHolders.get(i).vsGroups.get(patter_round.get(i)).id;
                                group_name = patternHolders.get(i).vsGroups.get(patter_round.get(i)).name;
                            }
                        } else {
                            // With no group id yet, the chosen flag goes on the first group, while
                            // group_id and group_name are taken from the remembered index.
                            for (int j = 0; j < patternHolders.get(i).vsGroups.size(); j++) {
                                if (j == 0) {
                                    patternHolders.get(i).vsGroups.get(j).isChoose = true;
                                } else {
                                    patternHolders.get(i).vsGroups.get(j).isChoose = false;
                                }
                            }
                            group_id = patternHolders.get(i).vsGroups.get(patter_round.get(i)).id;
                            group_name = patternHolders.get(i).vsGroups.get(patter_round.get(i)).name;
                        }
                        // The group adapter gets roundChoosehandler to report a tapped group, and
                        // the filter count so it can reflect the filter.
                        matchDetailVsRoundAdapter = new MatchDetailVsRoundAdapter(this, patternHolders.get(i).vsGroups, roundChoosehandler, vs_search_count);
                        vs_group_list.setAdapter(matchDetailVsRoundAdapter);
                        // Multi-single mode follows the stage's rule type, compared without case;
                        // it must be set before the game list loads, because the adapter reads it
                        // only when first built.
                        if (Match.RULE_MULTISINGLE.equalsIgnoreCase(patternHolders.get(i).rule_type)) {
                            this.isMultiSingle = true;
                        } else {
                            this.isMultiSingle = false;
                        }
                        // Stages beyond the current stage number are hidden from users who are
                        // neither organizer nor referee. With stage_no 1, a stage of seq 2 shows
                        // vs_info2 and no game list is requested.
                        if (match1d5.stage_no < patternHolders.get(i).pattern_seq && !isOrganizer && !isReferee) {
                            this.vs_vs_list.setVisibility(View.GONE);
                            this.vs_info2.setVisibility(View.VISIBLE);
                        } else {
                            this.vs_vs_list.setVisibility(View.VISIBLE);
                            this.vs_info2.setVisibility(View.GONE);
                            vs_vs_list_load.setVisibility(View.VISIBLE);
                            getMatchVsAppList();
                        }
                    }
                } else {
                    patternHolders.get(i).isChoose = false;
                    patternHolders.get(i).name.setTypeface(null, Typeface.NORMAL);
                    patternHolders.get(i).red.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Receives a tapped group from the group adapter as JSON with group_id, group_name and index.
     * The index is stored for the current stage in patter_round, so refreshPatterns can restore it
     * later. The game list then reloads behind the load indicator. The cast expects the decoded
     * index to be an Integer.
     */
    private Handler roundChoosehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg && null != msg.obj) {
                String data = msg.obj.toString();
                Map<String, Object> map = JsonParser.decode(data);
                group_id = (String) map.get("group_id");
                group_name = (String) map.get("group_name");
                int index = (Integer) map.get("index");
                patter_round.put(pattern_index, index);
                vs_vs_list_load.setVisibility(View.VISIBLE);
                getMatchVsAppList();
            }
        }
    };

    /**
     * Loads page 1 of 20 games for the current rule_type, group, stage id and stage seq, adding
     * the enroll ids while filtered. Both callbacks end the pull refresh, hide the load indicator
     * and dismiss the dialog, which may still be up from the stage request. On failure the list is
     * hidden and the second error panel offers a retry.
     */
    private void getMatchVsAppList() {
        this.connectError_vs2.setVisibility(View.GONE);
        if (vs_search_count != 0) {
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type, group_id, pattern_id, vs_search_enroll_ids, 1, 20, pattern_seq, match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            vs_vs_list.onRefreshComplete();
                            vs_vs_list_load.setVisibility(View.GONE);
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            getMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            vs_vs_list.onRefreshComplete();
                            vs_vs_list_load.setVisibility(View.GONE);
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            MatchDetailNewActivity.this.vs_vs_list.setVisibility(View.GONE);
                            connectError_description_vs2.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError_vs2.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type, group_id, pattern_id, 1, 20, pattern_seq, match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            vs_vs_list.onRefreshComplete();
                            vs_vs_list_load.setVisibility(View.GONE);
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            getMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            vs_vs_list.onRefreshComplete();
                            vs_vs_list_load.setVisibility(View.GONE);
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            MatchDetailNewActivity.this.vs_vs_list.setVisibility(View.GONE);
                            connectError_description_vs2.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError_vs2.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Replaces vss with the new first page. For the group rule with standings, the header lists
     * each player at position i+1 with wins, draws and losses. Points appear only in Point ranking
     * mode and a dash otherwise. Players who quit are dark and the current user is red. The uid
     * check excludes 0, so an anonymous user matches no row.
     */
    private void getMatchVsAppListHandler(String _vss) {
        vss = Vss.getVss(JsonParser.decode(_vss));
        if (vss != null && vss.vs_list != null) {
            vs_header_players.removeAllViews();
            if (Match.RULE_GROUP.equals(rule_type) && vss.group_rank_list != null && vss.group_rank_list.size() > 0) {
                vs_header_info.setText("选手昵称");
                vs_header_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < vss.group_rank_list.size(); i++) {
                    GroupRank groupRank = vss.group_rank_list.get(i);
                    View ll = LayoutInflater.from(this).inflate(R.layout.item_groupscore2, null);
                    TextView rank = (TextView) ll.findViewById(R.id.groupscore_rank);
                    TextView fullname = (TextView) ll.findViewById(R.id.groupscore_fullname);
                    TextView win = (TextView) ll.findViewById(R.id.groupscore_win);
                    TextView draw = (TextView) ll.findViewById(R.id.groupscore_draw);
                    TextView los = (TextView) ll.findViewById(R.id.groupscore_los);
                    TextView point = (TextView) ll.findViewById(R.id.groupscore_point);
                    rank.setText("" + (i + 1));
                    fullname.setText(groupRank.user_name);
                    win.setText(groupRank.game_win);
                    draw.setText(groupRank.game_draw);
                    los.setText(groupRank.game_los);
                    if ("Point".equalsIgnoreCase(vss.ranking_mode)) {
                        point.setText(groupRank.point);
                    } else {
                        point.setText("-");
                    }
                    if (groupRank.isquit) {
                        fullname.setTextColor(getResources().getColor(R.color.tr_dark));
                        win.setTextColor(getResources().getColor(R.color.tr_dark));
                        draw.setTextColor(getResources().getColor(R.color.tr_dark));
                        los.setTextColor(getResources().getColor(R.color.tr_dark));
                        point.setTextColor(getResources().getColor(R.color.tr_dark));
                    }
                    if (groupRank.uid == MainApplication.getApplication().getUid() && groupRank.uid != 0) {
                        fullname.setTextColor(getResources().getColor(R.color.tr_red));
                    }
                    vs_header_players.addView(ll);
                }
            } else {
                vs_header_ll.setVisibility(View.GONE);
            }
            // The adapter is built once with isMultiSingle and the nickname flag; later loads only
            // swap its items. The nickname flag is pushed separately by the switch, but the
            // multi-single mode stays as first built.
            if (this.vss.vs_list != null) {
                if (vsAdapter != null) {
                    vsAdapter.setItems(vss.vs_list);
                    vsAdapter.notifyDataSetChanged();
                } else {
                    vsAdapter = new VsAdapter2(this, vss.vs_list, match_id, isMultiSingle, vs_type_show_nickname);
                    vs_vs_list.setAdapter(vsAdapter);
                }
            }
            vs_vs_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one more page of 20 for the same group, stage and filter.
     * getNextMatchVsAppListHandler appends the results, and errors become a toast. onFinish clears
     * isLoad so scrolling can request again.
     */
    private void getNextMatchVsAppList(int page) {
        if (vs_search_count != 0) {
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type, group_id, pattern_id, vs_search_enroll_ids, page, 20, pattern_seq, match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            isLoad = false;
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type, group_id, pattern_id, page, 20, pattern_seq, match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onCompleted();
                            isLoad = false;
                        }
                    });
        }
    }

    /**
     * Appends only the page directly after the current one. With page_no 2, a page-3 response is
     * added and page_no becomes 3, while a repeated page 2 or a page 4 is dropped. The adapter is
     * notified either way, since it already holds vss.vs_list.
     */
    private void getNextMatchVsAppListHandler(String _newVss) {
        Vss newVss = Vss.getVss(JsonParser.decode(_newVss));
        if (newVss != null && newVss.vs_list != null && vss != null && vss.vs_list != null && newVss.page_no == vss.page_no + 1) {
            vss.page_no = newVss.page_no;
            for (int i = 0; i < newVss.vs_list.size(); i++) {
                Vs vs = newVss.vs_list.get(i);
                vss.vs_list.add(vs);
            }
        }
        if (vsAdapter != null) {
            vsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same paging for the finished own games, 20 per page, with uid and access token when logged
     * in and the anonymous variant otherwise. Errors become a toast, and isLoad is cleared in
     * onFinish.
     */
    private void getNextMatchMyvsFinishList(int page) {
        if (MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id, MainApplication.getApplication().getUid(), page, 20, MainApplication.getApplication().getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchMyvsFiniHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onCompleted();
                            isLoad = false;
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id, page, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchMyvsFiniHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            isLoad = false;
                        }
                    });
        }
    }

    /**
     * Appends the next finished page only when its page equals myVss.page + 1. Like the first
     * finished page, its first row is flagged with need_line, and myVss.page advances to the
     * appended page.
     */
    private void getNextMatchMyvsFiniHandler(String _newMyVss) {
        MyVss newMyVss = MyVss.getMyVss(JsonParser.decode(_newMyVss));
        if (newMyVss != null && newMyVss.vs_list != null && myVss != null && myVss.vs_list != null && newMyVss.page == myVss.page + 1) {
            myVss.page = newMyVss.page;
            for (int i = 0; i < newMyVss.vs_list.size(); i++) {
                MyVs myVs = newMyVss.vs_list.get(i);
                if (i == 0) {
                    myVs.need_line = true;
                }
                myVss.vs_list.add(myVs);
            }
        }
        if (myVsAdapter != null) {
            myVsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取打电话权限
     */
    String phone = "";

    /**
     * Called by the phone buttons after they store the number in phone. With the permission
     * already granted, it places the call at once. Otherwise EasyPermissions asks, and on grant
     * the AfterPermissionGranted(CALL) annotation makes it call this method again, which then
     * finds the permission.
     */
    @AfterPermissionGranted(CALL)
    public void getPermissions() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(MatchDetailNewActivity.this, perms)) {
            // Already have permission, do the thing
            selectPicture();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要允许打电话权限", CALL, perms);
        }

    }

    /**
     * Starts an ACTION_CALL intent for tel: plus phone, which dials without a further prompt. It
     * is reached only after getPermissions confirmed CALL_PHONE.
     */
    @SuppressLint("MissingPermission")
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Forwarding the result to EasyPermissions is what makes it invoke the annotated
     * getPermissions after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here on grant, because the AfterPermissionGranted method performs the call.
     */
    @Override
    public void onPermissionsGranted(int i, List<String> list) {

    }

    /**
     * A denial does nothing further, so the call is simply not placed; phone keeps the number for
     * a later attempt.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {

    }

    /**
     * Slides the underline of the tab being left by a third of the screen width per tab step. On a
     * 1080 px screen, tab 1 to 3 moves 1080 × 2 / 3 = 720 px and tab 3 to 1 moves -720 px. The
     * offset is not kept after 200 ms. The end callback then restyles the titles and shows the
     * underline under pose, which callers have already updated.
     */
    public void startAnim(int position, int choose, final View line) {
        TranslateAnimation local_anim = new TranslateAnimation(0,
                ((DeviceInfo.getWidth(this) * (choose - position) / 3.0f)), 0, 0);
        local_anim.setDuration(200);
        local_anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (pose == 1) {
                    info_title.setTextColor(getResources().getColor(R.color.tr_red));
                    vs_title.setTextColor(getResources().getColor(R.color.tr_deep));
                    my_title.setTextColor(getResources().getColor(R.color.tr_deep));
                    info_title.setTypeface(null, Typeface.BOLD);
                    vs_title.setTypeface(null, Typeface.NORMAL);
                    my_title.setTypeface(null, Typeface.NORMAL);
                    vs_line.setVisibility(View.INVISIBLE);
                    info_line.setVisibility(View.VISIBLE);
                    my_line.setVisibility(View.INVISIBLE);
                } else if (pose == 2) {
                    info_title.setTextColor(getResources().getColor(R.color.tr_deep));
                    vs_title.setTextColor(getResources().getColor(R.color.tr_red));
                    my_title.setTextColor(getResources().getColor(R.color.tr_deep));
                    info_title.setTypeface(null, Typeface.NORMAL);
                    vs_title.setTypeface(null, Typeface.BOLD);
                    my_title.setTypeface(null, Typeface.NORMAL);
                    vs_line.setVisibility(View.VISIBLE);
                    info_line.setVisibility(View.INVISIBLE);
                    my_line.setVisibility(View.INVISIBLE);
                } else if (pose == 3) {
                    info_title.setTextColor(getResources().getColor(R.color.tr_deep));
                    vs_title.setTextColor(getResources().getColor(R.color.tr_deep));
                    my_title.setTextColor(getResources().getColor(R.color.tr_red));
                    info_title.setTypeface(null, Typeface.NORMAL);
                    vs_title.setTypeface(null, Typeface.NORMAL);
                    my_title.setTypeface(null, Typeface.BOLD);
                    vs_line.setVisibility(View.INVISIBLE);
                    info_line.setVisibility(View.INVISIBLE);
                    my_line.setVisibility(View.VISIBLE);
                }
            }
        });
        line.startAnimation(local_anim);
    }

    /**
     * After the default back handling, finish is called and the slide-out transition replaces the
     * default one, matching the top back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    /**
     * Releases ImmersionBar, then resolves the application's pending matchDetailPromise with the
     * last raw detail text, which is null if none loaded. It clears the promise afterwards so it
     * is resolved only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (MainApplication.getApplication().matchDetailPromise != null) {
            MainApplication.getApplication().matchDetailPromise.resolve(matchJson);
            MainApplication.getApplication().matchDetailPromise = null;
        }

    }

    /**
     * Views of one custom property row, filled and added to customproperty in
     * getMatchDetailHandler.
     */
    class FormatHolder {
        public View ll;
        public TextView title, content;
    }

    /**
     * One stage tab: its view, stage id, sequence and rule type, its groups, and whether it is
     * chosen, as kept up to date by refreshPatterns.
     */
    class PatternHolder {
        View ll;
        String pattern_id;
        TextView name;
        ImageView red;
        View point;
        List<VsGroup> vsGroups;
        boolean isChoose;
        String rule_type;
        int pattern_seq;
    }
}
