/*
 * Shows one match's detail screen with three tabs (info, versus brackets, and the user's own
 * matches), loading each from the server through Retrofit and RxJava calls whose callbacks run on
 * the main thread. onCreate reads match_id and the starting tab from the Intent, binds views and
 * wires listeners, then getMatchDetail fetches the match. Its handler fills the info tab, derives
 * the user's roles and showVsUrl, and only then starts the versus or my-matches load when another
 * tab was requested. The versus tab chains patterns, then refreshPatterns, then the round list and
 * getMatchVsAppList, with rounds picked through roundChoosehandler; the my tab chains the
 * in-progress list into the finished list. Shared fields (pose, isLoad, loadTime, progressDialog
 * and the search filter) tie these paths together, and onActivityResult reloads data when the
 * enroll, name-list, score or search screens return.
 */
package cn.ralretix.android.matchdetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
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
import cn.ralretix.android.user.LoginActivity;

import com.pelrotor.adapter.MatchDetailVsRoundAdapter;
import com.pelrotor.adapter.MatchDetailedEnrollAdapter;
import com.pelrotor.adapter.MyVsAdapter;
import com.pelrotor.adapter.VsAdapter2;
import com.pelrotor.bean.Contact;
import com.pelrotor.bean.GroupRank;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MyVs;
import com.pelrotor.bean.MyVsPlayer;
import com.pelrotor.bean.MyVss;
import com.pelrotor.bean.SingleRule;
import com.pelrotor.bean.Vs;
import com.pelrotor.bean.VsGroup;
import com.pelrotor.bean.VsPatterns;
import com.pelrotor.bean.Vss;
import com.pelrotor.device.DeviceInfo;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends DJQBaseActivity. Every network callback in this class updates views directly, so each
 * request relies on observeOn(AndroidSchedulers.mainThread()) to deliver its result on the UI
 * thread.
 */
public class MatchDetailActivity extends DJQBaseActivity {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: ENROLL and
     * DELETE_ENROLL reload the match detail, MATCH_SCORE reloads both match lists and passes
     * RESULT_OK to this screen's caller, and VS_SEARCH applies a player filter to the versus tab.
     */
    public static final int ENROLL=1;
    public static final int DELETE_ENROLL=2;
    public static final int MATCH_SCORE=3;
    public static final int VS_SEARCH=4;

    private View back;
    private ImageView gameIco;
	private TextView my_title;
	private TextView vs_title;
	private TextView info_title;
	private ImageView my_line;
	private ImageView vs_line;
	private ImageView info_line;
	private View my_bt;
	private View vs_bt;
	private View info_bt;
	private View share;
	private View info;
	private View vs;
	private View my;
	/**
	 * Selected tab: 1 info, 2 versus, 3 my matches. Defaults to 1, and an Intent value of 0 is
	 * mapped to 1 in onCreate. The tab buttons, the shared refresh button, getMatchDetailHandler
	 * and startAnim's end callback all branch on it.
	 */
	private int pose=1;

    /**
     * Shared by both paged lists, so while one list is fetching its next page the other list's
     * scroll loader also waits until onFinish clears the flag.
     */
    private boolean isLoad;//正在加载下一页
    /**
     * Together with isLoad, limits next-page requests to one per 1000 ms across both lists.
     */
    private long loadTime;//上次加载时间
    /**
     * Raw detail JSON, stored only after a successful parse; passed to the reward and
     * custom-property screens and used to resolve the pending promise in onDestroy.
     */
    private String matchJson;
    /**
     * Zero means no match was passed in, and onCreate then finishes the activity before binding
     * any view.
     */
    long match_id;
    /**
     * Current stage number from the detail, with 0 raised to 1; set in getMatchDetailHandler.
     */
    int vsurl_current_stage;
    /**
     * Parsed match detail, null until the first successful load. Most listeners read it at click
     * time rather than capturing it, so they see the values of the latest reload.
     */
    private Match1d5 match1d5;
    MatchDetailedEnrollAdapter matchDetailedEnrollAdapter;

    private MyListView myListView;
    private MyVsAdapter myVsAdapter;
    /**
     * Rows of the my tab: the in-progress list from getMatchMyvsProcesslist with finished matches
     * appended page by page. Its page and pages fields drive the scroll loader of myListView.
     */
    private MyVss myVss;

    private MyListView vs_vs_list;
    private VsAdapter2 vsAdapter;
    /**
     * Versus rows for the selected pattern and group; replaced on each first-page load and
     * extended by getNextMatchVsAppListHandler.
     */
    private Vss vss;

    private ListView vs_group_list;
    private TextView vs_header_info;
    private View vs_header_ll;
    private LinearLayout vs_header_players;
    private View vs_header_score;
    private View vs_header_los;
    private View vs_header_win;
    private View vs_header_draw;
    private View vs_pattern_hl;
    private LinearLayout vs_pattern_list;
    private View vs_ll;
    private View vs_resetsearch;
    private TextView vs_resetsearch_info;
    private View vs_search;
    private View vs_info;
    private View vs_info2;
    private View vs_line2;

    private MatchDetailVsRoundAdapter matchDetailVsRoundAdapter;
    private VsPatterns vsPatterns;
    /**
     * One holder per pattern tab, rebuilt on each patterns load; refreshPatterns scans it to mark
     * the chosen tab and read its groups and rule type.
     */
    private List<PatternHolder> patternHolders;
    /**
     * Whether the current user may see versus data. It is set by getMatchDetailHandler from status
     * and roles, so it stays false until the detail has loaded, and getMatchVsAppPatterns shows
     * only the info message while it is false.
     */
    boolean showVsUrl;

    /**
     * Set by refreshPatterns from the chosen pattern's rule type and passed to VsAdapter2 when
     * that adapter is first created.
     */
    private boolean isMultiSingle;

    /**
     * Timestamp taken on each onResume and sent with the tracking calls, so all events from one
     * visible period share the same value.
     */
    private long random;

    private String pattern_id;
    /**
     * Kept across pattern reloads; if a reload returns fewer patterns than this index needs, the
     * first pattern is selected instead.
     */
    private int pattern_index=0;//选择的patter角标
    private String rule_type;
    private String group_id;
    private String group_name;
    /**
     * Keyed by pattern index, so each pattern tab remembers its own round. refreshPatterns resets
     * an entry to 0 when it is missing or no longer within the pattern's group count.
     */
    private Map<Integer,Integer> patter_round=new HashMap<>();//选择的group角标

    /**
     * Role flags derived from match1d5.user_role. They gate the organizer phone contact, the
     * name-list entry, versus visibility before a stage starts and the placeholder row of the my
     * tab.
     */
    private boolean isOrganizer;
    private boolean isReferee;
    private boolean isPlayer;

    private ImageView match_bg;
    private TextView match_name;
    private TextView zone_name;
    private TextView game_name;
    private TextView game_version;
    private TextView refereetype;
    private TextView totalreward;
    private TextView address;
    private TextView enroll_count;
    private TextView max_enroll_count;

    private HorizontalListView enroll_list;

    private TextView create_date;
    private ImageView create_point;
    private ImageView create_rightline;
    private TextView create_text;

    private ImageView enrollstart_leftline;
    private ImageView enrollstart_point;
    private ImageView enrollstart_rightline;
    private TextView enrollstart_date;
    private TextView enrollstart_text;

    private ImageView enrollend_leftline;
    private ImageView enrollend_point;
    private ImageView enrollend_rightline;
    private TextView enrollend_date;
    private TextView enrollend_text;

    private View enroll_more;

    private ImageView start_leftline;
    private ImageView start_point;
    private TextView start_date;
    private TextView start_text;

    private TextView reward_first;
    private TextView reward_second;
    private TextView reward_third;
    private TextView reward_third_info;
    private View reward_more;

    private View customproperty;

    private TextView organizer_name;
    private View organizer_call_bt;
    private ImageView organizer_call_ico;
    private TextView organizer_call_info;
    private String organizer_phone;
    private TextView organizer_qq;
    private TextView organizer_qq_bt;
    private TextView organizer_qqgroup;
    private TextView organizer_qqgroup_bt;
    private TextView organizer_qq_info;
    private TextView organizer_qqgroup_info;
    private View accusation;

    private ImageView status_ico;
    private TextView status_text;
    private TextView status_deadline;
    private TextView status_enroll;

    private View connectError;
    private View connectError_refresh;
    private TextView connectError_description;
    private View connectError_vs;
    private View connectError_refresh_vs;
    private TextView connectError_description_vs;

    private View connectError_vs2;
    private View connectError_refresh_vs2;
    private TextView connectError_description_vs2;

    /**
     * Captured once in onCreate; the request methods call MainApplication.isLogin() again each
     * time, so a login made on another screen takes effect on the next request.
     */
    boolean isLogin=false;

    /**
     * One loading dialog reused by every request: DialogUtil.showLoadingDialog receives the
     * previous instance, and each success or failure path of the first-page loads dismisses it.
     */
    private Dialog progressDialog;

    private View vs_multisingle_lianxi;
    private View lianxi_message_bt;
    private ImageView lianxi_message_img;
    private TextView lianxi_message_info;
    private View lianxi_phone_bt;
    private ImageView lianxi_phone_img;
    private TextView lianxi_phone_info;
    private View lianxi_wechat_bt;
    private ImageView lianxi_wechat_img;
    private TextView lianxi_wechat_info;
    private View lianxi_qq_bt;
    private ImageView lianxi_qq_img;
    private TextView lianxi_qq_info;

    private View lianxi_cancel;
    /**
     * Number of players picked in the search screen. A nonzero value switches the pattern and list
     * requests to the variants that also send vs_search_enroll_ids; the reset button sets it back
     * to 0.
     */
    private int vs_search_count;
    private String vs_search_enroll_ids;

