/*
 * Shows one team enrollment: when a platform uid arrives in the intent it first loads that user's
 * profile into the header, then always fetches the enrollment itself to fill the team name, team
 * country and player rosters. Both requests run on an IO scheduler, deliver results on the main
 * thread, and share one loading dialog field. getUserInfo starts getEnrollInfo from both its
 * success and failure callbacks, so the enrollment loads exactly once per screen creation either
 * way. The main and substitute rosters are built only for organizers, referees or VS viewers.
 * Tapping the body opens PlayerEnrollInfoActivity with the same identifiers and role flags.
 */
package cn.ralretix.android.matchenroll;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.Country;
import com.pelrotor.bean.MatchEnrollApp;
import com.pelrotor.bean.OptionalInfo;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamEnrollInfoActivity extends DJQBaseActivity {

	private View back;
	
	/**
	 * Clickable area whose listener in onCreate opens the player-level enrollment screen for the
	 * same enroll_id and uid.
	 */
	private View body;
	/**
	 * djq_ll and no_jdq are swapped (the first hidden, the second shown) only when uid is 0, since
	 * there is then no profile to display.
	 */
	private View djq_ll;
	private View no_jdq; 
	private ImageView touxiang;
	private TextView nickname;
	private TextView country;
	private TextView sex;
	private TextView teamname;
	private TextView teamcountry;
	private View main_ll;
	/**
	 * Section wrappers around the two roster lists; they stay GONE until at least one player row
	 * is actually added to them.
	 */
	private View substitution_ll;
	
	private LinearLayout mainplayers;
	private LinearLayout substitutionplayers;
	
	/**
	 * Read from the intent and used both for the enrollment request and as an extra passed to the
	 * player screen.
	 */
	private long enroll_id = 0;
	private long uid = 0;//如果是0的话不是平台账号
	/**
	 * Highest attr_index seen among required (main) attributes; substitution holds the same for
	 * non-required ones. Both are fields that are never reset, and they set how many roster slots
	 * get built.
	 */
	private int main = 0;
	private int substitution = 0;
	/**
	 * Role flags copied from the intent and forwarded unchanged to the player screen; isOrganizer,
	 * isReferee and isVS also decide whether the rosters are drawn.
	 */
	private boolean isPlayer;
	private boolean isTeam;
	private boolean isOrganizer; 
	private boolean isReferee;
	private boolean isVS;
	private String avatar_url;
	private String mobile;
	private int country_id;
	private String nick_name;
	/**
	 * Read from its own "referee" extra, separate from isReferee, and not forwarded to the player
	 * screen.
	 */
	private boolean referee; 
	
	/**
	 * Last parsed enrollment response; getEnrollInfo reads it while building every roster row.
	 */
	private MatchEnrollApp matchEnrollApp;
	private UserShow userShow;
	
	/**
	 * One dialog shared by both requests; passing the current instance to showLoadingDialog lets
	 * the utility reuse or replace it.
	 */
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teamenrollinfo);
		Intent intent = getIntent();
		// With no intent every field keeps its default, so uid is 0 and the enrollment loads
		// directly for enroll_id 0.
		if (intent != null) {
			enroll_id = intent.getLongExtra("enroll_id", 0);
			uid = intent.getLongExtra("uid", 0);
			referee = intent.getBooleanExtra("referee", false);
			isOrganizer = intent.getBooleanExtra("isOrganizer", false);
			isPlayer = intent.getBooleanExtra("isPlayer", false);
			isReferee = intent.getBooleanExtra("isReferee", false);
			isTeam = intent.getBooleanExtra("isTeam", false);
			avatar_url = intent.getStringExtra("avatar_url");
			mobile = intent.getStringExtra("mobile");
			// The default is the field's own value, which is still 0 at this point.
			country_id = intent.getIntExtra("country_id", country_id);
			nick_name = intent.getStringExtra("nick_name");
			isVS = intent.getBooleanExtra("isVS", false);
		}
		
		back = findViewById(R.id.teamenroll_info_back);
		body = findViewById(R.id.teamenroll_info_body);
		djq_ll = findViewById(R.id.teamenroll_info_djqll);
		no_jdq = findViewById(R.id.teamenroll_info_nodjq);
		
		touxiang = (ImageView) findViewById(R.id.teamenroll_info_touxiang);
		nickname = (TextView) findViewById(R.id.teamenroll_info_nickname);
		country = (TextView) findViewById(R.id.teamenroll_info_country);
		sex = (TextView) findViewById(R.id.teamenroll_info_sex);
		teamname = (TextView) findViewById(R.id.teamenroll_info_teamname);
		teamcountry = (TextView) findViewById(R.id.teamenroll_info_teamcountry);
		main_ll = findViewById(R.id.teamenroll_info_main_ll);
		substitution_ll = findViewById(R.id.teamenroll_info_substitution_ll);
		mainplayers = (LinearLayout) findViewById(R.id.teamenroll_info_mainplayers);
		substitutionplayers = (LinearLayout) findViewById(R.id.teamenroll_info_substitutionplayers);
		
		// Hidden up front so an empty roster never shows a bare heading; getEnrollInfo reveals
		// each section only when it adds a row.
		main_ll.setVisibility(View.GONE);
		substitution_ll.setVisibility(View.GONE);
		
		// Non-zero uid: the profile request runs first and starts the enrollment request itself.
		// Zero uid: skip the profile and load the enrollment now.
		if (uid != 0) {
			getUserInfo();
		}else {
			djq_ll.setVisibility(View.GONE);
			no_jdq.setVisibility(View.VISIBLE);
			getEnrollInfo(enroll_id);
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish() so the closing screen slides out to the right, the reverse
				// of the forward transition.
				TeamEnrollInfoActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
			}
		});
		body.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores a second tap that arrives too quickly, so one tap cannot open two copies
				// of the player screen.
				if (!ClickUtil.isFastDoubleClick(v, TeamEnrollInfoActivity.this)) {
					Intent intent = new Intent(TeamEnrollInfoActivity.this, PlayerEnrollInfoActivity.class);
					intent.putExtra("enroll_id", enroll_id);
					intent.putExtra("uid", uid);
					intent.putExtra("isOrganizer", isOrganizer);
					intent.putExtra("isReferee", isReferee);
					intent.putExtra("isPlayer", isPlayer);
					intent.putExtra("isTeam", isTeam);
					intent.putExtra("isVS", isVS);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
				}
			}
		});
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the application's current activity each time it comes to the
		// foreground.
		MainApplication.currentActivity = this;
		// Page tracking is keyed by the simple class name and paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Fetches the enrollment by id, fills the team fields, then (for privileged viewers) builds
	 * roster rows from attr_list, where each attribute belongs to a main or substitute slot
	 * through attr_index and is_required.
	 */
	public void getEnrollInfo(long enroll_id){
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		// The token comes from the application object, so both requests use whatever session is
		// current.
		String access_token = ((MainApplication)this.getApplicationContext()).getAccess_token();
		HttpMethodUtils.getInstance().apiService
				.getEnrollInfoApp(access_token,enroll_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<String>() {
					@Override
					public void onSuccess(String resultJson) {
						// The raw JSON is decoded and mapped here; a null result skips every UI
						// update below.
						matchEnrollApp = MatchEnrollApp.getMatchEnrollApp(JsonParser.decode(resultJson));
						if (progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);
						}
						if (matchEnrollApp != null) {
							// country_id 0 shows "未知" (unknown); any other id is looked up in the
							// application's country list.
							if (matchEnrollApp.country_id == 0) {
								teamcountry.setText("未知");
							}else {
								List<Country> countrys = MainApplication.getApplication().getCountries();
								if (countrys != null && countrys.size()>0) {
									if (matchEnrollApp.country_id != 0) {
										// The loop does not stop at a match, so the last entry
										// with that id wins; with no match or no list, the view
										// keeps its layout text.
										for (int i = 0; i < countrys.size(); i++) {
											if (matchEnrollApp.country_id == countrys.get(i).id) {
												teamcountry.setText(countrys.get(i).name);
											}
										}
									}
								}
							}
							if (matchEnrollApp.full_name != null) {
								teamname.setText(matchEnrollApp.full_name);
							}
						
							// Only these roles see player details; other viewers get just the team
							// name and country.
							if (isOrganizer || isReferee ||isVS) {
								if (matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size()>0) {
									for (int i = 0; i < matchEnrollApp.attr_list.size(); i++) {
										// Attributes of the "none" type do not raise the slot
										// counts.
										if (OptionalInfo.ATTR_TYPE_NONE.equals(matchEnrollApp.attr_list.get(i).attr_type)) {
											continue;
										}
										// Example: required entries with attr_index 1, 1 and 3 and
										// a non-required one with index 2 give main = 3 and
										// substitution = 2.
										if (matchEnrollApp.attr_list.get(i).is_required) {
											int index = matchEnrollApp.attr_list.get(i).attr_index;
											if (index > main) {
												main = matchEnrollApp.attr_list.get(i).attr_index;
											}
										}else {
											int index = matchEnrollApp.attr_list.get(i).attr_index;
											if (index > substitution) {
												substitution = matchEnrollApp.attr_list.get(i).attr_index;
											}
										}
									}
								}
								// One candidate row per slot from 1 to main. With main = 3 and
								// nothing at index 2, slot 2 finds no attributes, so add stays
								// false and its row is dropped.
								if (main > 0 ) {
									for (int i = 1; i <= main; i++) {
										int index = i;
										PlayerHolder  playerHolder = new PlayerHolder();
										playerHolder.index = index;
										playerHolder.is_required = true;
										// Inflated without a parent so the row can be added to
										// mainplayers later, or thrown away if it stays empty.
										playerHolder.ll = LayoutInflater.from(TeamEnrollInfoActivity.this).inflate(R.layout.teamenrollinfo_player, null);
										playerHolder.gameid = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_gameid);
										playerHolder.country = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_country);
										playerHolder.idcard = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_idcard);
										playerHolder.username = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_username);
										
										playerHolder.line = (ImageView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_line);
										// A red line marks main players; substitute rows get gray
										// below.
										playerHolder.line.setImageResource(R.color.tr_red);
										
										playerHolder.define = (LinearLayout) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_define);
										playerHolder.define.removeAllViews();
										
										//判断，如果是报名选手的话判断其是否完善了信息 
										boolean add = false;
										// Scans the whole list for required attributes whose
										// attr_index equals this slot, and fills the matching view
										// by attr_type.
										if (matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size()>0) {
											for (int k = 0; k < matchEnrollApp.attr_list.size(); k++) {
												if (matchEnrollApp.attr_list.get(k).is_required) {
													if (index == matchEnrollApp.attr_list.get(k).attr_index) {
														if (OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.gameid.setVisibility(View.VISIBLE);
															playerHolder.gameid.setText(matchEnrollApp.attr_list.get(k).attr_value);
															// Only a non-empty game id, name or custom value
															// makes the row worth showing; id card and country
															// values alone do not.
															if (matchEnrollApp.attr_list.get(k).attr_value != null && !matchEnrollApp.attr_list.get(k).attr_value.equals("")) {
																add = true;
															}
														}else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.idcard.setText(matchEnrollApp.attr_list.get(k).attr_value);
														}else if (OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.country.setVisibility(View.VISIBLE);
															playerHolder.country.setText(Country.getCountryName(matchEnrollApp.attr_list.get(k).attr_value));
														}else if (OptionalInfo.ATTR_NAME_NAME.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.username.setText(matchEnrollApp.attr_list.get(k).attr_value);
															if (matchEnrollApp.attr_list.get(k).attr_value != null && !matchEnrollApp.attr_list.get(k).attr_value.equals("")) {
																add = true;
															}
														}else if (matchEnrollApp.attr_list.get(k).attr_type != null && matchEnrollApp.attr_list.get(k).attr_type.equals("define")) {
															View defineView = LayoutInflater.from(TeamEnrollInfoActivity.this).inflate(R.layout.teamenrollinfo_player_define, null);
															TextView define = (TextView) defineView.findViewById(R.id.teamenrollinfo_player_value);
															define.setText(matchEnrollApp.attr_list.get(k).remark + "：" + matchEnrollApp.attr_list.get(k).attr_value);
															playerHolder.define.addView(defineView);
															if (matchEnrollApp.attr_list.get(k).attr_value != null && !matchEnrollApp.attr_list.get(k).attr_value.equals("")) {
																add = true;
															}
														}
													}
												}
											}
										}
										// Rows without any qualifying value are never attached, so
										// the section can stay hidden.
										if (add) {
											mainplayers.addView(playerHolder.ll);
											main_ll.setVisibility(View.VISIBLE);
										}
									}
								}
								// Same construction as the main roster, but it matches
								// non-required attributes and fills substitutionplayers.
								if (substitution > 0) {
									for (int i = 1; i <= substitution; i++) {
										int index = i;
										PlayerHolder  playerHolder = new PlayerHolder();
										playerHolder.index = index;
										playerHolder.is_required = false;
										playerHolder.ll = LayoutInflater.from(TeamEnrollInfoActivity.this).inflate(R.layout.teamenrollinfo_player, null);
										playerHolder.gameid = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_gameid);
										playerHolder.country = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_country);
										playerHolder.idcard = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_idcard);
										playerHolder.username = (TextView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_username);
										
										playerHolder.line = (ImageView) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_line);
										playerHolder.line.setImageResource(R.color.tr_gray);
										
										playerHolder.define = (LinearLayout) playerHolder.ll.findViewById(R.id.teamenrollinfo_player_define);
										playerHolder.define.removeAllViews();
										
										//判断，如果是报名选手的话判断其是否完善了信息 
										boolean add = false;
										if (matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size()>0) {
											for (int k = 0; k < matchEnrollApp.attr_list.size(); k++) {
												// The inverse of the main-roster test: only
												// non-required attributes belong to substitute
												// slots.
												if (!matchEnrollApp.attr_list.get(k).is_required) {
													if (index == matchEnrollApp.attr_list.get(k).attr_index) {
														if (OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.gameid.setVisibility(View.VISIBLE);
															playerHolder.gameid.setText(matchEnrollApp.attr_list.get(k).attr_value);
															if (matchEnrollApp.attr_list.get(k).attr_value != null && !matchEnrollApp.attr_list.get(k).attr_value.equals("")) {
																add = true;
															}
														}else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.idcard.setText(matchEnrollApp.attr_list.get(k).attr_value);
														}else if (OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.country.setVisibility(View.VISIBLE);
															playerHolder.country.setText(Country.getCountryName(matchEnrollApp.attr_list.get(k).attr_value));
														}else if (OptionalInfo.ATTR_NAME_NAME.equals(matchEnrollApp.attr_list.get(k).attr_type)) {
															playerHolder.username.setText(matchEnrollApp.attr_list.get(k).attr_value);
															if (matchEnrollApp.attr_list.get(k).attr_value != null && !matchEnrollApp.attr_list.get(k).attr_value.equals("")) {
																add = true;
															}
														}else if (matchEnrollApp.attr_list.get(k).attr_type != null && matchEnrollApp.attr_list.get(k).attr_type.equals("define")) {
															View defineView = LayoutInflater.from(TeamEnrollInfoActivity.this).inflate(R.layout.teamenrollinfo_player_define, null);
															TextView define = (TextView) defineView.findViewById(R.id.teamenrollinfo_player_value);
															define.setText(matchEnrollApp.attr_list.get(k).remark + "：" + matchEnrollApp.attr_list.get(k).attr_value);
															playerHolder.define.addView(defineView);
															if (matchEnrollApp.attr_list.get(k).attr_value != null && !matchEnrollApp.attr_list.get(k).attr_value.equals("")) {
																add = true;
															}
														}
													}
												}
											}
										}
										// Reveals the substitute section on the first added row;
										// later rows only append.
										if (add) {
											substitutionplayers.addView(playerHolder.ll);
											substitution_ll.setVisibility(View.VISIBLE);
										}
									}
								}
								
							}
						}
					}

					@Override
					public void onFail(int errorCode, String error) {
						// Shows a readable error from the code and message. The dialog is
						// dismissed in onFinish, not here.
						Toast.makeText(TeamEnrollInfoActivity.this, 
								HttpMethodUtils.getErrorDescription(errorCode, error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Dismissal is repeated here because onSuccess may already have closed the
						// dialog; the null check guards the case where none was shown.
						if (progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);
						}
					}
				});
	}
	
	/**
	 * Loads the header profile for uid into avatar, nickname, country and gender, then chains into
	 * getEnrollInfo.
	 */
	public void getUserInfo(){
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		String access_token = ((MainApplication)this.getApplicationContext()).getAccess_token();
		HttpMethodUtils.getInstance().apiService
				.getUserShow(access_token,uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<UserShow>() {
					@Override
					public void onSuccess(UserShow obj) {
						// Kept in a field so the profile stays available after the callback
						// returns.
						userShow = obj;
						//设置头像  
						MyImageLord.loadUrlTouxiangImage(touxiang, userShow.avatar_url);
						nickname.setText(userShow.nick_name);
						
						// Same country lookup rule as the team country: 0 shows unknown, otherwise
						// the last matching id in the list wins.
						if (userShow.countryId == 0) {
							country.setText("未知");
						}else {
							List<Country> countrys = MainApplication.getApplication().getCountries();
							if (countrys != null && countrys.size()>0) {
								if (userShow.countryId != 0) {
									for (int i = 0; i < countrys.size(); i++) {
										if (userShow.countryId == countrys.get(i).id) {
											country.setText(countrys.get(i).name);
										}
									}
								}
							}
						}
						
						// "m" maps to male, "n" to female, and any other value to undisclosed.
						if (userShow.gender_str.equals("m")) {
							sex.setText("男");
						}else if (userShow.gender_str.equals("n")) {
							sex.setText("女");
						}else {
							sex.setText("保密");
						}
						// The enrollment request starts only after the profile loads. A failed
						// profile request shows a message and still loads the enrollment.
						getEnrollInfo(enroll_id);
					}

					@Override
					public void onFail(int errorCode, String error) {
						// On failure the dialog is closed here before chaining, since
						// getEnrollInfo opens its own.
						Toast.makeText(TeamEnrollInfoActivity.this, 
								HttpMethodUtils.getErrorDescription(errorCode, error), Toast.LENGTH_SHORT).show();
						if (progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);
						}
						getEnrollInfo(enroll_id);
					}
				});
	}
	
	
	/**
	 * Holds the views of one inflated roster row together with its slot index and whether it
	 * belongs to the main (required) roster.
	 */
	class PlayerHolder {
		View ll;
		int index;
		boolean is_required;
		
		TextView gameid;
		TextView country;
		TextView idcard;
		TextView username;
		LinearLayout define;
		
		long country_id;
		View country_ll;
		ImageView line;
	}
	
	
}
