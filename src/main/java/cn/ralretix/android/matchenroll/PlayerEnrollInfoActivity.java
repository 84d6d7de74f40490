/*
 * Shows one match entrant's enrollment profile: a header with avatar, nickname, country and
 * gender, then contact and game rows whose visibility depends on the viewer's role. onCreate reads
 * identity and role flags from intent extras and hides every optional row. In referee mode it
 * fills the header straight from the extras. Otherwise it fetches data: getUserInfo loads the
 * profile and then chains into getEnrollInfo, or getEnrollInfo runs alone when no uid was passed.
 * Both requests run on the io scheduler, deliver on the main thread and share one progressDialog
 * field. A send button opens a chat with the entrant.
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
import cn.ralretix.android.chat.ChatActivity;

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

public class PlayerEnrollInfoActivity extends DJQBaseActivity {

	private View back;
	private View djq_ll;
	private View no_djq;
	private ImageView touxiang;
	private TextView nickname;
	private TextView country;
	private TextView sex;
	
	private View info;
	private View gameid_ll;
	private TextView gameid;
	private View gamenickname_ll;
	private TextView gamenickname;
	private View teamcountry_ll;
	private TextView teamcountry;
	private View name_ll;
	private TextView name;
	private View idcard_ll;
	private TextView idcard;
	private View phone_ll;
	private TextView phone;
	private View qq_ll;
	private TextView qq;
	private View wechat_ll;
	private TextView wechat;
	
	private View define_info;
	private LinearLayout define;
	
	private View send;
	
	/**
	 * Enrollment record to fetch; 0 when the extra is absent.
	 */
	private long enroll_id;
	private long uid;
	/**
	 * When true, the header comes entirely from intent extras and no request is made.
	 */
	private boolean referee = false;
	/**
	 * Viewer-role flags that decide which enrollment fields getEnrollInfo reveals; all default to
	 * false.
	 */
	private boolean isOrganizer = false;
	private boolean isPlayer = false;
	private boolean isReferee = false;
	private boolean isTeam = false;
	private String avatar_url;
	private String nick_name;
	private String mobile;
	private int country_id;
	/**
	 * Grants the same full view as organizer or referee in getEnrollInfo.
	 */
	private boolean isVS = false;
	private MatchEnrollApp matchEnrollApp;
	/**
	 * Shared by both requests; each request reassigns it when it starts and dismisses it in
	 * onFinish.
	 */
	private Dialog progressDialog;
	/**
	 * Stays null until getUserInfo succeeds, so the chat button sends no contact extras before
	 * then.
	 */
	private UserShow userShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			enroll_id = intent.getLongExtra("enroll_id", 0);
			uid = intent.getLongExtra("uid", 0);
			referee = intent.getBooleanExtra("referee", false);
			isOrganizer = intent.getBooleanExtra("isOrganizer", false);
			isPlayer = intent.getBooleanExtra("isPlayer", false);
			isReferee = intent.getBooleanExtra("isReferee", false);
			isTeam = intent.getBooleanExtra("isTeam", false);
			avatar_url = intent.getStringExtra("avatar_url");
			mobile = intent.getStringExtra("mobile");
			// Uses the field's own initial value, 0, as the default, which later shows as unknown
			// country.
			country_id = intent.getIntExtra("country_id", country_id);
			nick_name = intent.getStringExtra("nick_name");
			isVS = intent.getBooleanExtra("isVS", false);
		}
		setContentView(R.layout.activity_playerenrollinfo);
		back = findViewById(R.id.playerenroll_info_back);
		djq_ll = findViewById(R.id.playerenroll_info_djqll);
		no_djq = findViewById(R.id.playerenroll_info_nodjq);
		touxiang = (ImageView) findViewById(R.id.playerenroll_info_touxiang);
		nickname = (TextView) findViewById(R.id.playerenroll_info_nickname);
		country = (TextView) findViewById(R.id.playerenroll_info_country);
		sex = (TextView) findViewById(R.id.playerenroll_info_sex);
		info = findViewById(R.id.playerenroll_info_info);
		gameid_ll = findViewById(R.id.playerenroll_info_gameid_ll);
		gameid = (TextView) findViewById(R.id.playerenroll_info_gameid);
		gamenickname_ll = findViewById(R.id.playerenroll_info_gamenickname_ll);
		gamenickname = (TextView) findViewById(R.id.playerenroll_info_gamenickname);
		teamcountry_ll = findViewById(R.id.playerenroll_info_teamcountry_ll);
		teamcountry = (TextView) findViewById(R.id.playerenroll_info_teamcountry);
		name_ll = findViewById(R.id.playerenroll_info_name_ll);
		name = (TextView) findViewById(R.id.playerenroll_info_name);
		idcard_ll = findViewById(R.id.playerenroll_info_idcard_ll);
		idcard = (TextView) findViewById(R.id.playerenroll_info_idcard);
		phone_ll = findViewById(R.id.playerenroll_info_phone_ll);
		phone = (TextView) findViewById(R.id.playerenroll_info_phone);
		qq_ll = findViewById(R.id.playerenroll_info_qq_ll);
		qq = (TextView) findViewById(R.id.playerenroll_info_qq);
		wechat_ll = findViewById(R.id.playerenroll_info_wechat_ll);
		wechat = (TextView) findViewById(R.id.playerenroll_info_wechat);
		define_info = findViewById(R.id.playerenroll_info_define_info);
		define = (LinearLayout) findViewById(R.id.playerenroll_info_define);
		send = findViewById(R.id.playerenroll_info_send);
		// All optional rows start hidden; the response handlers reveal only the ones that have
		// data the viewer may see.
		info.setVisibility(View.GONE);
		gameid_ll.setVisibility(View.GONE);
		gamenickname_ll.setVisibility(View.GONE);
		teamcountry_ll.setVisibility(View.GONE);
		name_ll.setVisibility(View.GONE);
		idcard_ll.setVisibility(View.GONE);
		phone_ll.setVisibility(View.GONE);
		qq_ll.setVisibility(View.GONE);
		wechat_ll.setVisibility(View.GONE);
		define_info.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v, PlayerEnrollInfoActivity.this)) {		
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
		});
		// Referee mode shows only the header and, for organizers or players, the phone passed in
		// the extras.
		if(referee) {
			if(avatar_url != null) {
				MyImageLord.loadUrlTouxiangImage(touxiang, avatar_url);
			}
			nickname.setText(nick_name);
			if(country_id == 0) {
				country.setText("未知");
			}
			else {
				// Linear scan without break, so if several countries share the id the last one
				// wins; with no match the layout's default text stays.
				List<Country> countries = MainApplication.getApplication().getCountries();
				if(countries != null && countries.size() > 0 && country_id != 0) {
					for(int i = 0; i < countries.size(); i ++) {
						if(country_id == countries.get(i).id) {
							country.setText(countries.get(i).name);
						}
					}
				}
			}
			if(isOrganizer || isPlayer) {//只有组织者和参赛者看得到
				phone_ll.setVisibility(View.VISIBLE);
				phone.setText(mobile);
			}
		}
		else {
			// With a uid the profile loads first and getUserInfo then requests the enrollment;
			// without one the header is swapped for the no_djq placeholder and only the enrollment
			// is fetched.
			if(uid != 0) {
				getUserInfo();//个人信息
			}
			else {
				no_djq.setVisibility(View.VISIBLE);
				djq_ll.setVisibility(View.GONE);
				getEnrollInfo(enroll_id);//其他信息
			}
		}
		// Hides chat when viewing oneself or when there is no user to talk to.
		if(uid == MainApplication.getApplication().getUid() || uid == 0) {
			send.setVisibility(View.GONE);
		}
		else {
			send.setVisibility(View.VISIBLE);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastDoubleClick(v)) {
						Intent intent = new Intent(PlayerEnrollInfoActivity.this, ChatActivity.class);
						// Referee mode takes chat identity from the extras and uses mobile as the
						// username; otherwise it comes from the fetched profile.
						if(referee) {
							intent.putExtra("other_nickname", nick_name);
							intent.putExtra("other_avatar_url", avatar_url);
							intent.putExtra("other_username", mobile);
						}
						else {
							if(userShow != null) {
								intent.putExtra("other_nickname", userShow.nick_name);
								intent.putExtra("other_avatar_url", userShow.avatar_url);
								intent.putExtra("other_username", userShow.user_name);
							}
						}
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.currentActivity = this;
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
	 * Fetches the enrollment JSON, decodes it into matchEnrollApp and reveals rows by role.
	 * Organizers, referees, VS viewers and the entrant viewing their own enrollment get every
	 * field that is shown. Players get only game nickname and country. Any other viewer sees no
	 * extra rows. A null decode result changes nothing.
	 */
	public void getEnrollInfo(long enroll_id) {
		progressDialog = DialogUtil.showLoadingDialog(PlayerEnrollInfoActivity.this, progressDialog);
		HttpMethodUtils.getInstance().apiService.getEnrollInfoApp(((MainApplication)getApplicationContext()).getAccess_token(), enroll_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
			@Override
			public void onSuccess(String matchEnrollAppJson) {
				matchEnrollApp = MatchEnrollApp.getMatchEnrollApp(JsonParser.decode(matchEnrollAppJson));
				if(matchEnrollApp != null) {
					// Clears custom rows from an earlier response so they are not duplicated.
					define.removeAllViews();
					if(isOrganizer || isReferee || isVS || (uid != 0 && uid == MainApplication.getApplication().getUid())) {
						info.setVisibility(View.VISIBLE);
						if(!isTeam) {
							// id_name is used only for individual entries; a game-id attribute
							// later in the list overwrites it.
							if(matchEnrollApp.id_name != null && matchEnrollApp.id_name.length() > 0) {
								gameid_ll.setVisibility(View.VISIBLE);
								gameid.setText(matchEnrollApp.id_name);
							}
						}
						if(matchEnrollApp.mobile != null && matchEnrollApp.mobile.length() > 0) {
							phone_ll.setVisibility(View.VISIBLE);
							phone.setText(matchEnrollApp.mobile);
						}
						// Attributes are applied in list order, so a later match replaces an
						// earlier value, for example a backup phone replacing the top-level
						// mobile.
						if(matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size() > 0) {
							for(int i = 0; i < matchEnrollApp.attr_list.size(); i ++) {
								if(OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
									gameid_ll.setVisibility(View.VISIBLE);
									gameid.setText(matchEnrollApp.attr_list.get(i).attr_value);
								}
								else if(OptionalInfo.ATTR_NAME_USER_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
									// real name is not shown
								}
								else if(OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
									// ID card number is not shown
								}
								else {
									// Nickname is skipped for team entries.
									if(OptionalInfo.ATTR_NAME_NICK_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name) && (!isTeam)) {
										gamenickname_ll.setVisibility(View.VISIBLE);
										gamenickname.setText(matchEnrollApp.attr_list.get(i).attr_value);
									}
									else if(OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
										teamcountry_ll.setVisibility(View.VISIBLE);
										List<Country> countries = MainApplication.getApplication().getCountries();
										// When the country list is empty or the entry's country_id
										// is 0, 中国 is shown; a nonzero id with no match leaves the
										// text unchanged.
										if(countries != null && countries.size() > 0 && matchEnrollApp.country_id != 0) {
											for(int j = 0; j < countries.size(); j ++) {
												if(matchEnrollApp.country_id == countries.get(j).id) {
													teamcountry.setText(countries.get(j).name);
												}
											}
										}
										else 
											teamcountry.setText("中国");
									}
									else if(OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
										phone_ll.setVisibility(View.VISIBLE);
										phone.setText(matchEnrollApp.attr_list.get(i).attr_value);
									}
									else if(OptionalInfo.ATTR_NAME_QQ.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
										qq_ll.setVisibility(View.VISIBLE);
										qq.setText(matchEnrollApp.attr_list.get(i).attr_value);
									}
									else if(OptionalInfo.ATTR_NAME_WECHAT.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
										wechat_ll.setVisibility(View.VISIBLE);
										wechat.setText(matchEnrollApp.attr_list.get(i).attr_value);
									}
									else if(matchEnrollApp.attr_list.get(i).attr_name != null && matchEnrollApp.attr_list.get(i).attr_name.startsWith("define_attr") && (matchEnrollApp.attr_list.get(i).attr_type.equals(OptionalInfo.ATTR_TYPE_NONE))) {//自定义属性
										define_info.setVisibility(View.VISIBLE);
										Define define_one = new Define();
										define_one.ll = LayoutInflater.from(PlayerEnrollInfoActivity.this).inflate(R.layout.playerenroll_info_define, null);
										define_one.remark = (TextView) define_one.ll.findViewById(R.id.playerenroll_info_define_remark);
										define_one.value = (TextView) define_one.ll.findViewById(R.id.playerenroll_info_define_value);
										define_one.remark.setText(matchEnrollApp.attr_list.get(i).remark);
										define_one.value.setText(matchEnrollApp.attr_list.get(i).attr_value);
										define.addView(define_one.ll);
									}
								}
							}
						}
					}
					else {
						// Players see only the game nickname and team country.
						if(isPlayer) {
							info.setVisibility(View.VISIBLE);
							if(matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size() > 0) {
								for(int i = 0; i < matchEnrollApp.attr_list.size(); i ++) {
									if(OptionalInfo.ATTR_NAME_NICK_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name) && (!isTeam)) {
										gamenickname_ll.setVisibility(View.VISIBLE);
										gamenickname.setText(matchEnrollApp.attr_list.get(i).attr_value);
									}
									else if(OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
										teamcountry_ll.setVisibility(View.VISIBLE);
										List<Country> countries = MainApplication.getApplication().getCountries();
										if(countries != null && countries.size() > 0 && matchEnrollApp.country_id != 0) {
											for(int j = 0; j < countries.size(); j ++) {
												if(matchEnrollApp.country_id == countries.get(j).id) {
													teamcountry.setText(countries.get(j).name);
												}
											}
										}
										else 
											teamcountry.setText("中国");
									}
								}
							}
						}
					}
				}
			}
			@Override
			public void onFail(int errorCode, String errorMsg) {
				// Shows the error text HttpMethodUtils builds from the code and message.
				Toast.makeText(PlayerEnrollInfoActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading dialog is dismissed in both cases.
				if(progressDialog != null)
					DialogUtil.dismissDialog(progressDialog);
			}
		});
	}
	
	/**
	 * Loads the public profile for uid, fills the header and stores it in userShow for the chat
	 * button. getEnrollInfo is started only on success, so a failed profile load leaves the
	 * enrollment rows hidden.
	 */
	public void getUserInfo() {
		progressDialog = DialogUtil.showLoadingDialog(PlayerEnrollInfoActivity.this, progressDialog);
		HttpMethodUtils.getInstance().apiService.getUserShow(((MainApplication)getApplicationContext()).getAccess_token(), uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserShow>() {
			@Override
			public void onSuccess(UserShow userShowResult) {
				userShow = userShowResult;
				MyImageLord.loadUrlTouxiangImage(touxiang, userShow.avatar_url);
				nickname.setText(userShow.nick_name);
				if(userShow.countryId == 0) {
					country.setText("未知");
				}
				else {
					List<Country> countries = MainApplication.getApplication().getCountries();
					if(countries != null && countries.size() > 0 && userShow.countryId != 0) {
						for(int i = 0; i < countries.size(); i ++) {
							if(userShow.countryId == countries.get(i).id) {
								country.setText(countries.get(i).name);
							}
						}
					}
				}
				// m maps to 男, n to 女, and any other value to 保密; the leading comma joins it to
				// the country text.
				if(userShow.gender_str.equals("m"))
					sex.setText("，男");
				else if(userShow.gender_str.equals("n"))
					sex.setText("，女");
				else
					sex.setText("，保密");
				
				// Started here rather than in parallel so the profile is set before the enrollment
				// rows are filled.
				getEnrollInfo(enroll_id);
			}
			@Override
			public void onFail(int errorCode, String errorMsg) {
				Toast.makeText(PlayerEnrollInfoActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				if(progressDialog != null)
					DialogUtil.dismissDialog(progressDialog);
			}
		});
	}
	
	/**
	 * Holds the inflated view and the label and value text views of one custom-attribute row.
	 */
	class Define {
		View ll;
		TextView remark;
		TextView value;
	}
	
}
