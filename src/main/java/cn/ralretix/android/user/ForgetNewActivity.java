/*
 * Drives a password-reset screen that takes a phone number, an SMS code and a new password, and
 * sends them to a reset endpoint. Tapping the get-code button validates the number and requests an
 * SMS through getCode(String); the reply lands in getCodeHandler2, which starts a 60-step
 * countdown run by getCodeHandler. Tapping enter validates all three fields and calls resetPwd,
 * whose handler stores the returned user, token and uid in MainApplication and closes the screen.
 * Every network call runs on the application's executorService and returns its response text as
 * msg.obj to a Handler field, so UI updates happen on the thread that built the activity. The
 * shared progressDialog field is shown by each request and dismissed by its handler.
 */
package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.ImgCode;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.XMPPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetNewActivity extends DJQBaseActivity {
	private View back;
	private View view;
	private EditText id, password;
	private TextView getcode, enter, title;
	private TextView code;
	/**
	 * Holds the image-captcha reply parsed by codeHandler; postCode(String, String) reads its
	 * token, so an image must have been loaded first.
	 */
	private ImgCode imgCode;
	private ImageView dialog_verification_img;
	private EditText dialog_verification_code;
	private TextView dialog_verification_enter, dialog_verification_next, dialog_verification_cancel;
	private View code_delete, password_delete, id_delete;

	/**
	 * One loading dialog shared by all requests; each request method reassigns it, and the
	 * matching handler dismisses it.
	 */
	private Dialog progressDialog;
	private View getcode_bt;
	protected ImmersionBar mImmersionBar;
	/**
	 * 是否为修改密码模式，决定页面标题
	 */
	private boolean isChangePassword;
	/**
	 * True while the SMS countdown is running; the phone field's watcher reads it so that typing
	 * cannot re-enable the get-code button mid-countdown.
	 */
	private boolean isCountingDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_new);
		back = findViewById(R.id.forget_back);
		view = findViewById(R.id.top_view);
		id = (EditText) findViewById(R.id.register_id);
		password = (EditText) findViewById(R.id.register_password);
		code = (EditText) findViewById(R.id.register_code);
		getcode = (TextView) findViewById(R.id.register_getcode);
		getcode_bt = findViewById(R.id.register_getcode_bt);
		code = (TextView) findViewById(R.id.register_code);
		enter = (TextView) findViewById(R.id.register_enter);
		title = (TextView) findViewById(R.id.forget_title);

		id_delete = findViewById(R.id.forget_id_delete);
		code_delete = findViewById(R.id.forget_code_delete);
		password_delete = findViewById(R.id.forget_password_delete);
		// The button stays disabled until the phone watcher sees exactly 11 characters.
		getcode_bt.setEnabled(false);
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true).init();


		// Only the title changes in change-password mode; the request flow is the same.
		Intent intent = getIntent();
		if (intent != null) {
			isChangePassword = intent.getBooleanExtra("isChangePassword", false);
			if (isChangePassword) {
				title.setText("修改密码");
			}
		}

		// Back goes to the login screen instead of the previous one, with the same slide-out
		// animation that onKeyDown uses.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v, ForgetNewActivity.this)) {
					Intent intent = new Intent(ForgetNewActivity.this, LoginNewActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.no, R.anim.out_of_right);
					finish();
				}
			}
		});
		// Checks emptiness first and then the phone format, so an empty field shows the
		// empty-account message rather than the format one.
		getcode_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!ClickUtil.isFastDoubleClick(view)) {
					String accountString = id.getText().toString();
					if (accountString == null || accountString.length() == 0) {
						Toast.makeText(ForgetNewActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!StringUtils.phoneFormat(accountString)) {
						Toast.makeText(ForgetNewActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();
						return;
					}
					getCode(id.getText().toString());
				}
			}
		});
		id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, typing the 11th digit with no countdown running enables the button;
				// deleting a digit, or typing during a countdown, disables it again.
				if (id.getText().toString().length() == 11 && !isCountingDown) {
					getcode_bt.setEnabled(true);
				} else {
					getcode_bt.setEnabled(false);
				}
				// The hint is cleared while there is text and restored when the field is emptied.
				if (id.getText().toString().length() > 0) {
					id_delete.setVisibility(View.VISIBLE);
					id.setHint("");
				} else {
					id_delete.setVisibility(View.INVISIBLE);
					id.setHint("填写登录用手机号码");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (code.getText().toString().length() > 0) {
					code_delete.setVisibility(View.VISIBLE);
					code.setHint(" ");
				} else {
					code_delete.setVisibility(View.INVISIBLE);
					code.setHint("填写获取到的验证码");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (password.getText().toString().length() > 0) {
					password_delete.setVisibility(View.VISIBLE);
					password.setHint("");
				} else {
					password_delete.setVisibility(View.INVISIBLE);
					password.setHint("设置新的登录密码");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Clearing the text also fires the watcher above, which hides the delete icon and restores
		// the hint.
		id_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id.setText("");
				id_delete.setVisibility(View.INVISIBLE);
			}
		});
		password_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText("");
				password_delete.setVisibility(View.INVISIBLE);
			}
		});
		code_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code.setText("");
				code_delete.setVisibility(View.INVISIBLE);
			}
		});


		// Validation stops at the first problem and moves focus to that field: account, then code,
		// then password, then the account format, then the password format.
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}

				String c1, c2, c3;
				c1 = id.getText().toString();
				c2 = password.getText().toString();
				c3 = code.getText().toString();

				if (c1 == null || c1.length() == 0) {
					id.requestFocus();
					Toast.makeText(ForgetNewActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (c3 == null || c3.length() == 0) {
					code.requestFocus();
					Toast.makeText(ForgetNewActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}


				if (c2 == null || c2.length() == 0) {
					password.requestFocus();
					Toast.makeText(ForgetNewActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}


				// Unlike the get-code button, this accepts an email address as well as a phone
				// number.
				if (StringUtils.phoneFormat(c1) || StringUtils.emailFormat(c1)) {

				} else {
					id.requestFocus();
					Toast.makeText(ForgetNewActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!StringUtils.passwordFromat(c2)) {
					password.requestFocus();
					Toast.makeText(ForgetNewActivity.this, "密码为6~12位数字或者字母", Toast.LENGTH_SHORT).show();
					return;
				}

				// Arguments go in (mobile, code, password) order, which differs from the order of
				// c1, c2, c3.
				resetPwd(c1, c3, c2);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking starts here and is ended in onPause with the same simple class
		// name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Registers this screen as the application's current activity while it is in front.
		MainApplication.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and returns to login; any other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginNewActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.no, R.anim.out_of_right);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取图片验证码
	public Handler codeHandler = new Handler() {
		// Decodes the captcha JSON and shows its image bytes in the dialog, but only once the
		// dialog views exist and the image is non-empty.
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				imgCode = ImgCode.getImgCode(JsonParser.decode(msg.obj.toString()));
				if (imgCode != null && imgCode.img != null && imgCode.img.length > 0 && dialog_verification_img != null) {
					dialog_verification_img.setImageBitmap(BitmapFactory.decodeByteArray(imgCode.img, 0, imgCode.img.length));
				}
			}
		};
	};
	// 用手机号和校验码修改新密码
	private Handler changepwdHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed before parsing, so it closes even when the response is
			// rejected.
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String reString = msg.obj.toString();
				if (!HttpUtil.checkError(reString, false, true, false)) {
					return;
				} else {
					if (TextUtils.isEmpty(reString)) {
						return;
					}
					Map<String, Object> map = JsonParser.decode(reString);
					ReMessage mes = ReMessage.getReMessage(map);
					// Success needs a non-empty error_description together with error_code
					// "REP000"; a reply with REP000 and an empty description does nothing.
					if (mes != null && mes.error_description != null && mes.error_description.length() > 0) {
						if ("REP000".equals(mes.error_code)) {
							Toast.makeText(ForgetNewActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ForgetNewActivity.this, LoginNewActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.no, R.anim.out_of_right);
							finish();
						}
					}
				}
			}
		}
	};
	// 校验验证码
	private Handler validecodeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Second step of a two-step flow: a verified code triggers changepwd with the current
			// phone and password fields.
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String reString = msg.obj.toString();
				if (!HttpUtil.checkError(reString, false, true, false)) {
					return;
				} else {
					if (TextUtils.isEmpty(reString)) {
						return;
					}
					Map<String, Object> map = JsonParser.decode(reString);
					ReMessage mes = ReMessage.getReMessage(map);
					if (mes != null && mes.error_description != null && mes.error_description.length() > 0) {
						// The phone and password are read again from the fields when the reply
						// arrives, not when the code was sent.
						if ("REP000".equals(mes.error_code)) {
							String mobile = id.getText().toString();
							String password1 = password.getText().toString();
							changepwd(mobile, password1);
						} else {
							// Any other code shows the server's description as the message.
							Toast.makeText(ForgetNewActivity.this, mes.error_description, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
	private Handler resetPwdHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Handles the reply to resetPwd; failures and successes both close the loading dialog
			// first.
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String reString = msg.obj.toString();
				// The error description "错误403" maps to a wrong-code toast; any other description
				// is shown as it stands.
				if (!HttpUtil.checkError(reString, true, false, false)) {
					ReMessage error = ReMessage.getReMessage(JsonParser.decode(reString));
					if (error != null && error.error_description != null && error.error_description.equals("错误403")) {
						Toast.makeText(ForgetNewActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
					} else if (error != null && error.error_description != null) {
						Toast.makeText(ForgetNewActivity.this, error.error_description, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// A successful reply can carry user_info, access_token and uid; user_info is
				// applied only when present.
				Map<String, Object> map = JsonParser.decode(reString);
				if (map.get("user_info") != null) {
					Map<String, Object> userMap = JsonParser.getMapFromMap(map, "user_info");
					UserShow user = UserShow.getUserShow(userMap);
					if (user != null) {
						com.pelrotor.util.Log.e("uid", user.uid + "");
						com.pelrotor.util.Log.e("user_name", user.user_name);
						MainApplication.getApplication().setUserShow(user);
					}
				}
				((MainApplication) getApplicationContext()).setAccess_token((String) map.get("access_token"));
				((MainApplication) getApplicationContext()).setUid((Integer) map.get("uid"));
				((MainApplication) getApplicationContext()).setLogin(true);
				// The chat login starts after the login flag has just been set to true.
				if (MainApplication.getApplication().isLogin()) {
					XMPPUtils.login(ForgetNewActivity.this);
				}
				Toast.makeText(ForgetNewActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
				// Enter is disabled so the reset cannot be resent during the 2000 ms before the
				// screen closes.
				enter.setEnabled(false);
				resetPwdHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 2000);
			}
		}
	};

	private void changepwd(final String mobile, final String pwd) {
		// Posts mobile and the new password as form parameters; the reply goes to
		// changepwdHandler.
		progressDialog = DialogUtil.showLoadingDialog(ForgetNewActivity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("mobile", mobile));
				paramList.add(new BasicNameValuePair("pwd", pwd));
				HttpUtil.postJsonFromParams(HttpUtil.getMATCH_IP(ForgetNewActivity.this) + HttpUtil.MATCH_USER_PWD, paramList, changepwdHandler);

			}
		});
	}

	private void validcode(final String mobile, final String code) {
		// Posts mobile and code for verification; validecodeHandler continues the flow on success.
		progressDialog = DialogUtil.showLoadingDialog(ForgetNewActivity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("mobile", mobile));
				paramList.add(new BasicNameValuePair("code", code));
				HttpUtil.postJsonFromParams(HttpUtil.getMATCH_IP(ForgetNewActivity.this) + HttpUtil.MATCH_USER_VALIDCODE, paramList, validecodeHandler);

			}
		});
	}

	private void resetPwd(final String mobile, final String code, final String pwd) {
		// Sends mobile, code and pwd together as one JSON body to the domain server's reset path.
		progressDialog = DialogUtil.showLoadingDialog(ForgetNewActivity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mobile", mobile);
					jsonObject.put("code", code);
					jsonObject.put("pwd", pwd);
					HttpUtil.postJson(HttpUtil.getDOMAIN_IP(ForgetNewActivity.this) + "/" + HttpUtil.PIN_LOGIN_RESET_PWD, jsonObject, resetPwdHandler);
				} catch (JSONException e) {
					// On a JSON or request failure the handler will get no message, so the dialog
					// is dismissed here instead.
					if (progressDialog != null) {
						DialogUtil.dismissDialog(progressDialog);
					}
					e.printStackTrace();
				} catch (Exception e) {
					if (progressDialog != null) {
						DialogUtil.dismissDialog(progressDialog);
					}
					e.printStackTrace();
				}
			}
		});
	}

	private Handler getCodeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Countdown where msg.what is the value to show; a message with what 0 is ignored.
			if (msg.what > 0) {
				// Worked through: starting with 60 shows "60秒..", schedules 59 after one second,
				// and so on down to "2秒.."; the message with what 1 gives current 0 and resets the
				// button, about 59 seconds after the start.
				int current = msg.what - 1;
				if (getcode != null) {
					if (current == 0) {
						isCountingDown = false;
						getcode.setText("获取验证码");
						// Re-enables the button and restores the red background when the countdown
						// ends.
						getcode_bt.setEnabled(true);
						getcode_bt.setBackgroundResource(R.drawable.bt_login_red);
					} else {
						isCountingDown = true;
						getcode.setText(msg.what + "秒..");
						// Each step reposts itself after 1000 ms; onDestroy clears these pending
						// messages.
						getCodeHandler.sendEmptyMessageDelayed(current, 1000);
					}
				}
			}
		}
	};
	public Handler postCodeHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				String result = msg.obj.toString();
				// Handles both postCode variants: "错误400" and "错误410" get fixed wrong-code and
				// expired-code texts, and other descriptions are shown directly.
				if (!HttpUtil.checkError(result, true, false, false)) {
					ReMessage error = ReMessage.getReMessage(JsonParser.decode(result));
					if (error != null && error.error_description != null && error.error_description.equals("错误400")) {
						Toast.makeText(ForgetNewActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
					} else if (error != null && error.error_description != null && error.error_description.equals("错误410")) {
						Toast.makeText(ForgetNewActivity.this, "验证码过期", Toast.LENGTH_SHORT).show();
					} else if (error != null && error.error_description != null) {
						Toast.makeText(ForgetNewActivity.this, error.error_description, Toast.LENGTH_SHORT).show();
					}
				} else {
					// With the test flag set, the received code is written into the code field:
					// either the whole response if it is 4 characters long, or its "code" value.
					if (MainApplication.isTest) {
						if (result.length() == 4) {
							code.setText(result);
						} else {
							if (JsonParser.decode(result) != null && JsonParser.decode(result).get("code") != null) {
								code.setText(JsonParser.decode(result).get("code").toString());
							}
						}
					}
					Toast.makeText(ForgetNewActivity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
					getcode.setEnabled(false);
					// Starts the same 60-step countdown as the reset-pin path.
					getCodeHandler.sendEmptyMessage(60);
				}
			}
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	};

	/**
	 * Requests an SMS code through a patch call carrying only the mobile number.
	 */
	public void postCode(final String mobile) {
		progressDialog = DialogUtil.showLoadingDialog(ForgetNewActivity.this, "获取中", progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				HttpUtil.patchInfoFromId(HttpUtil.getMATCH_IP(ForgetNewActivity.this) + HttpUtil.MATCH_USER_CODE, mobile, postCodeHandler);
			}
		});
	}

	/**
	 * Requests an SMS code after an image captcha, posting the captcha token, the typed code, the
	 * mobile and type "reset".
	 */
	public void postCode(final String mobile, final String code) {
		progressDialog = DialogUtil.showLoadingDialog(ForgetNewActivity.this, "获取中", progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("token", imgCode.token);
					obj.put("code", code);
					obj.put("mobile", mobile);
					obj.put("type", "reset");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUtil.postJson(HttpUtil.getVERIFICATIONCODE_IP(ForgetNewActivity.this), obj, postCodeHandler);
			}
		});
	}

	/**
	 * Builds and shows the captcha dialog, then loads the first image in the background; the view
	 * fields are assigned here so codeHandler can fill the image.
	 */
	public void getCode() {
		View myView = LayoutInflater.from(this).inflate(R.layout.dialog_verification, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(myView);
		dialog_verification_img = (ImageView) myView.findViewById(R.id.dialog_verification_img);
		dialog_verification_code = (EditText) myView.findViewById(R.id.dialog_verification_code);
		dialog_verification_enter = (TextView) myView.findViewById(R.id.dialog_verification_enter);
		dialog_verification_next = (TextView) myView
				.findViewById(R.id.dialog_verification_next);
		dialog_verification_cancel = (TextView) myView
				.findViewById(R.id.dialog_verification_cancel);
		DialogUtil.showDialog(dialog);
		dialog_verification_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a 4-character captcha is sent; the dialog closes right after the request is
				// queued.
				if (dialog_verification_code.getText().toString().length() == 4) {
					postCode(id.getText().toString(), dialog_verification_code.getText().toString());
					dialog.dismiss();
				} else {
					Toast.makeText(ForgetNewActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog_verification_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					// Fetches a fresh captcha image and clears the old entry, since it no longer
					// matches.
					dialog_verification_code.setText("");
					MainApplication.getApplication().executorService.execute(new Runnable() {
						@Override
						public void run() {
							HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(ForgetNewActivity.this), codeHandler);
						}
					});
				}
			}
		});
		dialog_verification_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The first image is requested after the dialog is shown; codeHandler shows it when the
		// reply arrives.
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(ForgetNewActivity.this), codeHandler);
			}
		});
	}

	/**
	 * Any dialog still open from an earlier request is dismissed before the new one is shown.
	 */
	private void getCode(final String mobile) {
		if (progressDialog != null) {
			DialogUtil.dismissDialog(progressDialog);
		}
		progressDialog = DialogUtil.showLoadingDialog(ForgetNewActivity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The request sends the mobile number together with a "values" list naming the
				// mobile field; the reply goes to getCodeHandler2.
				List<String> values = new ArrayList<String>();
				values.add("mobile");
				HashMap<String, Object> params = new HashMap<>();
				params.put("mobile", mobile);
				params.put("values", values);
				HttpUtil.get(HttpUtil.getDOMAIN_IP(ForgetNewActivity.this) + "/" + HttpUtil.PIN_LOGIN_RESET_PIN, params, getCodeHandler2);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler getCodeHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				String result = msg.obj.toString();
				// The error description "错误401" is reported as an unregistered phone number; other
				// descriptions are shown directly.
				if (!HttpUtil.checkError(result, true, false, false)) {
					ReMessage error = ReMessage.getReMessage(JsonParser.decode(result));
					if (error != null && error.error_description != null && error.error_description.equals("错误401")) {
						Toast.makeText(ForgetNewActivity.this, "手机号未注册", Toast.LENGTH_SHORT).show();
					} else if (error != null && error.error_description != null) {
						Toast.makeText(ForgetNewActivity.this, error.error_description, Toast.LENGTH_SHORT).show();
					}
				} else {
					// In test mode the code field is filled from the raw 4-character response or
					// from its "result" value.
					if (MainApplication.isTest) {
						if (result.length() == 4) {
							code.setText(result);
						} else {
							if (JsonParser.decode(result) != null && JsonParser.decode(result).get("result") != null) {
								code.setText(JsonParser.decode(result).get("result").toString());
							}
						}

					}
					Toast.makeText(ForgetNewActivity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
					// The button turns gray and is disabled before the countdown starts, so the
					// phone watcher's check on isCountingDown keeps it that way.
					getcode_bt.setEnabled(false);
					getcode_bt.setBackgroundResource(R.drawable.bg_getcode_gray);
					getCodeHandler.sendEmptyMessage(60);
				}
			}
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// finish() is called after super, and the exit animation is set last.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no, R.anim.out_of_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mImmersionBar) {
			mImmersionBar.destroy();
		}
		// Drops pending countdown messages so the handler stops touching views after the activity
		// is destroyed.
		getCodeHandler.removeCallbacksAndMessages(null);
	}
}