	/**
	 * Binds every view, wires the listeners and starts the detail load. A missing or zero match_id
	 * finishes the activity before any view lookup.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchdetail);
        isLogin= MainApplication.getApplication().isLogin();
        Intent intent=getIntent();
        // A missing Intent leaves match_id at 0, so the check below closes the screen.
        if (intent!=null){
            match_id=intent.getLongExtra("match_id",0);
			pose=intent.getIntExtra("pose",1);
			// 0 is not a tab number, so it is treated as the info tab.
			if (pose==0){
				pose=1;
            }
        }
        if (match_id==0){
            finish();
            return;
        }

        connectError = findViewById(R.id.matchdetail_connecterror);
		connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView) findViewById(R.id.connecterror_description);
        connectError_vs = findViewById(R.id.matchdetail_connecterror_vs);
        // This lookup uses the same id as connectError_vs, and View.findViewById returns the view
        // itself when its own id matches, so the whole versus error panel acts as the retry target
        // for the patterns load.
        connectError_refresh_vs = connectError_vs.findViewById(R.id.matchdetail_connecterror_vs);
        connectError_description_vs = (TextView) connectError_vs.findViewById(R.id.connecterror_description_vs);

		connectError_vs2 = findViewById(R.id.matchdetail_connecterror_vs2);
		// Same lookup pattern as above: the whole second panel is the tap target, and it retries
		// the versus list rather than the patterns.
		connectError_refresh_vs2 = connectError_vs2.findViewById(R.id.matchdetail_connecterror_vs2);
		connectError_description_vs2 = (TextView) connectError_vs2.findViewById(R.id.connecterror_description_vs);

		back =  findViewById(R.id.matchdetail_back);
        gameIco= (ImageView) findViewById(R.id.matchdetail_game);

        share= findViewById(R.id.matchdetail_share);
		info_bt = findViewById(R.id.matchdetail_info_bt);
		info_title = (TextView) findViewById(R.id.matchdetail_info_title);
		info_line = (ImageView) findViewById(R.id.matchdetail_info_line);
		vs_bt = findViewById(R.id.matchdetail_vs_bt);
		vs_title = (TextView) findViewById(R.id.matchdetail_vs_title);
		vs_line = (ImageView) findViewById(R.id.matchdetail_vs_line);
		my_bt = findViewById(R.id.matchdetail_my_bt);
		my_title = (TextView) findViewById(R.id.matchdetail_my_title);
		my_line = (ImageView) findViewById(R.id.matchdetail_my_line);
		info= findViewById(R.id.matchdetail_info);
		vs= findViewById(R.id.matchdetail_vs);
		my= findViewById(R.id.matchdetail_my);

		match_name= (TextView) findViewById(R.id.matchdetail_info_matchname);
		zone_name = (TextView) findViewById(R.id.matchdetail_info_zonename);
		match_bg= (ImageView) findViewById(R.id.matchdetail_info_bg);
		game_name= (TextView) findViewById(R.id.matchdetail_info_gamename);
		game_version= (TextView) findViewById(R.id.matchdetail_info_gameversion);
		refereetype= (TextView) findViewById(R.id.matchdetail_info_refereetype);
		totalreward= (TextView) findViewById(R.id.matchdetail_info_totalreward);
		address= (TextView) findViewById(R.id.matchdetail_info_address);

		enroll_count= (TextView) findViewById(R.id.matchdetail_info_enroll_count);
		max_enroll_count= (TextView) findViewById(R.id.matchdetail_info_max_count);
		enroll_list= (HorizontalListView) findViewById(R.id.matchdetail_info_enroll_players);
        create_date= (TextView) findViewById(R.id.matchdetailed_info_create_date);
        enrollstart_leftline = (ImageView) findViewById(R.id.matchdetailed_info_enrollstart_leftline);
		enrollstart_point = (ImageView) findViewById(R.id.matchdetailed_info_enrollstart_point);
		enrollstart_rightline = (ImageView) findViewById(R.id.matchdetailed_info_enrollstart_rightline);
		enrollstart_date= (TextView) findViewById(R.id.matchdetailed_info_enrollstart_date);
		enrollstart_text= (TextView) findViewById(R.id.matchdetailed_info_enrollstart_text);

		enrollend_leftline = (ImageView) findViewById(R.id.matchdetailed_info_enrollend_leftline);
		enrollend_point = (ImageView) findViewById(R.id.matchdetailed_info_enrollend_point);
		enrollend_rightline = (ImageView) findViewById(R.id.matchdetailed_info_enrollend_rightline);
		enrollend_date= (TextView) findViewById(R.id.matchdetailed_info_enrollend_date);
		enrollend_text= (TextView) findViewById(R.id.matchdetailed_info_enrollend_text);
		enroll_more = findViewById(R.id.matchdetail_info_enroll_more);

		start_leftline = (ImageView) findViewById(R.id.matchdetailed_info_start_leftline);
		start_point = (ImageView) findViewById(R.id.matchdetailed_info_start_point);
		start_date= (TextView) findViewById(R.id.matchdetailed_info_start_date);
		start_text= (TextView) findViewById(R.id.matchdetailed_info_start_text);

		reward_first= (TextView) findViewById(R.id.matchdetailed_info_reward_first);
		reward_second= (TextView) findViewById(R.id.matchdetailed_info_reward_second);
		reward_third= (TextView) findViewById(R.id.matchdetailed_info_reward_third);
		reward_third_info= (TextView) findViewById(R.id.matchdetailed_info_reward_third_info);
		reward_more = findViewById(R.id.matchdetail_info_reward_more);
		customproperty = findViewById(R.id.matchdetail_info_customproperty);

		organizer_name = (TextView) findViewById(R.id.matchdetail_info_organizer_name);
		organizer_call_bt = findViewById(R.id.matchdetail_info_organizer_call_bt);
		organizer_call_ico = (ImageView) findViewById(R.id.matchdetail_info_organizer_call_ico);
		organizer_call_info = (TextView) findViewById(R.id.matchdetail_info_organizer_call_text);
        organizer_qq = (TextView) findViewById(R.id.matchdetail_info_organizer_qq);
		organizer_qq_bt = (TextView) findViewById(R.id.matchdetail_info_organizer_qq_copy);
        organizer_qqgroup = (TextView) findViewById(R.id.matchdetail_info_organizer_qqgroup);
		organizer_qqgroup_bt = (TextView) findViewById(R.id.matchdetail_info_organizer_qqgroup_copy);

		accusation = findViewById(R.id.matchdetail_info_accusation);

		status_ico = (ImageView) findViewById(R.id.matchdetail_info_status_ico);
		status_text = (TextView) findViewById(R.id.matchdetail_info_status_info);
		status_deadline = (TextView) findViewById(R.id.matchdetail_info_status_deadline);
		status_enroll = (TextView) findViewById(R.id.matchdetail_info_status_enroll);

		myListView= (MyListView) findViewById(R.id.matchdetail_my_listview);

		vs_pattern_list= (LinearLayout) findViewById(R.id.matchdetail_vs_pattern);
		vs_search=findViewById(R.id.matchdetail_vs_search);
		vs_resetsearch=findViewById(R.id.matchdetail_vs_resetsearch);
		vs_resetsearch_info=(TextView) findViewById(R.id.matchdetail_vs_resetsearch_info);
		vs_ll=findViewById(R.id.matchdetail_vs_ll);
		vs_pattern_hl=findViewById(R.id.matchdetail_vs_pattern_hl);
		vs_group_list= (ListView) findViewById(R.id.matchdetail_vs_roundlist);
		vs_vs_list= (MyListView) findViewById(R.id.matchdetail_vs_vslist);
		// Inflated without a parent so it can be added as a list header; it holds the group
		// standings shown for group-rule patterns.
		vs_header = LayoutInflater.from(this).inflate(R.layout.vs_header, null);
		vs_header_ll = vs_header.findViewById(R.id.vs_header_ll);
		vs_header_info = (TextView) vs_header.findViewById(R.id.vs_header_info);
		vs_header_win = vs_header.findViewById(R.id.vs_header_win);
		vs_header_draw = vs_header.findViewById(R.id.vs_header_draw);
		vs_header_los = vs_header.findViewById(R.id.vs_header_los);
		vs_header_score = vs_header.findViewById(R.id.vs_header_score);
		vs_header_players = (LinearLayout) vs_header.findViewById(R.id.vs_header_groupscore_players);

		vs_line2= findViewById(R.id.matchdetail_vs_line2);
		vs_info= findViewById(R.id.matchdetail_vs_info);
		vs_info2= findViewById(R.id.matchdetail_vs_info2);

		vs_multisingle_lianxi=findViewById(R.id.vs_multisingle_lianxi);
		lianxi_message_bt=findViewById(R.id.vs_multisingle_lianxi_message_bt);
		lianxi_message_img=(ImageView) findViewById(R.id.vs_multisingle_lianxi_message_img);
		lianxi_message_info=(TextView) findViewById(R.id.vs_multisingle_lianxi_message_info);
		lianxi_phone_bt=findViewById(R.id.vs_multisingle_lianxi_phone_bt);
		lianxi_phone_img=(ImageView) findViewById(R.id.vs_multisingle_lianxi_phone_img);
		lianxi_phone_info=(TextView) findViewById(R.id.vs_multisingle_lianxi_phone_info);
		lianxi_wechat_bt=findViewById(R.id.vs_multisingle_lianxi_wechat_bt);
		lianxi_wechat_img=(ImageView) findViewById(R.id.vs_multisingle_lianxi_wechat_img);
		lianxi_wechat_info=(TextView) findViewById(R.id.vs_multisingle_lianxi_wechat_info);
		lianxi_qq_bt=findViewById(R.id.vs_multisingle_lianxi_qq_bt);
		lianxi_qq_img=(ImageView) findViewById(R.id.vs_multisingle_lianxi_qq_img);
		lianxi_qq_info=(TextView) findViewById(R.id.vs_multisingle_lianxi_qq_info);
		lianxi_cancel=findViewById(R.id.vs_multisingle_lianxi_cancel);

        // Added before any adapter is set on vs_vs_list, which older ListView versions require for
        // header views.
        vs_vs_list.addHeaderView(vs_header);

        // Closes with the reverse slide animation; the fast-double-click guard stops a second tap
        // from acting twice.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)){
                    finish();
                    overridePendingTransition(R.anim.in_from_left,R.anim.out_of_right);
                }
            }
        });
        // Opens the player search for this match; the chosen count and enroll ids come back
        // through VS_SEARCH in onActivityResult.
        vs_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)){
                    Intent intent=new Intent(MatchDetailActivity.this,VsSearchActivity.class);
                    intent.putExtra("match_id",match_id);
                    startActivityForResult(intent,VS_SEARCH);
                }
            }
        });
        // Clears the filter and reloads patterns unfiltered. The count must be zeroed before the
        // reload because getMatchVsAppPatterns picks the request variant from it.
        vs_resetsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)){
                    vs_search_count=0;
                    vs_search_enroll_ids="";
                    vs_resetsearch.setVisibility(View.GONE);
                    vs_search.setVisibility(View.VISIBLE);
                    getMatchVsAppPatterns();
                }
            }
        });

		// startAnim is called before pose changes, but its end callback reads pose, so the new
		// tab's colours are applied once the 200 ms slide ends. The info view appears only if a
		// detail with a nonzero id has loaded; otherwise the shared error panel is shown so the
		// user can retry.
		info_bt.setOnClickListener(new View.OnClickListener() {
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
		// Patterns are fetched only while vsPatterns is still null, so later visits reuse the
		// built tabs; reloads then go through the refresh panels or the search buttons.
		vs_bt.setOnClickListener(new View.OnClickListener() {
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
		// Requires login: a logged-out user is sent to LoginActivity and the tab does not switch.
		// The my list is fetched only when no adapter exists yet; pull-to-refresh reloads it
		// afterwards.
		my_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!MainApplication.getApplication().isLogin()) {
					Intent intent = new Intent(MatchDetailActivity.this, LoginActivity.class);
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
						if (MainApplication.getApplication().isLogin() && myVsAdapter == null) {
							getMatchMyvsProcesslist();
						}
					}
				}
			}
		});
		// The main error panel serves all three tabs, so the retry target is chosen by the current
		// pose.
		connectError_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pose == 1) {
					getMatchDetail();
				} else if (pose == 3) {
					getMatchMyvsProcesslist();
				} else if (pose == 2) {
					getMatchVsAppPatterns();
				}
			}
		});
		connectError_refresh_vs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getMatchVsAppPatterns();
			}
		});
		connectError_refresh_vs2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getMatchVsAppList();
			}
		});

		// Ends the pull animation at once, then reloads the in-progress list and, through it, the
		// finished list from page 1.
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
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
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is visible, so dragging in
                // the middle of the list scrolls instead.
                if (firstVisibleItem == 0) {
                    myListView.isRefreshable = true;
                } else {
                    myListView.isRefreshable = false;
                }
                // The bottom is reached when the visible rows end at the total. Example: first 15,
                // visible 5, total 20 triggers; if myVss.page is 2 of 3, page 3 is requested, and
                // isLoad plus the loadTime stamp make further scroll callbacks do nothing until it
                // finishes and a second has passed.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (myVss != null && myVss.vs_list != null && !isLoad&&System.currentTimeMillis()-loadTime>1000&&myVss.page<myVss.pages) {
                        loadTime=System.currentTimeMillis();
                        isLoad = true;
                        getNextMatchMyvsFinishList(myVss.page+1);
                    }
                }
            }
        });

		// Reloads page 1 of the current pattern and group, replacing vss.
		vs_vs_list.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vs_vs_list.onRefreshComplete();
                getMatchVsAppList();
            }
        });
        vs_vs_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    vs_vs_list.isRefreshable = true;
                } else {
                    vs_vs_list.isRefreshable = false;
                }
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    // Same guard as the my list but on vss.page_no; because isLoad and loadTime
                    // are shared, only one of the two lists can fetch a next page at a time.
                    if (vss != null && vss.vs_list != null && !isLoad&&System.currentTimeMillis()-loadTime>1000&&vss.page_no<vss.pages) {
                        Log.e("1","XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                        loadTime=System.currentTimeMillis();
                        isLoad = true;
                        getNextMatchVsAppList(vss.page_no+1);
                    }
                }
            }
        });


        // Does nothing until the detail has loaded, since name, game and host come from match1d5;
        // getMatchDetailHandler also hides the button for statuses before enrollment starts.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)) {
                    if (match1d5!=null) {
                        Intent intent = new Intent(MatchDetailActivity.this, MatchShareActivity.class);
                        intent.putExtra("match_name", match1d5.name);
                        intent.putExtra("game_id", match1d5.game_id);
                        intent.putExtra("match_id", match_id);
                        intent.putExtra("nickname", match1d5.hostname);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                    }
                }
            }
        });
        // First load. The versus and my tabs are started from getMatchDetailHandler because
        // showVsUrl and the role flags come from the detail.
        getMatchDetail();


	}

    /**
     * A new random value on each resume starts a fresh tracking period, and the activity registers
     * itself as MainApplication.currentActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        random=System.currentTimeMillis();
        MainApplication.currentActivity=this;
    }

    /**
     * Resolves any pending matchDetailPromise with the last loaded JSON, which is null if no load
     * succeeded, and clears it so it is resolved at most once from here.
     */
    @Override
    protected void onDestroy() {
        if (MainApplication.getApplication().matchDetailPromise!=null){
            MainApplication.getApplication().matchDetailPromise.resolve(matchJson);
            MainApplication.getApplication().matchDetailPromise=null;
        }
        super.onDestroy();
    }

