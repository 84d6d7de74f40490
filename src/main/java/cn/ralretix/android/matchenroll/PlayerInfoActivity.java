/*
 * Shows one participant's profile and contact details, with a button that opens a chat with them.
 * The source of the data depends on the intent extras. In referee mode, every field comes from the
 * extras and no request is made. Otherwise, a nonzero uid first loads the user's profile and then
 * the enrollment, while a zero uid loads only the enrollment. The isOrganizer, isPlayer, isReferee
 * and isVS flags decide whether phone, game ID, QQ and WeChat rows are made visible. Each response
 * updates the shared fields on the main thread.
 */
package cn.ralretix.android.matchenroll;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.chat.ChatActivity;

import com.pelrotor.bean.Country;
import com.pelrotor.bean.MatchEnroll;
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
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayerInfoActivity extends DJQBaseActivity {
	
	private View back;
	private Dialog progressDialog;
	/**
	 * Both IDs default to 0 when the extra is missing, and 0 is treated as "not given" throughout.
	 */
	private long enroll_id;
	private long uid;
	private ImageView touxiang;
	private TextView title;
	private TextView nickname;
	private TextView country;
	private TextView gameid;
	private TextView phone;
	private TextView qq;
	private TextView wechat;
	
	private View gameid_ll;
	private View phone_ll;
	private View qq_ll;
	private View wechat_ll;
	private View send;
	private MatchEnroll matchEnroll;
	private UserShow userShow;
	private boolean isOrganizer;
	private boolean isPlayer;
	private boolean isReferee;
	private boolean isTeam;
	private boolean isVS;
	
	//////////////////裁判信息
	private boolean referee;
	/**
	 * Filled only from the intent, and used only when the referee extra is true, both for the
	 * header and for the chat extras.
	 */
	private String avatar_url;
	private String mobile;
	private int country_id;
	private String nick_name;
	
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_playerinfo);
		
		Intent intent = getIntent();
		if(intent != null){
			enroll_id = intent.getLongExtra("enroll_id", 0);
			uid = intent.getLongExtra("uid", 0);
			
			referee = intent.getBooleanExtra("referee", false);//裁判信息
			isOrganizer = intent.getBooleanExtra("isOrganizer", false);
			isPlayer = intent.getBooleanExtra("isPlayer", false);
			isReferee = intent.getBooleanExtra("isReferee", false);
			isTeam = intent.getBooleanExtra("isTeam", false);
			avatar_url = intent.getStringExtra("avatar_url");
			
			mobile = intent.getStringExtra("mobile");
			// Passing the field as the default keeps its initial 0, so a missing extra means no
			// country.
			country_id = intent.getIntExtra("country_id", country_id);
			nick_name = intent.getStringExtra("nick_name");
			
			isVS = intent.getBooleanExtra("isVS", false);
		}
		
		back = findViewById(R.id.playerinfo_back);
		touxiang = (ImageView) findViewById(R.id.playerinfo_touxiang);
		title = (TextView) findViewById(R.id.playerinfo_title);
		nickname = (TextView) findViewById(R.id.playerinfo_nickname);
		country = (TextView) findViewById(R.id.playerinfo_country);
		gameid = (TextView) findViewById(R.id.playerinfo_gameid);
		phone = (TextView) findViewById(R.id.playerinfo_phone);
		qq = (TextView) findViewById(R.id.playerinfo_qq);
		wechat = (TextView) findViewById(R.id.playerinfo_wechat);

		gameid_ll = findViewById(R.id.playerinfo_gameid_ll);
		phone_ll = findViewById(R.id.playerinfo_phone_ll);
		qq_ll = findViewById(R.id.playerinfo_qq_ll);
		wechat_ll = findViewById(R.id.playerinfo_wechat_ll);
		send = findViewById(R.id.playerinfo_send);
		
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v,PlayerInfoActivity.this)){
					PlayerInfoActivity.this.finish();
					PlayerInfoActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
			
		});
		if(referee){
			title.setText("裁判信息");
			if(avatar_url!=null){
				MyImageLord.loadUrlTouxiangImage(touxiang, avatar_url);
			}
			
			nickname.setText(nick_name);
			// Zero leaves the country blank. A nonzero ID with a null or empty country list leaves
			// whatever text the layout already had.
			if(country_id==0){
				country.setText("");
			}else{
				List<Country> coutries= MainApplication.getApplication().getCountries();
				if(coutries!=null&& coutries.size()>0){
					// Linear scan over the cached countries, with no break, so if two entries
					// share the ID the last one wins. An ID with no match leaves the text
					// unchanged.
					if(country_id!=0)
						for(int i=0;i<coutries.size();i++){
							if(country_id == coutries.get(i).id){
								country.setText(coutries.get(i).name);
							}
						}
					}
				}
			
			
			// In referee mode the phone row is revealed only to organizers and players, while the
			// other contact rows stay hidden.
			if(isOrganizer || isPlayer){	
				phone_ll.setVisibility(View.VISIBLE);
				phone.setText(mobile);
				
			}
			
		}else if(uid != 0){
			// Fetches the profile first. Its success handler then calls getEnrollInfo, so the two
			// requests run in sequence rather than in parallel.
			getUserInfo();
		}else{
			getEnrollInfo(enroll_id);
		}
		
		// The chat button appears only for a known uid (nonzero) that is not the logged-in user,
		// so users cannot message themselves.
		if(uid != MainApplication.getApplication().getUid() && uid != 0){
			send.setVisibility(View.VISIBLE);
			send.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastDoubleClick(v)){
						
						//跳转到聊天界面
						Intent intent = new Intent(PlayerInfoActivity.this,ChatActivity.class);
						// Referee mode takes the chat partner from the intent values.
						if(PlayerInfoActivity.this.referee){
							intent.putExtra("other_nickname", nick_name);
							intent.putExtra("other_avatar_url", avatar_url);
							intent.putExtra("other_username", mobile);
						}else{
							// If the profile request has not succeeded yet, userShow is null and
							// the chat screen starts without any partner extras.
							if(userShow != null){
								intent.putExtra("other_nickname", userShow.nick_name);
								intent.putExtra("other_avatar_url", userShow.avatar_url);
								intent.putExtra("other_username", userShow.user_name);
							}
						}
						
						PlayerInfoActivity.this.startActivity(intent);
						PlayerInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
					}
				}
				
			});
		}else{
			send.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen in an application-wide static field, then reports page start and
		// resume to the analytics agent. onPause reports the matching end.
		MainApplication.currentActivity = this;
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
	 * Loads one enrollment by ID with the user's access token. The request runs on the IO
	 * scheduler and results are delivered on the main thread, so views can be updated directly in
	 * the callbacks.
	 */
	public void getEnrollInfo(long enroll_id){
		progressDialog= DialogUtil.showLoadingDialog(this, progressDialog);
		
		HttpMethodUtils.getInstance().apiService.getEnrollInfo(((MainApplication)getApplicationContext()).getAccess_token(), enroll_id)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<String>(){

			@Override
			public void onSuccess(String result) {
				// The raw JSON string is decoded and mapped here. A null result skips every view
				// update, and only the dialog is dismissed.
				matchEnroll = MatchEnroll.getEnroll(JsonParser.decode(result));
				if(matchEnroll != null){
					// For teams the name and country come from the user profile in getUserInfo, so
					// the enrollment's values are used only for individual entries.
					if(!isTeam){
						if(matchEnroll.country_id==0){
							country.setText("");
						}else{
							List<Country> coutries= MainApplication.getApplication().getCountries();
							if(coutries!=null&& coutries.size()>0){
								if(matchEnroll.country_id!=0)
									for(int i=0;i<coutries.size();i++){
										if(matchEnroll.country_id == coutries.get(i).id){
											country.setText(coutries.get(i).name);
										}
									}
									
								}
							
						}
						if(matchEnroll.full_name != null){
							nickname.setText(matchEnroll.full_name);
						}
					}
					// Contact details from the enrollment are exposed only to organizers, referees
					// or in VS mode. The game ID is further limited to non-team entries.
					if(isOrganizer || isReferee || isVS){
						if(!isTeam){
							if(matchEnroll.id_name != null && matchEnroll.id_name.length() > 0){
								gameid_ll.setVisibility(View.VISIBLE);
								gameid.setText(matchEnroll.id_name);
							}
						}
						
						if(matchEnroll.mobile != null && matchEnroll.mobile.length() > 0){
							phone_ll.setVisibility(View.VISIBLE);
							phone.setText(matchEnroll.mobile);
						}
						// Each attribute map is checked for QQ first and WeChat only otherwise, so
						// a map holding both shows just QQ. Later maps overwrite earlier values in
						// the same row.
						if(matchEnroll.attr_list != null && matchEnroll.attr_list.size() > 0){
							for(int i = 0 ; i < matchEnroll.attr_list.size() ; i++){
								Map<String, Object> map = matchEnroll.attr_list.get(i);
								if(map.get(OptionalInfo.ATTR_NAME_QQ) != null){
									qq_ll.setVisibility(View.VISIBLE);
									qq.setText(map.get(OptionalInfo.ATTR_NAME_QQ).toString());
								}else if(map.get(OptionalInfo.ATTR_NAME_WECHAT) != null){
									wechat_ll.setVisibility(View.VISIBLE);
									wechat.setText(map.get(OptionalInfo.ATTR_NAME_WECHAT).toString());
								}
							}
						}
						
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				// A failure only shows a toast. Fields filled earlier, for example by getUserInfo,
				// are kept.
				Toast.makeText(PlayerInfoActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				if (progressDialog != null)
					DialogUtil.dismissDialog(progressDialog);
			}
	
		});
	}
	
	/**
	 * Fetches the profile for uid and keeps it in userShow for the chat button.
	 */
	public void getUserInfo(){
		progressDialog=DialogUtil.showLoadingDialog(this, progressDialog);
		HttpMethodUtils.getInstance().apiService.getUserShow(((MainApplication)getApplicationContext()).getAccess_token(), uid)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<UserShow>(){

			@Override
			public void onSuccess(UserShow user) {
				userShow = user;
				MyImageLord.loadUrlTouxiangImage(touxiang, userShow.avatar_url);
				// In team mode the displayed name and country come from the profile, because
				// getEnrollInfo skips them for teams.
				if(isTeam){
					nickname.setText(userShow.nick_name);
					if(userShow.countryId==0){
						country.setText("");
					}else{
						List<Country> coutries= MainApplication.getApplication().getCountries();
						if(coutries!=null&& coutries.size()>0){
							if(userShow.countryId!=0)
								for(int i=0;i<coutries.size();i++){
									if(userShow.countryId == coutries.get(i).id){
										country.setText(coutries.get(i).name);
									}
								}
							}
					}
				}
				// Chained only on success, so a failed profile request also means no enrollment or
				// contact rows are loaded.
				getEnrollInfo(enroll_id);
			}
			
			@Override
			public void onFail(int errorCode, String errorMsg) {
				Toast.makeText(PlayerInfoActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				if (progressDialog != null)
					DialogUtil.dismissDialog(progressDialog);
			}
			
		});
	}
}
