/*
 * Collects the settings of a match, either a new one or an existing one being edited, and sends
 * them to the server. onCreate reads the earlier choices and, when editing, a serialized match
 * from the launching Intent. It pre-fills every section, hides the sections the user may not edit,
 * and wires pickers, steppers and sub-screens, whose results return through onActivityResult into
 * shared fields. The enter button validates those fields and calls postMatchDetailMobilieCreate,
 * which builds one JSON body and then either updates the match and reloads it through
 * getMatchDetailed, or creates it and opens its detail screen. A second chain, started from
 * postBgFileHandler, runs postMatchBuilderRule and then postMatchBuilderContent through
 * postMatchBuilderRuleHandler, first looking up the match id while it is still zero. Referees are
 * RefereeHolder rows, added after a phone-number lookup answered by getNickNameFromPhoneHandler.
 */
package cn.ralretix.android.matchcreate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.main.MainActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Contact;
import com.pelrotor.bean.DoubleRule;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.GroupRule;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchActions;
import com.pelrotor.bean.MatchUser;
import com.pelrotor.bean.OptionalInfo;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.Reward;
import com.pelrotor.bean.Rule;
import com.pelrotor.bean.SingleRule;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 启动赛事
 */
public class MatchCreateSecondActivity extends DJQBaseActivity{
	private View back;
	private TextView title;
	private TextView enter;

	private View matchnameBt;
	private TextView matchnameText;
	private View version_ll;
	private EditText version;
	private View addressBt;
	private TextView addressText;
	private View summaryBt;
	private TextView summaryText;

	private View maxenroll_ll;
	private View rule_ll;
	private TextView groupMaxcountInfo;
	private EditText groupMaxcount;
	private View groupMaxcountJia;
	private View groupMaxcountJian;
	private TextView groupGroupcountInfo;
	private EditText groupGroupcount;
	private View groupGroupcountJia;
	private View groupGroupcountJian;
	private EditText groupLoop;
	private View groupLoopJia;
	private View groupLoopJian;

	private View groupRankingmodeBt;
	private TextView groupRankingmodeText;

	private View rewardinfo;
	private View rewardBt;
	private TextView reward;

	private View timeLL;
	private View timeEnrollstartBt;
	private TextView timeEnrollstartText;
	/**
	 * The image switches between ico_on and ico_off to mirror isAutoEnrollstart.
	 * timeErnollstartAutoLL is the row that holds it, and every handler here shows that row only
	 * while an enrollment start time is set.
	 */
	private ImageView timeEnrollstartAuto;
	private View timeErnollstartAutoLL;
	private View timeEnrollendBt;
	private TextView timeEnrollendText;
	private View timeStartBt;
	private TextView timeStartText;
	private View timeEndBt;
	private TextView timeEndText;
	private View limitBt;
	private TextView limitText;
	private View submitBt;
	private TextView submitText;

	private TextView refereeTitle;
	private View refereeLL;
	private View refereeAddLL;
	private EditText refereeAddEditText;
	private View refereeAddIco;
	private View refereeLine;
	private TextView refereeOrganizerNickname;
	private TextView refereeOrganizerPhone;
	/**
	 * Holds one inflated row per RefereeHolder. Every add or delete in this class changes this
	 * container and refereeHolders together, so the list and the visible rows stay in step.
	 */
	private LinearLayout refereeRefereeLL;
	private View enrollLL;
	private EditText enrollMain;
	private View enrollMainJia;
	private View enrollMainJian;
	private EditText enrollSubstitution;
	private View enrollSubstitutionJia;
	private View enrollSubstitutionJian;

	private View organizer_ll;
	private View organizerPhoneBt;
	private TextView organizerPhoneText;
	private View organizerQQBt;
	private TextView organizerQQText;
	private View organizerQQgroupBt;
	private TextView organizerQQgroupText;
	
	/**
	 * Request codes for startActivityForResult. The summary screen is launched with the FORMAT
	 * code.
	 */
	private final int MATCHNAME=0;
	private final int ADDRESS=1;
	private final int SUMMARY=2;
	private final int FORMAT=3;
	private final int RANKINGMODE=4;
	private final int REWARD=5;
	private final int ORGANIZER_QQ=6;
	private final int ORGANIZER_QQGROUP=7;
	private final int ORGANIZER_PHONE=8;
	private final int REFEREE=9;

	/**
	 * The game and background values come only from the launching Intent. bg_upload_id stays null
	 * unless postBgFileHandler receives a file id, and the request builders add it only when it is
	 * set.
	 */
	private int game_id;
	private long bg_id;
	private String bg_url;
	private String bg_upload_id;

	/**
	 * These are edited on MatchCreateSecondTextActivity and MatchCreateSecondDefineActivity
	 * screens and written back in onActivityResult. The request builders replace an empty address
	 * with their own placeholder text, so the field's own default only reaches the server when it
	 * is left unchanged.
	 */
	private String matchname="";
	private String address="线上";
	private String summary="";

	/**
	 * This is zero for a new match until postMatchBuilderRuleHandler finds an id. The match field
	 * is set only in edit mode, and it is kept only when the decoded id equals match_id, because
	 * the prefill code and every MatchActions check read it.
	 */
	private long match_id;
	private Match1d5 match;

	/**
	 * Each entry owns one row view in refereeRefereeLL. The add handler refuses an eleventh entry
	 * and refuses a uid that is already present.
	 */
	private List<RefereeHolder> refereeHolders=new ArrayList<>();

	/**
	 * These are parsed from the "teambody_define" and "person_define" extras. Each element is read
	 * for its "remark" and "input_values" keys when the registration form fields and enroll_attr
	 * arrays are built.
	 */
	private JSONArray enrollTeambodyDefineArray;
	private JSONArray enrollPersonDefineArray;

	/**
	 * rule holds one of the Match.RULE_* strings chosen before this screen. It decides which count
	 * inputs are validated and which rule object is sent.
	 */
	private boolean isTeam=true;
	private boolean islpl=false;
	private String rule=Match.RULE_SINGLE;
	private boolean isAutotime = false;
	private boolean isAutoEnrollstart=false;

	/**
	 * These flags come straight from the Intent and are only echoed into the request bodies; the
	 * is_teamleader_*, is_teambody_* and is_person_* flags each add one required registration
	 * field.
	 */
	private boolean is_nolimited_enroll = false;
	private boolean appoint_referee= true;
	private boolean is_player_referee= false;
	private boolean is_open_enroll= true;
	private boolean is_teamleader_name;
	private boolean is_teamleader_id;
	private boolean is_teamleader_phone;
	private boolean is_teamleader_qq;
	private boolean is_teamleader_wechat;
	private boolean is_teambody_name;
	private boolean is_teambody_id;

	private boolean is_teambody_country;

	private boolean is_person_name;
	private boolean is_person_phone;
	private boolean is_person_qq;
	private boolean is_person_wechat;
	private boolean is_person_id;

	/**
	 * In edit mode, is_organizer is set when the current uid owns the match. The zone flags are
	 * copied from the referee entry that carries the current uid. For a new match, is_organizer is
	 * always set to true.
	 */
	private boolean isEdit;
	private boolean is_organizer;
	private boolean is_zone_mayor;
	private boolean is_zone_manage;
	private String matchJson;

	/**
	 * The pickers set these values, but the request bodies parse the text views instead. Only
	 * enrollstartDate is read, for the auto-start check made before submitting.
	 */
	private Date startDate;
	private Date endDate;
	private Date enrollstartDate;
	private Date enrollendDate;

	/**
	 * This holds {title, content} objects. They are loaded from custom_property_list when editing
	 * and replaced by the "define" result from the summary screen. At send time each one also
	 * gains match_id and index keys.
	 */
	private JSONArray formatDefineArray=new JSONArray();

	/**
	 * rewardedit means the reward list matches the current format and size. It is set when rewards
	 * are loaded or returned from the reward screen, and cleared when a count or format changes.
	 * rewardjson being null means no rewards are set yet, and on submit that produces a default
	 * three-rank list.
	 */
	private boolean rewardedit=false;
	private String rewardjson;
	private String total_reward="";
	private int total_reward_unit;

	/**
	 * This JSON array of referee entries is built in onCreate when editing and can be replaced by
	 * a REFEREE result. Only postMatchBuilderRule reads it; postMatchDetailMobilieCreate builds
	 * its referee list from refereeHolders instead.
	 */
	private String refereejson;

	/**
	 * The point weights keep these defaults unless a points ranking is loaded or returned. The
	 * defaults equal the fallbacks used when reading the RANKINGMODE result, so win 3, draw 1 and
	 * fail 0 apply either way.
	 */
	private String ranking_mode=GroupRule.RANKING_MODE_GAME;
	private int game_win=3;
	private int game_draw=1;
	private int game_fail=0;
	private int score_win=0;
	private int score_fail=0;

	/**
	 * Both values are in seconds, and 0 means the picker was cleared or never set. For example,
	 * choosing the fourth limit item stores 6*60*60 = 21600.
	 */
	private int vs_life_cycle=0;
	private int vs_confirm_ttl=0;

	/**
	 * These are the committed counts. The enter handler copies them from the text inputs only
	 * after validation passes. Requests read these fields rather than the inputs, so an
	 * unlimited-enrollment match still sends its defaults for the values it does not override.
	 */
	private int nogroupmaxcount=4;
	private int groupmaxcount=3;
	private int groupgroupcount=3;
	private int grouploop=1;

	private int enrollmain=2;
	private int enrollsubstitution=0;

	/**
	 * The QQ value is required by the enter handler. Each *Open flag is returned by
	 * MatchCreateSecondOrganizerActivity and sent as is_player_show. The QQ group flag defaults to
	 * true, matching its fallback in onActivityResult.
	 */
	private String organizerqq="";
	private boolean organizerqqOpen=false;
	private String organizerphone="";
	private boolean organizerphoneOpen=false;
	private String organizerqqgroup="";
	private boolean organizerqqgroupOpen=true;

	/**
	 * One loading dialog is shared by every request method. DialogUtil.showLoadingDialog receives
	 * the previous instance, and each onFinish or catch block dismisses it.
	 */
	private Dialog progressDialog;

	private String[] nogroupMaxcountItems=new String[]{"4","8","16","32","64","128","256","512","1024"};
	/**
	 * The item order must match the index chains in the limit and submit dialogs, which turn a
	 * position into seconds. Reordering the items without changing those chains would store the
	 * wrong duration.
	 */
	private String[] limitItems=new String[]{"30分钟","1小时","2小时","6小时","12小时","24小时","48小时","72小时"};
    private String[] submitItems=new String[]{"5分钟","10分钟","20分钟","30分钟"};