    /**
     * Parses the detail JSON and, if that succeeds, fills the whole info tab, rebinds the
     * listeners that read match1d5, derives roles and versus visibility, and starts the versus or
     * my load for a non-info tab. A null parse leaves the screen as it was; the callers have
     * already dismissed the loading dialog.
     */
    private void getMatchDetailHandler(String _match1d5){
        match1d5= Match1d5.getMatch1d5(JsonParser.decode(_match1d5));
        if (match1d5!=null){

            info.setVisibility(View.VISIBLE);
            matchJson=_match1d5;

            Match1d5.addRefreshMatch(match1d5);

            // Roles are only ever switched on here, so a flag set by an earlier load in this
            // activity stays set after a reload.
            if (match1d5.user_role!=null&&match1d5.user_role.size()>0){
                for (int i=0;i<match1d5.user_role.size();i++){
                    if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))){
                        isOrganizer=true;
                    } else if (MatchVs.USER_ROLE_REFEREE.equals(match1d5.user_role.get(i))){
                        isReferee=true;
                    }else if (MatchVs.USER_ROLE_PLAYER.equals(match1d5.user_role.get(i))){
                        isPlayer=true;
                    }
                }
            }
            // The third-place label keeps this default unless a single-elimination rule of the
            // final stage (rule.stage equal to match1d5.stages) applies: fewer than 3 entrants,
            // e.g. max_enroll_count 2, gives the no-third-place text; otherwise, unless is_lpl, it
            // names places 3 and 4.
            reward_third_info.setText("季军");
            if (match1d5.rule_list!=null&&match1d5.rule_list.size()>0){
                for (int i=0;i<match1d5.rule_list.size();i++){
                    if (match1d5.stages==match1d5.rule_list.get(i).stage) {
                        if (match1d5.rule_list.get(i).rule_type.equalsIgnoreCase(Match.RULE_SINGLE)){
                            // Precondition: a rule whose type equals RULE_SINGLE must be a
                            // SingleRule instance, or this cast throws ClassCastException.
                            SingleRule singleRule= (SingleRule) match1d5.rule_list.get(i);
                            if (singleRule.max_enroll_count<3){
                                reward_third_info.setText("暂无");
                            }else {
                                if (!singleRule.is_lpl){
                                    reward_third_info.setText("第3、4名");
                                }
                            }
                        }
                    }
                }
            }

            MyImageLord.loadUrlGameImage(gameIco,match1d5.thumbnail_url);
            MyImageLord.loadUrlImage(match_bg,match1d5.bg_url,R.drawable.nomybg,R.drawable.nomybg);
            match_name.setText(match1d5.name);
            game_name.setText(match1d5.game_name);
            game_version.setText(match1d5.version);


            // The zone row shows only for a non-null, non-empty zone name.
            if (match1d5.zone_name!=null&&match1d5.zone_name.length()!=0){
                zone_name.setVisibility(View.VISIBLE);
                zone_name.setText(match1d5.zone_name);
            }else {
                zone_name.setVisibility(View.GONE);
            }

            // Both referee flags set gives the combined text; when neither is set the previous
            // text is kept.
            if (match1d5.is_player_referee&&match1d5.appoint_referee){
                refereetype.setText("裁判模式，自判模式");
            }else if (match1d5.is_player_referee){
                refereetype.setText("自判模式");
            }else if (match1d5.appoint_referee){
                refereetype.setText("裁判模式");
            }
            totalreward.setText(match1d5.total_reward);
            address.setText(match1d5.address);

            // Colours the four-point timeline (create, enroll start, enroll end, start). Before
            // enrollment all later points are grey; ENROLL_START reddens the enroll-start point;
            // ENROLL_END also the enroll-end point; every other status, such as start, end or
            // close, reddens all three.
            if (Match.STATUS_CREATE.equals(match1d5.status)||Match.STATUS_VERIFIED.equals(match1d5.status)||Match.STATUS_VERIFY.equals(match1d5.status)){
                enrollstart_leftline.setImageResource(R.color.tr_grayl);
                enrollstart_point.setImageResource(R.drawable.color_grayl);
                enrollstart_rightline.setImageResource(R.color.tr_grayl);
                enrollstart_date.setTextColor(getResources().getColor(R.color.tr_dark));
                enrollstart_text.setTextColor(getResources().getColor(R.color.tr_dark));

                enrollend_leftline.setImageResource(R.color.tr_grayl);
                enrollend_point.setImageResource(R.drawable.color_grayl);
                enrollend_rightline.setImageResource(R.color.tr_grayl);
                enrollend_date.setTextColor(getResources().getColor(R.color.tr_dark));
                enrollend_text.setTextColor(getResources().getColor(R.color.tr_dark));

                start_leftline.setImageResource(R.color.tr_grayl);
                start_point.setImageResource(R.drawable.color_grayl);
                start_date.setTextColor(getResources().getColor(R.color.tr_dark));
                start_text.setTextColor(getResources().getColor(R.color.tr_dark));
            }else if (Match.STATUS_ENROLL_START.equals(match1d5.status)){

                enrollstart_leftline.setImageResource(R.color.tr_red);
                enrollstart_point.setImageResource(R.drawable.color_red);
                enrollstart_rightline.setImageResource(R.color.tr_red);
                enrollstart_date.setTextColor(getResources().getColor(R.color.tr_red));
                enrollstart_text.setTextColor(getResources().getColor(R.color.tr_red));

                enrollend_leftline.setImageResource(R.color.tr_grayl);
                enrollend_point.setImageResource(R.drawable.color_grayl);
                enrollend_rightline.setImageResource(R.color.tr_grayl);
                enrollend_date.setTextColor(getResources().getColor(R.color.tr_gray));
                enrollend_text.setTextColor(getResources().getColor(R.color.tr_gray));

                start_leftline.setImageResource(R.color.tr_grayl);
                start_point.setImageResource(R.drawable.color_grayl);
                start_date.setTextColor(getResources().getColor(R.color.tr_gray));
                start_text.setTextColor(getResources().getColor(R.color.tr_gray));
            }else if (Match.STATUS_ENROLL_END.equals(match1d5.status)){

                enrollstart_leftline.setImageResource(R.color.tr_red);
                enrollstart_point.setImageResource(R.drawable.color_red);
                enrollstart_rightline.setImageResource(R.color.tr_red);
                enrollstart_date.setTextColor(getResources().getColor(R.color.tr_red));
                enrollstart_text.setTextColor(getResources().getColor(R.color.tr_red));

                enrollend_leftline.setImageResource(R.color.tr_red);
                enrollend_point.setImageResource(R.drawable.color_red);
                enrollend_rightline.setImageResource(R.color.tr_red);
                enrollend_date.setTextColor(getResources().getColor(R.color.tr_red));
                enrollend_text.setTextColor(getResources().getColor(R.color.tr_red));

                start_leftline.setImageResource(R.color.tr_grayl);
                start_point.setImageResource(R.drawable.color_grayl);
                start_date.setTextColor(getResources().getColor(R.color.tr_gray));
                start_text.setTextColor(getResources().getColor(R.color.tr_gray));
            }else {
                enrollstart_leftline.setImageResource(R.color.tr_red);
                enrollstart_point.setImageResource(R.drawable.color_red);
                enrollstart_rightline.setImageResource(R.color.tr_red);
                enrollstart_date.setTextColor(getResources().getColor(R.color.tr_red));
                enrollstart_text.setTextColor(getResources().getColor(R.color.tr_red));

                enrollend_leftline.setImageResource(R.color.tr_red);
                enrollend_point.setImageResource(R.drawable.color_red);
                enrollend_rightline.setImageResource(R.color.tr_red);
                enrollend_date.setTextColor(getResources().getColor(R.color.tr_red));
                enrollend_text.setTextColor(getResources().getColor(R.color.tr_red));

                start_leftline.setImageResource(R.color.tr_red);
                start_point.setImageResource(R.drawable.color_red);
                start_date.setTextColor(getResources().getColor(R.color.tr_red));
                start_text.setTextColor(getResources().getColor(R.color.tr_red));
            }

            // Dates show as month.day. java.sql.Date.getMonth is zero-based, hence the +1, and
            // both parts use the device time zone; for example a timestamp on 5 March shows 3.5. A
            // zero timestamp shows the manual-start text instead.
            if (match1d5.create_time!=0){
                Date create_time=new Date(match1d5.create_time);
                create_date.setText((create_time.getMonth()+1)+"."+create_time.getDate());
            }else {
                create_date.setText("手动开启");
            }
            if (match1d5.enroll_start_time!=0){
                Date enrollstart_time=new Date(match1d5.enroll_start_time);
                enrollstart_date.setText((enrollstart_time.getMonth()+1)+"."+enrollstart_time.getDate());
            }else {
                enrollstart_date.setText("手动开启");
            }
            if (match1d5.enroll_end_time!=0){
                Date enrollend_time=new Date(match1d5.enroll_end_time);
                enrollend_date.setText((enrollend_time.getMonth()+1)+"."+enrollend_time.getDate());
            }else {
                enrollend_date.setText("手动开启");
            }
            if (match1d5.start_time!=0){
                Date start_time=new Date(match1d5.start_time);
                start_date.setText((start_time.getMonth()+1)+"."+start_time.getDate());
            }else {
                start_date.setText("手动开启");
            }

            // The enroll button is active only while enrollment is open, the user has not enrolled
            // and the enroll list is open. Otherwise the listener is removed, so a reload does not
            // leave one from an earlier state.
            if (Match.STATUS_ENROLL_START.equals(match1d5.status)&&!match1d5.enroll_status&&match1d5.is_open_enroll_list) {
                status_enroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v, MatchDetailActivity.this)) {
                            if (MainApplication.getApplication().isLogin()) {
                                // The capacity check uses exact equality with the counts from the
                                // last load; team matches open the team form and others the
                                // personal form.
                                if (match1d5.enroll_count==match1d5.max_enroll_count){
                                    Toast.makeText(MatchDetailActivity.this,"当前报名人数已满",Toast.LENGTH_SHORT).show();
                                }else {
                                    Intent intent;
                                    if (match1d5.is_team) {
                                        intent = new Intent(MatchDetailActivity.this, MatchEnrollTeamActivity.class);
                                    } else {
                                        intent = new Intent(MatchDetailActivity.this, MatchEnrollPersonActivity.class);
                                    }
                                    intent.putExtra("match_id", match_id);
                                    // is_zone is false exactly when zone_id equals "-1".
                                    intent.putExtra("is_zone", !match1d5.zone_id.equals("-1")?true:false);
                                    startActivityForResult(intent, ENROLL);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                                }
                            } else {
                                Intent intent = new Intent(MatchDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }else {
                status_enroll.setOnClickListener(null);
            }

            // The avatar strip adapter is recreated on each load; a null list keeps whatever
            // adapter was set before.
            if (match1d5.enroll_show_list!=null) {
                matchDetailedEnrollAdapter = new MatchDetailedEnrollAdapter(this, match1d5.enroll_show_list);
                enroll_list.setAdapter(matchDetailedEnrollAdapter);
            }
			enroll_count.setText(""+match1d5.enroll_count);
			max_enroll_count.setText(""+match1d5.max_enroll_count);
			// Entry to the name list. Before enrollment (create, verify, verified) only the
			// organizer may open it; from enrollment start to match end anyone may; other
			// statuses, such as close, do nothing. canEdit is added only for an organizer while
			// enrollment is open, and the role extras mirror user_role.
			enroll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)){
                        HttpMethodUtils.tracking("playerlist","","matchDetailView",random);
                        boolean canIn=false;
                        if (Match.STATUS_CREATE.equals(match1d5.status)||Match.STATUS_VERIFY.equals(match1d5.status)||Match.STATUS_VERIFIED.equals(match1d5.status)){
                            if (isOrganizer){
                                canIn=true;
                            }
                        }else if (Match.STATUS_ENROLL_START.equals(match1d5.status)||Match.STATUS_ENROLL_END.equals(match1d5.status)||Match.STATUS_START.equals(match1d5.status)||Match.STATUS_END.equals(match1d5.status)){
                            canIn=true;
                        }
                        if (canIn){
                            Intent intent=new Intent(MatchDetailActivity.this,MatchNameListActivity.class);
                            intent.putExtra("isTeam",match1d5.is_team);
                            intent.putExtra("isGroup",Match.RULE_GROUP.equalsIgnoreCase(match1d5.rule));
                            intent.putExtra("match_id",match_id);
                            intent.putExtra("organizer_uid",match1d5.uid);
							intent.putExtra("isAutoEnd",match1d5.is_autoend);
                            if (Match.STATUS_ENROLL_START.equals(match1d5.status)){
                                if (match1d5.user_role!=null&&match1d5.user_role.size()>0){
                                    for (int i=0;i<match1d5.user_role.size();i++){
                                        if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))){
                                            intent.putExtra("canEdit",true);
                                        }
                                    }
                                }
                            }
                            if (match1d5.user_role!=null&&match1d5.user_role.size()>0){
                                for (int i=0;i<match1d5.user_role.size();i++){
                                    if (MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))){
                                        intent.putExtra("isOrganizer",true);
                                    } else if (MatchVs.USER_ROLE_REFEREE.equals(match1d5.user_role.get(i))){
                                        intent.putExtra("isReferee",true);
                                    }else if (MatchVs.USER_ROLE_PLAYER.equals(match1d5.user_role.get(i))){
                                        intent.putExtra("isPlayer",true);
                                    }
                                }
                            }
                            // Started for result so that a change made in the name list
                            // (DELETE_ENROLL) reloads the detail here.
                            startActivityForResult(intent,DELETE_ENROLL);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                        }


                    }
                }
            });
            // Fills ranks 1 to 3 only; other ranks are ignored, and a rank missing from the list
            // keeps the text from the layout or from an earlier load.
            if (match1d5.reward_list!=null&&match1d5.reward_list.size()>0){
                for (int i=0;i<match1d5.reward_list.size();i++) {
                    if (match1d5.reward_list.get(i) != null) {
                        if (match1d5.reward_list.get(i).rank==1){
                            reward_first.setText(match1d5.reward_list.get(i).friendly_reward);
                        }else if (match1d5.reward_list.get(i).rank==2){
                            reward_second.setText(match1d5.reward_list.get(i).friendly_reward);
                        }else if (match1d5.reward_list.get(i).rank==3){
                            reward_third.setText(match1d5.reward_list.get(i).friendly_reward);
                        }
                    }
                }
            }

			reward_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)) {
                        HttpMethodUtils.tracking("reward","","matchDetailView",random);
                        Intent intent=new Intent(MatchDetailActivity.this,MatchDetailRewardActivty.class);
                        intent.putExtra("matchJson",matchJson);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                    }
                }
            });

            // refreshOrganizerInfo must run after the role loop above, because showing the phone
            // contact depends on isPlayer, isOrganizer and isReferee.
            refreshOrganizerInfo();
            refreshStatus();
            // Share and report are offered only from enrollment start through match end; the
            // report screen requires login and sends logged-out users to LoginActivity.
            if (Match.STATUS_ENROLL_START.equals(match1d5.status)||Match.STATUS_ENROLL_END.equals(match1d5.status)||Match.STATUS_START.equals(match1d5.status)||Match.STATUS_END.equals(match1d5.status)){
                share.setVisibility(View.VISIBLE);
                accusation.setVisibility(View.VISIBLE);
                accusation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)) {
                            if (!MainApplication.getApplication().isLogin()) {
                                Intent intent = new Intent(MatchDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MatchDetailActivity.this, MatchAccusationActivity.class);
                                intent.putExtra("match_id", match_id);
                                if (match1d5!=null) {
                                    intent.putExtra("match_name", match1d5.name);
                                    intent.putExtra("nickname", match1d5.hostname);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                            }
                        }
                    }
                });
            }else {
                share.setVisibility(View.GONE);
                accusation.setVisibility(View.GONE);
            }

            customproperty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)){
                        HttpMethodUtils.tracking("rule","","matchDetailView",random);
                        Intent intent=new Intent(MatchDetailActivity.this,MatchDetailCustompropertyActivity.class);
                        intent.putExtra("matchJson",matchJson);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                    }
                }
            });

            // A stage number of 0 is treated as stage 1.
            vsurl_current_stage=match1d5.stage_no;
            if (vsurl_current_stage==0){
                vsurl_current_stage=1;
            }

            // Versus visibility: during ENROLL_END only for organizers and referees, for START and
            // END for everyone, otherwise hidden. It is computed before the tab branch below
            // because getMatchVsAppPatterns checks it.
            showVsUrl=false;
            if (Match.STATUS_ENROLL_END.equals(match1d5.status)){
                if (isOrganizer||isReferee){
                    showVsUrl=true;
                }
            }else if (Match.STATUS_START.equals(match1d5.status)||Match.STATUS_END.equals(match1d5.status)){
                showVsUrl=true;
            }
            // Loads a non-info starting tab now that showVsUrl and the roles are known; on a
            // reload with that tab open, this also refreshes it.
            if (pose==2){
                info.setVisibility(View.GONE);
                vs.setVisibility(View.VISIBLE);
                my.setVisibility(View.GONE);
                getMatchVsAppPatterns();
            }else if (pose==3){
                info.setVisibility(View.GONE);
                vs.setVisibility(View.GONE);
                my.setVisibility(View.VISIBLE);
                getMatchMyvsProcesslist();
            }

            // Sets tab colours and the visible underline directly, without animation; startAnim's
            // end callback applies the same mapping after a tab switch.
            if (pose==1){
                info_title.setTextColor(getResources().getColor(R.color.white));
                vs_title.setTextColor(getResources().getColor(R.color.tr_dark));
                my_title.setTextColor(getResources().getColor(R.color.tr_dark));
                vs_line.setVisibility(View.INVISIBLE);
                info_line.setVisibility(View.VISIBLE);
                my_line.setVisibility(View.INVISIBLE);
            }else if (pose==2){
                info_title.setTextColor(getResources().getColor(R.color.tr_dark));
                vs_title.setTextColor(getResources().getColor(R.color.white));
                my_title.setTextColor(getResources().getColor(R.color.tr_dark));
                vs_line.setVisibility(View.VISIBLE);
                info_line.setVisibility(View.INVISIBLE);
                my_line.setVisibility(View.INVISIBLE);
            }else if (pose==3){
                info_title.setTextColor(getResources().getColor(R.color.tr_dark));
                vs_title.setTextColor(getResources().getColor(R.color.tr_dark));
                my_title.setTextColor(getResources().getColor(R.color.white));
                vs_line.setVisibility(View.INVISIBLE);
                info_line.setVisibility(View.INVISIBLE);
                my_line.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Maps match1d5.status to the status icon, text, deadline line and enroll button text and
     * colours. A status not listed leaves all four as they were. Precondition: match1d5 is
     * non-null.
     */
    private void refreshStatus() {
        if (Match.STATUS_CREATE.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_deadline.setVisibility(View.GONE);
            status_enroll.setVisibility(View.VISIBLE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundColor(getResources().getColor(R.color.tr_login_new));
        }else if (Match.STATUS_VERIFY.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_deadline.setVisibility(View.GONE);
            status_enroll.setVisibility(View.VISIBLE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundColor(getResources().getColor(R.color.tr_login_new));
        }else if (Match.STATUS_VERIFIED.equals(match1d5.status)&&!match1d5.is_pass) {
            // Create, verify and verified-but-not-passed all show the not-yet-open text and an
            // enroll label matching team or personal entry, with no deadline line.
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_deadline.setVisibility(View.GONE);
            status_enroll.setVisibility(View.VISIBLE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundColor(getResources().getColor(R.color.tr_login_new));
        }else if (Match.STATUS_VERIFIED.equals(match1d5.status)&&match1d5.is_pass) {
            // A verified match that has passed also shows a countdown to enrollment start when
            // time setting is on and the start time is set.
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("报名还未开始");
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_enroll.setVisibility(View.VISIBLE);
            if (match1d5.is_team) {
                status_enroll.setText("战队报名");
            } else {
                status_enroll.setText("个人报名");
            }
            status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setBackgroundColor(getResources().getColor(R.color.tr_login_new));
            if (match1d5.is_time_setting&&match1d5.enroll_start_time!=0) {
                status_deadline.setVisibility(View.VISIBLE);
                // StringUtils.getDealineTime formats the span between MainApplication.serverTime
                // and the target time; only that leading part, characters 0 to s.length(), is
                // coloured red, and the fixed suffix keeps the default colour.
                String s = StringUtils.getDealineTime(MainApplication.serverTime, match1d5.enroll_start_time);
                String s2 = s + "后报名开始";
                SpannableString ss = new SpannableString(s2);
                StringUtils.setForegroundColorSpan(ss, R.color.tr_red, 0, s.length());
                status_deadline.setText(ss);
            } else {
                status_deadline.setVisibility(View.GONE);
            }
        } else if (Match.STATUS_ENROLL_START.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_enrollstart);
            status_text.setText("正在报名中");
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_enroll.setVisibility(View.VISIBLE);
            // An enrolled user gets the muted button look, others the red one; whether the button
            // reacts to taps is decided separately in getMatchDetailHandler.
            if (match1d5.enroll_status) {
                status_enroll.setText("已报名");
                status_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
                status_enroll.setBackgroundColor(getResources().getColor(R.color.tr_login_new));
            } else {
                if (match1d5.is_team) {
                    status_enroll.setText("战队报名");
                } else {
                    status_enroll.setText("个人报名");
                }
                status_enroll.setTextColor(getResources().getColor(R.color.tr_grayl));
                status_enroll.setBackgroundColor(getResources().getColor(R.color.tr_red));
            }
            // The enrollment countdown targets enroll_end_time and is shown only when time setting
            // is on and that time is nonzero.
            if (match1d5.is_time_setting&&match1d5.enroll_end_time!=0) {
                status_deadline.setVisibility(View.VISIBLE);
                String s = StringUtils.getDealineTime(MainApplication.serverTime, match1d5.enroll_end_time);
                String s2 = s + "后报名结束";
                SpannableString ss = new SpannableString(s2);
                StringUtils.setForegroundColorSpan(ss, R.color.tr_red, 0, s.length());
                status_deadline.setText(ss);
            } else {
                status_deadline.setVisibility(View.GONE);
            }
        } else if (Match.STATUS_ENROLL_END.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_enrollend);
            status_text.setText("确认对阵中");
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_enroll.setVisibility(View.GONE);
            if (match1d5.is_time_setting&&match1d5.start_time!=0) {
                status_deadline.setVisibility(View.VISIBLE);
                String s = StringUtils.getDealineTime(MainApplication.serverTime, match1d5.start_time);
                String s2 = s + "后比赛开始";
                SpannableString ss = new SpannableString(s2);
                StringUtils.setForegroundColorSpan(ss, R.color.tr_red, 0, s.length());
                status_deadline.setText(ss);
            } else {
                status_deadline.setVisibility(View.GONE);
            }
        } else if (Match.STATUS_START.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_start);
            // A single-stage match shows a plain running text; a multi-stage one names stage_no
            // and whether that stage has finished (stage_run_status true). With stages 0 the text
            // keeps its previous value.
            if (match1d5.stages==1){
                status_text.setText("赛事进行中");
            }else if (match1d5.stages>1){
                if (!match1d5.stage_run_status) {
                    status_text.setText("第" +match1d5.stage_no  +  "阶段正在进行");
                }else {
                    status_text.setText("第" +match1d5.stage_no  +  "阶段已结束");
                }
            }
            status_text.setTextColor(getResources().getColor(R.color.white));
            status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
        } else if (Match.STATUS_END.equals(match1d5.status)) {
            status_ico.setImageResource(R.drawable.ico_matchstatus_end);
            status_text.setText("赛事已结束");
            status_text.setTextColor(getResources().getColor(R.color.tr_dark));
            status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
        }else if (Match.STATUS_CLOSE.equals(match1d5.status)){
			status_ico.setImageResource(R.drawable.ico_matchstatus_end);
			status_text.setText("赛事已结束");
			status_text.setTextColor(getResources().getColor(R.color.tr_dark));
			status_enroll.setVisibility(View.GONE);
            status_deadline.setVisibility(View.GONE);
		}
    }

    /**
     * Resets the QQ, QQ-group and phone rows to a placeholder and disabled look first, so contacts
     * missing from a reload do not stay enabled, then enables each row for a matching non-empty
     * contact. When several contacts share a type, the last one in the list sets the row.
     */
    private void refreshOrganizerInfo(){
        organizer_qq.setText("-");
        organizer_qq_bt.setTextColor(getResources().getColor(R.color.tr_dark) );
        organizer_qqgroup.setText("-");
        organizer_qqgroup_bt.setTextColor(getResources().getColor(R.color.tr_dark) );
        organizer_call_ico.setImageResource(R.drawable.ico_call_gray);
        organizer_call_info.setTextColor(getResources().getColor(R.color.tr_dark) );
        organizer_call_bt.setEnabled(false);
        organizer_qq_bt.setEnabled(false);
        organizer_qqgroup_bt.setEnabled(false);
        organizer_name.setText(match1d5.hostname);
        if (match1d5.contact_list!=null&&match1d5.contact_list.size()>0){
            for (int i=0;i<match1d5.contact_list.size();i++){
                final Contact contact=match1d5.contact_list.get(i);
                if (contact!=null){
                    if (Contact.TYPE_QQ.equals(contact.type)&&contact.value!=null&&contact.value.length()!=0){
                        organizer_qq.setText(contact.value);
                        organizer_qq_bt.setTextColor(getResources().getColor(R.color.tr_red) );
                        organizer_qq_bt.setEnabled(true);
                        organizer_qq_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies through the legacy android.text.ClipboardManager; the
                                // listener captures this contact object, so it copies the value
                                // shown on screen.
                                if (!ClickUtil.isFastDoubleClick(v)) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(contact.value);
                                    Toast.makeText(MatchDetailActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
					}else if (Contact.TYPE_QQGROUP.equals(contact.type)&&contact.value!=null&&contact.value.length()!=0){
						organizer_qqgroup.setText(contact.value);
						organizer_qqgroup_bt.setTextColor(getResources().getColor(R.color.tr_red) );
                        organizer_qqgroup_bt.setEnabled(true);
						organizer_qqgroup_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v)) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(contact.value);
                                    Toast.makeText(MatchDetailActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
					}else if (Contact.TYPE_PHONE.equals(contact.type)&&contact.value!=null&&contact.value.length()!=0&&((contact.isPlayerShow&&isPlayer)||isOrganizer||isReferee)){
						// The phone is shown to organizers and referees, and to players only when
						// the contact is marked isPlayerShow.
						organizer_phone=contact.value;
						organizer_call_ico.setImageResource(R.drawable.ico_call_red);
						organizer_call_info.setTextColor(getResources().getColor(R.color.tr_red) );
                        organizer_call_bt.setEnabled(true);
						organizer_call_bt.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v,MatchDetailActivity.this)) {
                                    // ACTION_CALL places the call directly and needs the
                                    // CALL_PHONE permission at run time; the lint check for it is
                                    // suppressed on this method.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.value));
                                    startActivity(intent);
                                }
                            }
                        });
					}
                }
            }
        }

    }

    /**
     * Shows the loading dialog and requests the detail, adding token and uid when logged in. Both
     * paths pass the JSON to getMatchDetailHandler, or show the main error panel with the server's
     * description.
     */
    private void getMatchDetail() {
        connectError.setVisibility(View.GONE);
        progressDialog= DialogUtil.showLoadingDialog(this,progressDialog);

        // Number of enrolled-player avatars that fit across the screen: width minus a 20 dp
        // margin, divided by 45 dp per avatar, capped at 20, with 0 replaced by 5. Example: 1080
        // px at density 3 gives (1080 − 60) / 135 = 7.
        int count=(DeviceUtils.getScreenWidth(this)-DeviceUtils.dip2px(this,20))/DeviceUtils.dip2px(this,45);
        int enroll_show_count;

        if (count==0){
            enroll_show_count=5;
        }else if (count>20){
            enroll_show_count=20;
        }else {
            enroll_show_count=count;
        }
        if (MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchDetailed3(match_id,MainApplication.getApplication().getAccess_token(),MainApplication.getApplication().getUid(),enroll_show_count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String match1d5) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            getMatchDetailHandler(match1d5);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            // The error text comes from HttpMethodUtils.getErrorDescription; the
                            // panel's refresh button then retries by the current tab.
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchDetailed3(match_id,enroll_show_count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String match) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            getMatchDetailHandler(match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Parses the in-progress list, then chains into the finished list, which builds or refreshes
     * the adapter. On a null parse the chain stops and the tab keeps its old rows.
     */
    private void getMatchMyvsProcesslistHandler(String _myVss){
        myVss= MyVss.getMyVss(JsonParser.decode(_myVss));
        if (progressDialog!=null){
            DialogUtil.dismissDialog(progressDialog);
        }
        if (myVss != null) {
            if (myVss.vs_list==null){
                myVss.vs_list =  new ArrayList<>();
            }
            // An empty list gets one placeholder row (isResult) carrying the user's roles and,
            // from the list status, whether the match has started or ended, so the adapter always
            // has a row to draw for a parsed list.
            if (myVss.vs_list.size() == 0) {
                MyVs myVs = new MyVs();
                myVs.isResult=true;
                myVs.isPlayer = isPlayer;
                myVs.isReferee = isReferee||isOrganizer;
                if ("START".equals(myVss.status)) {
                    myVs.isStart = true;
                }
                if ("END".equals(myVss.status)) {
                    myVs.isEnd = true;
                    // For an ended match the placeholder also carries the user's final rank from
                    // the list.
                    myVs.rank = myVss.rank;
                }
                myVss.vs_list.add(myVs);
            }
            getMatchMyvsFinishlist();
        }
    }

    private void getMatchMyvsProcesslist() {
        connectError.setVisibility(View.GONE);
        progressDialog= DialogUtil.showLoadingDialog(this,progressDialog);

        if (MainApplication.getApplication().isLogin()) {
            // Page 1 with size 1024 fetches the in-progress list in one request; the scroll loader
            // pages only the finished list.
            HttpMethodUtils.getInstance().apiService.getMatchMyvsProcesslist(match_id,MainApplication.getApplication().getUid(),1,1024,MainApplication.getApplication().getAccess_token())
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
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsProcesslist(match_id,1,1024)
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
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Appends the first finished page to myVss.vs_list; nothing is appended if myVss is absent or
     * the page is empty. The adapter then gets the combined list, or is created on the first load.
     */
    private void getMatchMyvsFinishlistHandler(String _newMyVss){
        if (progressDialog!=null){
            DialogUtil.dismissDialog(progressDialog);
        }
        MyVss newMyVss= MyVss.getMyVss(JsonParser.decode(_newMyVss));
        if (newMyVss!=null&&newMyVss.vs_list!=null&&newMyVss.vs_list.size()>0) {
            if (myVss != null&&myVss.vs_list!=null) {
                for (int i = 0; i < newMyVss.vs_list.size(); i++) {
                    MyVs myVs=newMyVss.vs_list.get(i);
                    // Only the first row of each appended batch is flagged need_line, which
                    // separates it from the rows before it.
                    if (i==0){
                        myVs.need_line=true;
                    }
                    myVss.vs_list.add(myVs);
                }
            }
        }
        if (myVsAdapter != null) {
            myVsAdapter.setItems(myVss.vs_list);
            myVsAdapter.notifyDataSetChanged();
        }else {
            // The adapter reads match1d5.is_player_referee, or false when the detail has not
            // loaded. lianxiHandler is given to the adapter so that rows can open the
            // contact panel.
            myVsAdapter = new MyVsAdapter(this, myVss.vs_list,match1d5!=null&&match1d5.is_player_referee,lianxiHandler);
            myListView.setAdapter(myVsAdapter);
        }
    }
    private void getMatchMyvsFinishlist() {
        connectError.setVisibility(View.GONE);
        progressDialog= DialogUtil.showLoadingDialog(this,progressDialog);

        if (MainApplication.getApplication().isLogin()) {
            // First finished page: page 1 with 20 rows; later pages come from the scroll loader.
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id,MainApplication.getApplication().getUid(),1,20,MainApplication.getApplication().getAccess_token())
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
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id,1,20)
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
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Appends a finished page only when it is exactly the one after myVss.page, so a duplicate or
     * late response is dropped. Example: page 2 held, a page-3 response is added and page becomes
     * 3; a second page-3 response then fails the check.
     */
    private void getNextMatchMyvsFiniHandler(String _newMyVss){
        MyVss newMyVss= MyVss.getMyVss(JsonParser.decode(_newMyVss));
        if (newMyVss!=null&&newMyVss.vs_list!=null) {
            if (myVss != null&&myVss.vs_list!=null&&newMyVss.page==myVss.page+1) {
                myVss.page = newMyVss.page;
                for (int i = 0; i < newMyVss.vs_list.size(); i++) {
                    MyVs myVs=newMyVss.vs_list.get(i);
                    if (i==0){
                        myVs.need_line=true;
                    }
                    myVss.vs_list.add(myVs);
                }
            }
        }
        if (myVsAdapter != null) {
            myVsAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Called only from the scroll listener after it has set isLoad; onFinish clears isLoad so the
     * next scroll can request again. A failure only shows a toast and leaves the list as it was.
     */
    private void getNextMatchMyvsFinishList(int page){
        if (MainApplication.getApplication().isLogin()){
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id,MainApplication.getApplication().getUid(),page, 20,MainApplication.getApplication().getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchMyvsFiniHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onCompleted();
                            isLoad=false;
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchMyvsFinishlist(match_id,page,20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchMyvsFiniHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            isLoad=false;
                        }
                    });
        }
    }

    /**
     * msg.obj carries one player's JSON; it is parsed and used to fill and open the contact panel.
     * The Handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views.
     */
    @SuppressLint("HandlerLeak")
	private Handler lianxiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Null messages or payloads are ignored, as is a payload that does not parse into a
			// player.
			if (msg!=null&& msg.obj!=null) {
                String data=msg.obj.toString();
				final MyVsPlayer myVsPlayer = MyVsPlayer.getMyVsPlayer(JsonParser.decode(data));
                if (myVsPlayer!=null) {
                    // Tapping the panel itself or the cancel button hides it again.
                    vs_multisingle_lianxi.setVisibility(View.VISIBLE);
                    vs_multisingle_lianxi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            vs_multisingle_lianxi.setVisibility(View.GONE);
                        }
                    });
                    lianxi_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            vs_multisingle_lianxi.setVisibility(View.GONE);
                        }
                    });

                    // Chat needs both a nonzero uid and a non-empty user name; otherwise the
                    // button is dimmed and set unclickable.
                    if (myVsPlayer.uid==0|| myVsPlayer.user_name==null|| myVsPlayer.user_name.length()==0){
                        lianxi_message_img.setImageResource(R.drawable.ico_multisingle_message_d);
                        lianxi_message_info.setTextColor(getResources().getColor(R.color.tr_dark));
                        lianxi_message_bt.setClickable(false);
                    }else {
                        lianxi_message_img.setImageResource(R.drawable.ico_multisingle_message_w);
                        lianxi_message_info.setTextColor(getResources().getColor(R.color.white));
                        lianxi_message_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailActivity.this)) {
                                    Intent intent = new Intent(MatchDetailActivity.this, ChatActivity.class);
                                    intent.putExtra("other_nickname", myVsPlayer.nick_name);
                                    intent.putExtra("other_avatar_url", myVsPlayer.avatar_url);
                                    intent.putExtra("other_username", myVsPlayer.user_name);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                                }
                            }
                        });
                    }

                    // Only a phone string of exactly 11 characters enables the call button; any
                    // other length, or null, dims it.
                    if (myVsPlayer.phone==null||myVsPlayer.phone.length()!=11){
                        lianxi_phone_img.setImageResource(R.drawable.ico_multisingle_phone_d);
                        lianxi_phone_info.setTextColor(getResources().getColor(R.color.tr_dark));
                        lianxi_phone_bt.setClickable(false);
                    }else {
                        lianxi_phone_img.setImageResource(R.drawable.ico_multisingle_phone_w);
                        lianxi_phone_info.setTextColor(getResources().getColor(R.color.white));
                        lianxi_phone_bt.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("MissingPermission")
							@Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailActivity.this)) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + myVsPlayer.phone));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // WeChat and QQ ids are copied to the clipboard rather than opened; an empty
                    // id dims the button.
                    if (myVsPlayer.wechat==null||myVsPlayer.wechat.length()==0){
                        lianxi_wechat_img.setImageResource(R.drawable.ico_multisingle_wechat_d);
                        lianxi_wechat_info.setTextColor(getResources().getColor(R.color.tr_dark));
                        lianxi_wechat_bt.setClickable(false);
                    }else {
                        lianxi_wechat_img.setImageResource(R.drawable.ico_multisingle_wechat_w);
                        lianxi_wechat_info.setTextColor(getResources().getColor(R.color.white));
                        lianxi_wechat_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailActivity.this)) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(myVsPlayer.wechat);
                                    Toast.makeText(MatchDetailActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    if (myVsPlayer.qq==null||myVsPlayer.qq.length()==0){
                        lianxi_qq_img.setImageResource(R.drawable.ico_multisingle_qq_d);
                        lianxi_qq_info.setTextColor(getResources().getColor(R.color.tr_dark));
                        lianxi_qq_bt.setClickable(false);
                    }else {
                        lianxi_qq_img.setImageResource(R.drawable.ico_multisingle_qq_w);
                        lianxi_qq_info.setTextColor(getResources().getColor(R.color.white));
                        lianxi_qq_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick(v, MatchDetailActivity.this)) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(myVsPlayer.qq);
                                    Toast.makeText(MatchDetailActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
			}
		}
	};

    /**
     * Builds one tab per pattern from the patterns JSON, then selects the saved pattern_index if
     * still in range, else the first, which also loads its rounds and versus list. An empty or
     * failed parse hides the pattern strip and shows the info message.
     */
    private void getMatchVsAppPatternsHandler(String _vsPatterns){
        vsPatterns= VsPatterns.getVsPatterns(JsonParser.decode(_vsPatterns));
        if (vsPatterns!=null&&vsPatterns.pattern_list!=null&&vsPatterns.pattern_list.size()>0){
            vs_pattern_list.removeAllViews();
            patternHolders=new ArrayList<>();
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
                }else {
                    // Untitled patterns are labelled with their sequence number.
                    patternHolder.name.setText("阶段"+vsPatterns.pattern_list.get(i).pattern_seq);
                }
                // Patterns whose search_count is above zero show the dot; others keep the space
                // but hide it.
                if (vsPatterns.pattern_list.get(i).search_count>0){
                    patternHolder.point.setVisibility(View.VISIBLE);
                }else {
                    patternHolder.point.setVisibility(View.INVISIBLE);
                }
                patternHolder.vsGroups = vsPatterns.pattern_list.get(i).groups;

                patternHolder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Tapping the tab that is already chosen does nothing, so it triggers no
                        // reload.
                        if (!patternHolder.isChoose) {
                            refreshPatterns(patternHolder.pattern_id);
                        }
                    }
                });
                vs_pattern_list.addView(patternHolder.ll);
                patternHolders.add(patternHolder);
            }
            // Example: index 2 saved but only 2 patterns returned, so pattern 0 is chosen.
            if (pattern_index<vsPatterns.pattern_list.size()){
                refreshPatterns(vsPatterns.pattern_list.get(pattern_index).pattern_id);
            }else {
                refreshPatterns(vsPatterns.pattern_list.get(0).pattern_id);
            }
            vs_info.setVisibility(View.GONE);
            vs_ll.setVisibility(View.VISIBLE);
            vs_pattern_hl.setVisibility(View.VISIBLE);
            vs_line2.setVisibility(View.VISIBLE);
        } else {
            vs_pattern_hl.setVisibility(View.GONE);
            vs_info.setVisibility(View.VISIBLE);
            vs_line2.setVisibility(View.GONE);
            vs_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when showVsUrl allows it; otherwise it shows the info message. The request is
     * built on the app's executor thread, subscribes on the io scheduler and delivers results on
     * the main thread, so the callbacks may update views.
     */
    private void getMatchVsAppPatterns() {
        if (showVsUrl) {
            connectError.setVisibility(View.GONE);
            connectError_vs.setVisibility(View.GONE);
            // The dialog text tells the user that the content is large and to wait.
            progressDialog= DialogUtil.showLoadingDialog(this,"内容较大\n请耐心等待",progressDialog);
            MainApplication.getApplication().executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // With a search filter active, the enroll ids are sent so the server limits
                    // the patterns to those players.
                    if (vs_search_count!=0){
                        HttpMethodUtils.getInstance().apiService.getMatchVsAppPatterns(match_id,vs_search_enroll_ids)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String newMyVss) {
                                        if (progressDialog!=null){
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        getMatchVsAppPatternsHandler(newMyVss);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        connectError_description_vs.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                                        connectError_vs.setVisibility(View.VISIBLE);
                                        vs_ll.setVisibility(View.GONE);
                                    }
                                });
                    }else {
                        HttpMethodUtils.getInstance().apiService.getMatchVsAppPatterns(match_id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String newMyVss) {
                                        if (progressDialog!=null){
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        getMatchVsAppPatternsHandler(newMyVss);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                        connectError_description_vs.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                                        connectError_vs.setVisibility(View.VISIBLE);
                                        vs_ll.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
            });
        }else {
            vs_info.setVisibility(View.VISIBLE);
            vs_line2.setVisibility(View.GONE);
            vs_ll.setVisibility(View.GONE);
        }
    }
    private View vs_header;

    /**
     * Replaces vss with page 1 of the selected group and shows the list. The adapter is reused
     * through setItems, or created once with the isMultiSingle value current at that moment.
     */
    private void getMatchVsAppListHandler(String _vss){
        vss=Vss.getVss(JsonParser.decode(_vss));
        if (vss!=null&&vss.vs_list!=null) {
            vs_header_players.removeAllViews();

            // Group-rule patterns with standings fill the list header with one row per player in
            // server order, rank being position + 1; other rule types hide the standings.
            if (Match.RULE_GROUP.equals(rule_type)&&vss.group_rank_list!=null&&vss.group_rank_list.size()>0) {
                vs_header_info.setText("选手昵称");
                vs_header_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < vss.group_rank_list.size(); i++) {
                    GroupRank groupRank=vss.group_rank_list.get(i);
                    View ll = LayoutInflater.from(this).inflate(R.layout.item_groupscore2, null);
                    TextView rank = (TextView) ll.findViewById(R.id.groupscore_rank);
                    TextView fullname = (TextView) ll.findViewById(R.id.groupscore_fullname);
                    TextView win = (TextView) ll.findViewById(R.id.groupscore_win);
                    TextView draw = (TextView) ll.findViewById(R.id.groupscore_draw);
                    TextView los = (TextView) ll.findViewById(R.id.groupscore_los);
                    TextView point = (TextView) ll.findViewById(R.id.groupscore_point);

                    rank.setText(""+(i+1));
                    fullname.setText(groupRank.user_name);
                    win.setText(groupRank.game_win);
                    draw.setText(groupRank.game_draw);
                    los.setText(groupRank.game_los);
                    point.setText(groupRank.point);

                    if (groupRank.isquit){
                        fullname.setTextColor(getResources().getColor(R.color.tr_dark));
                        win.setTextColor(getResources().getColor(R.color.tr_dark));
                        draw.setTextColor(getResources().getColor(R.color.tr_dark));
                        los.setTextColor(getResources().getColor(R.color.tr_dark));
                        point.setTextColor(getResources().getColor(R.color.tr_dark));
                    }

                    // The uid != 0 check stops an entry with uid 0 from matching a current uid of
                    // 0; a matching entry gets a red name.
                    if (groupRank.uid==MainApplication.getApplication().getUid()&&groupRank.uid!=0) {
                        fullname.setTextColor(getResources().getColor(R.color.tr_red));
                    }
                    vs_header_players.addView(ll);
                }
            }else {
                vs_header_ll.setVisibility(View.GONE);
            }
            if (vss.vs_list != null) {
                if (vsAdapter != null) {
                    vsAdapter.setItems(vss.vs_list);
                    vsAdapter.notifyDataSetChanged();
                } else {
                    vsAdapter = new VsAdapter2(this, vss.vs_list, match_id, isMultiSingle, false);
                    vs_vs_list.setAdapter(vsAdapter);
                }
            }
            vs_vs_list.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Loads page 1 (20 rows) for the current rule_type, group_id, pattern_id and pattern_index,
     * adding the search ids when a filter is active.
     */
    private void getMatchVsAppList() {

        connectError_vs2.setVisibility(View.GONE);
        progressDialog= DialogUtil.showLoadingDialog(this,"内容较大\n请耐心等待",progressDialog);
        if (vs_search_count!=0){
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type,group_id,pattern_id,vs_search_enroll_ids,1,20,pattern_index,match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            if (progressDialog!=null){
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            getMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            // On failure the list is hidden and the second versus error panel
                            // shown, whose tap retries this method.
                            vs_vs_list.setVisibility(View.GONE);
                            connectError_description_vs2.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError_vs2.setVisibility(View.VISIBLE);
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type,group_id,pattern_id,1,20,pattern_index,match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            if (progressDialog!=null){
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            getMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            vs_vs_list.setVisibility(View.GONE);
                            connectError_description_vs2.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                            connectError_vs2.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Appends a versus page only when its page_no is exactly one past the held page, so duplicate
     * or late responses are dropped, then tells the adapter to redraw.
     */
    private void getNextMatchVsAppListHandler(String _newVss){
        Vss newVss= Vss.getVss(JsonParser.decode(_newVss));
        if (newVss!=null&&newVss.vs_list!=null) {
            if (vss != null&&vss.vs_list!=null&&newVss.page_no==vss.page_no+1) {
                vss.page_no = newVss.page_no;
                for (int i = 0; i < newVss.vs_list.size(); i++) {
                    Vs vs=newVss.vs_list.get(i);
                    vss.vs_list.add(vs);
                }
            }
        }
        if (vsAdapter != null) {
            vsAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Requests a next versus page with the same parameters as getMatchVsAppList; onFinish clears
     * isLoad so the scroll loader can run again.
     */
    private void getNextMatchVsAppList(int page){
        Log.e("12431fawuhifoaw",""+page);
        if (vs_search_count!=0){
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type,group_id,pattern_id,vs_search_enroll_ids,page,20,pattern_index,match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            isLoad=false;
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchVsAppList(rule_type,group_id,pattern_id,page,20,pattern_index,match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String newMyVss) {
                            getNextMatchVsAppListHandler(newMyVss);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchDetailActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onCompleted();
                            isLoad=false;
                        }
                    });
        }
    }


    /**
     * Handed to MatchDetailVsRoundAdapter; msg.obj is JSON with group_id, group_name and index.
     * The index is stored for the current pattern, so returning to that pattern restores the
     * round, and the versus list then reloads.
     */
    private Handler roundChoosehandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg!=null&& msg.obj!=null){
                String data=msg.obj.toString();
                Map<String,Object> map=JsonParser.decode(data);

                group_id= (String) map.get("group_id");
                group_name= (String) map.get("group_name");
                // The (int) cast requires the decoded index to be an Integer, or it throws.
                int index= (int) map.get("index");
                patter_round.put(pattern_index,index);

                getMatchVsAppList();
            }
        }
    };

    /**
     * Selects the pattern with the given id and deselects the rest. For the match it records
     * pattern_index, pattern_id and rule_type, checks the saved round, picks the group, rebuilds
     * the round list and either loads the versus list or shows vs_info2. A pattern without groups
     * is selected but loads no list.
     */
    private void refreshPatterns(String id) {
        if (patternHolders!=null&&patternHolders.size()>0) {
            for (int i = 0; i < patternHolders.size(); i++) {
                if (patternHolders.get(i).pattern_id != null && patternHolders.get(i).pattern_id.equals(id)) {
                    pattern_index=i;
                    patternHolders.get(i).isChoose = true;
                    patternHolders.get(i).name.setTextColor(getResources().getColor(R.color.white));
                    patternHolders.get(i).red.setVisibility(View.VISIBLE);
                    pattern_id = id;
                    rule_type = patternHolders.get(i).rule_type;
                    // Example: saved round 4 but the pattern now has 3 groups, so the round falls
                    // back to 0.
                    if (patter_round.get(i)==null||patternHolders.get(i).vsGroups==null||patter_round.get(i)>=patternHolders.get(i).vsGroups.size()){
                        patter_round.put(i, 0);
                    }

                    if (patternHolders.get(i).vsGroups != null && patternHolders.get(i).vsGroups.size() > 0) {
                        patternHolders.get(i).vsGroups.get(patter_round.get(i)).isChoose=true;
                        // A group_id from an earlier selection or round pick is kept when this
                        // pattern has a group with the same id; otherwise the saved round's group
                        // becomes the selection.
                        if (group_id!=null&&group_id.length()>0){
                            boolean you=false;
                            for (int j=0;j<patternHolders.get(i).vsGroups.size();j++){
                                if (patternHolders.get(i).vsGroups.get(j).id.equals(group_id)){
                                    patternHolders.get(i).vsGroups.get(j).isChoose=true;
                                    you=true;
                                }else {
                                    patternHolders.get(i).vsGroups.get(j).isChoose=false;
                                }
                            }
                            if (!you){
                                patternHolders.get(i).vsGroups.get(patter_round.get(i)).isChoose=true;
                                group_id = patternHolders.get(i).vsGroups.get(patter_round.get(i)).id;
                                group_name = patternHolders.get(i).vsGroups.get(patter_round.get(i)).name;
                            }
                        }else {
                            for (int j=0;j<patternHolders.get(i).vsGroups.size();j++){
                                if (j==0){
                                    patternHolders.get(i).vsGroups.get(j).isChoose=true;
                                }else {
                                    patternHolders.get(i).vsGroups.get(j).isChoose=false;
                                }
                            }
                            group_id = patternHolders.get(i).vsGroups.get(patter_round.get(i)).id;
                            group_name = patternHolders.get(i).vsGroups.get(patter_round.get(i)).name;
                        }

                        // A new round adapter is built on each selection with the round handler
                        // and the current search count.
                        matchDetailVsRoundAdapter=new MatchDetailVsRoundAdapter(this,patternHolders.get(i).vsGroups,roundChoosehandler,vs_search_count);
                        vs_group_list.setAdapter(matchDetailVsRoundAdapter);

                        if (Match.RULE_MULTISINGLE.equalsIgnoreCase(patternHolders.get(i).rule_type)){
                            isMultiSingle=true;
                        }else {
                            isMultiSingle=false;
                        }
                        // Precondition: match1d5 is loaded, which holds because patterns are
                        // fetched only once showVsUrl has been set from the detail. Players see a
                        // pattern's matches only when the match's stage_no has reached the
                        // pattern's sequence; organizers and referees see them earlier.
                        if (match1d5.stage_no<patternHolders.get(i).pattern_seq&&!isOrganizer&&!isReferee){
                            vs_vs_list.setVisibility(View.GONE);
                            vs_info2.setVisibility(View.VISIBLE);
                        }else {
                            vs_vs_list.setVisibility(View.VISIBLE);
                            vs_info2.setVisibility(View.GONE);
                            getMatchVsAppList();
                        }
                    }
                } else {
                    patternHolders.get(i).isChoose = false;
                    patternHolders.get(i).name.setTextColor(getResources().getColor(R.color.tr_dark));
                    patternHolders.get(i).red.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Slides the old underline by a third of the screen width per tab step over 200 ms. Example:
     * width 1080, from tab 1 to 3 moves 720 px, from 3 to 2 moves −360 px. No fillAfter is set, so
     * the view snaps back and the end callback swaps the visible underline by the already updated
     * pose.
     */
    public void startAnim(final int position, final int choose, final View line) {
        TranslateAnimation animation = new TranslateAnimation(0, DeviceInfo.getWidth(this)*(choose-position)/3.0f, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (pose==1){
                    info_title.setTextColor(getResources().getColor(R.color.white));
                    vs_title.setTextColor(getResources().getColor(R.color.tr_dark));
                    my_title.setTextColor(getResources().getColor(R.color.tr_dark));
                    vs_line.setVisibility(View.INVISIBLE);
                    info_line.setVisibility(View.VISIBLE);
                    my_line.setVisibility(View.INVISIBLE);
                }else if (pose==2){
                    info_title.setTextColor(getResources().getColor(R.color.tr_dark));
                    vs_title.setTextColor(getResources().getColor(R.color.white));
                    my_title.setTextColor(getResources().getColor(R.color.tr_dark));
                    vs_line.setVisibility(View.VISIBLE);
                    info_line.setVisibility(View.INVISIBLE);
                    my_line.setVisibility(View.INVISIBLE);
                }else if (pose==3){
                    info_title.setTextColor(getResources().getColor(R.color.tr_dark));
                    vs_title.setTextColor(getResources().getColor(R.color.tr_dark));
                    my_title.setTextColor(getResources().getColor(R.color.white));
                    vs_line.setVisibility(View.INVISIBLE);
                    info_line.setVisibility(View.INVISIBLE);
                    my_line.setVisibility(View.VISIBLE);
                }
            }
        });
        line.startAnimation(animation);
    }

    /**
     * Views and data for one pattern tab; isChoose marks the selected one, and vsGroups feeds the
     * round list.
     */
    class PatternHolder {
        View ll;
        TextView name;
        boolean isChoose;
        ImageView red;
        String pattern_id;
        int pattern_seq;
        String rule_type;
        List<VsGroup> vsGroups;
        View point;
    }

    /**
     * Reacts only to RESULT_OK, so a cancelled screen changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK){
            if (requestCode==ENROLL){
                // After enrolling, one dialog is shown for each player-visible QQ group contact,
                // then the detail reloads to update counts and the enroll button.
                if (match1d5 != null && match1d5.contact_list != null && match1d5.contact_list.size() > 0) {
                    for (int i = 0; i < match1d5.contact_list.size(); i++) {
                        Contact contact = match1d5.contact_list.get(i);
                        if (contact != null && contact.isPlayerShow && Contact.TYPE_QQGROUP.equals(contact.type) && contact.value != null && contact.value.length() != 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("您的报名信息已提交，请尽快加群：" + contact.value + "，以便及时了解主办方发布的信息");
                            builder.setPositiveButton("知道了", null);
                            builder.show();
                        }
                    }
                }
                getMatchDetail();
            }else if (requestCode==DELETE_ENROLL){
                getMatchDetail();
            }else if (requestCode==MATCH_SCORE){
                getMatchMyvsProcesslist();
                getMatchVsAppList();
                setResult(RESULT_OK);
            }else if (requestCode==VS_SEARCH){
                // Requires a non-null data Intent. The count switches later requests to the
                // filtered variants and the buttons to reset mode before the patterns reload.
                vs_search_count=data.getIntExtra("count",0);
                vs_search_enroll_ids=data.getStringExtra("enroll_ids");
                vs_search.setVisibility(View.GONE);
                vs_resetsearch.setVisibility(View.VISIBLE);
                vs_resetsearch_info.setText("已筛选"+vs_search_count+"人");
                getMatchVsAppPatterns();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
