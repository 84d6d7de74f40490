/*
 * Runs a multi-step sign-up flow inside one activity: step 0 registers a phone account with an SMS
 * code obtained through an image-captcha dialog, step 1 collects nickname, avatar, gender, country
 * and favourite games, and the remaining step views are switched in by selectView. Server calls
 * run on the application's executor and report back through Handler fields created on the main
 * thread, and each handler starts the next request, so saving the profile is a chain of requests
 * rather than one call. The token and uid returned by registration are kept in fields and written
 * to MainApplication before the user profile is fetched and the activity finishes. The shared
 * progressDialog field is opened before each request and dismissed by the handler that receives
 * its answer.
 */
package cn.ralretix.android.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.pelrotor.adapter.RegisterChooseGameAdapter;
import com.pelrotor.adapter.RegisterGameAdapter;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.ImgCode;
import com.pelrotor.bean.Member;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.XMPPUtils;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the camera and storage request started in
 * getPermissions reports grants and denials back to this activity.
 */
public class RegisterActivity extends DJQBaseActivity implements
		EasyPermissions.PermissionCallbacks {

	private ImageView back;
	private TextView title;
	private View login, userRegister, setSelf, chooseGame, followMember;
	private ImageView touxiang, nickname_img, id_img, code_img,
			password_img;
	private ImageView bgView;
	private View touxiangbt, random, localbt, chooseGame_bt, chooseGame_img,
			setself_enter, chooseGame_info, followmember_finish,
			id_ico, password_ico, password_ico2, code_ico, refresh, code_ll,
			id_ll, password_ll, nickname_ll, touxiang_black;
	private TextView local, sex, chooseGame_text, id_hint, password_hint,
			password_hint2, code_hint, code, getcode;
	private View scrollView, sexbt;
	private EditText nickname, id, password, password2;
	private GridView gamelist;
	private HorizontalListView chooselist;
	private List<Game> games;
	private RegisterGameAdapter registerGameAdapter;
	private RegisterChooseGameAdapter registerChooseGameAdapter;
	/**
	 * Set from the register response or from the launching intent; every profile request after
	 * registration sends this token, and it is copied into MainApplication before avatar uploads
	 * and before the final profile fetch.
	 */
	private String access_token;
	/**
	 * Numeric user id paired with access_token; it is 0 when the intent carries no uid extra and
	 * nothing has been registered yet.
	 */
	private int uid;
	/**
	 * Timestamp taken in onResume and passed to HttpMethodUtils.tracking along with the
	 * next-button and finish-button events.
	 */
	private long randomT;
	/**
	 * One fixed file that receives every avatar choice: random pictures, album results and camera
	 * results all overwrite it, so only the latest choice is uploaded.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/djq/cameras/djq.jpg";
	/**
	 * Stays null until an avatar has been written to filePath; the profile chain uploads an avatar
	 * only when this is non-null.
	 */
	private File touxiangFile;
	/**
	 * Title for each step, indexed by currentNumber, so selectView only accepts indexes 0 to 3.
	 */
	private String[] titleName = { "注册新用户", "完善用户信息", "选择喜好（3/4）", "订阅播主（4/4）" };

	/**
	 * currentView is the step view that slides out in selectNextView; register is the submit
	 * button of step 0.
	 */
	View currentView, register;

	/**
	 * Current step, 0 to 3; onCreate sets it to 1 when sign-up is resumed for an account that has
	 * no nickname yet.
	 */
	int currentNumber;

	/**
	 * Toggled by the game button of step 1: true shows the game grid and hides the finish button,
	 * false shows the finish button and hides the grid.
	 */
	boolean isChooseGame = false;
	/**
	 * Cycles 1 to 5 across clicks of the random-avatar button; starting from 0, the first click
	 * gives 1 and the click after 5 gives 1 again.
	 */
	private int random_index;
	/**
	 * 0, 1 or 2 as picked in the gender dialog; only 1 and 2 cause a gender request, mapped to "m"
	 * and "n".
	 */
	private int setself_sex = 0;
	/**
	 * Country id sent to the server; it starts at 11 and is replaced by the id returned from
	 * RegisterCountryActivity.
	 */
	private long setself_country = 11;
	/**
	 * Games picked in the grid, in pick order; selectGameHandler adds and removes entries, and
	 * their ids become m_game_id in the usergame request.
	 */
	private List<Game> chooseGames = new ArrayList<>();
	String[] items;
	private TextView dialog_verification_cancel,dialog_verification_next,dialog_verification_enter;
	private ImageView dialog_verification_img;
	private EditText dialog_verification_code;
	List<Member> members;
	private GridView membersGridView;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning results apart
	 * by these values.
	 */
	final int ALBUM = 0;
	final int CAMERA = 1;
	final int SYSTEMPICCUT = 2;
	final int COUNTRY = 3;
	/**
	 * Single loading dialog shared by all requests; each showLoadingDialog call receives the
	 * previous dialog, and the handler of the matching response dismisses it.
	 */
	private Dialog progressDialog;
	/**
	 * Image captcha of the open verification dialog; its token goes with the typed characters in
	 * postCode, so the confirm button refuses to send while it is null.
	 */
	private ImgCode imgCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it sets the layout and binds title, which selectView writes to.
		initView();
		Intent intent = getIntent();
		items = intent.getStringArrayExtra("items");
		access_token = intent.getStringExtra("access_token");
		uid = intent.getIntExtra("uid", 0);
		// Both extras are needed before items is read; a plain sign-up launch carries neither and
		// stays on step 0.
		if (items != null && access_token != null) {
			int i, num = 0;
			// The first loop counts the unset_ markers present; the second runs only when at least
			// one is found and picks step 1 when unset_nickname is among them, so an account
			// missing only games or friends still starts at step 0.
			for (i = 0; i < items.length; i++) {
				if (items[i].equals("unset_nickname")) {
					num++;

				} else if (items[i].equals("unset_games")) {
					num++;

				} else if (items[i].equals("unset_friend")) {

					num++;
				}
			}
			if (num > 0) {
				for (i = 0; i < items.length; i++) {
					if (items[i].equals("unset_nickname")) {
						currentNumber = 1;
					}
				}
			}
		}
		// Shows the chosen step and binds its widgets and listeners.
		selectView(currentNumber);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the tracking timestamp each time the screen comes back to the front.
		randomT = System.currentTimeMillis();
		MobclickAgent.onResume(this);
        // Publishes this activity as the application's current one.
        MainApplication.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		// Stops the verification countdown; without this a pending delayed message would keep
		// updating getcode after the activity is gone.
		getCodeHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		// On Lollipop and later the layout is drawn behind a transparent status bar, so the
		// background image fills the whole screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.activity_register);
		back = (ImageView) findViewById(R.id.register_back);
		login = findViewById(R.id.register_login);
		title = (TextView) findViewById(R.id.register_title);
		userRegister = findViewById(R.id.register_register);
		setSelf = findViewById(R.id.register_setself);
		chooseGame = findViewById(R.id.register_choosegame);
		followMember = findViewById(R.id.register_folloewmember);
		bgView = (ImageView) findViewById(R.id.register_bg);
		scrollView = findViewById(R.id.register_scrollview);
		RelativeLayout.LayoutParams slLayoutParams = (RelativeLayout.LayoutParams) scrollView
				.getLayoutParams();
		// Centres the 250dp-wide scroll view horizontally: on a 1080px-wide screen at density 3,
		// 250dp is 750px and the left margin becomes (1080 - 750) / 2 = 165px.
		slLayoutParams.leftMargin = (DeviceUtils.getScreenWidth(this) - DeviceUtils
				.dip2px(this, 250)) / 2;
		scrollView.setLayoutParams(slLayoutParams);
		// Reuses the login background image held by MainApplication.
		bgView.setImageDrawable(((MainApplication) getApplicationContext())
				.getLoginBackground());

		// The login link and the back arrow behave alike: open LoginActivity with a slide-right
		// transition and close this activity.
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v, RegisterActivity.this)) {
					Intent intent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_of_right);
					finish();
				}

			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v, RegisterActivity.this)) {
					Intent intent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_of_right);
					finish();
				}
			}
		});

	}

	/**
	 * From step 0 the current view slides out to the left and the next one in from the right over
	 * 500ms; from any other step the flow ends instead.
	 */
	private void selectNextView() {
		if (currentNumber == 0) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.out_of_left);
			animation.setDuration(500);
			currentView.startAnimation(animation);
			Animation animation2 = AnimationUtils.loadAnimation(this,
					R.anim.in_from_right);
			animation2.setDuration(500);
			// This branch only runs from step 0, so the increment lands on 1 and setSelf is the
			// view animated in before selectView binds it.
			currentNumber = currentNumber + 1;
			if (currentNumber == 1) {
				setSelf.startAnimation(animation2);
			} else if (currentNumber == 2) {
				chooseGame.startAnimation(animation2);
			} else if (currentNumber == 3) {
				followMember.startAnimation(animation2);
				
			}
			selectView(currentNumber);

		} else {
			((MainApplication) getApplicationContext())
					.setAccess_token(access_token);
			((MainApplication) getApplicationContext()).setUid(uid);

			// The token and uid are stored in MainApplication first, because getUserInfo reads
			// them back from there to fetch the profile.
			postPushID();
		}

	}

	/**
	 * Fetches the user's profile with the stored credentials; userShowHandler keeps it, calls
	 * XMPPUtils.login and finishes the activity.
	 */
	public void getUserInfo() {

		progressDialog = DialogUtil.showLoadingDialog(RegisterActivity.this,
				progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("access_token");
				list.add("uid");
				HashMap<String, Object> values = new HashMap<>();
				// The map carries the uid and token together with a values list naming those two
				// keys.
				values.put("values", list);
				values.put("uid",
						"" + ((MainApplication) getApplicationContext()).getUid());
				values.put("access_token", ""
						+ ((MainApplication) getApplicationContext())
								.getAccess_token());
				HttpUtil.get(HttpUtil.getMATCH_IP(RegisterActivity.this)
						+ HttpUtil.MATCH_USER_SHOW, values, userShowHandler);
			}
		});
	}

	/**
	 * Uses the game list cached in MainApplication when it has entries; otherwise it downloads the
	 * list in the background, and gameHandler shows the game view once the list is filled.
	 */
	private void HttpGetGameList() {
		if (((MainApplication) getApplicationContext()).getGames() != null
				&& ((MainApplication) getApplicationContext()).getGames().size() > 0) {
			selectChooseGame();
		} else {
			progressDialog = DialogUtil.showLoadingDialog(RegisterActivity.this,
					progressDialog);
			MainApplication.getApplication().executorService.execute(new Runnable() {

				@Override
				public void run() {
					HttpUtil.getGameList2(gameHandler, RegisterActivity.this);
				}
			});
		}
	}

	/**
	 * Shows the view of step i and hides the others; steps 0, 1 and 3 look up their widgets and
	 * attach listeners each time they are shown, while step 2 defers to HttpGetGameList.
	 */
	private void selectView(int i) {
		title.setText(titleName[i]);
		if (i == 0) {

			currentView = userRegister;
			userRegister.setVisibility(View.VISIBLE);
			setSelf.setVisibility(View.GONE);
			chooseGame.setVisibility(View.GONE);
			followMember.setVisibility(View.GONE);

			// Step 0 widgets: phone, code and both passwords, each with an error icon, a hint text
			// and a framed row.
			id = (EditText) findViewById(R.id.register_id);
			password = (EditText) findViewById(R.id.register_password);
			password2 = (EditText) findViewById(R.id.register_password2);
			id_ico = findViewById(R.id.register_id_ico);
			password_ico = findViewById(R.id.register_password_ico);
			password_ico2 = findViewById(R.id.register_password_ico2);
			id_hint = (TextView) findViewById(R.id.register_id_hint);
			password_hint = (TextView) findViewById(R.id.register_password_hint);
			password_hint2 = (TextView) findViewById(R.id.register_password_hint2);
			code = (EditText) findViewById(R.id.register_code);
			code_hint = (TextView) findViewById(R.id.register_code_hint);
			code_ico = findViewById(R.id.register_code_ico);
			getcode = (TextView) findViewById(R.id.register_getcode);
			code = (TextView) findViewById(R.id.register_code);
			code_ico = (ImageView) findViewById(R.id.register_code_ico);
			code_hint = (TextView) findViewById(R.id.register_code_hint);
			register = findViewById(R.id.register_enter);
			id_ll = findViewById(R.id.register_id_ll);
			code_ll = findViewById(R.id.register_code_ll);
			password_ll = findViewById(R.id.register_password_ll);
			id_img = (ImageView) findViewById(R.id.register_id_img);
			code_img = (ImageView) findViewById(R.id.register_code_img);
			password_img = (ImageView) findViewById(R.id.register_password_img);

			// Each input turns black on a focus background while focused and returns to white with
			// its placeholder when focus leaves; the code and password fields below follow the
			// same pattern.
			id.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						id.setTextColor((getResources()
								.getColor(R.color.black)));
						id_ll.setBackgroundResource(R.drawable.bg_input_focus);
						id_img.setImageResource(R.drawable.ico_register_phone_black);
						id.setHint("");
					} else {
						id.setTextColor((getResources()
								.getColor(R.color.white)));
						id_ll.setBackgroundResource(R.drawable.bg_input);
						id_img.setImageResource(R.drawable.ico_register_phone_gray);
						id.setHint("手机号码");
					}
				}
			});

			code.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						code.setTextColor((getResources()
								.getColor(R.color.black)));
						code_ll.setBackgroundResource(R.drawable.bg_input_focus);
						code_img.setImageResource(R.drawable.ico_register_code_black);
						code.setHint("");
					} else {
						code.setTextColor((getResources()
								.getColor(R.color.white)));
						code_ll.setBackgroundResource(R.drawable.bg_input);
						code_img.setImageResource(R.drawable.ico_register_code_gray);
						code.setHint("验证码");
					}
				}
			});

			password.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						password.setTextColor((getResources()
								.getColor(R.color.black)));
						password_ll
								.setBackgroundResource(R.drawable.bg_input_focus);
						password_img
								.setImageResource(R.drawable.ico_login_keyboard_black);
						password.setHint("");
					} else {
						password.setTextColor((getResources()
								.getColor(R.color.white)));
						password_ll.setBackgroundResource(R.drawable.bg_input);
						password_img
								.setImageResource(R.drawable.ico_login_keyboard_gray);
						password.setHint("6-12位数字或字母组成的密码");
					}
				}
			});

			// Asks for an SMS code only when the phone field is non-empty and passes phoneFormat;
			// the register button, by contrast, also accepts an email format. The request itself
			// starts with the image-captcha dialog in getCode.
			getcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v)) {
						String mobile = id.getText().toString();
						if (mobile == null || mobile.length() == 0) {
							id_ico.setVisibility(View.VISIBLE);
							id_hint.setText("帐号不能为空");
							id_hint.setVisibility(View.VISIBLE);
							Toast.makeText(RegisterActivity.this, "帐号不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							id_ico.setVisibility(View.GONE);
							id_hint.setVisibility(View.GONE);
							if (!StringUtils.phoneFormat(mobile)) {
								id_ico.setVisibility(View.VISIBLE);
								id_hint.setText("手机格式不对");
								id_hint.setVisibility(View.VISIBLE);
								Toast.makeText(RegisterActivity.this, "手机格式不对",
										Toast.LENGTH_SHORT).show();
							} else {
								id_ico.setVisibility(View.GONE);
								id_hint.setVisibility(View.GONE);
								getCode();

							}
						}
					}
				}
			});

			// Clicking a field, its icon or its hint hides that field's error; within the password
			// group, any of them clears both password errors together.
			id.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (id_ico.getVisibility() == View.VISIBLE) {
						id_ico.setVisibility(View.GONE);
					}
					if (id_hint.getVisibility() == View.VISIBLE) {
						id_hint.setVisibility(View.GONE);
					}
				}
			});

			id_ico.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (id_ico.getVisibility() == View.VISIBLE) {
						id_ico.setVisibility(View.GONE);
					}
					if (id_hint.getVisibility() == View.VISIBLE) {
						id_hint.setVisibility(View.GONE);
					}
				}
			});

			id_hint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (id_ico.getVisibility() == View.VISIBLE) {
						id_ico.setVisibility(View.GONE);
					}
					if (id_hint.getVisibility() == View.VISIBLE) {
						id_hint.setVisibility(View.GONE);
					}
				}
			});

			code.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (code_ico.getVisibility() == View.VISIBLE) {
						code_ico.setVisibility(View.GONE);
					}
					if (code_hint.getVisibility() == View.VISIBLE) {
						code_hint.setVisibility(View.GONE);
					}
				}
			});

			code_ico.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (code_ico.getVisibility() == View.VISIBLE) {
						code_ico.setVisibility(View.GONE);
					}
					if (code_hint.getVisibility() == View.VISIBLE) {
						code_hint.setVisibility(View.GONE);
					}
				}
			});

			code_hint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (code_ico.getVisibility() == View.VISIBLE) {
						code_ico.setVisibility(View.GONE);
					}
					if (code_hint.getVisibility() == View.VISIBLE) {
						code_hint.setVisibility(View.GONE);
					}
				}
			});

			password.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}
				}
			});

			password_ico.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}
				}
			});

			password_hint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}
				}
			});

			password2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}
				}
			});

			password_ico2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}
				}
			});

			password_hint2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}
				}
			});

			// Typing also clears error markers: editing the phone clears the phone error, editing
			// the first password clears both password errors, and editing the second clears only
			// its own.
			id.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (id_ico.getVisibility() == View.VISIBLE) {
						id_ico.setVisibility(View.GONE);
					}
					if (id_hint.getVisibility() == View.VISIBLE) {
						id_hint.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			password.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (password_ico.getVisibility() == View.VISIBLE) {
						password_ico.setVisibility(View.GONE);
					}
					if (password_hint.getVisibility() == View.VISIBLE) {
						password_hint.setVisibility(View.GONE);
					}
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});

			password2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (password_ico2.getVisibility() == View.VISIBLE) {
						password_ico2.setVisibility(View.GONE);
					}
					if (password_hint2.getVisibility() == View.VISIBLE) {
						password_hint2.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});

			// Validates in a fixed order and stops at the first failure: phone present, code
			// present, first password present, phone or email format, password format, then equal
			// passwords; only when all pass is postRegister2 called.
			register.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v)) {
						// Records the next-button event with the timestamp from onResume before
						// any check runs.
						HttpMethodUtils.tracking("next", "", "registerView",
								randomT);
						String mobile = id.getText().toString();
						String pwd1 = password.getText().toString();
						String pwd2 = password2.getText().toString();
						String verification_code = code.getText().toString();

						if (mobile == null || mobile.length() == 0) {
							id_ico.setVisibility(View.VISIBLE);
							id_hint.setText("帐号不能为空");
							id_hint.setVisibility(View.VISIBLE);
							id.requestFocus();
							Toast.makeText(RegisterActivity.this, "帐号不能为空",
									Toast.LENGTH_SHORT).show();

						} else {
							id_ico.setVisibility(View.GONE);
							id_hint.setVisibility(View.GONE);
							if (verification_code == null
									|| verification_code.length() == 0) {
								code_ico.setVisibility(View.VISIBLE);
								code_hint.setVisibility(View.VISIBLE);
								code_hint.setText("验证码不能为空");
								code.requestFocus();
								Toast.makeText(RegisterActivity.this,
										"验证码不能为空", Toast.LENGTH_SHORT).show();
							} else {
								code_ico.setVisibility(View.GONE);
								code_hint.setVisibility(View.GONE);
								if (pwd1 == null || pwd1.length() == 0) {
									password_ico.setVisibility(View.VISIBLE);
									password_hint.setText("密码不能为空");
									password_hint.setVisibility(View.VISIBLE);
									password.requestFocus();
									Toast.makeText(RegisterActivity.this,
											"密码不能为空", Toast.LENGTH_SHORT)
											.show();
								} else {

									password_ico.setVisibility(View.GONE);
									password_hint.setVisibility(View.GONE);
									// An empty second password only raises its hint here and the
									// checks go on; because the first password is non-empty at
									// this point, the equality check below then fails and shows
									// the mismatch text instead.
									if (pwd2 == null || pwd2.length() == 0) {
										password_ico2.setVisibility(View.VISIBLE);
										password_hint2.setText("密码不能为空");
										password_hint2
												.setVisibility(View.VISIBLE);
										password2.requestFocus();
									} else {
										password_ico2.setVisibility(View.GONE);
										password_hint2.setVisibility(View.GONE);
									}

									// The account may be a phone number or an email address; it is
									// rejected only when it matches neither format.
									if (!(StringUtils.phoneFormat(mobile))
											&& (!StringUtils
													.emailFormat(mobile))) {
										id_ico.setVisibility(View.VISIBLE);
										id_hint.setText("手机格式不对");
										id_hint.setVisibility(View.VISIBLE);
										id.requestFocus();
										Toast.makeText(
												RegisterActivity.this,
												"手机格式不对",
												Toast.LENGTH_SHORT).show();
									} else {
										id_ico.setVisibility(View.GONE);
										id_hint.setVisibility(View.GONE);

										if (!StringUtils
												.passwordFromat(pwd1)) {

											password_ico
													.setVisibility(View.VISIBLE);
											password_hint
													.setText("密码为6~12位数字或字母");
											password_hint
													.setVisibility(View.VISIBLE);
											password.requestFocus();
											Toast.makeText(
													RegisterActivity.this,
													"密码为6~12位数字或字母",
													Toast.LENGTH_SHORT)
													.show();
										} else {

											password_ico
													.setVisibility(View.GONE);
											password_hint
													.setVisibility(View.GONE);

											if (!pwd1
													.equals(pwd2)) {

												password_ico2
														.setVisibility(View.VISIBLE);
												password_hint2
														.setText("两次密码输入不同");
												password_hint2
														.setVisibility(View.VISIBLE);
												password2.requestFocus();
											} else {
												password_ico2
														.setVisibility(View.GONE);
												password_hint2
														.setVisibility(View.GONE);
												// Sends mobile, password and SMS code;
												// postRegisterHandler handles the answer.
												postRegister2(mobile, pwd1,
														verification_code);
											}
										}
									}
								}
							}
						}
					}
				}
			});

		} else if (i == 1) {

			// Step 1 widgets: nickname, gender, avatar, region and the game picker.
			currentView = setSelf;
			userRegister.setVisibility(View.GONE);
			setSelf.setVisibility(View.VISIBLE);
			chooseGame.setVisibility(View.GONE);
			followMember.setVisibility(View.GONE);

			nickname = (EditText) findViewById(R.id.register_nickname);
			// Limits the nickname to 30 as measured by MaxLengthWatcher; the submit check below
			// enforces the 2 to 30 range again.
			nickname.addTextChangedListener(new MaxLengthWatcher(30, nickname,
					true));

			nickname_ll = findViewById(R.id.register_nickname_ll);
			nickname_img = (ImageView) findViewById(R.id.register_nickname_img);
			sex = (TextView) findViewById(R.id.register_sex);
			sexbt = findViewById(R.id.register_sex_ll);
			touxiang = (ImageView) findViewById(R.id.register_touxiang);
			touxiang_black = findViewById(R.id.register_touxiang_black);
			touxiangbt = findViewById(R.id.register_touxiang_ll);
			random = findViewById(R.id.register_random);
			local = (TextView) findViewById(R.id.register_local);
			localbt = findViewById(R.id.register_local_ll);
			chooseGame_img = findViewById(R.id.register_choose_img);
			chooseGame_bt = findViewById(R.id.register_choosegame_bt);
			chooseGame_text = (TextView) findViewById(R.id.register_choosegame_text);
			chooseGame_info = findViewById(R.id.register_choosegame_info);
			gamelist = (GridView) findViewById(R.id.register_gamegridlist);
			chooselist = (HorizontalListView) findViewById(R.id.register_choose_gamelist);

			setself_enter = findViewById(R.id.register_setself_enter);

			// Works on the application's shared game list, so the isChoose flags are cleared first
			// to drop marks left by an earlier pass.
			games = MainApplication.getApplication().getGames();

			if (games != null && games.size() > 0) {
				int j, len = games.size();
				for (j = 0; j < len; j++) {
					games.get(j).isChoose = false;
				}
			}
			registerGameAdapter = new RegisterGameAdapter(RegisterActivity.this,
					games, selectGameHandler);
			gamelist.setAdapter(registerGameAdapter);

			// A fresh list each time the step is shown, so earlier picks are forgotten; the
			// horizontal adapter reads this same list.
			chooseGames = new ArrayList<>();
			registerChooseGameAdapter = new RegisterChooseGameAdapter(RegisterActivity.this,chooseGames);
			chooselist.setAdapter(registerChooseGameAdapter);

			random.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v)) {
						DeviceUtils.hideSoftInput(RegisterActivity.this,
								nickname);
						nickname.clearFocus();
						// Advances the picture index; with the wrap at 6 the sequence runs 1, 2,
						// 3, 4, 5, 1 and so on.
						random_index++;
						if (random_index == 6) {
							random_index = 1;
						}
						// Each branch shows a bundled picture and writes its bytes to filePath,
						// making it the avatar the profile chain will upload.
						if (random_index == 1) {
							touxiang.setImageResource(R.drawable.random_1);
							Bitmap random_bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.random_1);

							if (random_bitmap != null) {
								FileUtils.createFileDir("cameras");
								byte[] bs = BitmapUtils
										.bitmapToBytes(random_bitmap);
								FileUtils.saveConfig(bs, filePath);
								touxiangFile = new File(filePath);
							}
						} else if (random_index == 2) {
							touxiang.setImageResource(R.drawable.random_2);
							Bitmap random_bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.random_2);
							if (random_bitmap != null) {
								FileUtils.createFileDir("cameras");
								byte[] bs = BitmapUtils
										.bitmapToBytes(random_bitmap);
								FileUtils.saveConfig(bs, filePath);
								touxiangFile = new File(filePath);
							}
						} else if (random_index == 3) {
							touxiang.setImageResource(R.drawable.random_3);
							Bitmap random_bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.random_3);
							if (random_bitmap != null) {
								FileUtils.createFileDir("cameras");
								byte[] bs = BitmapUtils
										.bitmapToBytes(random_bitmap);
								FileUtils.saveConfig(bs, filePath);
								touxiangFile = new File(filePath);
							}
						} else if (random_index == 4) {
							touxiang.setImageResource(R.drawable.random_4);
							Bitmap random_bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.random_4);
							if (random_bitmap != null) {
								FileUtils.createFileDir("cameras");
								byte[] bs = BitmapUtils
										.bitmapToBytes(random_bitmap);
								FileUtils.saveConfig(bs, filePath);
								touxiangFile = new File(filePath);
							}
						} else if (random_index == 5) {
							touxiang.setImageResource(R.drawable.random_5);
							Bitmap random_bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.random_5);
							if (random_bitmap != null) {
								FileUtils.createFileDir("cameras");
								byte[] bs = BitmapUtils
										.bitmapToBytes(random_bitmap);
								FileUtils.saveConfig(bs, filePath);
								touxiangFile = new File(filePath);
							}
						}

					}
				}
			});

			// Opens the country picker with the current id; the result comes back through
			// onActivityResult under COUNTRY.
			localbt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v, RegisterActivity.this)) {
						DeviceUtils.hideSoftInput(RegisterActivity.this,
								nickname);
						nickname.clearFocus();
						Intent intent = new Intent(RegisterActivity.this,
								RegisterCountryActivity.class);
						intent.putExtra("country_id", setself_country);
						startActivityForResult(intent, COUNTRY);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}
				}
			});

			// Uses an explicit 200ms double-click window and flips isChooseGame; label, text
			// colour, background and the visible controls follow the new state.
			chooseGame_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v, 200L)) {
						DeviceUtils.hideSoftInput(RegisterActivity.this,
								nickname);
						nickname.clearFocus();
						isChooseGame = !isChooseGame;
						if (isChooseGame) {
							chooseGame_text.setText("确 定");
							chooseGame_text.setTextColor(getResources()
									.getColor(R.color.black));
							chooseGame_bt
									.setBackgroundResource(R.drawable.bt_login_enter);
							gamelist.setVisibility(View.VISIBLE);
							setself_enter.setVisibility(View.GONE);
							chooseGame_info.setVisibility(View.VISIBLE);
						} else {
							chooseGame_text.setText("+ 我的游戏");
							chooseGame_text
									.setTextColor(getResources().getColor(R.color.white));
							chooseGame_bt
									.setBackgroundResource(R.drawable.bt_login_new);
							gamelist.setVisibility(View.GONE);
							setself_enter.setVisibility(View.VISIBLE);
							chooseGame_info.setVisibility(View.GONE);
						}
					}
				}
			});

			nickname.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						nickname.setTextColor((getResources()
								.getColor(R.color.black)));
						nickname_ll.setBackgroundResource(R.drawable.bg_input_focus);
						nickname_img.setImageResource(R.drawable.ico_register_nickname_black);
						nickname.setHint("");
					} else {
						nickname.setTextColor((getResources()
								.getColor(R.color.white)));
						nickname_ll.setBackgroundResource(R.drawable.bg_input);
						nickname_img.setImageResource(R.drawable.ico_register_nickname_gray);
						nickname.setHint("昵称");
					}
				}
			});

			// Starts the profile chain: once the nickname checks pass, the nickname is posted and
			// postSetNickNameHandler continues with the country.
			setself_enter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!ClickUtil.isFastDoubleClick(v)) {
						HttpMethodUtils.tracking("finish","","reigster",randomT);
						DeviceUtils.hideSoftInput(RegisterActivity.this,
								nickname);
						nickname.clearFocus();
						if (nickname.getText() != null
								&& nickname.getText().length() != 0) {
							// Two limits apply: at least 2 characters, and at most 30 as counted
							// by checkNickNameLenth; a single-character name fails the first test
							// before the second count is taken.
							if (nickname.getText().length() < 2
									|| StringUtils.checkNickNameLenth(nickname
											.getText().toString()) > 30) {
								Toast.makeText(RegisterActivity.this,
										"昵称为2~30字节", Toast.LENGTH_SHORT).show();
								nickname.requestFocus();
							} else {

								// nicknameFomat decides which characters are allowed; a failure
								// keeps focus in the field and sends nothing.
								if (!StringUtils.nicknameFomat(nickname
										.getText().toString())) {
									Toast.makeText(RegisterActivity.this,
											"昵称不能有除‘_’以外的特殊符号",
											Toast.LENGTH_SHORT).show();
									nickname.requestFocus();
								} else {
									progressDialog = DialogUtil
											.showLoadingDialog(
													RegisterActivity.this,
													progressDialog);
									MainApplication
											.getApplication().executorService
											.execute(new Runnable() {

												@Override
												public void run() {
													List<NameValuePair> params = new ArrayList<NameValuePair>();
													params.add(new BasicNameValuePair(
															"access_token",
															access_token));
													params.add(new BasicNameValuePair(
															"nick_name",
															nickname.getText()
																	.toString()));
													params.add(new BasicNameValuePair(
															"uid", uid + ""));
													HttpUtil.postJsonFromParams(
															HttpUtil.getMATCH_IP(RegisterActivity.this)
																	+ HttpUtil.MATCH_USER_NICKNAME,
															params,
															postSetNickNameHandler);

												}
											});
								}
							}
						} else {
							Toast.makeText(RegisterActivity.this, "昵称不能为空",
									Toast.LENGTH_SHORT).show();
							nickname.requestFocus();
						}
					}
				}
			});

			// Shows a gender dialog with three choices and a cancel: male sets 1, female 2, secret
			// 0, and cancel leaves the previous value.
			sexbt.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v)) {
						DeviceUtils.hideSoftInput(RegisterActivity.this,
								nickname);
						nickname.clearFocus();
						View myView = LayoutInflater
								.from(RegisterActivity.this).inflate(
										R.layout.dialog_setsex, null);

						final Dialog dialog = new Dialog(RegisterActivity.this,
								R.style.Translucent_NoTitle);
						dialog.setContentView(myView);

						TextView view = (TextView) myView
								.findViewById(R.id.dialog_setsex_title);
						TextView text1 = (TextView) myView
								.findViewById(R.id.dialog_setsex_text1);
						TextView text2 = (TextView) myView
								.findViewById(R.id.dialog_setsex_text2);
						TextView text3 = (TextView) myView
								.findViewById(R.id.dialog_setsex_text3);
						TextView cancel = (TextView) myView
								.findViewById(R.id.dialog_setsex_cancel);

						DialogUtil.showDialog(dialog);

						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						text1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								sex.setText("男");
								setself_sex = 1;
								dialog.dismiss();
							}
						});
						text2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								sex.setText("女");
								setself_sex = 2;
								dialog.dismiss();
							}
						});
						text3.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								sex.setText("保密");
								setself_sex = 0;
								dialog.dismiss();
							}
						});
					}
				}
			});

			touxiangbt.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v)) {
						DeviceUtils.hideSoftInput(RegisterActivity.this,
								nickname);
						nickname.clearFocus();
						// Avatar picking goes through the permission check first; gotoImg opens
						// only when camera and storage access are granted.
						getPermissions();
					}
				}

			});

		} else if (i == 2) {
			// Step 2 only switches views through HttpGetGameList and binds no listeners.
			HttpGetGameList();
		} else if (i == 3) {
			// Step 3 hides the other three views, binds the refresh control and opens the shared
			// loading dialog.
			currentView = followMember;
			chooseGame.setVisibility(View.GONE);
			setSelf.setVisibility(View.GONE);
			userRegister.setVisibility(View.GONE);
			followMember.setVisibility(View.VISIBLE);
			refresh = findViewById(R.id.register_followmember_refresh);
			progressDialog = DialogUtil.showLoadingDialog(RegisterActivity.this,
					progressDialog);
			refresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v)) {
						refresh.setEnabled(false);

						MainApplication.getApplication().executorService
								.execute(new Runnable() {

									@Override
									public void run() {
										List<String> list = new ArrayList<String>();
										list.add("access_token");
										list.add("certified");
										Map<String, Object> values = new HashMap<String, Object>();
										values.put("values", list);
										values.put("access_token",
												access_token);
										if (MainApplication.isTest) {
											values.put("certified", false);
										} else {
											values.put("certified", true);
										}

									}
								});
					}

				}
			});
			refresh.setEnabled(false);

			MainApplication.getApplication().executorService
					.execute(new Runnable() {

						@Override
						public void run() {
							List<String> list = new ArrayList<String>();
							list.add("access_token");
							list.add("certified");
							Map<String, Object> values = new HashMap<String, Object>();
							values.put("values", list);
							values.put("access_token", access_token);
							if (MainApplication.isTest) {
								values.put("certified", false);
							} else {
								values.put("certified", true);
							}

						}
					});
		}
	}

	/**
	 * Hides the soft keyboard with the decor view's window token when the window has a decor view,
	 * then shows the game view.
	 */
	public void selectChooseGame() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		currentView = chooseGame;
		chooseGame.setVisibility(View.VISIBLE);
		setSelf.setVisibility(View.GONE);
		userRegister.setVisibility(View.GONE);
		followMember.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode);
		// The bitmap comes from the "data" extra, and PNG ignores the quality argument of 100.
		if (requestCode == SYSTEMPICCUT) {// 相机
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] buffer = baos.toByteArray();
					// Creates /djq and then /djq/cameras on external storage so that saving to
					// filePath has its parent folders.
					File path = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/djq");
					if (!path.exists()) {
						path.mkdirs();
					}
					path = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/djq/cameras");
					if (!path.exists()) {
						path.mkdirs();
					}
					FileUtils.saveConfig(buffer, filePath);
					touxiangFile = new File(filePath);
					// When step 1 has not been bound, touxiang is null; the flow advances with
					// selectNextView and sets the picture if touxiang is bound by then.
					if (touxiang != null) {
						touxiang.setImageBitmap(photo);
					} else {
						selectNextView();
						if (touxiang != null) {
							touxiang.setImageBitmap(photo);
						}
					}
				}
			}
		} else if (requestCode == ALBUM) {// 图库
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String imgpath = data.getStringExtra("path");
					if (imgpath != null) {
						// Scales the picked image through compressBitmap with 1280 as its limit
						// before saving it as the avatar file; a null result leaves the previous
						// avatar in place.
						Bitmap bitmap = BitmapUtils.compressBitmap(1280,
								imgpath);
						if (bitmap != null) {
							FileUtils.createFileDir("cameras");
							byte[] bs = BitmapUtils.bitmapToBytes(bitmap);
							FileUtils.saveConfig(bs, filePath);
							touxiangFile = new File(filePath);
							if (touxiang != null) {
								touxiang_black.setVisibility(View.VISIBLE);
								touxiang.setImageBitmap(bitmap);
							}
						}
					}
				}
			}
		} else if (requestCode == CAMERA) {
			if (resultCode == RESULT_OK) {
				String imgPath = data.getStringExtra("path");
				if (imgPath != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, imgPath);
					if (bitmap != null) {
						FileUtils.createFileDir("cameras");
						byte[] bs = BitmapUtils.bitmapToBytes(bitmap);
						FileUtils.saveConfig(bs, filePath);
						touxiangFile = new File(filePath);
						if (touxiang != null) {
							touxiang_black.setVisibility(View.VISIBLE);
							touxiang.setImageBitmap(bitmap);
						}
					}
				}
			}
		} else if (requestCode == COUNTRY) {
			if (resultCode == RESULT_OK) {
				String country = data.getStringExtra("name");
				// The picker returns the name for display and the id for the request; a missing id
				// gives 0.
				setself_country = data.getLongExtra("id", 0);
				local.setText(country);
			}
		}
	}

	/**
	 * Handles the game list download: a failed checkError returns early with no toast of its own,
	 * a list with entries replaces the cached games and opens the game view, and anything else
	 * shows the network-error toast.
	 */
	private Handler gameHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			// Set to true only when games were parsed; the toast at the end shows while it is
			// still false.
			boolean error = false;
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if(!HttpUtil.checkError(json,true,true,false)){
					return;
				}
				if (!TextUtils.isEmpty(json)) {
					List<Map<String, Object>> gs = JsonParser
							.decodeList(json);
					if (gs != null && gs.size() > 0) {
						error = true;
						((MainApplication) getApplicationContext())
								.setGames(new ArrayList<Game>());
						// Each decoded map becomes a Game appended to the new list that
						// MainApplication now holds.
						for (int i = 0; i < gs.size(); i++) {
							((MainApplication) getApplicationContext())
									.getGames().add(Game.getGame(gs.get(i)));
						}
						selectChooseGame();

					}
				}

			}
			if (error == false) {
				Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}
		};
	};

	private Handler selectGameHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The adapter reports a pick as the game id in msg.what and an unpick as its negative:
			// what = 7 appends game 7, and what = -7 removes the first picked entry with id 7.
			int id = msg.what;
			if (games != null && games.size() > 0) {
				int i;
				for (i = 0; i < games.size(); i++) {
					if (games.get(i).id == id) {
						if (chooseGames == null) {
							chooseGames = new ArrayList<Game>();
						}
						chooseGames.add(games.get(i));
					} else if (games.get(i).id == -id) {
						if (chooseGames == null) {
							chooseGames = new ArrayList<Game>();
						}
						if (chooseGames.size() > 0) {
							int j;
							for (j = 0; j < chooseGames.size(); j++) {
								if (chooseGames.get(j).id == -id) {
									chooseGames.remove(j);
									break;
								}
							}
						}
					}

				}
				if (chooseGames != null && chooseGames.size() > 0) {
					chooseGame_img.setVisibility(View.GONE);
					chooselist.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chooselist
							.getLayoutParams();
					// The strip is 36dp per game, capped at 280dp: 3 games give 108dp, while 8
					// games would need 288dp and get 280dp. When the two are exactly equal neither
					// branch runs and the current width stays.
					int screenWidth = DeviceUtils
							.dip2px(RegisterActivity.this, 280);
					int width = DeviceUtils.dip2px(RegisterActivity.this,
							chooseGames.size() * 36);
					if (width > screenWidth) {
						params.width = screenWidth;
					}
					if (screenWidth > width) {
						params.width = width;
					}
					chooselist.setLayoutParams(params);
					if (registerChooseGameAdapter != null) {
						registerChooseGameAdapter.notifyDataSetChanged();
					}
					// The same selection is also posted back to the UI thread from the executor,
					// so it runs again after the current message has been handled.
					MainApplication.getApplication().executorService
							.execute(new Runnable() {

								@Override
								public void run() {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											chooselist.setSelection(chooseGames
													.size() - 1);
										}
									});

								}
							});
					chooselist.setSelection(chooseGames.size() - 1);
					// The finish button of step 1 is enabled only while at least one game is
					// picked; with none, the placeholder image returns.
					setself_enter.setEnabled(true);
				} else {
					chooseGame_img.setVisibility(View.VISIBLE);
					chooselist.setVisibility(View.GONE);
					setself_enter.setEnabled(false);
				}
			}
		};
	};

	// counts down the resend button once per second
	private Handler getCodeHandler = new Handler() {
		// msg.what holds the seconds left: postCodeHandler sends 60, which shows 60 and schedules
		// 59 a second later; the message with what = 1 gives len 0 and restores the button text
		// and its enabled state.
		public void handleMessage(android.os.Message msg) {

			if (msg.what > 0) {
				int len = msg.what-1;
				// getcode is null until step 0 has been bound, and in that case the countdown
				// stops without rescheduling.
				if (getcode != null) {
					if (len == 0) {
						getcode.setText("获取验证码");
						getcode.setEnabled(true);
					} else {
						getcode.setText(msg.what + "秒后\n重新发送");
						getCodeHandler.sendEmptyMessageDelayed(len, 1000);
					}
					
				}
			}

		}
	};

	// 键盘点击返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back mirrors the back arrow: open LoginActivity, finish, and consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Parses the answer for an REP000 code without acting on it; on success or failure it
	 * continues with getUserInfo.
	 */
	private Handler postPushIDhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if (HttpUtil.checkError(json, true, false, false)
						&& !TextUtils.isEmpty(json)) {
					Map<String, Object> meMap = JsonParser.decode(json);
					ReMessage reMessage = ReMessage.getReMessage(meMap);
					if (reMessage != null && reMessage.error_code != null) {
						if (reMessage.error_code.equals("REP000")) {
							
						}
					}

				}
			}
			getUserInfo();
		};

	};

	/**
	 * Goes straight to getUserInfo, so the flow ends with the profile fetch.
	 */
	private void postPushID() {
		getUserInfo();
	}

	/**
	 * Opens the image-captcha dialog and loads the first image at once; confirm sends phone and
	 * typed characters with the captcha token, next clears the input and loads a new image, and
	 * cancel closes the dialog.
	 */
	public void getCode() {
		View myView = LayoutInflater.from(RegisterActivity.this).inflate(
				R.layout.dialog_verification, null);

		final Dialog dialog = new Dialog(RegisterActivity.this,
				R.style.Translucent_NoTitle);
		dialog.setContentView(myView);

		dialog_verification_img = (ImageView) myView
				.findViewById(R.id.dialog_verification_img);
		dialog_verification_code = (EditText) myView
				.findViewById(R.id.dialog_verification_code);
		dialog_verification_enter = (TextView) myView
				.findViewById(R.id.dialog_verification_enter);
		dialog_verification_next = (TextView) myView
				.findViewById(R.id.dialog_verification_next);
		dialog_verification_cancel = (TextView) myView
				.findViewById(R.id.dialog_verification_cancel);

		DialogUtil.showDialog(dialog);
		dialog_verification_enter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The typed captcha must be exactly 4 characters and an image must have loaded
				// before postCode is sent; the dialog closes only once it is sent.
				if(dialog_verification_code.getText().toString().length()==4){
					if (imgCode == null) {
						Toast.makeText(RegisterActivity.this, "图片验证码未加载，请点击换一张", Toast.LENGTH_SHORT).show();
						return;
					}
					postCode(id.getText().toString(),dialog_verification_code.getText().toString());
					dialog.dismiss();
				}else{
					Toast.makeText(RegisterActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog_verification_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!ClickUtil.isFastDoubleClick(view)) {
					dialog_verification_code.setText("");
					MainApplication.getApplication().executorService
							.execute(new Runnable() {
								
								@Override
								public void run() {
									HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(RegisterActivity.this), codeHandler);
								}
							});
				}
			}
		});
		dialog_verification_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		MainApplication.getApplication().executorService
				.execute(new Runnable() {

					@Override
					public void run() {
						HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(RegisterActivity.this), codeHandler);
					}
				});
	}

	/**
	 * Stores the decoded captcha, replacing any earlier one, and shows its image bytes when there
	 * are any and the dialog image view exists.
	 */
	public Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				imgCode = ImgCode.getImgCode(JsonParser.decode(msg.obj.toString()));
				if(imgCode!=null&&imgCode.img!=null&&imgCode.img.length>0){
					if(dialog_verification_img!=null){
						dialog_verification_img.setImageBitmap(BitmapFactory.decodeByteArray(imgCode.img, 0, imgCode.img.length));
					}
				}
			}
		}
	};

	/**
	 * Shows the loading dialog and posts mobile, password and SMS code on the executor; the answer
	 * arrives at postRegisterHandler.
	 */
	private void postRegister2(final String mobile, final String pwd,
			final String code) {
		progressDialog = DialogUtil.showLoadingDialog(RegisterActivity.this,
				progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("pwd", pwd));
				params.add(new BasicNameValuePair("code", code));
				HttpUtil.postJsonFromParams(HttpUtil
						.getMATCH_IP(RegisterActivity.this)
						+ HttpUtil.MATCH_USER_REGISTER_ONE, params,
						postRegisterHandler);

			}
		});
	}

	/**
	 * On REP000 it sends uid, token and country id as JSON and hands the answer to
	 * postUserCountryHandler; any other code shows the server's error_description.
	 */
	private Handler postSetNickNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				// A failed checkError stops the chain here with the dialog already dismissed,
				// leaving the user on step 1 to submit again.
				if(!HttpUtil.checkError(json,false,true,false)){
					return;
				}
				if (!TextUtils.isEmpty(json)) {
					Map<String, Object> meMap = JsonParser.decode(json);
					ReMessage reMessage = ReMessage.getReMessage(meMap);
					if (reMessage != null && reMessage
							.error_code.equals("REP000")) {
						progressDialog = DialogUtil.showLoadingDialog(
								RegisterActivity.this, progressDialog);
						MainApplication.getApplication().executorService
								.execute(new Runnable() {

									@Override
									public void run() {
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("access_token",
													access_token);
											jsonObject.put("uid", uid + "");
											jsonObject.put("country",
													setself_country);

											HttpUtil.postJson(
													HttpUtil.getMATCH_IP(RegisterActivity.this)
															+ HttpUtil.MATCH_USER_COUNTRY,
													jsonObject,
													postUserCountryHandler);

										} catch (Exception e) {
										}
									}
								});
					}else{
						Toast.makeText(RegisterActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	};

	/**
	 * Continues the chain only on REP000; any other code shows the server's description and stops.
	 */
	private Handler postUserCountryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if(!HttpUtil.checkError(json,true,true,false)){
					return;
				}
				Map<String, Object> meMap = JsonParser.decode(json);
				ReMessage reMessage = ReMessage.getReMessage(meMap);
				if (reMessage != null && reMessage
						.error_code.equals("REP000")) {
					// After the country is saved, the chosen games go to match/usergame, and
					// postUserGameHandler2 goes on with gender, avatar and the next view.
					progressDialog = DialogUtil.showLoadingDialog(
							RegisterActivity.this, progressDialog);
					MainApplication.getApplication().executorService
							.execute(new Runnable() {

								@Override
								public void run() {
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("access_token", access_token);
										jsonObject.put("uid", uid);
										JSONArray ids = new JSONArray();
										// Every picked game id goes into the m_game_id array in
										// pick order.
										for (Game game : chooseGames) {
											ids.put(game.id);
										}
										jsonObject.put("m_game_id", ids);
										HttpUtil.postJson(
												HttpUtil.getMATCH_IP(RegisterActivity.this)
														+ HttpUtil.MATCH_USERGAME,
												jsonObject, postUserGameHandler2);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}else{
					Toast.makeText(RegisterActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Advances to the next step when the usergame answer passes checkError and carries REP000,
	 * compared without regard to case.
	 */
	private Handler postUserGameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if (HttpUtil.checkError(json, true, true, false)
						&& !TextUtils.isEmpty(json)) {
					ReMessage reMessage = ReMessage.getReMessage(JsonParser
							.decode(json));
					if (reMessage.error_code.equalsIgnoreCase("REP000")) {
						selectNextView();
					}
				}
			}
		}
	};

	/**
	 * Reads the upload answer as a FileNode; a file_id other than "0" is sent as upload_id to the
	 * avatar endpoint with postSetAvatarHandler next, and any other answer opens the retry dialog.
	 */
	private Handler postTouxiangHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			boolean error = false;
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();

				if (!TextUtils.isEmpty(json)) {
					Map<String, Object> map = JsonParser.decode(json);
					final FileNode fileNode = FileNode.getFileNode(map);
					if (fileNode != null && fileNode.file_id != null
							&& !fileNode.file_id.equals("0")) {
						progressDialog = DialogUtil.showLoadingDialog(
								RegisterActivity.this, progressDialog);
						// Set only when a usable file id came back, so the retry dialog below
						// opens in every other case.
						error = true;
						MainApplication.getApplication().executorService
								.execute(new Runnable() {

									@Override
									public void run() {

										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("upload_id",
													fileNode.file_id);
										} catch (JSONException e) {
											e.printStackTrace();
										}

										HttpUtil.postAvatar(
												HttpUtil.getMATCH_IP(RegisterActivity.this)
														+ HttpUtil.USER_OSS_AVATAR,
												jsonObject,
												postSetAvatarHandler);
									}
								});

					}

				}
			}
			if (!error) {
				uploadAvatarError();
			}
		}
	};

	/**
	 * The avatar step succeeds only when the answer's pass flag is true; selectNextView then ends
	 * the flow, otherwise the retry dialog opens. A failed checkError returns without either.
	 */
	private Handler postSetAvatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			boolean error = false;
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if(!HttpUtil.checkError(json,true,true,false)){
					return;
				}
				if (!TextUtils.isEmpty(json)) {
					OssJson ossJson = OssJson
							.getOssJson(JsonParser.decode(json));
					if (ossJson != null) {
						if (ossJson.pass) {
							error = true;
						}
					}
				}
			}
			if (!error) {
				uploadAvatarError();
			} else {
				selectNextView();

			}
		}
	};

	private Handler postUserGameHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String string = msg.obj.toString();
				if(!HttpUtil.checkError(string,true,true,false)){
					return;
				}
				// The profile chain runs in a fixed order: nickname, then country, then the chosen
				// games, then gender (only for sex 1 or 2), then avatar upload (only if a file
				// exists), then setting the avatar, then selectNextView. Each handler starts the
				// next request, and any step whose checkError fails stops the chain where it is.
				if (setself_sex == 1 || setself_sex == 2) {
					progressDialog = DialogUtil.showLoadingDialog(
							RegisterActivity.this, progressDialog);
					MainApplication.getApplication().executorService
							.execute(new Runnable() {

								@Override
								public void run() {

									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("access_token",
												access_token);
										jsonObject.put("uid", uid);
										// Gender 1 is sent as "m" and 2 as "n"; 0 never reaches
										// this request.
										jsonObject.put("gender", ""
												+ (setself_sex == 1 ? "m" : "n"));
										HttpUtil.postJson(
												HttpUtil.getMATCH_IP(RegisterActivity.this)
														+ HttpUtil.MATCH_USER_GENDER,
												jsonObject, postSetSexHandler);

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
				} else {
					// With no gender to send, the chain goes straight to the avatar upload, or to
					// selectNextView when no avatar was chosen.
					if (touxiangFile != null) {
						progressDialog = DialogUtil.showLoadingDialog(
								RegisterActivity.this, progressDialog);
						MainApplication.getApplication().executorService
								.execute(new Runnable() {

									@Override
									public void run() {
										// 与设置性别后的上传一样，先存新帐号，上传才用得到它
										((MainApplication) getApplicationContext()).setAccess_token(access_token);
										((MainApplication) getApplicationContext()).setUid(uid);
										// Uploads the avatar file as camera.jpg with the
										// USER_AVATAR type; postTouxiangHandler receives the file
										// id.
										HttpUtil.postFile(
												HttpUtil.getFILE_IP(RegisterActivity.this)
														+ HttpUtil.FILE_UPLOAD,
												"camera.jpg", touxiangFile
														.getAbsolutePath(),
												postTouxiangHandler,
												"USER_AVATAR");
									}
								});
					} else {
						selectNextView();

					}
				}
			}
		}
	};

	/**
	 * The gender answer affects the path only through checkError: when that passes, the avatar
	 * upload follows if a file exists, otherwise selectNextView.
	 */
	private Handler postSetSexHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}

			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if(!HttpUtil.checkError(json,true,true,false)){
					return;
				}
				if (!TextUtils.isEmpty(json)) {
					Map<String, Object> meMap = JsonParser.decode(json);
					ReMessage reMessage = ReMessage.getReMessage(meMap);
					if (reMessage != null && reMessage
							.error_code.equals("REP000")) {

					}

				}
			}
			if (touxiangFile != null) {
				progressDialog = DialogUtil.showLoadingDialog(
						RegisterActivity.this, progressDialog);
				MainApplication.getApplication().executorService
						.execute(new Runnable() {

							@Override
							public void run() {
								((MainApplication) getApplicationContext()).setAccess_token(access_token);
								((MainApplication) getApplicationContext()).setUid(uid);

								HttpUtil.postFile(
										HttpUtil.getFILE_IP(RegisterActivity.this)
												+ HttpUtil.FILE_UPLOAD,
										"camera.jpg",
										touxiangFile.getAbsolutePath(),
										postTouxiangHandler, "USER_AVATAR");
							}
						});
			} else {
				selectNextView();
			}
		};
	};

	/**
	 * Success needs a decodable answer without error_code that parses as a UserShow; it is stored,
	 * the app is marked logged in, and the activity finishes. On failure the dialog closes and the
	 * user stays on the current step.
	 */
	private Handler userShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean ok = false;
			if (msg != null && msg.obj != null) {
				String json = msg.obj.toString();
				if (HttpUtil.checkError(json, true, true, false)
						&& !TextUtils.isEmpty(json)) {
					Map<String, Object> map = JsonParser.decode(json);
					if (map != null && map.get("error_code") == null) {
						UserShow userShow = UserShow.getUserShow(map);
						if (userShow != null) {
							((MainApplication) getApplicationContext()).setUserShow(userShow);
							((MainApplication) getApplicationContext()).setLogin(true);
							ok = true;
						}
					}
				}
			}
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (ok) {
				// Checks the login flag set just above before starting the chat login.
				if (MainApplication.getApplication().isLogin()) {
					XMPPUtils.login(RegisterActivity.this);
				}
				finish();
			}
		}
	};

	/**
	 * Single-argument form: posts the phone number to the user-code endpoint and reports to
	 * postCodeHandler, like the captcha form below.
	 */
	public void postCode(final String mobile) {
		progressDialog = DialogUtil.showLoadingDialog(RegisterActivity.this,
				"获取中", progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				HttpUtil.postInfoFromId(HttpUtil
						.getMATCH_IP(RegisterActivity.this) + HttpUtil.MATCH_USER_CODE,
						mobile, postCodeHandler);

			}
		});
	}
	
	/**
	 * Shared by both postCode forms. On REP000 it toasts, disables the resend button and starts
	 * the 60-second countdown; in test mode a 4-character value in the error field is copied into
	 * the code input. Failures map "错误400" and "错误410" to wrong-code and expired-code toasts and
	 * show other descriptions as they are.
	 */
	public Handler postCodeHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg != null && msg.obj != null) {
					String string = msg.obj.toString();
					if(HttpUtil.checkError(string,true,false,false)){
						ReMessage re = ReMessage.getReMessage(JsonParser.decode(string));
						if(re!=null&&"REP000".equals(re.error_code)){
							MainApplication.getApplication();
							if(MainApplication.isTest&&re.error!=null&&re.error.length()==4){
								code.setText(re.error);
							}
							Toast.makeText(RegisterActivity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
							getcode.setEnabled(false);
							getCodeHandler.sendEmptyMessage(60);
						}else if(re!=null&&re.error_description!=null){
							Toast.makeText(RegisterActivity.this, re.error_description, Toast.LENGTH_SHORT).show();
						}
					}else{
						ReMessage re = ReMessage.getReMessage(JsonParser.decode(string));
						if(re!=null&&re.error_description!=null&&re.error_description.equals("错误400")){
							Toast.makeText(RegisterActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
						}else if(re!=null&&re.error_description!=null&&re.error_description.equals("错误410")){
							Toast.makeText(RegisterActivity.this, "验证码过期", Toast.LENGTH_SHORT).show();
						}else if(re!=null&&re.error_description!=null){
							Toast.makeText(RegisterActivity.this, re.error_description, Toast.LENGTH_SHORT).show();
						}
					}
				}
				// The dialog is dismissed on every path, including a null message.
				if (progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		};
	
	/**
	 * Sends the captcha token, the typed characters, the phone and type "register" as JSON to the
	 * verification endpoint; imgCode is read on the executor thread after the confirm button has
	 * checked it.
	 */
	public void postCode(final String mobile,final String code) {
		progressDialog = DialogUtil.showLoadingDialog(RegisterActivity.this,
				"获取中", progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				
				try {
					jsonObject.put("token", imgCode.token);
					jsonObject.put("code", code);
					jsonObject.put("mobile", mobile);
					jsonObject.put("type", "register");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUtil.postJson(HttpUtil
						.getVERIFICATIONCODE_IP(RegisterActivity.this), jsonObject,
						postCodeHandler);
				
				
			}
		});
	}

	/**
	 * A non-empty access_token in the answer means the account exists: token and uid go into
	 * fields, the flow moves to step 1 and a success toast shows. Otherwise known descriptions are
	 * shown under the field they concern, and every non-empty description is also toasted.
	 */
	private Handler postRegisterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String string = msg.obj.toString();
				if(!HttpUtil.checkError(string,false,true,false)){
					return;
				}
				if (!TextUtils.isEmpty(string)) {
					Map<String, Object> map = JsonParser.decode(string);
					if (map.get("access_token") != null
							&& ((String) map.get("access_token")).length() > 0) {
						access_token = (String) map.get("access_token");
						// The cast requires JsonParser to return the uid as an Integer.
						uid = (Integer) map.get("uid");
						selectNextView();
						Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						ReMessage reMessage = ReMessage.getReMessage(map);
						if (reMessage != null
								&& reMessage.error_description != null
								&& reMessage.error_description.length() > 0) {
							// Account-related messages go to the phone row, a wrong code to the
							// code row and a short password to the password row; other messages
							// only toast.
							if (reMessage.error_description.equals("用户名已被占用")
									|| reMessage.error_description
											.equals("用户名使用了不被允许的格式")
									|| reMessage.error_description
											.equals("该手机号不存在验证码")) {
								id_hint.setText(reMessage.error_description);
								id_hint.setVisibility(View.VISIBLE);
								id_ico.setVisibility(View.VISIBLE);
							} else if(reMessage.error_description.equals("验证码错误")){
								code_hint.setText(reMessage.error_description);
								code_hint.setVisibility(View.VISIBLE);
								code_ico.setVisibility(View.VISIBLE);
							}else if (reMessage.error_description
									.equals("密码必须大于等于6位")) {
								password_hint.setText(reMessage.error_description);
								password_hint.setVisibility(View.VISIBLE);
								password_ico.setVisibility(View.VISIBLE);
							}
							Toast.makeText(RegisterActivity.this,
									reMessage.error_description,
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			}
		}
	};

	/**
	 * Offers album or camera in a small dialog: album opens AlbumActivity with feedback=true under
	 * ALBUM, and camera stores camera=false in the config preferences and opens
	 * PhotoChooseActivity under CAMERA. Both results return to onActivityResult as a path extra.
	 */
	private void gotoImg() {
		View myView = LayoutInflater.from(RegisterActivity.this).inflate(
				R.layout.dialog_setself, null);

		final Dialog dialog = new Dialog(RegisterActivity.this,
				R.style.Translucent_NoTitle);
		dialog.setContentView(myView);

		TextView title = (TextView) myView
				.findViewById(R.id.dialog_setself_title);
		TextView text1 = (TextView) myView
				.findViewById(R.id.dialog_setself_text1);
		TextView text2 = (TextView) myView
				.findViewById(R.id.dialog_setself_text2);
		TextView cancel = (TextView) myView
				.findViewById(R.id.dialog_setself_cancel);
		title.setText("选择图片");
		text1.setText("相册");
		text2.setText("拍照");
		cancel.setText("取消");
		DialogUtil.showDialog(dialog);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		text1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!ClickUtil.isFastDoubleClick(view,RegisterActivity.this)) {
					Intent intent = new Intent(RegisterActivity.this,
							AlbumActivity.class);
					intent.putExtra("feedback", true);
					startActivityForResult(intent, ALBUM);
					dialog.dismiss();
				}
			}
		});
		text2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!ClickUtil.isFastDoubleClick(view,RegisterActivity.this)) {
					SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("camera", false);
					// commit writes synchronously, so the flag is stored before
					// PhotoChooseActivity starts.
					editor.commit();
					Intent intent = new Intent(RegisterActivity.this,
							PhotoChooseActivity.class);
					startActivityForResult(intent, CAMERA);
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * The annotation uses RC_CAMERA_AND_WRITE. That lets EasyPermissions call this method again after
	 * the user grants both permissions.
	 */
	@AfterPermissionGranted(RC_CAMERA_AND_WRITE)
	private void getPermissions() {
		// 是否已经授予了权限
		String[] perms = { Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// With both permissions already held, the picker dialog opens at once; otherwise the
		// system request is shown with the rationale text.
		if (EasyPermissions.hasPermissions(this, perms)) {
			gotoImg();
		} else {
			EasyPermissions.requestPermissions(this, "需要您允许访问相机权限",
					RC_CAMERA_AND_WRITE, perms);
		}
	}
	/**
	 * Request code shared by the permission request, its annotation and the settings dialog.
	 */
	private static final int RC_CAMERA_AND_WRITE = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions handles the request result.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Left empty; opening the picker is handled by getPermissions.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		//允许
		
	}
	
	/**
	 * Any denial opens the app settings dialog under the same request code; choosing cancel there
	 * only shows a toast.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		//拒绝的话跳到系统设置页面
		new AppSettingsDialog.Builder(this)
				.setTitle("权限设置")
				.setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。")
				.setRequestCode(RC_CAMERA_AND_WRITE)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						//权限被拒绝后要执行的操作
						Toast.makeText(RegisterActivity.this,"您没有授予相关权限",Toast.LENGTH_SHORT).show();
				}
		}).build().show();
	}

	/**
	 * The dialog cannot be dismissed by back or by an outside touch, so the user must retry or
	 * skip. Retry uploads the same file again to postTouxiangHandler, which can open this dialog
	 * again; skip ends the flow with selectNextView.
	 */
	public void uploadAvatarError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RegisterActivity.this);
		builder.setTitle("头像上传失败！");
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainApplication.getApplication().executorService
						.execute(new Runnable() {

							@Override
							public void run() {
								HttpUtil.postFile(HttpUtil
										.getFILE_IP(RegisterActivity.this)
										+ HttpUtil.FILE_UPLOAD, "camera.jpg",
										touxiangFile.getAbsolutePath(),
										postTouxiangHandler, "USER_AVATAR");
							}
						});
			}
		});
		builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectNextView();

			}
		});
		builder.setCancelable(false);
		DialogUtil.showDialog(builder);
	}

	/**
	 * Animates v's width from initialwidth to finalwidth over 200ms by rewriting its layout params
	 * each frame; from 0 to 200 the width is 100 at interpolated time 0.5. The listener sets the
	 * exact final width and hides the view when that width is 0.
	 */
	@SuppressLint("NewApi")
	private void animView(final View v, int initialwidth, int finalwidth) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				v.getLayoutParams().width = finalwidth;
				v.requestLayout();
				if (finalwidth == 0) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		};

		Animation anim = new Animation() {
			@SuppressLint("NewApi")
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Frames at time 1 are skipped here, so the end state comes only from
				// onAnimationEnd.
				if (interpolatedTime != 1f) {
					v.getLayoutParams().width = (int) (initialwidth + (finalwidth - initialwidth)
							* interpolatedTime);
					if (v.getVisibility() != View.VISIBLE) {
						v.setVisibility(View.VISIBLE);
					}
					v.requestLayout();
				}
			}

			// Reports bound changes because the width is rewritten while the animation runs.
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if (listener != null) {
			anim.setAnimationListener(listener);
		}
		anim.setDuration(200);
		v.startAnimation(anim);
	}

}