	private View view;
	protected ImmersionBar mImmersionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchcreatesecondnew);
		view=findViewById(R.id.top_view);

		// The status bar is bound to top_view, and keyboardEnable is switched on; mImmersionBar is
		// destroyed again in onDestroy.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

		back=findViewById(R.id.matchcreatesecond_back);
		enter=(TextView)findViewById(R.id.matchcreatesecond_enter);
		title=(TextView)findViewById(R.id.matchcreatesecond_title);

		matchnameBt=findViewById(R.id.matchcreatesecond_matchname_bt);
		matchnameText=(TextView)findViewById(R.id.matchcreatesecond_matchname_text);
		version_ll=findViewById(R.id.matchcreatesecond_version_ll);
		version=(EditText)findViewById(R.id.matchcreatesecond_version_edittext);
        // MaxLengthWatcher caps the version text at 18. An empty version is later sent as a fixed
        // placeholder.
        version.addTextChangedListener(new MaxLengthWatcher(18, version,true));
		addressBt=findViewById(R.id.matchcreatesecond_address_bt);
		addressText=(TextView)findViewById(R.id.matchcreatesecond_address_text);
		summaryBt=findViewById(R.id.matchcreatesecond_summary_bt);
		summaryText=(TextView)findViewById(R.id.matchcreatesecond_summary_text);

		maxenroll_ll=findViewById(R.id.matchcreatesecond_maxenroll_ll);
		rule_ll=findViewById(R.id.matchcreatesecond_rule_ll);
		groupMaxcountInfo=(TextView)findViewById(R.id.matchcreatesecond_group_maxcount_info);
		groupMaxcount=(EditText)findViewById(R.id.matchcreatesecond_group_maxcount_edittext);
		groupMaxcountJia=findViewById(R.id.matchcreatesecond_group_maxcount_jia);
		groupMaxcountJian=findViewById(R.id.matchcreatesecond_group_maxcount_jian);
		groupGroupcountInfo=(TextView)findViewById(R.id.matchcreatesecond_group_groupcount_info);
		groupGroupcount=(EditText)findViewById(R.id.matchcreatesecond_group_groupcount_edittext);
		groupGroupcountJia=findViewById(R.id.matchcreatesecond_group_groupcount_jia);
		groupGroupcountJian=findViewById(R.id.matchcreatesecond_group_groupcount_jian);
		groupLoop=(EditText)findViewById(R.id.matchcreatesecond_group_loop_edittext);
		groupLoopJia=findViewById(R.id.matchcreatesecond_group_loop_jia);
		groupLoopJian=findViewById(R.id.matchcreatesecond_group_loop_jian);

		groupRankingmodeBt=findViewById(R.id.matchcreatesecond_group_rankingmode_bt);
		groupRankingmodeText=(TextView)findViewById(R.id.matchcreatesecond_group_rankingmode_text);

		rewardinfo=findViewById(R.id.matchcreatesecond_reward_info);
		rewardBt=findViewById(R.id.matchcreatesecond_reward_ll);
		reward=(TextView)findViewById(R.id.matchcreatesecond_reward_text);

		timeLL=findViewById(R.id.matchcreatesecond_time_ll);
		timeEnrollstartBt=findViewById(R.id.matchcreatesecond_time_enrollstart_bt);
		timeEnrollstartText=(TextView)findViewById(R.id.matchcreatesecond_time_enrollstart_text);
		timeEnrollstartAuto=(ImageView)findViewById(R.id.matchcreatesecond_time_enrollstart_auto);
		timeErnollstartAutoLL=findViewById(R.id.matchcreateseconde_time_enrollstart_auto_ll);
		timeEnrollendBt=findViewById(R.id.matchcreatesecond_time_enrollend_bt);
		timeEnrollendText=(TextView)findViewById(R.id.matchcreatesecond_time_enrollend_text);
		timeStartBt=findViewById(R.id.matchcreatesecond_time_start_bt);
		timeStartText=(TextView)findViewById(R.id.matchcreatesecond_time_start_text);
		timeEndBt=findViewById(R.id.matchcreatesecond_time_end_bt);
		timeEndText=(TextView)findViewById(R.id.matchcreatesecond_time_end_text);

		limitBt=findViewById(R.id.matchcreatesecond_time_limit_bt);
		limitText=(TextView)findViewById(R.id.matchcreatesecond_time_limit_text);
		submitBt=findViewById(R.id.matchcreatesecond_time_submit_bt);
		submitText=(TextView)findViewById(R.id.matchcreatesecond_time_submit_text);

		refereeTitle=(TextView)findViewById(R.id.matchcreatesecond_referee_title);
		refereeLL=findViewById(R.id.matchcreatesecond_referee_ll);
		refereeAddLL=findViewById(R.id.matchcreatesecond_referee_add_ll);
		refereeAddEditText=(EditText)findViewById(R.id.matchcreatesecond_referee_add_edittext);
		refereeAddIco=findViewById(R.id.matchcreatesecond_referee_add_ico);
		refereeLine=findViewById(R.id.matchcreatesecond_referee_line);
		refereeOrganizerNickname=(TextView)findViewById(R.id.matchcreatesecond_referee_organizer_nickname);
		refereeOrganizerPhone=(TextView)findViewById(R.id.matchcreatesecond_referee_organizer_phone);
		refereeRefereeLL=(LinearLayout)findViewById(R.id.matchcreatesecond_referee_referee_ll);
		enrollLL=findViewById(R.id.matchcreatesecond_enroll_ll);
		enrollMain=(EditText)findViewById(R.id.matchcreatesecond_enroll_main_edittext);
		enrollMainJia=findViewById(R.id.matchcreatesecond_enroll_main_jia);
		enrollMainJian=findViewById(R.id.matchcreatesecond_enroll_main_jian);
		enrollSubstitution=(EditText)findViewById(R.id.matchcreatesecond_enroll_substitution_edittext);
		enrollSubstitutionJia=findViewById(R.id.matchcreatesecond_enroll_substitution_jia);
		enrollSubstitutionJian=findViewById(R.id.matchcreatesecond_enroll_substitution_jian);

		organizer_ll=findViewById(R.id.matchcreatesecond_organizer_ll);
		organizerPhoneBt=findViewById(R.id.matchcreatesecond_organizer_phone_bt);
		organizerPhoneText=(TextView)findViewById(R.id.matchcreatesecond_organizer_phone_text);
		organizerQQBt=findViewById(R.id.matchcreatesecond_organizer_qq_bt);
		organizerQQText=(TextView)findViewById(R.id.matchcreatesecond_organizer_qq_text);
		organizerQQgroupBt=findViewById(R.id.matchcreatesecond_organizer_qqgroup_bt);
		organizerQQgroupText=(TextView)findViewById(R.id.matchcreatesecond_organizer_qqgroup_text);

		// Every setting from the earlier screens arrives as an extra. The defaults here apply when
		// an extra is missing, and they differ from some field initializers: is_nolimited_enroll
		// falls back to true, while the field starts as false.
		Intent intent=getIntent();
		if(intent!=null){
			game_id=intent.getIntExtra("game_id", 0);
			bg_id=intent.getLongExtra("bg_id", 0);
			bg_url=intent.getStringExtra("bg_url");
			Log.e("bg_url", ""+bg_url);
			isTeam=intent.getBooleanExtra("isTeam", true);
			islpl=intent.getBooleanExtra("islpl", false);
			rule=intent.getStringExtra("rule");
			isAutotime=intent.getBooleanExtra("isAutotime", false);
			is_nolimited_enroll=intent.getBooleanExtra("is_nolimited_enroll", true);
			appoint_referee=intent.getBooleanExtra("appoint_referee", true);
			is_player_referee=intent.getBooleanExtra("is_player_referee", false);
			is_open_enroll=intent.getBooleanExtra("is_open_enroll", true);

			is_teamleader_name=intent.getBooleanExtra("is_teamleader_name", false);
			is_teamleader_id=intent.getBooleanExtra("is_teamleader_id", false);
			is_teamleader_phone=intent.getBooleanExtra("is_teamleader_phone", false);
			is_teamleader_qq=intent.getBooleanExtra("is_teamleader_qq", false);
			is_teamleader_wechat=intent.getBooleanExtra("is_teamleader_wechat", false);
			is_teambody_name=intent.getBooleanExtra("is_teambody_name", false);
			is_teambody_id=intent.getBooleanExtra("is_teambody_id", false);

			is_teambody_country=intent.getBooleanExtra("is_teambody_country", false);

			is_person_name=intent.getBooleanExtra("is_person_name", false);
			is_person_phone=intent.getBooleanExtra("is_person_phone", false);
			is_person_qq=intent.getBooleanExtra("is_person_qq", false);
			is_person_wechat=intent.getBooleanExtra("is_person_wechat", false);
			is_person_id=intent.getBooleanExtra("is_person_id", false);

			// Passing the current value as the default keeps match_id at 0 when the extra is
			// absent.
			match_id=intent.getLongExtra("match_id", match_id);
			isEdit=intent.getBooleanExtra("isEdit", false);
			matchJson=intent.getStringExtra("matchJson");

			// One try block covers both arrays. If the first parse throws, both stay null. If only
			// the second throws, the team array is kept and the person array stays null. Every
			// later reader checks for null, so a bad extra just drops the custom fields.
			try {
				enrollTeambodyDefineArray = new JSONArray(intent.getStringExtra("teambody_define"));
				enrollPersonDefineArray = new JSONArray(intent.getStringExtra("person_define"));
				Log.e("teambody", enrollTeambodyDefineArray.toString());
				Log.e("person", enrollPersonDefineArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Prefill runs only when editing and the decoded match's id equals match_id. Otherwise
			// match stays null or unused, and every field keeps its create-mode default.
			if(isEdit&&matchJson!=null){
				match=Match1d5.getMatch1d5(JsonParser.decode(matchJson));
				if(match!=null&&match.id==match_id){
					if(MainApplication.getApplication().getUid()==match.uid){
						is_organizer=true;
					}
					// The last referee entry whose uid is the current user decides both zone
					// flags.
					if(match.referee_list!=null&&match.referee_list.size()>0){
						for(int i=0;i<match.referee_list.size();i++){
							if(match.referee_list.get(i).uid==MainApplication.getApplication().getUid()){
								is_zone_mayor=match.referee_list.get(i).is_zone_mayor;
								is_zone_manage=match.referee_list.get(i).is_zone_manage;
							}
						}
					}
					

					matchname=match.name;
					matchnameText.setText(matchname);
					version.setText(match.version);
					address=match.address;
					addressText.setText(match.address);

					// Each custom property becomes a {title, content} object, the same shape that
					// MatchCreateSecondDefineActivity returns and the request builders read.
					if(match.custom_property_list!=null&&match.custom_property_list.size()>0){
						for(int i=0;i<match.custom_property_list.size();i++){
							JSONObject jsonObject=new JSONObject();
							try {
								jsonObject.put("title", match.custom_property_list.get(i).title);
								jsonObject.put("content", match.custom_property_list.get(i).content);
								formatDefineArray.put(jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Only the stage-1 rule sets match.rule, and, for a single rule, match.is_lpl.
					// The checks below compare these with the rule and islpl chosen on the earlier
					// screen.
					if(match.rule_list!=null&&match.rule_list.size()>0){
						for(int i=0;i<match.rule_list.size();i++){
							if(match.rule_list.get(i)!=null&&match.rule_list.get(i).stage==1){
	            				match.rule=match.rule_list.get(i).rule_type;
	            				if(Match.RULE_SINGLE.equals(match.rule)){
	            					SingleRule singleRule=(SingleRule)match.rule_list.get(i);
	            					match.is_lpl=singleRule.is_lpl;
	            				}
							}
						}
					}
					
					// Counts are pre-filled only when the saved format equals the format now
					// chosen. After a format change, the inputs keep their defaults, because a
					// single or double limit would not fit a group rule.
					if(match.rule!=null&&match.rule.equals(rule)){
						if(match.rule.equals(Match.RULE_SINGLE)){
							if(match.rule_list!=null&&match.rule_list.size()>0){
								for(int i=0;i<match.rule_list.size();i++){
		            				Rule rule=match.rule_list.get(i);
		            				if(rule!=null&&rule.stage==1&&Match.RULE_SINGLE.equals(rule.rule_type)){
		            					SingleRule singleRule=(SingleRule)match.rule_list.get(i);
		            					nogroupmaxcount=singleRule.max_enroll_count;
		            					groupMaxcount.setText(""+nogroupmaxcount);
		            				}
								}
							}
						}else if(match.rule.equals(Match.RULE_DOUBLE)){
							if(match.rule_list!=null&&match.rule_list.size()>0){
								for(int i=0;i<match.rule_list.size();i++){
		            				Rule rule=match.rule_list.get(i);
		            				if(rule!=null&&rule.stage==1&&Match.RULE_DOUBLE.equals(rule.rule_type)){
		            					DoubleRule doubleRule=(DoubleRule)match.rule_list.get(i);
		            					nogroupmaxcount=doubleRule.max_enroll_count;
		            					groupMaxcount.setText(""+nogroupmaxcount);
		            				}
								}
							}
						}else if(match.rule.equals(Match.RULE_GROUP)){
                            if(match.rule_list!=null&&match.rule_list.size()>0){
                            	for(int i=0;i<match.rule_list.size();i++){
		            				Rule rule=match.rule_list.get(i);
		            				if(rule!=null&&rule.stage==1&&Match.RULE_GROUP.equals(rule.rule_type)){
		            					GroupRule groupRule=(GroupRule)match.rule_list.get(i);
	            					groupGroupcount.setText(""+groupRule.max_count);
	            					groupMaxcount.setText(""+groupRule.max_enroll_count);
	            					groupLoop.setText(""+groupRule.loop);
	            					// Only a points ranking brings its own win, draw, fail and
	            					// score weights. The other two modes keep the defaults, which
	            					// are sent too but come from no saved value.
	            					ranking_mode=groupRule.ranking_mode;

	            					if(GroupRule.RANKING_MODE_POINT.equals(ranking_mode)){
	            						groupRankingmodeText.setText("积分排名");
	            						game_win=groupRule.game_win;
	            						game_draw=groupRule.game_draw;
	            						game_fail=groupRule.game_fail;
	            						score_win=groupRule.score_win;
	            						score_fail=groupRule.score_fail;
	            					}else if(GroupRule.RANKING_MODE_GAME.equals(ranking_mode)){
	            						groupRankingmodeText.setText("大场排名");
	            					}else if(GroupRule.RANKING_MODE_SCORE.equals(ranking_mode)){
	            						groupRankingmodeText.setText("小场排名");
	            					}
		            				}
                            	}
                            }
						}
					}

					// Saved rewards are reused only when the format is unchanged, and, for a
					// single rule, the lpl flag too. Otherwise rewardjson stays null, the red
					// notice below appears, and submit falls back to the default reward list.
					if(match.rule.equals(rule)&&((Match.RULE_SINGLE.equals(rule)&&match.is_lpl==islpl)||(Match.RULE_DOUBLE.equals(rule))||(Match.RULE_GROUP.equals(rule)))){
		                if(match.reward_list!=null&&match.reward_list.size()>0){
		                	// The first entry's unit labels the whole list. As the request comment
		                	// at total_reward_unit says, 1 and 2 are currencies and any other
		                	// value is a physical reward.
		                	total_reward_unit=match.reward_list.get(0).unit;
		                	if(match.reward_list.get(0).unit==1){
		                		reward.setText("人民币");
		                	}else if(match.reward_list.get(0).unit==2){
		                		reward.setText("美元");
		                	}else{
		                		reward.setText("实物奖励");
		                	}
		                	if(match.total_reward_value!=null){
		                		total_reward=match.total_reward_value;
		                	}
							// The saved rewards are turned back into the same rank, unit and
							// reward JSON that the reward screen returns, and rewardedit marks
							// them as confirmed, so submit does not ask again.
							JSONArray jsonArray=new JSONArray();
		    				for(int i=0;i<match.reward_list.size();i++){
		    					JSONObject jsonObject=new JSONObject();
		    					try {
			    					jsonObject.put("rank", match.reward_list.get(i).rank);
									jsonObject.put("unit", match.reward_list.get(i).unit);
									jsonObject.put("reward", match.reward_list.get(i).reward);
									jsonArray.put(jsonObject);
								} catch (JSONException e) {
									e.printStackTrace();
								}
		    				}
		    				rewardjson=jsonArray.toString();
		    				rewardedit=true;
		                }
		             }
					if(rewardjson==null){
    					reward.setText("赛制或人数发生变化，请确认奖励");
    					reward.setTextColor(getResources().getColor(R.color.tr_red));
                    }

		            // A time of 0 counts as unset and leaves its text empty. The text uses the
		            // 19-character pattern that postMatchDetailMobilieCreate requires before
		            // parsing a time back.
		            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if(match.enroll_start_time!=0){
						enrollstartDate=new Date(match.enroll_start_time);
						timeEnrollstartText.setText(sdf.format(enrollstartDate));
						timeErnollstartAutoLL.setVisibility(View.VISIBLE);
					}else{
						timeErnollstartAutoLL.setVisibility(View.GONE);
					}
					if(match.enroll_end_time!=0){
						enrollendDate=new Date(match.enroll_end_time);
						timeEnrollendText.setText(sdf.format(enrollendDate));
					}
					if(match.start_time!=0){
						startDate=new Date(match.start_time);
						timeStartText.setText(sdf.format(startDate));
					}
					if(match.end_time!=0){
						endDate=new Date(match.end_time);
						timeEndText.setText(sdf.format(endDate));
					}
					if(match.is_auto_enrollstart){
						isAutoEnrollstart=true;
	                    timeEnrollstartAuto.setImageResource(R.drawable.ico_on);
					}else{
						isAutoEnrollstart=false;
	                    timeEnrollstartAuto.setImageResource(R.drawable.ico_off);
					}

					// Only the eight durations offered by the picker get a label. Any other saved
					// value is still kept in vs_life_cycle and resent, but the text stays empty.
					vs_life_cycle=match.vs_life_cycle;
					if(vs_life_cycle==30*60){
						limitText.setText("30分钟");
					}else if(vs_life_cycle==60*60){
						limitText.setText("1小时");
					}else if(vs_life_cycle==2*60*60){
						limitText.setText("2小时");
					}else if(vs_life_cycle==6*60*60){
						limitText.setText("6小时");
					}else if(vs_life_cycle==12*60*60){
						limitText.setText("12小时");
					}else if(vs_life_cycle==24*60*60){
						limitText.setText("24小时");
					}else if(vs_life_cycle==48*60*60){
						limitText.setText("48小时");
					}else if(vs_life_cycle==72*60*60){
						limitText.setText("72小时");
					}
					vs_confirm_ttl=match.vs_confirm_ttl;
					if(vs_confirm_ttl==5*60){
						submitText.setText("5分钟");
					}else if(vs_confirm_ttl==10*60){
						submitText.setText("10分钟");
					}else if(vs_confirm_ttl==20*60){
                        submitText.setText("20分钟 ");
					}else if(vs_confirm_ttl==30*60){
                        submitText.setText("30分钟");
					}

					// Each referee whose type is not "organizer" becomes a RefereeHolder row with
					// its role flags. The same loop adds one object per such referee to jsonArray,
					// which becomes refereejson.
					JSONArray jsonArray=new JSONArray();

					if(match.appoint_referee&&appoint_referee){
						if(match.referee_list!=null&&match.referee_list.size()>0){
		    				for(int i=0;i<match.referee_list.size();i++){
		    					if(!"organizer".equalsIgnoreCase(match.referee_list.get(i).referee_type)){
			    					JSONObject jsonObject=new JSONObject();
									if(refereeHolders==null) refereeHolders=new ArrayList<RefereeHolder>();
	    							final RefereeHolder refereeHolder=new RefereeHolder();
	    							MatchUser matchUser=new MatchUser();
	    							matchUser.phone=match.referee_list.get(i).mobile;
	    							matchUser.nick_name=match.referee_list.get(i).nick_name;
	    							matchUser.uid=match.referee_list.get(i).uid;
	    							refereeHolder.matchUser=matchUser;
	    							refereeHolder.ll=LayoutInflater.from(MatchCreateSecondActivity.this).inflate(R.layout.matchcreatesecond_referee, refereeRefereeLL, false);
	    							refereeHolder.nickname=(TextView)refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_nickname);
	    							refereeHolder.phone=(TextView)refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_phone);
	    							refereeHolder.text=(TextView)refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_text);
	    							refereeHolder.delete=refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_delete);
	    							refereeHolder.nickname.setText(matchUser.nick_name);
	    							refereeHolder.phone.setText(matchUser.phone);

	    							refereeHolder.uid=matchUser.uid;
	    							refereeHolder.is_zone_manage=match.referee_list.get(i).is_zone_manage;
	    							refereeHolder.is_zone_mayor=match.referee_list.get(i).is_zone_mayor;
	    							refereeHolder.is_organizer=match.referee_list.get(i).is_organizer;
	    							// Deleting removes both the row and the list entry. Rows with
	    							// a role hide the delete view, so those referees cannot be
	    							// removed here.
	    							refereeHolder.delete.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											refereeRefereeLL.removeView(refereeHolder.ll);
											refereeHolders.remove(refereeHolder);
										}
									});
	    							if(refereeHolder.is_organizer){
	    								refereeHolder.delete.setVisibility(View.GONE);
	    								refereeHolder.text.setVisibility(View.VISIBLE);
	    								refereeHolder.text.setText("主办方");
	    							}else if(refereeHolder.is_zone_mayor){
										refereeHolder.delete.setVisibility(View.GONE);
	    								refereeHolder.text.setVisibility(View.VISIBLE);
	    								refereeHolder.text.setText("赛区\n区长");
	    							}else if(refereeHolder.is_zone_manage){
										refereeHolder.delete.setVisibility(View.GONE);
	    								refereeHolder.text.setVisibility(View.VISIBLE);
	    								refereeHolder.text.setText("赛区\n管理员");
	    							}
	    							refereeRefereeLL.addView(refereeHolder.ll);
	    							refereeHolders.add(refereeHolder);
	    							refereeAddEditText.setText("");	
	    							
	    							jsonArray.put(jsonObject);
		    					}
		    				}
	    				}
					}


					// When referees are not appointed, the array stays empty and refereejson
					// becomes an empty array rather than null.
					refereejson=jsonArray.toString();


					// Player counts are restored only when both the saved match and the new choice
					// are team matches and the saved match holds team input settings.
					if(match.is_team&&isTeam&&match.enroll_input_setting!=null&&match.enroll_input_setting.team_inputs!=null){
						enrollMain.setText(""+match.enroll_input_setting.team_inputs.team_main_players);
						enrollSubstitution.setText(""+match.enroll_input_setting.team_inputs.team_substitution_players);
					}
					// Each contact value replaces the default only when it is non-empty. Only the
					// mobile visibility flag is restored; the QQ and QQ-group flags keep their
					// field defaults.
					if(match.contacts!=null){
						if(match.contacts.qq!=null&&match.contacts.qq.length()>0){
							organizerqq=match.contacts.qq;
							organizerQQText.setText(organizerqq);
						}
						if(match.contacts.qqGroup!=null&&match.contacts.qqGroup.length()>0){
							organizerqqgroup=match.contacts.qqGroup;
							organizerQQgroupText.setText(organizerqqgroup);
						}
						if(match.contacts.mobile!=null&&match.contacts.mobile.length()>0){
							organizerphone=match.contacts.mobile;
							organizerPhoneText.setText(organizerphone);
						}
						organizerphoneOpen=match.contacts.is_mobile_player_show;
					}

				}
			}
		}

		// A new match is always created by its organizer. In edit mode, is_organizer keeps what
		// the uid check found.
		if(isEdit){
			title.setText("编辑赛事");
			enter.setText("编辑完成");
		}else{
			is_organizer=true;
		}
		// Each section below is hidden in edit mode when MatchActions.isAction reports false for
		// its action. In create mode every section is shown. The rule section and the enrollment
		// section are set again further down, so the later checks decide their final visibility.
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Match_Name)){
			matchnameBt.setVisibility(View.GONE);
		}else{
			matchnameBt.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Game_Ver)){
			version_ll.setVisibility(View.GONE);
		}else{
			version_ll.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Match_Loc)){
			addressBt.setVisibility(View.GONE);
		}else{
			addressBt.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Match_Inf)){
			summaryBt.setVisibility(View.GONE);
		}else{
			summaryBt.setVisibility(View.VISIBLE);
		}
		// The registration limit section is also hidden whenever enrollment is unlimited, because
		// the limit is then sent as 0.
		if((isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Reg_Lim))||is_nolimited_enroll){
			maxenroll_ll.setVisibility(View.GONE);
		}else{
			maxenroll_ll.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Stg_Set)){
			rule_ll.setVisibility(View.GONE);
		}else{
			rule_ll.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Match_Priz)){
			rewardinfo.setVisibility(View.GONE);
			rewardBt.setVisibility(View.GONE);
		}else{
			rewardinfo.setVisibility(View.VISIBLE);
			rewardBt.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Match_Sch)){
			timeLL.setVisibility(View.GONE);
		}else{
			timeLL.setVisibility(View.VISIBLE);
		}
		// The auto-start toggle row appears only in edit mode, and only when the enrollment start
		// time may be changed and the saved match has one. Picking a start time later can show it
		// again.
		if(!isEdit){
			timeErnollstartAutoLL.setVisibility(View.GONE);
		}else{
			if((isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Reg_Ctd))||match.enroll_start_time==0){
				timeErnollstartAutoLL.setVisibility(View.GONE);
			}else{
				timeErnollstartAutoLL.setVisibility(View.VISIBLE);
			}
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_VS_Ctd)){
			limitBt.setVisibility(View.GONE);
		}else{
			limitBt.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Confirm_Ctd)){
            submitBt.setVisibility(View.GONE);
        }else{
            submitBt.setVisibility(View.VISIBLE);
        }
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Judge_Mod)){
			refereeLL.setVisibility(View.GONE);
		}else{
			refereeLL.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Reg_Inf_Set)){
			enrollLL.setVisibility(View.GONE);
		}else{
			enrollLL.setVisibility(View.VISIBLE);
		}
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Org_Con)){
			organizer_ll.setVisibility(View.GONE);
		}else{
			organizer_ll.setVisibility(View.VISIBLE);
		}

		// This runs after the Edit_Stg_Set check above, so the rule section ends up visible
		// exactly when the format is a group rule, whatever that check decided.
		if(Match.RULE_GROUP.equals(rule)){
			rule_ll.setVisibility(View.VISIBLE);
		}else{
			rule_ll.setVisibility(View.GONE);
		}
		
		// This sets enrollLL again after the Edit_Reg_Inf_Set check, so the team member section
		// follows isTeam alone. The labels switch between team and person wording.
		if(isTeam){
        	enrollLL.setVisibility(View.VISIBLE);
			groupMaxcountInfo.setText("设置队伍数上限");
			groupGroupcountInfo.setText("每组最大队伍数");
		}else{
			enrollLL.setVisibility(View.GONE);
			groupMaxcountInfo.setText("设置人数上限");
			groupGroupcountInfo.setText("每组最大人数");
		}

		// When editing, the organizer row is filled from a profile request for the match's
		// organizer uid, and a failure leaves it blank. When creating, it shows the current user's
		// own nickname and username.
		if(isEdit&&match!=null&&match.organizer.uid!=0){
			HttpMethodUtils.getInstance().apiService.getUserShow(((MainApplication)getApplicationContext()).getAccess_token(), match.organizer.uid)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<UserShow>() {
						@Override
						public void onSuccess(UserShow userShow) {
							if(userShow!=null){
								refereeOrganizerNickname.setText(userShow.nick_name);
								refereeOrganizerPhone.setText(userShow.user_name);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {

						}
					});

		}else{
			refereeOrganizerNickname.setText(MainApplication.getApplication().getNickname());
			refereeOrganizerPhone.setText(MainApplication.getApplication().getUsername());
		}
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
		});

		// Each click inflates a fresh date and time layout, so no picker state carries over
		// between openings. The enter, cancel and clear buttons all close the dialog through
		// DialogUtil.
		timeEnrollstartBt.setOnClickListener(new OnClickListener() {			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				final View date = LayoutInflater.from(MatchCreateSecondActivity.this).inflate(R.layout.matchcreatesecond_date, null);

				final DatePicker datePicker=(DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
				final TimePicker timePicker=(TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
				timePicker.setIs24HourView(true);

				final Dialog dialog = new Dialog(MatchCreateSecondActivity.this, R.style.Translucent_NoTitle);
				dialog.setContentView(date);

				View cancel=date.findViewById(R.id.matchcreatesecond_date_cancel);
				View clear=date.findViewById(R.id.matchcreatesecond_date_clear);
				View enter=date.findViewById(R.id.matchcreatesecond_date_enter);

				enter.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// java.util.Date counts years from 1900, so the picker year is reduced
							// by 1900. Both the picker and Date number months from 0, so the month
							// passes through unchanged. Seconds are always 0, which the formatted
							// text shows as ":00".
							Date date=new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							enrollstartDate=date;
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateString=sdf.format(date);
							timeEnrollstartText.setText(dateString);
							// A start time makes the auto-start row visible again, in create mode
							// or when the start time may be edited.
							if(!isEdit||MatchActions.isAction(match,MatchActions.Edit_Reg_Ctd)){
								timeErnollstartAutoLL.setVisibility(View.VISIBLE);
							}
							DialogUtil.dismissDialog(dialog);
						}
                    });
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog(dialog);
					}
				});
				// Clearing the start also switches auto-start off, so an auto-start flag is never
				// sent without a start time.
				clear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						timeEnrollstartText.setText("");
						enrollstartDate=null;
						timeErnollstartAutoLL.setVisibility(View.GONE);

						isAutoEnrollstart=false;
	                    timeEnrollstartAuto.setImageResource(R.drawable.ico_off);

						DialogUtil.dismissDialog(dialog);
					}
				});

				DialogUtil.showDialog(dialog);
			}}
		});
		// This only flips the flag and its icon. Submit checks the start time against server time
		// when the flag is on.
		timeEnrollstartAuto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAutoEnrollstart){
					isAutoEnrollstart=false;
                    timeEnrollstartAuto.setImageResource(R.drawable.ico_off);
				}else{
					isAutoEnrollstart=true;
					timeEnrollstartAuto.setImageResource(R.drawable.ico_on);
				}
			}
		});
		// The end-of-enrollment picker follows the same pattern as the start picker but has no
		// toggle row to update.
		timeEnrollendBt.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				final View date = LayoutInflater.from(MatchCreateSecondActivity.this).inflate(R.layout.matchcreatesecond_date, null);

				final DatePicker datePicker=(DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
				final TimePicker timePicker=(TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
				timePicker.setIs24HourView(true);

				final Dialog dialog = new Dialog(MatchCreateSecondActivity.this, R.style.Translucent_NoTitle);
				dialog.setContentView(date);

				View cancel=date.findViewById(R.id.matchcreatesecond_date_cancel);
				View clear=date.findViewById(R.id.matchcreatesecond_date_clear);
				View enter=date.findViewById(R.id.matchcreatesecond_date_enter);
				
				enter.setOnClickListener(new OnClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View v) {

							Date date=new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							enrollendDate=date;
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateString=sdf.format(date);
							timeEnrollendText.setText(dateString);
							DialogUtil.dismissDialog(dialog);
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog(dialog);
					}
				});
				clear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						timeEnrollendText.setText("");
						enrollendDate=null;
						DialogUtil.dismissDialog(dialog);
					}
				});
				
				DialogUtil.showDialog(dialog);
			}}
		});
		// The match start picker follows the same pattern. Its text, not startDate, is what
		// postMatchDetailMobilieCreate parses.
		timeStartBt.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				final View date = LayoutInflater.from(MatchCreateSecondActivity.this).inflate(R.layout.matchcreatesecond_date, null);

				final DatePicker datePicker=(DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
				final TimePicker timePicker=(TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
				timePicker.setIs24HourView(true);

				final Dialog dialog = new Dialog(MatchCreateSecondActivity.this, R.style.Translucent_NoTitle);
				dialog.setContentView(date);

				View cancel=date.findViewById(R.id.matchcreatesecond_date_cancel);
				View clear=date.findViewById(R.id.matchcreatesecond_date_clear);
				View enter=date.findViewById(R.id.matchcreatesecond_date_enter);
				enter.setOnClickListener(new OnClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View v) {
							Date date=new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							startDate=date;
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateString=sdf.format(date);
							timeStartText.setText(dateString);
							DialogUtil.dismissDialog(dialog);
                    }
                });
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog(dialog);
					}
				});
				clear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						timeStartText.setText("");
						startDate=null;
						DialogUtil.dismissDialog(dialog);
					}
				});
				DialogUtil.showDialog(dialog);
			}}
		});
		timeEndBt.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				final View date = LayoutInflater.from(MatchCreateSecondActivity.this).inflate(R.layout.matchcreatesecond_date, null);

				final DatePicker datePicker=(DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
				final TimePicker timePicker=(TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
				timePicker.setIs24HourView(true);

				final Dialog dialog = new Dialog(MatchCreateSecondActivity.this, R.style.Translucent_NoTitle);
				dialog.setContentView(date);

				View cancel=date.findViewById(R.id.matchcreatesecond_date_cancel);
				View clear=date.findViewById(R.id.matchcreatesecond_date_clear);
				View enter=date.findViewById(R.id.matchcreatesecond_date_enter);
				enter.setOnClickListener(new OnClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View v) {
							Date date=new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							endDate=date;
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateString=sdf.format(date);
							timeEndText.setText(dateString);
							DialogUtil.dismissDialog(dialog);
                    }
                });
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.dismissDialog(dialog);
					}
				});
				clear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						timeEndText.setText("");
						endDate=null;
						DialogUtil.dismissDialog(dialog);
					}
				});
				DialogUtil.showDialog(dialog);
			}}
		});
		// The generic text editor gets a title, a limit under the "lenth" key and the current
		// value. Its RESULT_OK "content" comes back under MATCHNAME.
		matchnameBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				Intent intent=new Intent(MatchCreateSecondActivity.this,MatchCreateSecondTextActivity.class);
				intent.putExtra("title", "赛事名称");
				intent.putExtra("lenth", 50);
				intent.putExtra("content", matchname);
				startActivityForResult(intent, MATCHNAME);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}}
		});
		addressBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				Intent intent=new Intent(MatchCreateSecondActivity.this,MatchCreateSecondTextActivity.class);
				intent.putExtra("title", "比赛地点");
				intent.putExtra("lenth", 50);
				intent.putExtra("content", address);
				startActivityForResult(intent, ADDRESS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}}
		});
		summaryBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
                Intent intent = new Intent(MatchCreateSecondActivity.this, MatchCreateSecondDefineActivity.class);
                intent.putExtra("define", formatDefineArray.toString());
                intent.putExtra("summary", summary);
				// Started with FORMAT, so the result is handled by the FORMAT branch of
				// onActivityResult, which reads both "summary" and "define".
				startActivityForResult(intent, FORMAT);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}}
		});
		// When the format may not be changed, the per-group count cannot be typed.
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Stg_Set)){
			groupGroupcount.setEnabled(false);
		}else{
			groupGroupcount.setEnabled(true);
		}
		// This watcher is attached after the edit prefill has set the text, so loaded values do
		// not clear rewardedit. Any later change marks the rewards as needing confirmation,
		// because the reward ranks depend on the group size.
		groupGroupcount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(rewardedit){
					rewardedit=false;
					reward.setText("赛制或人数发生变化，请确认奖励");
					reward.setTextColor(getResources().getColor(R.color.tr_red));					
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}			
			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// Unparsable text counts as 3. For example, an empty field becomes 3 and then 4. The
		// result is capped at 16, matching the 3 to 16 check on submit.
		groupGroupcountJia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=3;
					try {
						count=Integer.parseInt(groupGroupcount.getText().toString());
					} catch (Exception e) {
					}
				count++;
				if(count>16) count=16;
				groupGroupcount.setText(""+count);
			}
		});
		// Unparsable text also counts as 3, and the decrement never goes below 3.
		groupGroupcountJian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=3;
				try {
					count=Integer.parseInt(groupGroupcount.getText().toString());
				} catch (Exception e) {
				}
				count--;
				if(count<3) count=3;
				groupGroupcount.setText(""+count);
			}
		});

		// This stepper starts from 3 and caps at 1024. Its floor of 3 fits the group rule, while
		// the watcher below raises single and double values under 4 back to 4.
		groupMaxcountJia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=3;
					try {
						count=Integer.parseInt(groupMaxcount.getText().toString());
					}catch(Exception e){

					}
					count++;
					if(count>1024) count=1024;
					groupMaxcount.setText(""+count);
			}
		});
		groupMaxcountJian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                int count=3;
				try {
					count=Integer.parseInt(groupMaxcount.getText().toString());
				}catch (Exception e){

				}
				count--;
				if(count<3) count=3;
				groupMaxcount.setText(""+count);
			}
		});

		// When registration inputs may not be edited, the player counts are locked; the steppers
		// still change the text.
		if(isEdit&&!MatchActions.isAction(match,MatchActions.Edit_Reg_Inf_Set)){
			enrollMain.setEnabled(false);
			enrollSubstitution.setEnabled(false);
		}else{
			enrollMain.setEnabled(true);
			enrollSubstitution.setEnabled(true);
		}
		// Main players stay within 1 to 20, and unparsable text counts as 2 before the step.
		enrollMainJia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=2;
				try {
					count=Integer.parseInt(enrollMain.getText().toString());
				}catch(Exception e){

				}
				count++;
				if(count>20) count=20;
				enrollMain.setText(""+count);
			}
		});
		enrollMainJian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=2;
				try {
					count=Integer.parseInt(enrollMain.getText().toString());
				}catch (Exception e){

				}
				count--;
				if(count<1) count=1;
				enrollMain.setText(""+count);
			}
		});
		// Substitutes stay within 0 to 20, and unparsable text counts as 0.
		enrollSubstitutionJia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=0;
				try {
					count=Integer.parseInt(enrollSubstitution.getText().toString());
				}catch(Exception e){

				}
				count++;
				if(count>20) count=20;
				enrollSubstitution.setText(""+count);
			}
		});
		enrollSubstitutionJian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                int count=0;
				try {
					count=Integer.parseInt(enrollSubstitution.getText().toString());
				}catch (Exception e){

				}
				count--;
				if(count<0) count=0;
				enrollSubstitution.setText(""+count);
			}
		});

		// The limit is clamped by the current format. Calling setText inside onTextChanged fires
		// the watcher again, but the new value is in range, so it stops after one pass. For
		// example, typing "2" under a group rule becomes "3". Unparsable text such as an empty
		// field keeps the default count and is not replaced. Single and double changes also clear
		// reward confirmation.
		groupMaxcount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(Match.RULE_GROUP.equals(rule)){
					int count=3;
					try {
						count=Integer.parseInt(groupMaxcount.getText().toString());
					}catch(Exception e){

					}
					if(count<3) groupMaxcount.setText("3");
					if(count>1024) groupMaxcount.setText("1024");
				}else if(Match.RULE_SINGLE.equals(rule)){
                    int count=4;
					try {
						count=Integer.parseInt(groupMaxcount.getText().toString());
					}catch (Exception e){

					}
					if(count<4) groupMaxcount.setText("4");
					if(count>2048) groupMaxcount.setText("2048");
					if(rewardedit){
						rewardedit=false;
						reward.setText("赛制或人数发生变化，请确认奖励");
						reward.setTextColor(getResources().getColor(R.color.tr_red));
					}
				}else if(Match.RULE_DOUBLE.equals(rule)){
                    int count=4;
					try {
						count=Integer.parseInt(groupMaxcount.getText().toString());
					}catch (Exception e){

					}
					if(count<4) groupMaxcount.setText("4");
					if(count>1024) groupMaxcount.setText("1024");
					if(rewardedit){
						rewardedit=false;
						reward.setText("赛制或人数发生变化，请确认奖励");
						reward.setTextColor(getResources().getColor(R.color.tr_red));
					}
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {				
			}			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// The round-robin loop count stays between 1 and 2, the same range that submit enforces.
		groupLoopJian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=1;
				try {
					count=Integer.parseInt(groupLoop.getText().toString());
				}catch(Exception e){

				}
				count--;
				if(count<1) count=1;
				groupLoop.setText(""+count);
			}
		});
		groupLoopJia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count=1;
				try {
					count=Integer.parseInt(groupLoop.getText().toString());
				}catch(Exception e){

				}
				count++;
				if(count>2) count=2;
				groupLoop.setText(""+count);
			}
		});
		
		// The current mode and all five weights go to the ranking screen, and the RANKINGMODE
		// branch of onActivityResult applies its answer.
		groupRankingmodeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				Intent intent=new Intent(MatchCreateSecondActivity.this,MatchCreateSecondRankingmodeActivity.class);
				intent.putExtra("ranking_mode", ranking_mode);
				intent.putExtra("game_win", game_win);
				intent.putExtra("game_draw", game_draw);
				intent.putExtra("game_fail", game_fail);
				intent.putExtra("score_win", score_win);
				intent.putExtra("score_fail", score_fail);
				startActivityForResult(intent, RANKINGMODE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}}
		});
		
		// Item index i sets the label from limitItems[i] and the matching number of seconds. Clear
		// sets vs_life_cycle to 0 with an empty label, and cancel changes nothing.
		limitBt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				AlertDialog.Builder builder=new AlertDialog.Builder(MatchCreateSecondActivity.this);
				builder.setItems(limitItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int i) {
						limitText.setText(limitItems[i]);
						if(i==0){
							vs_life_cycle=30*60;
						}else if(i==1){
							vs_life_cycle=60*60;
						}else if(i==2){
							vs_life_cycle=2*60*60;
						}else if(i==3){
							vs_life_cycle=6*60*60;
						}else if(i==4){
							vs_life_cycle=12*60*60;
						}else if(i==5){
							vs_life_cycle=24*60*60;
						}else if(i==6){
							vs_life_cycle=48*60*60;
						}else if(i==7){
							vs_life_cycle=72*60*60;
						}
					}
				});
				builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface arg0, int arg1) {
		            	   vs_life_cycle=0;
		            	   limitText.setText("");
		               }
					});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface arg0, int arg1) {
		               }
					});
				builder.show();
			}}
		});
		
		// The confirmation window works the same way: the four items map to 5, 10, 20 or 30
		// minutes in seconds, and clear stores 0.
		submitBt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				AlertDialog.Builder builder=new AlertDialog.Builder(MatchCreateSecondActivity.this);
				builder.setItems(submitItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int i) {
						submitText.setText(submitItems[i]);
						if(i==0){
							vs_confirm_ttl=5*60;
						}else if(i==1){
							vs_confirm_ttl=10*60;
						}else if(i==2){
                            vs_confirm_ttl=20*60;
                        }else if(i==3){
                            vs_confirm_ttl=30*60;
                        }
					}
				});
				builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface arg0, int arg1) {
		            	   vs_confirm_ttl=0;
		            	   submitText.setText("");
		               }
					});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface arg0, int arg1) {
		               }
					});
				builder.show();
			}}
		});

		// Three checks run before any request: at most 10 referees, a valid phone format, and not
		// the user's own username. Only then does a lookup start.
		refereeAddIco.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtil.isFastDoubleClick(v))return;
				
				if(refereeHolders!=null&&refereeHolders.size()>=10){
					Toast.makeText(MatchCreateSecondActivity.this, "添加裁判不能超过10个", Toast.LENGTH_SHORT).show();					
				}else if(!StringUtils.phoneFormat(refereeAddEditText.getText().toString())){
					Toast.makeText(MatchCreateSecondActivity.this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
				}else if(MainApplication.getApplication().getUsername().equals(refereeAddEditText.getText().toString())){
					Toast.makeText(MatchCreateSecondActivity.this, "您已经是本场裁判", Toast.LENGTH_SHORT).show();
				}else{
					// HttpUtil.get runs on a plain background thread and delivers its result
					// through getNickNameFromPhoneHandler, which builds the row on the main
					// thread.
					new Thread() {
						@Override
						public void run() {
							List<String> list = new ArrayList<String>();
							list.add("phone");
							list.add("access_token");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("phone", refereeAddEditText.getText().toString());
							map.put("access_token", MainApplication.getApplication().getAccess_token());
							map.put("values", list);
							HttpUtil.get(HttpUtil.getMATCH_IP(MatchCreateSecondActivity.this) + HttpUtil.MATCH_USER_NICKNAME, map,
									getNickNameFromPhoneHandler);
						}
					}.start();
				}
			}
		});
		// The three contact editors share one screen, chosen by "type". Each result comes back
		// with its own request code and carries "content" and "open".
		organizerQQBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				Intent intent=new Intent(MatchCreateSecondActivity.this,MatchCreateSecondOrganizerActivity.class);
				intent.putExtra("type", "qq");
				intent.putExtra("content", organizerqq);
				intent.putExtra("open", organizerqqOpen);
				startActivityForResult(intent, ORGANIZER_QQ);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}}
		});
		organizerPhoneBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
					Intent intent = new Intent(MatchCreateSecondActivity.this, MatchCreateSecondOrganizerActivity.class);
					intent.putExtra("type", "phone");
					intent.putExtra("content", organizerphone);
					intent.putExtra("open", organizerphoneOpen);
					startActivityForResult(intent, ORGANIZER_PHONE);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
				}
			}
		});
		organizerQQgroupBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				Intent intent=new Intent(MatchCreateSecondActivity.this,MatchCreateSecondOrganizerActivity.class);
				intent.putExtra("type", "qqgroup");
				intent.putExtra("content", organizerqqgroup);
				intent.putExtra("open", organizerqqgroupOpen);
				startActivityForResult(intent, ORGANIZER_QQGROUP);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}}
		});
		// Before the reward screen opens, the size it ranks against must be valid. Single and
		// double use the enrollment limit, or 64 when enrollment is unlimited. Group uses the
		// per-group count. An out-of-range value shows a toast and opens nothing.
		rewardBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)) {
					int maxcount=0;
					int maxgroupcount=0;
					if (Match.RULE_SINGLE.equals(rule) || Match.RULE_DOUBLE.equals(rule)) {
						if (is_nolimited_enroll) {
							maxcount = 64;
						} else {
							try {
								maxcount = Integer.parseInt(groupMaxcount.getText().toString());
							} catch (Exception e) {
							}
							if (maxcount < 4 || maxcount > 1024) {
								Toast.makeText(MatchCreateSecondActivity.this, "请先选择报名人数或者队伍数", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					} else if (Match.RULE_GROUP.equals(rule)) {
						try {
							maxgroupcount = Integer.parseInt(groupGroupcount.getText().toString());
						}catch (Exception e){

						}
						if (maxgroupcount < 3||maxgroupcount>16) {
							Toast.makeText(MatchCreateSecondActivity.this, "请先选择每组最大人数或者队伍数，范围3~16", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					Intent intent = new Intent(MatchCreateSecondActivity.this, MatchCreateSecondRewardActivity.class);
					intent.putExtra("rule", rule);
					intent.putExtra("islpl", islpl);
					if (Match.RULE_SINGLE.equals(rule) || Match.RULE_DOUBLE.equals(rule)) {
						intent.putExtra("maxcount", maxcount);
					} else if (Match.RULE_GROUP.equals(rule)) {
						intent.putExtra("maxgroupcount",maxgroupcount);
					}
					// The reward type may change when creating, and when editing only if
					// MatchActions.isAction allows Edit_Priz_Type.
					intent.putExtra("changetype",(!isEdit || MatchActions.isAction(match, MatchActions.Edit_Priz_Type)));
					intent.putExtra("rewardjson", rewardjson);
					intent.putExtra("total_reward", total_reward);
					startActivityForResult(intent, REWARD);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
				}
			}
		});

		// Checks run in a fixed order, and the first failure shows a toast and returns. The order
		// is name, counts for the format, rewards, team sizes, then the QQ contact. Committed
		// fields such as nogroupmaxcount are updated only after their own check passes.
		enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v, MatchCreateSecondActivity.this)){
				if(matchname==null||matchname.trim().length()==0){
					Toast.makeText(MatchCreateSecondActivity.this, "赛事名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// An unparsable limit counts as 0, so it fails the 4 to 1024 check instead of
				// falling back to a default. With unlimited enrollment no limit is checked.
				if(Match.RULE_SINGLE.equals(rule)||Match.RULE_DOUBLE.equals(rule)){
					if(!is_nolimited_enroll){
						int count=0;
						try {
							count=Integer.parseInt(groupMaxcount.getText().toString());
						}catch(Exception e){

						}
						if(count<4||count>1024){
							if(isTeam)
								Toast.makeText(MatchCreateSecondActivity.this, "最大报名队伍数为4~1024", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(MatchCreateSecondActivity.this, "最大报名人数为4~1024", Toast.LENGTH_SHORT).show();
							return;
						}
						nogroupmaxcount=count;
					}
				} else if(Match.RULE_GROUP.equals(rule)){
					int maxcount = 0;
					try {
						maxcount = Integer.parseInt(groupGroupcount.getText().toString());
					} catch (Exception e) {
					}
					if(maxcount<3||maxcount>16){
						if(isTeam)
							Toast.makeText(MatchCreateSecondActivity.this, "每组最大报名队伍数为3~16", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(MatchCreateSecondActivity.this, "每组最大报名人数为3~16", Toast.LENGTH_SHORT).show();
						return;
					}
					if(!is_nolimited_enroll){
						int count=0;
						try {
							count=Integer.parseInt(groupMaxcount.getText().toString());
						}catch(Exception e){

						}
						if(count<3||count>1024){
							if(isTeam)
								Toast.makeText(MatchCreateSecondActivity.this, "最大报名队伍数为3~1024", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(MatchCreateSecondActivity.this, "最大报名人数为3~1024", Toast.LENGTH_SHORT).show();
							return;
						}
						else if(count<maxcount) {
							if(isTeam)
								Toast.makeText(MatchCreateSecondActivity.this, "最大报名队伍数不能小于每组最大队伍数", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(MatchCreateSecondActivity.this, "最大报名人数不能小于每组最大人数", Toast.LENGTH_SHORT).show();
							return; 
						}
						groupmaxcount=count;
					}
					int loop = 0;
					try {
						loop = Integer.parseInt(groupLoop.getText().toString());
					} catch (Exception e) {
					}
					if(loop<1||loop>2){
						Toast.makeText(MatchCreateSecondActivity.this, "循环次数为1~2", Toast.LENGTH_SHORT).show();
						return;
					}
					groupgroupcount=maxcount;
					grouploop=loop;
				}
				// 未设置奖励时默认前三名
				if(rewardjson==null){
					JSONArray jsonArray=new JSONArray();
					try {
						JSONObject first=new JSONObject();
						first.put("rank" ,1);
						first.put("unit" ,1);
						first.put("reward" ,"");
						jsonArray.put(first);
						JSONObject second=new JSONObject();
						second.put("rank" ,2);
						second.put("unit" ,1);
						second.put("reward" ,"");
						jsonArray.put(second);
						JSONObject third=new JSONObject();
						third.put("rank" ,3);
						third.put("unit" ,1);
						third.put("reward" ,"");
						jsonArray.put(third);

						rewardjson = jsonArray.toString();
					}catch (Exception e){

					}
				}else if(!rewardedit){
					// Rewards exist but no longer match the format or count, so the user has to
					// reopen the reward screen before submitting.
					Toast.makeText(MatchCreateSecondActivity.this, "请确认奖励", Toast.LENGTH_SHORT).show();							
					return;
				}
				// When parsing fails here, enrollmain and enrollsubstitution keep their previous
				// values, so an empty field passes with the last valid count, 2 and 0 at first.
				if(isTeam){
					try {
						enrollmain=Integer.parseInt(enrollMain.getText().toString());
					} catch (Exception e) {
					}
					if(enrollmain<1||enrollmain>20){
						Toast.makeText(MatchCreateSecondActivity.this, "主力成员在1~20人之间", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						enrollsubstitution=Integer.parseInt(enrollSubstitution.getText().toString());
					} catch (Exception e) {
						
					}
					if(enrollsubstitution<0||enrollsubstitution>20){
						Toast.makeText(MatchCreateSecondActivity.this, "替补成员在0~20人之间", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A missing organizer QQ only shows a toast and nothing is sent. Every other check
				// above has already passed by this point.
				if(organizerqq==null||organizerqq.length()==0){
					Toast.makeText(MatchCreateSecondActivity.this, "办赛者QQ必须填写", Toast.LENGTH_SHORT).show();
				} else {
					// The auto-start check compares against MainApplication.serverTime rather than
					// the device clock. In the dialog, the button in the positive slot only closes
					// it, and the button in the negative slot switches auto-start off and then
					// submits.
					if(enrollstartDate!=null&&isAutoEnrollstart&&enrollstartDate.before(new Date(MainApplication.serverTime))){
						AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateSecondActivity.this);
						builder.setTitle("报名开始世纪早于当前时间，请您手动开始报名");
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.setNegativeButton("保存", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isAutoEnrollstart=false;
								timeEnrollstartAuto.setImageResource(R.drawable.ico_off);
								postMatchDetailMobilieCreate();
							}
						});
						builder.show();
					}else{
						postMatchDetailMobilieCreate();
					}
                }
				}
			}
		});
	}
	
	/**
	 * MainApplication.currentActivity is set on every resume, and the analytics agent records the
	 * page start under the class name; onPause closes both page records.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.currentActivity=this;
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	/**
	 * Each branch acts only on RESULT_OK, so a cancelled sub-screen leaves its fields as they
	 * were. super.onActivityResult runs last for every code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==MATCHNAME){
			if(resultCode==RESULT_OK){
				matchname=data.getStringExtra("content");	
				matchnameText.setText(matchname);
			}
		}else if(requestCode==ADDRESS){
			if(resultCode==RESULT_OK){
				address=data.getStringExtra("content");	
				addressText.setText(address);
			}
		}else if(requestCode==SUMMARY){
			// This branch stores "content" as the summary but does not update summaryText. The
			// summary button reports through FORMAT instead.
			if(resultCode==RESULT_OK){
				summary=data.getStringExtra("content");					
			}
		}else if(requestCode==FORMAT){
            // A "define" that fails to parse keeps the previous formatDefineArray, while the
            // summary is still replaced.
            if(resultCode==RESULT_OK){
                summary=data.getStringExtra("summary");                 
                summaryText.setText(summary);              
                String js=data.getStringExtra("define");               
                try {
                    formatDefineArray=new JSONArray(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }              
            }
        }else if(requestCode==RANKINGMODE){
			// Only the points mode reads weights, each with the same default as its field.
			// Switching to another mode keeps the weights from before.
			if(resultCode==RESULT_OK){
				ranking_mode=data.getStringExtra("ranking_mode");
				if(GroupRule.RANKING_MODE_POINT.equals(ranking_mode)){
					groupRankingmodeText.setText("积分排名");
					game_win=data.getIntExtra("game_win", 3);
					game_draw=data.getIntExtra("game_draw", 1);
					game_fail=data.getIntExtra("game_fail", 0);
					score_win=data.getIntExtra("score_win", 0);
					score_fail=data.getIntExtra("score_fail", 0);
				}else if(GroupRule.RANKING_MODE_GAME.equals(ranking_mode)){
					groupRankingmodeText.setText("大场排名");
				}else if(GroupRule.RANKING_MODE_SCORE.equals(ranking_mode)){
					groupRankingmodeText.setText("小场排名");
				}			
			}
		}else if(requestCode==REFEREE){
			if(resultCode==RESULT_OK){
				refereejson=data.getStringExtra("refereejson");
				Log.e("refereejson", refereejson);
			}
		}else if(requestCode==ORGANIZER_QQ){
			if(resultCode==RESULT_OK){
				organizerqq=data.getStringExtra("content");
				organizerqqOpen=data.getBooleanExtra("open", false);
				organizerQQText.setText(organizerqq);
			}
		}else if(requestCode==ORGANIZER_PHONE){
			if(resultCode==RESULT_OK){
				organizerphone=data.getStringExtra("content");  
				organizerphoneOpen=data.getBooleanExtra("open", false);
				organizerPhoneText.setText(organizerphone);             
			}
		}else if(requestCode==ORGANIZER_QQGROUP){
			// The "open" fallback is true only for the QQ group, matching organizerqqgroupOpen's
			// initial value. The QQ and phone fallbacks are false.
			if(resultCode==RESULT_OK){
				organizerqqgroup=data.getStringExtra("content");
				organizerqqgroupOpen=data.getBooleanExtra("open", true);
				organizerQQgroupText.setText(organizerqqgroup);         
			}
		}else if(requestCode==REWARD){
			// A returned reward list counts as confirmed. The text goes back to the dark color,
			// replacing the red notice, and the label changes only when "content" is present.
			if(resultCode==RESULT_OK){
				rewardedit=true;
				rewardjson=data.getStringExtra("rewardjson");
				total_reward=data.getStringExtra("total_reward");
				total_reward_unit=data.getIntExtra("total_reward_unit",1);
				String content=data.getStringExtra("content");
				reward.setTextColor(getResources().getColor(R.color.tr_dark));
				if(content!=null){
					reward.setText(content);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    //创建赛事详情 上传诸多赛事信息
    private void postMatchBuilderContent(){
		// The JSON is built on the application's executor, but the request result is observed on
		// the main thread, so the dialog and toasts change there. Any exception during building is
		// swallowed, and then the dialog is never dismissed.
		progressDialog=DialogUtil.showLoadingDialog(MatchCreateSecondActivity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());	//用户token
					jsonObject.put("address", (address!=null&&address.length()!=0)?address:"线上赛");	//比赛地点
					jsonObject.put("bg_id", bg_id);	//背景ID
					// The background URL may arrive as the text "null". In that case, as when it
					// is absent, a fixed literal is sent instead.
					if(bg_url!=null&&!bg_url.equals("null")){
                        jsonObject.put("bg_url", ""+bg_url);		//背景URL

                    }else{
						jsonObject.put("bg_url", "bg_url");		//背景URL

                    }
					if(bg_upload_id!=null){
						jsonObject.put("bg_upload_id", bg_upload_id);				//上传背景的ID
					}
					// getJSONObject returns the stored element itself, so the entries of
					// formatDefineArray gain match_id and index keys in place. A later send
					// overwrites them with current values.
					JSONArray formatArray=new JSONArray();
					if(formatDefineArray!=null&&formatDefineArray.length()!=0){
						for(int i=0;i<formatDefineArray.length();i++){
							JSONObject formatDefineJsonObject=formatDefineArray.getJSONObject(i);
							formatDefineJsonObject.put("title" ,formatDefineJsonObject.get("title"));
							formatDefineJsonObject.put("content" ,formatDefineJsonObject.get("content"));
							formatDefineJsonObject.put("match_id" ,match_id);
							formatDefineJsonObject.put("index" , i);
							formatArray.put(formatDefineJsonObject);
						}
					}
					jsonObject.put("format", formatArray);		//自定义赛事资料字段数组  由上一步生成
					jsonObject.put("is_upload_enroll_list", false);	//是否立即上传报名列表
					jsonObject.put("match_id", match_id);	//赛事ID
					jsonObject.put("name", matchname);	//赛事名称
					// An empty summary is sent as a fixed placeholder sentence, not left out.
					if(summary!=null&&summary.length()!=0)
						jsonObject.put("summary", summary);	//赛事简介
					else
						jsonObject.put("summary", "这家伙很懒，什么也没有留下");	//赛事简介
					jsonObject.put("version", (version.getText().toString().length()==0)?"最新版本":version.getText().toString());	//赛事版本号
					jsonObject.put("uid", MainApplication.getApplication().getUid());	//用户userID

					jsonObject.put("total_reward", total_reward);	//奖金总额
					jsonObject.put("total_reward_unit", total_reward_unit);	//奖金单位（1人民币，2美元，非1、2的整形值代表实物奖励）

					// rewardjson is decoded into maps and each map becomes a Reward. Entries that
					// Reward.getReward cannot build are skipped, and each kept entry is stamped
					// with match_id.
					JSONArray rewardArray=new JSONArray();
					if(rewardjson!=null) {
						List<Map<String, Object>> maps = JsonParser.decodeList(rewardjson);
						if (maps != null && maps.size() > 0) {
							for (int i = 0; i < maps.size(); i++) {
								Reward reward = Reward.getReward(maps.get(i));
								if (reward != null) {
									JSONObject rewardObject = new JSONObject();
									rewardObject.put("unit", reward.unit);
									rewardObject.put("reward", reward.reward);
									rewardObject.put("match_id", match_id);
									rewardObject.put("rank", reward.rank);

									rewardArray.put(rewardObject);
								}
							}
						}
					}
					jsonObject.put("reward_list", rewardArray);	//奖励配置

					HttpMethodUtils.getInstance().apiService.postMatchBuilderContent(HttpMethodUtils.getfromJson(jsonObject))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new BaseObserver<ReMessage>() {
								@Override
								public void onSuccess(ReMessage reMessage) {
									// Only error_code "REP000" counts as success. A new match then
									// opens its detail screen and closes this one, while an edit
									// reloads through getMatchDetailed. Any other reply shows
									// error_description when present.
									if(reMessage!=null&& "REP000".equals(reMessage.error_code)){
										if(!isEdit){
											Toast.makeText(MatchCreateSecondActivity.this, isEdit? "编辑成功":"创建成功", Toast.LENGTH_SHORT).show();
											Intent intent=new Intent(MatchCreateSecondActivity.this, MatchDetailNewActivity.class);
											intent.putExtra("match_id",match_id);
											startActivity(intent);
											overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
											setResult(RESULT_OK);
											finish();
										}else{
											getMatchDetailed(match_id);
										}
									}else if(reMessage!=null&&reMessage.error_description!=null){
										Toast.makeText(MatchCreateSecondActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFail(int errorCode, String errorMsg) {
									 Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onFinish() {
									if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
								}
							});
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * A successful rule post moves on to the content post. When match_id is still 0, the id is
	 * first taken from the first entry of the builder query. If that list is empty or its id is 0,
	 * the chain stops without a message.
	 */
	private void postMatchBuilderRuleHandler(ReMessage reMessage){
		if(reMessage!=null&& "REP000".equals(reMessage.error_code)) {
			if (match_id != 0) {
				postMatchBuilderContent();
			} else {
				if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
				// The loading dialog is dismissed before the query starts, and onFinish dismisses
				// it again. postMatchBuilderContent then opens a new dialog for its own request.
				HttpMethodUtils.getInstance().apiService.getMatchBuilderQuery(MainApplication.getApplication().getUid(),
						MainApplication.getApplication().getAccess_token())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<String>() {
							@Override
							public void onSuccess(String string) {
								List<Map<String, Object>> maps = JsonParser.decodeList(string);
								if (maps != null && maps.size() > 0) {
									Match match = Match.getMatch(maps.get(0));
									if (match != null && match.id != 0) {
										match_id = match.id;
										postMatchBuilderContent();
									}
								}
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
							}
						});
			}
		}else if(reMessage!=null&&reMessage.error_description!=null){
			Toast.makeText(MatchCreateSecondActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
		}
	}

	//创建赛事 上传赛事规则信息
	public void postMatchBuilderRule(){
		// The rule request is built synchronously on the caller's thread. Every exception in
		// building or subscribing is caught, and the dialog is closed.
		progressDialog=DialogUtil.showLoadingDialog(MatchCreateSecondActivity.this, progressDialog);
		JSONObject jsonObject=new JSONObject();
		try {
			if(match_id!=0) jsonObject.put("match_id", match_id);
			jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());	//用户token
			jsonObject.put("appoint_referee", appoint_referee);	//指定裁判否
			jsonObject.put("bg_id", bg_id);	//背景ID
			if(bg_url!=null&&!bg_url.equals("null")) {
                jsonObject.put("bg_url", "" + bg_url);        //背景URL
            }
			else jsonObject.put("bg_url", "bg_url");		//背景URL
			if(bg_upload_id!=null){
				jsonObject.put("bg_upload_id", bg_upload_id);				//上传背景的ID
			}
			// The times are sent as the formatted text views, not as the Date fields, so an unset
			// time goes out as an empty string.
			jsonObject.put("enroll_start_time", timeEnrollstartText.getText().toString());	//报名开始时间
			jsonObject.put("enroll_stop_time", timeEnrollendText.getText().toString());	//报名结束时间
			jsonObject.put("icon", 0);	//赛事icon
			jsonObject.put("icon_url", "");		//赛事ICON的URL
			jsonObject.put("is_player_referee", is_player_referee);  //是否队员参加裁判
			jsonObject.put("is_public_enroll", is_open_enroll);	//是否公开报名
			jsonObject.put("is_team", isTeam);	//是否团队赛
			jsonObject.put("is_time_setting", isAutotime);		//是否自动设置时间
			jsonObject.put("m_game_id", game_id);	//游戏ID
			jsonObject.put("match_start_time", timeStartText.getText().toString());	//比赛开始时间
			jsonObject.put("match_stop_time", "");	//比赛停止时间
			
			jsonObject.put("stages", 1);	//赛制步骤数
			
			jsonObject.put("team_main_players", enrollmain);	//主力数
			jsonObject.put("team_substitution_players", enrollsubstitution);		//替补数
			
			jsonObject.put("uid", MainApplication.getApplication().getUid());	//用户ID
			jsonObject.put("vs_life_cycle", vs_life_cycle);	//	单场有效期
			jsonObject.put("vs_confirm_ttl", vs_confirm_ttl);		//	确认有效期
			jsonObject.put("from_app", true);		//	从手机创建赛事
			
			// All three arrays are always sent. Only the one matching rule gets a single stage-1
			// object, and the other two stay empty.
			JSONArray single_rule=new JSONArray();
			JSONArray double_rule=new JSONArray();
			JSONArray group_rule=new JSONArray();
			
			if(Match.RULE_SINGLE.equals(rule)){
				JSONObject singlerule=new JSONObject();
				singlerule.put("is_lpl", islpl);			
				singlerule.put("max_enroll_count", nogroupmaxcount);			
				singlerule.put("name", "");
				singlerule.put("promotion", 0);			
				singlerule.put("rule_type", rule);
				singlerule.put("stage", 1);			
				singlerule.put("match_id", match_id);	  
				single_rule.put(singlerule);
			}else if(Match.RULE_DOUBLE.equals(rule)){
				JSONObject doublerule=new JSONObject();				
				doublerule.put("max_enroll_count", nogroupmaxcount);	    
				doublerule.put("name", "");
				doublerule.put("promotion", 0);	  
				doublerule.put("rule_type", rule);
				doublerule.put("stage", 1);	  
				doublerule.put("match_id", match_id);		  
				double_rule.put(doublerule);
			}else if(Match.RULE_GROUP.equals(rule)){
				JSONObject grouprule=new JSONObject();				
				grouprule.put("game_draw", game_draw);
				grouprule.put("game_fail", game_fail);
				grouprule.put("game_win", game_win);
				grouprule.put("islpl", false);	
				grouprule.put("loop", grouploop);
				grouprule.put("max_count", groupgroupcount);	
				grouprule.put("max_enroll_count", groupmaxcount);	    
				grouprule.put("name", "");
				grouprule.put("promotion", 0);	
				grouprule.put("ranking_mode", ranking_mode);	
				grouprule.put("rule_type", rule);	
				grouprule.put("score_fail", score_fail);
				grouprule.put("score_win", score_win);
				grouprule.put("stage", 1);	
				grouprule.put("match_id", match_id);	  
				group_rule.put(grouprule);
			}
			
			jsonObject.put("single_rule", single_rule);
			jsonObject.put("double_rule", double_rule);
			jsonObject.put("group_rule", group_rule);
			
			// Referees come from refereejson only when appoint_referee is set. Keys missing from a
			// decoded entry come back from Map.get as null.
			JSONArray referee_list=new JSONArray();
			if(appoint_referee){
				if(refereejson!=null){
					List<Map<String, Object>> refereeList=JsonParser.decodeList(refereejson);
					for(int i=0;i<refereeList.size();i++){
						JSONObject refereeJsonObject=new JSONObject();					
						refereeJsonObject.put("mobile", refereeList.get(i).get("mobile"));	
						refereeJsonObject.put("nick_name", refereeList.get(i).get("nick_name"));				
						refereeJsonObject.put("uid", refereeList.get(i).get("uid"));
						refereeJsonObject.put("is_vs", refereeList.get(i).get("is_vs"));
						refereeJsonObject.put("is_match", refereeList.get(i).get("is_match"));	
						refereeJsonObject.put("is_reset_vs", refereeList.get(i).get("is_reset_vs"));					
						refereeJsonObject.put("match_id", match_id);	  
						refereeJsonObject.put("country", 0);	  
						referee_list.put(refereeJsonObject);
					}
				}
			}			
			jsonObject.put("referee_list", referee_list);
			
			// Registration fields are listed in order. For a team match there are five fixed
			// fields, one per enabled leader flag, then for each main player and each substitute a
			// game id, the enabled player fields and one per custom definition. For example, with
			// 2 main players, 1 substitute, no flags and no definitions, that gives 5 + 2 + 1 = 8
			// entries.
			JSONArray optional_info_list=new JSONArray();
			if(isTeam){		
				JSONObject teamname=new JSONObject();
				teamname.put("attr_type", "none");
				teamname.put("attr_regex", "");
				teamname.put("input_type", "LABEL");
				teamname.put("is_required", true);	
				teamname.put("default_val", "");	
				teamname.put("remark", "战队名称");
				teamname.put("attr_name", OptionalInfo.ATTR_NAME_FULL_NAME);	
				teamname.put("attr_index", 0);	 
				teamname.put("input_values", "请输入战队名称");
				optional_info_list.put(teamname);
				
				JSONObject teamcountry=new JSONObject();
				teamcountry.put("attr_type", "none");
				teamcountry.put("attr_regex", "");
				teamcountry.put("input_type", "LISTBOX");
				teamcountry.put("is_required", true);	
				teamcountry.put("default_val", "");	
				teamcountry.put("remark", "国家/地区");
				teamcountry.put("attr_name", OptionalInfo.ATTR_NAME_COUNTRY);	
				teamcountry.put("attr_index", 0);	 
				teamcountry.put("input_values", "国家/地区");
				optional_info_list.put(teamcountry);

				JSONObject registerphone=new JSONObject();
				registerphone.put("attr_type", "none");
				registerphone.put("attr_regex", "");
				registerphone.put("input_type", "LABEL");
				registerphone.put("is_required", true);	
				registerphone.put("default_val", "");	
				registerphone.put("remark", "注册手机号");
				registerphone.put("attr_name", OptionalInfo.ATTR_NAME_PHONE);	
				registerphone.put("attr_index", 0);	 
				registerphone.put("input_values", "请输入注册手机号");				
				optional_info_list.put(registerphone);

				JSONObject nickname=new JSONObject();
				nickname.put("attr_type", "none");
				nickname.put("attr_regex", "");
				nickname.put("input_type", "LABEL");
				nickname.put("is_required", true);	
				nickname.put("default_val", "");	
				nickname.put("remark", "昵称");
				nickname.put("attr_name", OptionalInfo.ATTR_NAME_NICK_NAME);	
				nickname.put("attr_index", 0);	 
				nickname.put("input_values", "请输入电竞圈昵称");				
				optional_info_list.put(nickname);
				
				JSONObject usercountry=new JSONObject();
				usercountry.put("attr_type", "none");
				usercountry.put("attr_regex", "");
				usercountry.put("input_type", "LISTBOX");
				usercountry.put("is_required", true);	
				usercountry.put("default_val", "");	
				usercountry.put("remark", "国家/地区");
				usercountry.put("attr_name", OptionalInfo.ATTR_NAME_USER_COUNTRY);	
				usercountry.put("attr_index", 0);	 
				usercountry.put("input_values", "国家/地区");
				optional_info_list.put(usercountry);

				if(is_teamleader_name){
					JSONObject username=new JSONObject();
					username.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					username.put("attr_regex", "");
					username.put("input_type", "LABEL");
					username.put("is_required", true);	
					username.put("default_val", "");	
					username.put("remark", "真实姓名");
					username.put("attr_name", OptionalInfo.ATTR_NAME_USER_NAME);	
					username.put("attr_index", 0);	 
					username.put("input_values", "请输入真实姓名");				
					optional_info_list.put(username);
				}
				if(is_teamleader_id){
					JSONObject idcard=new JSONObject();
					idcard.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					idcard.put("attr_regex", "");
					idcard.put("input_type", "LABEL");
					idcard.put("is_required", true);	
					idcard.put("default_val", "");	
					idcard.put("remark", "身份证号码");
					idcard.put("attr_name", OptionalInfo.ATTR_NAME_ID_CARD);	
					idcard.put("attr_index", 0);	 
					idcard.put("input_values", "请输入身份证号");				
					optional_info_list.put(idcard);
				}
				if(is_teamleader_phone){
					JSONObject mobile=new JSONObject();
					mobile.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					mobile.put("attr_regex", "");
					mobile.put("input_type", "LABEL");
					mobile.put("is_required", true);	
					mobile.put("default_val", "");	
					mobile.put("remark", "手机号");
					mobile.put("attr_name", OptionalInfo.ATTR_NAME_BACKUP_PHONE);	
					mobile.put("attr_index", 0);	 
					mobile.put("input_values", "请输入手机号");				
					optional_info_list.put(mobile);
				}
				if(is_teamleader_qq){
					JSONObject qq=new JSONObject();
					qq.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					qq.put("attr_regex", "");
					qq.put("input_type", "LABEL");
					qq.put("is_required", true);	
					qq.put("default_val", "");	
					qq.put("remark", "QQ号");
					qq.put("attr_name", OptionalInfo.ATTR_NAME_QQ);	
					qq.put("attr_index", 0);	 
					qq.put("input_values", "请输入QQ号");				
					optional_info_list.put(qq);
				}
				if(is_teamleader_wechat){
					JSONObject wechat=new JSONObject();
					wechat.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					wechat.put("attr_regex", "");
					wechat.put("input_type", "LABEL");
					wechat.put("is_required", true);	
					wechat.put("default_val", "");	
					wechat.put("remark", "微信号");
					wechat.put("attr_name", OptionalInfo.ATTR_NAME_WECHAT);	
					wechat.put("attr_index", 0);	 
					wechat.put("input_values", "请输入微信号");				
					optional_info_list.put(wechat);
				}

				// Main player fields use attr_index i, counting from 1 because index 0 is used by
				// team-level fields, and they are required.
				if(enrollmain>0) {
					for (int i = 1; i <= enrollmain; i++) {
						JSONObject playergameid = new JSONObject();
						playergameid.put("attr_type", OptionalInfo.ATTR_NAME_GAME_ID);
						playergameid.put("attr_regex", "");
						playergameid.put("input_type", "LABEL");
						playergameid.put("is_required", true);
						playergameid.put("default_val", "");
						playergameid.put("remark", i + ".主力成员游戏ID");
						playergameid.put("attr_name", "g_game_"+i);
						playergameid.put("attr_index", i);
						playergameid.put("input_values", "请输入游戏ID");
						optional_info_list.put(playergameid);

						if(is_teambody_id){
							JSONObject playeridcard=new JSONObject();
							playeridcard.put("attr_type", OptionalInfo.ATTR_NAME_ID_CARD);
							playeridcard.put("attr_regex", "");
							playeridcard.put("input_type", "LABEL");
							playeridcard.put("is_required", true);	
							playeridcard.put("default_val", "");	
							playeridcard.put("remark", i + ".主力成员身份证号码");
							playeridcard.put("attr_name", "g_idcard_"+i);	
							playeridcard.put("attr_index", i);	 
							playeridcard.put("input_values", "请输入身份证号码");				
							optional_info_list.put(playeridcard);
						}

						if(is_teambody_country){
							JSONObject playercountry=new JSONObject();
							playercountry.put("attr_type", OptionalInfo.ATTR_NAME_COUNTRY);
							playercountry.put("attr_regex", "");
							playercountry.put("input_type", "LABEL");
							playercountry.put("is_required", true);	
							playercountry.put("default_val", "");	
							playercountry.put("remark", i + ".主力成员国家");
							playercountry.put("attr_name", "g_country_"+i);	
							playercountry.put("attr_index", i);	 
							playercountry.put("input_values", "国家/地区");				
							optional_info_list.put(playercountry);
						}

						if(is_teambody_name){
							JSONObject playername=new JSONObject();
							playername.put("attr_type", OptionalInfo.ATTR_NAME_NAME);
							playername.put("attr_regex", "");
							playername.put("input_type", "LABEL");
							playername.put("is_required", true);	
							playername.put("default_val", "");	
							playername.put("remark", i + ".主力成员姓名");
							playername.put("attr_name", "g_name_"+i);	
							playername.put("attr_index", i);	 
							playername.put("input_values", "请输入姓名");				
							optional_info_list.put(playername);
						}

						// Each custom definition repeats for every player, named "define_attr"
						// plus its position j and indexed by the player number i, so two
						// definitions and two main players add four entries.
						if(enrollTeambodyDefineArray!=null&&enrollTeambodyDefineArray.length()>0){
                            for(int j=0;j<enrollTeambodyDefineArray.length();j++){
                                JSONObject teambodyObject=enrollTeambodyDefineArray.getJSONObject(j);
                                JSONObject defineJsonObject = new JSONObject();
                                defineJsonObject.put("attr_type", "define");
                                defineJsonObject.put("attr_regex", "");
                                defineJsonObject.put("input_type", "LABEL");
                                defineJsonObject.put("is_required", true);
                                defineJsonObject.put("default_val", "");
                                defineJsonObject.put("remark", teambodyObject.get("remark"));
                                defineJsonObject.put("attr_name", "define_attr" + j);
                                defineJsonObject.put("attr_index", i);
                                defineJsonObject.put("input_values", teambodyObject.get("input_values"));
                                optional_info_list.put(defineJsonObject);
                            }
                        }
					}
				}
				// Substitute fields mirror the main player fields with the same names and indexes,
				// but is_required is false, so substitutes are optional.
				if(enrollsubstitution>0) {
					for (int i = 1; i <= enrollsubstitution; i++) {
						JSONObject playergameid = new JSONObject();
						playergameid.put("attr_type", OptionalInfo.ATTR_NAME_GAME_ID);
						playergameid.put("attr_regex", "");
						playergameid.put("input_type", "LABEL");
						playergameid.put("is_required", false);
						playergameid.put("default_val", "");
						playergameid.put("remark", i + ".替补成员游戏ID");
						playergameid.put("attr_name", "g_game_"+i);
						playergameid.put("attr_index", i);
						playergameid.put("input_values", "请输入游戏ID");
						optional_info_list.put(playergameid);

						if(is_teambody_id){
							JSONObject playeridcard=new JSONObject();
							playeridcard.put("attr_type", OptionalInfo.ATTR_NAME_ID_CARD);
							playeridcard.put("attr_regex", "");
							playeridcard.put("input_type", "LABEL");
							playeridcard.put("is_required", false);	
							playeridcard.put("default_val", "");	
							playeridcard.put("remark", i + ".替补成员身份证号码");
							playeridcard.put("attr_name", "g_idcard_"+i);	
							playeridcard.put("attr_index", i);	 
							playeridcard.put("input_values", "请输入身份证号码");				
							optional_info_list.put(playeridcard);
						}

						if(is_teambody_country){
							JSONObject playercountry=new JSONObject();
							playercountry.put("attr_type", OptionalInfo.ATTR_NAME_COUNTRY);
							playercountry.put("attr_regex", "");
							playercountry.put("input_type", "LABEL");
							playercountry.put("is_required", false);	
							playercountry.put("default_val", "");	
							playercountry.put("remark", i + ".替补成员国家");
							playercountry.put("attr_name", "g_country_"+i);	
							playercountry.put("attr_index", i);	 
							playercountry.put("input_values", "国家/地区");				
							optional_info_list.put(playercountry);
						}

						if(is_teambody_name){
							JSONObject playername=new JSONObject();
							playername.put("attr_type", OptionalInfo.ATTR_NAME_NAME);
							playername.put("attr_regex", "");
							playername.put("input_type", "LABEL");
							playername.put("is_required", false);	
							playername.put("default_val", "");	
							playername.put("remark", i + ".替补成员姓名");
							playername.put("attr_name", "g_name_"+i);	
							playername.put("attr_index", i);	 
							playername.put("input_values", "请输入姓名");				
							optional_info_list.put(playername);
						}

						if(enrollTeambodyDefineArray!=null&&enrollTeambodyDefineArray.length()>0){
                            for(int j=0;j<enrollTeambodyDefineArray.length();j++){
                                JSONObject teambodyObject=enrollTeambodyDefineArray.getJSONObject(j);
                                JSONObject defineJsonObject = new JSONObject();
                                defineJsonObject.put("attr_type", "define");
                                defineJsonObject.put("attr_regex", "");
                                defineJsonObject.put("input_type", "LABEL");
                                defineJsonObject.put("is_required", false);
                                defineJsonObject.put("default_val", "");
                                defineJsonObject.put("remark", teambodyObject.get("remark"));
                                defineJsonObject.put("attr_name", "define_attr" + j);
                                defineJsonObject.put("attr_index", i);
                                defineJsonObject.put("input_values", teambodyObject.get("input_values"));
                                optional_info_list.put(defineJsonObject);
                            }
                        }
					}
				}
			}else{
				// For a person match there are three fixed fields, then one field per enabled
				// person flag, then a game id and the custom definitions, all with attr_index 0.
				JSONObject registerphone=new JSONObject();
				registerphone.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
				registerphone.put("attr_regex", "");
				registerphone.put("input_type", "LABEL");
				registerphone.put("is_required", true);	
				registerphone.put("default_val", "");	
				registerphone.put("remark", "注册手机号");
				registerphone.put("attr_name", OptionalInfo.ATTR_NAME_PHONE);	
				registerphone.put("attr_index", 0);	 
				registerphone.put("input_values", "请输入注册手机号");				
				optional_info_list.put(registerphone);

				JSONObject nickname=new JSONObject();
				nickname.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
				nickname.put("attr_regex", "");
				nickname.put("input_type", "LABEL");
				nickname.put("is_required", true);	
				nickname.put("default_val", "");	
				nickname.put("remark", "昵称");
				nickname.put("attr_name", OptionalInfo.ATTR_NAME_NICK_NAME);	
				nickname.put("attr_index", 0);	 
				nickname.put("input_values", "请输入电竞圈昵称");				
				optional_info_list.put(nickname);
				
				JSONObject usercountry=new JSONObject();
				usercountry.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
				usercountry.put("attr_regex", "");
				usercountry.put("input_type", "LISTBOX");
				usercountry.put("is_required", true);	
				usercountry.put("default_val", "");	
				usercountry.put("remark", "国家/地区");
				usercountry.put("attr_name", OptionalInfo.ATTR_NAME_COUNTRY);	
				usercountry.put("attr_index", 0);	 
				usercountry.put("input_values", "国家/地区");
				optional_info_list.put(usercountry);
				
				if(is_person_name){
					JSONObject username=new JSONObject();
					username.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					username.put("attr_regex", "");
					username.put("input_type", "LABEL");
					username.put("is_required", true);	
					username.put("default_val", "");	
					username.put("remark", "真实姓名");
					username.put("attr_name", OptionalInfo.ATTR_NAME_USER_NAME);	
					username.put("attr_index", 0);	 
					username.put("input_values", "请输入真实姓名");				
					optional_info_list.put(username);
				}
				if(is_person_id){
					JSONObject idcard=new JSONObject();
					idcard.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					idcard.put("attr_regex", "");
					idcard.put("input_type", "LABEL");
					idcard.put("is_required", true);	
					idcard.put("default_val", "");	
					idcard.put("remark", "身份证号码");
					idcard.put("attr_name", OptionalInfo.ATTR_NAME_ID_CARD);	
					idcard.put("attr_index", 0);	 
					idcard.put("input_values", "请输入身份证号");				
					optional_info_list.put(idcard);
				}
				if(is_person_phone){
					JSONObject mobile=new JSONObject();
					mobile.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					mobile.put("attr_regex", "");
					mobile.put("input_type", "LABEL");
					mobile.put("is_required", true);	
					mobile.put("default_val", "");	
					mobile.put("remark", "手机号");
					mobile.put("attr_name", OptionalInfo.ATTR_NAME_BACKUP_PHONE);	
					mobile.put("attr_index", 0);	 
					mobile.put("input_values", "请输入手机号");				
					optional_info_list.put(mobile);
				}
				if(is_person_qq){
					JSONObject qq=new JSONObject();
					qq.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					qq.put("attr_regex", "");
					qq.put("input_type", "LABEL");
					qq.put("is_required", true);	
					qq.put("default_val", "");	
					qq.put("remark", "QQ号");
					qq.put("attr_name", OptionalInfo.ATTR_NAME_QQ);	
					qq.put("attr_index", 0);	 
					qq.put("input_values", "请输入QQ号");				
					optional_info_list.put(qq);
				}
				if(is_person_wechat){
					JSONObject wechat=new JSONObject();
					wechat.put("attr_type", OptionalInfo.ATTR_TYPE_NONE);
					wechat.put("attr_regex", "");
					wechat.put("input_type", "LABEL");
					wechat.put("is_required", true);	
					wechat.put("default_val", "");	
					wechat.put("remark", "微信号");
					wechat.put("attr_name", OptionalInfo.ATTR_NAME_WECHAT);	
					wechat.put("attr_index", 0);	 
					wechat.put("input_values", "请输入微信号");				
					optional_info_list.put(wechat);
				}
				JSONObject gameID=new JSONObject();
				gameID.put("attr_type", "none");
				gameID.put("attr_regex", "");
				gameID.put("input_type", "LABEL");
				gameID.put("is_required", true);	
				gameID.put("default_val", "");	
				gameID.put("remark", "游戏ID");
				gameID.put("attr_name", OptionalInfo.ATTR_NAME_GAME_ID);	
				gameID.put("attr_index", 0);	 
				gameID.put("input_values", "请输入游戏ID");				
				optional_info_list.put(gameID);

				if(enrollPersonDefineArray!=null&&enrollPersonDefineArray.length()>0){
                    for(int j=0;j<enrollPersonDefineArray.length();j++) {
                        JSONObject personObject=enrollPersonDefineArray.getJSONObject(j);
                        JSONObject defineJsonObject = new JSONObject();
                        defineJsonObject.put("attr_type", "none");
                        defineJsonObject.put("attr_regex", "");
                        defineJsonObject.put("input_type", "LABEL");
                        defineJsonObject.put("is_required", true);
                        defineJsonObject.put("default_val", "");
                        defineJsonObject.put("remark", personObject.get("remark"));
                        defineJsonObject.put("attr_name", "define_attr" + j);
                        defineJsonObject.put("attr_index", 0);
                        defineJsonObject.put("input_values", personObject.get("input_values"));
                        optional_info_list.put(defineJsonObject);
                    }
				}
			}
			Log.e("op", optional_info_list.toString());
			jsonObject.put("optional_info_list", optional_info_list);
			
			// Contacts are sent only when non-empty, with fixed indexes 1, 2 and 3 for QQ, QQ
			// group and phone. is_player_show carries each contact's visibility flag.
			JSONArray contact_list=new JSONArray();
			if(organizerqq!=null&&organizerqq.length()!=0){
				JSONObject qq=new JSONObject();
				qq.put("index", 1);
				qq.put("type", Contact.TYPE_QQ);
				qq.put("value", organizerqq);
				qq.put("is_customer_show", true);
				qq.put("is_player_show", organizerqqOpen);
				contact_list.put(qq);
			}
			if(organizerqqgroup!=null&&organizerqqgroup.length()!=0){
				JSONObject qqgroup=new JSONObject();
				qqgroup.put("index", 2);	
				qqgroup.put("type", Contact.TYPE_QQGROUP);					
				qqgroup.put("value", organizerqqgroup);
				qqgroup.put("is_customer_show", true);
				qqgroup.put("is_player_show", organizerqqgroupOpen);
				contact_list.put(qqgroup);
			}
			if(organizerphone!=null&&organizerphone.length()!=0){
				JSONObject phone=new JSONObject();
				phone.put("index", 3);		
				phone.put("type", Contact.TYPE_PHONE);		
				phone.put("value", organizerphone);
				phone.put("is_customer_show", true);
				phone.put("is_player_show", organizerphoneOpen);
				contact_list.put(phone);
			}			
			jsonObject.put("contact_list", contact_list);

			// An edited match whose zone_id is not "-1" goes to the rule4 endpoint with its zone,
			// special and template ids. Every other case uses rule3 without them.
			if(isEdit&&match!=null&&!"-1".equals(match.zone_id)){
				jsonObject.put("zone_id", match.zone_id);
				jsonObject.put("special_id", match.special_id);
				jsonObject.put("template_id", match.template_id);
				HttpMethodUtils.getInstance().apiService.postMatchBuilderRule4(HttpMethodUtils.getfromJson(jsonObject))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<ReMessage>() {
							@Override
							public void onSuccess(ReMessage reMessage) {
								postMatchBuilderRuleHandler(reMessage);
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
							}
						});
			}else {
				HttpMethodUtils.getInstance().apiService.postMatchBuilderRule3(HttpMethodUtils.getfromJson(jsonObject))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<ReMessage>() {
							@Override
							public void onSuccess(ReMessage reMessage) {
								postMatchBuilderRuleHandler(reMessage);
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Building can fail partway, for example when a definition entry lacks "remark". The
			// dialog opened above is then closed here, because no subscriber exists to do it.
			if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
    }
	
	/**
	 * The background upload result is handled here. A non-empty file id other than "0" is stored
	 * as bg_upload_id, and anything else shows an upload failure toast. In every case the dialog
	 * is dismissed and postMatchBuilderRule runs, so a failed upload still submits without
	 * bg_upload_id.
	 */
	private Handler postBgFileHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean isSucceed=false;
			if(msg!=null&&msg.obj!=null){
				String data=msg.obj.toString();

				if(!TextUtils.isEmpty(data)){
					FileNode fileNode=FileNode.getFileNode(JsonParser.decode(data));
					if(fileNode!=null&&fileNode.file_id!=null&&!fileNode.file_id.equals("0")){
						progressDialog=DialogUtil.showLoadingDialog(MatchCreateSecondActivity.this, progressDialog);

                        isSucceed = true;
						bg_upload_id = fileNode.file_id;
					}
				}
			}
			if(!isSucceed){
				Toast.makeText(MatchCreateSecondActivity.this, "上传背景失败", Toast.LENGTH_SHORT).show();
			}
			try{
				if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
			}catch (Exception e){
				
			}
			postMatchBuilderRule();
		}
	};


	/**
	 * This handles the nickname lookup started by the referee add icon and runs on the main
	 * thread, where it can inflate and attach the new row. HttpUtil.checkError decides whether the
	 * data is treated as a user or as an error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler getNickNameFromPhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, false, true, false)) {
					MatchUser matchUser = MatchUser.getMatchUser(JsonParser.decode(data));
					if (matchUser != null && matchUser.uid != 0) {
						// Duplicates are found by uid, so the same user reached through a
						// different phone format is still refused.
						if(refereeHolders!=null&&refereeHolders.size()>0){
							boolean bl=false;
							for(int i=0;i<refereeHolders.size();i++){
								if(matchUser.uid==refereeHolders.get(i).uid){
									bl=true;
							    	Toast.makeText(MatchCreateSecondActivity.this, "已经添加的该裁判", Toast.LENGTH_SHORT).show();
									break;
								}
							}
							if(bl){
								return;
							}
						}

						// The current user is rejected again by uid, because the earlier check
						// only compared the typed text with the username.
						if(matchUser.uid== MainApplication.getApplication().getUid()){
							Toast.makeText(MatchCreateSecondActivity.this, "您已经是本场的裁判", Toast.LENGTH_SHORT).show();
							return;
						}

						if(refereeHolders==null) refereeHolders=new ArrayList<RefereeHolder>();
						final RefereeHolder refereeHolder=new RefereeHolder();
						refereeHolder.matchUser=matchUser;
						// The row is inflated without attaching and added only after its views are
						// filled. Rows added here never set the role flags, so they always keep
						// the delete view and are always sent in referee_list.
						refereeHolder.ll=LayoutInflater.from(MatchCreateSecondActivity.this)
								.inflate(R.layout.matchcreatesecond_referee, refereeRefereeLL, false);
						refereeHolder.nickname=(TextView)refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_nickname);
						refereeHolder.phone=(TextView)refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_phone);
						refereeHolder.delete=refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_delete);
						refereeHolder.nickname.setText(matchUser.nick_name);
						refereeHolder.phone.setText(matchUser.phone);
						refereeHolder.uid=matchUser.uid;
						refereeHolder.delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								refereeRefereeLL.removeView(refereeHolder.ll);
								refereeHolders.remove(refereeHolder);
							}
						});
						refereeRefereeLL.addView(refereeHolder.ll);
						refereeHolders.add(refereeHolder);
						refereeAddEditText.setText("");	
					}else {
					 // A failed lookup shows a message for each of the transport failure values
					 // HttpUtil delivers. Any other data is parsed as a ReMessage, falling back to
					 // a generic toast when it has no description.
					 if(data.equals("socketTimeOut")){
							Toast.makeText(MatchCreateSecondActivity.this, "连接超时！", Toast.LENGTH_SHORT).show();
						}else if(data.equals("socketHost")){
							Toast.makeText(MatchCreateSecondActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
						}else if(data.equals("")){
							Toast.makeText(MatchCreateSecondActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
						}else{
							ReMessage reMessage=ReMessage.getReMessage(JsonParser.decode(data));
							if(reMessage!=null&&reMessage.error_description!=null){
								Toast.makeText(MatchCreateSecondActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(MatchCreateSecondActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	};


	/**
	 * Pairs one referee row's views with the user behind it. The role flags are set only for
	 * referees loaded from an existing match, and postMatchDetailMobilieCreate leaves out flagged
	 * entries from referee_list.
	 */
	class RefereeHolder{
		View ll;
		TextView nickname;
		TextView phone;
		TextView text;
		View delete;
		long uid;
		MatchUser matchUser;
		boolean is_organizer;
		boolean is_zone_mayor;
		boolean is_zone_manage;
	}
    /**
     * This reloads the match after a successful edit. getMatchDetailedHandler turns the reply into
     * the refreshed match, and a failure only shows a toast and leaves the screen open.
     */
    private void getMatchDetailed(long match_id){
		progressDialog=DialogUtil.showLoadingDialog(MatchCreateSecondActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id,0L).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<String>() {
					@Override
					public void onSuccess(String _match) {
                        getMatchDetailedHandler(_match);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
					}
				});
    }
	/**
	 * A decoded match is registered with Match1d5.addRefreshMatch and MainActivity.MY_NEED_REFRESH
	 * is set before finishing with RESULT_OK. A reply that cannot be decoded leaves the screen
	 * open without a message.
	 */
	private void getMatchDetailedHandler(String _match){
		Match1d5 match=Match1d5.getMatch1d5(JsonParser.decode(_match));
		if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
			
		if(match!=null){
			Toast.makeText(MatchCreateSecondActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
			Match1d5.addRefreshMatch(match);
			setResult(RESULT_OK);
			MainActivity.MY_NEED_REFRESH = true;
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);		
		}
	}
	/**
	 * 创建赛事 第二步 赛事介绍 发送服务器
	 */
	public void postMatchDetailMobilieCreate(){
		// This is the request the enter button sends. The body is built on the calling thread, and
		// one exception anywhere in building closes the dialog without sending.
		progressDialog=DialogUtil.showLoadingDialog(MatchCreateSecondActivity.this, progressDialog);
		JSONObject jsonObject=new JSONObject();
		try {
			JSONArray formatArray=new JSONArray();
			if(formatDefineArray!=null&&formatDefineArray.length()!=0){
				for(int i=0;i<formatDefineArray.length();i++){
					JSONObject formatDefineJsonObject=formatDefineArray.getJSONObject(i);
					formatDefineJsonObject.put("title" ,formatDefineJsonObject.get("title"));
					formatDefineJsonObject.put("content" ,formatDefineJsonObject.get("content"));
					formatDefineJsonObject.put("match_id" ,match_id);
					formatDefineJsonObject.put("index" , i);
					formatArray.put(formatDefineJsonObject);
				}
			}
			jsonObject.put("custom_property_list", formatArray);//自定义赛事资料字段数组 由上一步生成

			// Only the chosen format's rule object is added, under its own key. With unlimited
			// enrollment its max_enroll_count is 0, and otherwise it is the committed count from
			// the enter handler.
			if(Match.RULE_SINGLE.equals(rule)){
				JSONObject single_rule=new JSONObject();
				single_rule.put("is_lpl", islpl);
				if(is_nolimited_enroll)
					single_rule.put("max_enroll_count", 0);
				else
					single_rule.put("max_enroll_count", nogroupmaxcount);
				single_rule.put("name", "");
				single_rule.put("promotion", 0);
				single_rule.put("rule_type", rule);
				single_rule.put("stage", 1);
				single_rule.put("match_id", match_id);

				jsonObject.put("single_rule", single_rule);//单场淘汰赛规则
			}else if(Match.RULE_DOUBLE.equals(rule)){
				JSONObject double_rule=new JSONObject();
				if(is_nolimited_enroll)
					double_rule.put("max_enroll_count", 0);
				else
					double_rule.put("max_enroll_count", nogroupmaxcount);
				double_rule.put("name", "");
				double_rule.put("promotion", 0);
				double_rule.put("rule_type", rule);
				double_rule.put("stage", 1);
				double_rule.put("match_id", match_id);

				jsonObject.put("double_rule", double_rule);//双败淘汰赛规则
			}else if(Match.RULE_GROUP.equals(rule)){
				JSONObject group_rule=new JSONObject();
				group_rule.put("game_draw", game_draw);
				group_rule.put("game_fail", game_fail);
				group_rule.put("game_win", game_win);
				group_rule.put("islpl", false);
				group_rule.put("loop", grouploop);
				group_rule.put("max_count", groupgroupcount);
				if(is_nolimited_enroll)
					group_rule.put("max_enroll_count", 0);
				else
					group_rule.put("max_enroll_count", groupmaxcount);
				group_rule.put("name", "");
				group_rule.put("promotion", 0);
				group_rule.put("ranking_mode", ranking_mode);
				group_rule.put("rule_type", rule);
				group_rule.put("score_fail", score_fail);
				group_rule.put("score_win", score_win);
				group_rule.put("stage", 1);
				group_rule.put("match_id", match_id);

				jsonObject.put("group_rule", group_rule);//小组赛规则
			}

			// The pattern "yyyy-MM-dd HH:mm:ss" is exactly 19 characters, so only a fully
			// formatted time is parsed with it. A cleared, empty text sends an explicit JSON null
			// instead.
			if(timeEnrollstartText.getText().toString()!=null&&timeEnrollstartText.getText().toString().length()>=19)
				jsonObject.put("enroll_start_time", StringUtils.stringToLong(timeEnrollstartText.getText().toString(),"yyyy-MM-dd HH:mm:ss"));//报名开始时间
			else
				jsonObject.put("enroll_start_time", null);//报名开始时间
			if(timeEnrollendText.getText().toString()!=null&&timeEnrollendText.getText().toString().length()>=19)
				jsonObject.put("enroll_end_time", StringUtils.stringToLong(timeEnrollendText.getText().toString(),"yyyy-MM-dd HH:mm:ss"));//报名结束时间
			else
				jsonObject.put("enroll_end_time", null);//报名结束时间
			if(timeStartText.getText().toString()!=null&&timeStartText.getText().toString().length()>=19)
				jsonObject.put("start_time", StringUtils.stringToLong(timeStartText.getText().toString(),"yyyy-MM-dd HH:mm:ss"));//赛事开始时间
			else
				jsonObject.put("start_time", null);//赛事开始时间
			if(timeEndText.getText().toString()!=null&&timeEndText.getText().toString().length()>=19)
				jsonObject.put("end_time", StringUtils.stringToLong(timeEndText.getText().toString(),"yyyy-MM-dd HH:mm:ss"));//赛事结束时间
			else
				jsonObject.put("end_time", null);//赛事结束时间
			jsonObject.put("game_id", game_id);	//游戏ID
			jsonObject.put("is_auto_enrollstart", isAutoEnrollstart);
			jsonObject.put("is_nolimited_enroll", is_nolimited_enroll);//是否无需限制报名人数
			jsonObject.put("is_player_referee", is_player_referee);//是否队员参与裁判
			jsonObject.put("is_team", isTeam);//是否团队赛
			if(match_id!=0) jsonObject.put("match_id", match_id);
			// The top-level limit follows the same rule as the stage object: 0 when unlimited,
			// otherwise the single, double or group count.
			if(is_nolimited_enroll){
				jsonObject.put("max_enroll_count", 0);
			}else if (Match.RULE_SINGLE.equals(rule)) {
				jsonObject.put("max_enroll_count", nogroupmaxcount);
			} else if (Match.RULE_DOUBLE.equals(rule)) {
				jsonObject.put("max_enroll_count", nogroupmaxcount);
			} else if (Match.RULE_GROUP.equals(rule)) {
				jsonObject.put("max_enroll_count", groupmaxcount);
			}
			// Both objects are always sent. For a team match only team_inputs is filled, and for a
			// person match only member_inputs, so the other stays an empty object.
			JSONObject member_inputs=new JSONObject();
			JSONObject team_inputs=new JSONObject();

			if(isTeam){
				JSONObject contact=new JSONObject();
				JSONObject is_input_idcard=new JSONObject();
				is_input_idcard.put("is_input", is_teamleader_id);
				contact.put("is_input_idcard", is_input_idcard);
				JSONObject is_input_mobile=new JSONObject();
				is_input_mobile.put("is_input", is_teamleader_phone);
				contact.put("is_input_mobile", is_input_mobile);
				JSONObject is_input_qq=new JSONObject();
				is_input_qq.put("is_input", is_teamleader_qq);
				contact.put("is_input_qq", is_input_qq);
				JSONObject is_input_realname=new JSONObject();
				is_input_realname.put("is_input", is_teamleader_name);
				contact.put("is_input_realname", is_input_realname);
				JSONObject is_input_wechat=new JSONObject();
				is_input_wechat.put("is_input", is_teamleader_wechat);
				contact.put("is_input_wechat", is_input_wechat);
				team_inputs.put("contact", contact);

				JSONObject member=new JSONObject();
				JSONArray enroll_attr=new JSONArray();
				// Each custom definition becomes {remark, values}, where values wraps that
				// definition's input_values in a one-element array.
				if(enrollTeambodyDefineArray!=null&&enrollTeambodyDefineArray.length()>0) {
					for (int j = 0; j < enrollTeambodyDefineArray.length(); j++) {
						JSONObject teambodyObject = enrollTeambodyDefineArray.getJSONObject(j);
						JSONObject defineJsonObject = new JSONObject();
						defineJsonObject.put("remark", teambodyObject.get("remark"));
						JSONArray values=new JSONArray();
						values.put(teambodyObject.get("input_values"));
						defineJsonObject.put("values", values);
						enroll_attr.put(defineJsonObject);
					}
				}
				member.put("enroll_attr", enroll_attr);
				JSONObject is_input_country=new JSONObject();
				is_input_country.put("is_input", is_teambody_country);
				member.put("is_input_country", is_input_country);
				JSONObject is_input_idcard2=new JSONObject();
				is_input_idcard2.put("is_input", is_teambody_id);
				member.put("is_input_idcard", is_input_idcard2);
				JSONObject is_input_realname2=new JSONObject();
				is_input_realname2.put("is_input", is_teambody_name);
				member.put("is_input_realname", is_input_realname2);
				team_inputs.put("member", member);
				team_inputs.put("team_main_players", enrollmain);
				team_inputs.put("team_substitution_players", enrollsubstitution);
			}else{//个人
				JSONArray enroll_attr=new JSONArray();
				if(enrollPersonDefineArray!=null&&enrollPersonDefineArray.length()>0) {
					for (int j = 0; j < enrollPersonDefineArray.length(); j++) {
						JSONObject personObject = enrollPersonDefineArray.getJSONObject(j);
						JSONObject defineJsonObject = new JSONObject();
						defineJsonObject.put("remark", personObject.get("remark"));
						JSONArray values=new JSONArray();
						values.put(personObject.get("input_values"));
						defineJsonObject.put("values", values);
						enroll_attr.put(defineJsonObject);
					}
				}
				member_inputs.put("enroll_attr", enroll_attr);
				JSONObject is_input_idcard=new JSONObject();
				is_input_idcard.put("is_input", is_person_id);
				member_inputs.put("is_input_idcard", is_input_idcard);
				JSONObject is_input_mobile=new JSONObject();
				is_input_mobile.put("is_input", is_person_phone);
				member_inputs.put("is_input_mobile", is_input_mobile);
				JSONObject is_input_qq=new JSONObject();
				is_input_qq.put("is_input", is_person_qq);
				member_inputs.put("is_input_qq", is_input_qq);
				JSONObject is_input_realname=new JSONObject();
				is_input_realname.put("is_input", is_person_name);
				member_inputs.put("is_input_realname", is_input_realname);
				JSONObject is_input_wechat=new JSONObject();
				is_input_wechat.put("is_input", is_person_wechat);
				member_inputs.put("is_input_wechat", is_input_wechat);
			}

			jsonObject.put("member_inputs", member_inputs);
			jsonObject.put("team_inputs", team_inputs);
			jsonObject.put("name", matchname);//比赛名称
			if(summary!=null&&summary.length()!=0)
				jsonObject.put("summary", summary);//赛事简介
			// All three contact values and the phone visibility flag are sent even when empty. The
			// QQ visibility flags are not part of this body.
			JSONObject organizer_contact=new JSONObject();
			organizer_contact.put("mobile", organizerphone);
			organizer_contact.put("qq", organizerqq);
			organizer_contact.put("qqGroup", organizerqqgroup);
			organizer_contact.put("is_mobile_player_show", organizerphoneOpen);
			jsonObject.put("organizer_contact", organizer_contact);//主办方联系方式

			// Loaded referees with a role are not sent, so only referees the user can delete reach
			// the server.
			JSONArray referee_list=new JSONArray();
			if(refereeHolders!=null&&refereeHolders.size()>0){
				for(int i=0;i<refereeHolders.size();i++){
					if(!refereeHolders.get(i).is_zone_mayor&&!refereeHolders.get(i).is_zone_manage&&!refereeHolders.get(i).is_organizer){
						JSONObject refereeJsonObject=new JSONObject();
						refereeJsonObject.put("mobile", refereeHolders.get(i).matchUser.phone);
						refereeJsonObject.put("nick_name", refereeHolders.get(i).matchUser.nick_name);
						refereeJsonObject.put("uid", refereeHolders.get(i).matchUser.uid);
						refereeJsonObject.put("match_id", match_id);
						refereeJsonObject.put("country", 0);

						referee_list.put(refereeJsonObject);
					}
				}
			}
			jsonObject.put("referee_list", referee_list);

			JSONArray rewardArray=new JSONArray();
			if(rewardjson!=null) {
				List<Map<String, Object>> maps = JsonParser.decodeList(rewardjson);
				if (maps != null && maps.size() > 0) {
					for (int i = 0; i < maps.size(); i++) {
						Reward reward = Reward.getReward(maps.get(i));
						if (reward != null) {
							JSONObject rewardObject = new JSONObject();
							rewardObject.put("unit", reward.unit);
							rewardObject.put("reward", reward.reward);
							rewardObject.put("match_id", match_id);
							rewardObject.put("rank", reward.rank);

							rewardArray.put(rewardObject);
						}
					}
				}
			}
			jsonObject.put("reward_list", rewardArray);//奖励配置

			// The total is sent as its own object with the match id, the reward text and the unit
			// from the reward screen or the loaded match.
			JSONObject total_reward=new JSONObject();
			total_reward.put("match_id",match_id);
			total_reward.put("reward",this.total_reward);
			total_reward.put("unit",total_reward_unit);
			jsonObject.put("total_reward", total_reward);//奖金总额

			jsonObject.put("address", (address!=null&&address.length()!=0)?address:"线上赛");//比赛地址(为空时为线上赛)
			jsonObject.put("version", (version.getText().toString().length()==0)?"最新版本":version.getText().toString());//赛事版本号
			jsonObject.put("vs_life_cycle", vs_life_cycle);//单场有效期(秒)
			jsonObject.put("vs_confirm_ttl", vs_confirm_ttl);//确认有效期(秒)
			// Editing requires both isEdit and a decoded match. Otherwise the body goes to the
			// create endpoint, even in edit mode.
			if(isEdit&&match!=null){
				HttpMethodUtils.getInstance().apiService.postMatchDetailMoblileUpdate2019(HttpMethodUtils.getfromJson(jsonObject))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<String>() {
							@Override
							public void onSuccess(String string) {
							    getMatchDetailed(match_id);
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
							}
						});
			}else {
				HttpMethodUtils.getInstance().apiService.postMatchDetialMobileCreate2019(HttpMethodUtils.getfromJson(jsonObject))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<String>() {
							@Override
							public void onSuccess(String string) {
								Toast.makeText(MatchCreateSecondActivity.this, isEdit ? "编辑成功" : "创建成功", Toast.LENGTH_SHORT).show();
								try {
									// The reply must be JSON whose "result" is a string of digits.
									// If it is missing or of another type, the exception is caught
									// and the detail screen is not opened, but the activity still
									// finishes below.
									JSONObject jsonObject = new JSONObject(string);
									if(jsonObject!=null&&jsonObject.get("result")!=null){
										long id=Long.parseLong((String)jsonObject.get("result"));
										Intent intent = new Intent(MatchCreateSecondActivity.this, MatchDetailNewActivity.class);
										intent.putExtra("match_id", id);
										startActivity(intent);
										overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
										setResult(RESULT_OK);
										// Creation started from JS (gotoMatchCreate) gets the new match's id.
										if(MainApplication.getApplication().matchCreatePromise!=null){
											MainApplication.getApplication().matchCreatePromise.invoke(id+"");
											MainApplication.getApplication().matchCreatePromise=null;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// This runs after the try block, so the activity closes whether or
								// not the new id could be read.
								finish();
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								Toast.makeText(MatchCreateSecondActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(progressDialog!=null) DialogUtil.dismissDialog(progressDialog);
		}
	}
}
