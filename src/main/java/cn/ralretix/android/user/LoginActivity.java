/*
 * Signs a user in with a phone number and password, or with a QQ, WeChat or Weibo authorization,
 * then loads the user's profile and chosen game before closing itself. Each network call runs on
 * the application's executorService and hands its response string, as Message.obj, to one of the
 * Handler fields. A successful login chains postLoginHandler to getUserInfo, then userShowHandler
 * to getUserGames, then getUserGameHandler. Shared state lives on MainApplication (the static
 * rsakey, the login flag, access token, uid, game, WeChat api and response) and in the single
 * progressDialog field that every step reopens or dismisses. WeChat login finishes in onResume,
 * after the user returns from the WeChat app.
 */
package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.Game;
import com.pelrotor.bean.Key;
import com.pelrotor.bean.MUserGame;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.Version;
import com.pelrotor.bean.WeChat;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.RSAHelper;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.XMPPUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.sample.BaseUIListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 *
 */
public class LoginActivity extends DJQBaseActivity
{

	private TextView ver;
	private TextView forget;
	private ImageView bgView;


	private View qq;
	private View weixin;
	private View weibo;
	private View enter;
	private View register;
	private View back;

	private EditText id;
	private EditText password;

	private ImageView id_img;
	private ImageView password_img;

	private View id_ll;
	private View password_ll;


	private WeChat weChat;
	/**
	 * The one loading dialog for the whole flow; each step passes it back into showLoadingDialog,
	 * and each response handler dismisses it first.
	 */
	private Dialog progressDialog;

	// 跳转判断
	private boolean weixinLogin = false;
	// 计时
	private long random;


	/**
	 * Stores the server's key in the static MainApplication.rsakey. While that key is missing or
	 * empty, the login buttons send the password in plain form through postLogin instead of
	 * postLogin2.
	 */
	private Handler getKeyHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg != null && msg.obj != null)
			{
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, false, false))
				{
					MainApplication.rsakey = Key.getKey(JsonParser.decode(data));
				}
			}
		}
	};

	private Handler postPushIDhHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg != null && msg.obj != null)
			{
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, false, false))
				{
					if (!TextUtils.isEmpty(data))
					{
						ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(data));
						if (reMessage != null && reMessage.error_code != null
								&& reMessage.error_code.equals("REP000"))
						{
						}
					}
				}
			}

			getUserInfo();
		}
	};

	/**
	 * Last step of the login chain. It runs after userShowHandler has stored the profile and
	 * getUserGames has asked for the user's game.
	 */
	private Handler getUserGameHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (progressDialog != null)
				DialogUtil.dismissDialog(progressDialog);
			// The game is set and the activity finished only when the application already holds a
			// non-empty game list; otherwise the screen stays open with the dialog closed.
			if (MainApplication.getApplication().getGames() != null
					&& MainApplication.getApplication().getGames().size() > 0)
			{
				boolean isGame = false;
				if (msg != null && msg.obj != null)
				{
					String data = msg.obj.toString();
					if (HttpUtil.checkError(data, true, true, false))
					{
						MUserGame mUserGame = MUserGame.getMUserGame(JsonParser
								.decode(data));
						if (mUserGame != null)
						{
							// The loop does not stop at a match, so when several games share the
							// id, the last one in the list is the one set.
							for (Game matchGame : MainApplication
									.getApplication().getGames())
							{
								if (matchGame.id == mUserGame.m_game_id)
								{
									MainApplication.getApplication().setGame(
											matchGame);
									isGame = true;
								}
							}
						}
					}
				}
				// Falls back to the first game when the request failed, the body did not parse, or
				// no id matched.
				if (!isGame)
					MainApplication.getApplication().setGame(
							MainApplication.getApplication().getGames().get(0));

				// The XMPP login only runs if postLoginHandler set the login flag; a failed
				// setLogin call inside its try block would leave the flag unset.
				if (MainApplication.getApplication().isLogin())
				{
					XMPPUtils.login(LoginActivity.this);
				}

				finish();
			}
		};
	};

	/**
	 * A decoded map that holds any "error_code" key counts as failure. The chain then stops here
	 * with the dialog closed, and no game request is made.
	 */
	private Handler userShowHandler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			if (progressDialog != null)
				DialogUtil.dismissDialog(progressDialog);

			if (msg != null && msg.obj != null)
			{
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false))
				{
					if (!TextUtils.isEmpty(data))
					{
						Map<String, Object> map = JsonParser.decode(data);
						if (map != null && map.get("error_code") == null)
						{
							UserShow userShow = UserShow
									.getUserShow(map);
							if (userShow != null)
							{
								((MainApplication) getApplicationContext())
										.setUserShow(userShow);
								// Only a parsed profile moves the flow on to the game lookup.
								getUserGames();
							}
						}
					}
				}
			}


		};

	};

	/**
	 * Shared by the phone, QQ, WeChat and Weibo logins, so all four paths go through the same
	 * success and failure handling.
	 */
	private Handler postLoginHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (progressDialog != null)
				DialogUtil.dismissDialog(progressDialog);

			if (msg != null && msg.obj != null)
			{
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, false, true, false))
				{
					if (!TextUtils.isEmpty(data))
					{
						Map<String, Object> map = JsonParser.decode(data);
						if (map != null)
						{
							@SuppressWarnings("unchecked")
							List<String> un_procs = (List<String>) map
									.get("un_procs");
							// A nickname that still carries the default prefix marks an account
							// that is not complete. For example, "用户_1234" sends the user to
							// RegisterActivity instead of logging in.
							boolean unset_nickname = false;
							String nickname = (String) map.get("nick_name");
							if (nickname != null
									&& nickname.startsWith("用户_"))
								unset_nickname = true;

							if (unset_nickname)
							{
								// Stores whatever the password field holds at this moment; after a
								// QQ, WeChat or Weibo login that is whatever text happens to be in
								// the field.
								MainApplication
										.getApplication()
										.setPassword(
												password.getText()
														.toString());

								Toast.makeText(LoginActivity.this,
										"您还有未完善的信息！",
										Toast.LENGTH_LONG).show();
								// Copies the server's list of steps still to finish into an array,
								// so RegisterActivity can read it as the "items" extra together
								// with the token and uid.
								String items[] = new String[un_procs.size()];
								for (int i = 0; i < un_procs.size(); i++)
									items[i] = un_procs.get(i);
								Intent intent = new Intent(
										LoginActivity.this,
										RegisterActivity.class);
								intent.putExtra("items", items);
								intent.putExtra("access_token",
										(String) map.get("access_token"));
								intent.putExtra("uid",
										(int) map.get("uid"));
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_of_left);
							} else
							{
								// Success is judged only by a non-empty access_token. The uid is
								// unboxed from the decoded map.
								if (map.get("access_token") != null
										&& ((String) map.get("access_token"))
										.length() > 0)
								{
									// Any exception from these casts or setters is ignored, and
									// the flow still goes on to postPushID.
									try
									{
										((MainApplication) getApplicationContext())
												.setLogin(true);
										((MainApplication) getApplicationContext())
												.setAccess_token((String) map
														.get("access_token"));
										((MainApplication) getApplicationContext())
												.setUid((int) map
														.get("uid"));
									} catch (Exception e)
									{
									}
									MainApplication
											.getApplication()
											.setPassword(
													password.getText()
															.toString());
									// Starts the profile request, which needs the uid and token
									// stored just above.
									postPushID();
								} else
								{
									// With no token, the server's error_description, when present,
									// is the only feedback the user gets.
									ReMessage reMessage = ReMessage
											.getReMessage(map);
									if (reMessage != null
											&& reMessage.error_description != null
											&& reMessage.error_description
											.length() > 0)
									{
										Toast.makeText(
												LoginActivity.this,
												reMessage.error_description,
												Toast.LENGTH_SHORT).show();
										if (reMessage.error_description
												.equals("用户不存在"))
										{
										}
									}
								}
							}
						}
					}
				}
			}


		};

	};

	/**
	 * Receives the reply to the WeChat code-for-token request made in onResume. A reply with any
	 * "errcode" key counts as failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler weChatHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			boolean isOk = false;
			if (progressDialog != null)
				DialogUtil.dismissDialog(progressDialog);

			if (msg != null && msg.obj != null)
			{
				String data = msg.obj.toString();
				if (!TextUtils.isEmpty(data))
				{
					Map<String, Object> map = JsonParser.decode(data);
					if (map != null && map.get("errcode") == null)
					{
						// Kept in a field because the background runnable below reads access_token
						// and openid from it.
						weChat = WeChat.getWeChat(JsonParser
								.decode(data));
						if (weChat != null && weChat.access_token != null
								&& weChat.access_token.length() != 0)
						{
							// Shown again because it was dismissed at the top of this handler;
							// postLoginHandler will dismiss it.
							progressDialog = DialogUtil
									.showLoadingDialog(LoginActivity.this,
											progressDialog);

							isOk = true;
							final String access_token = weChat.access_token;
							final String openid = weChat.openid;

							Log.e("accesstoken", "openid " + weChat.openid);
							MainApplication
									.getApplication()
									.executorService
									.execute(
											new Runnable()
											{

												@Override
												public void run()
												{
													JSONObject jsonObject = new JSONObject();

													try
													{
														jsonObject.put("access_token", weChat.access_token);
														jsonObject.put("open_id", weChat.openid);
														jsonObject.put("type", "WECHAT");
													} catch (JSONException e)
													{
														e.printStackTrace();
													}
													HttpUtil.postJson(HttpUtil.getMATCH_IP(LoginActivity.this) + HttpUtil.OPENID_LOGIN, jsonObject, postLoginHandler);


												}
											});
						}
					}
				}
			}

			// Reached on an empty body, a decode failure, an errcode, or a missing token. "授权失败2"
			// tells these cases apart from the "授权失败1" shown in onResume when WeChat returned no
			// response.
			if (!isOk)
				Toast.makeText(LoginActivity.this, "授权失败2", Toast.LENGTH_SHORT)
						.show();
		}
	};
	private Tencent mTencent;
	BaseUIListener loginListener;


	/**
	 * Sets up Weibo SSO with an app key, a redirect URI and a scope list. The result comes back
	 * through onActivityResult, which forwards it to mSsoHandler and then to AuthListener. No
	 * loading dialog is shown on this path.
	 */
	private void loginWeiBo()
	{
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		// SSO 授权
		mSsoHandler.authorize(new AuthListener());
	}


	/**
	 * Shows a cancelable dialog, then starts QQ login. onComplete posts the QQ access_token and
	 * openid, typed "QQ", to the OAUTH_LOGIN endpoint, whereas WeChat and Weibo post to
	 * OPENID_LOGIN.
	 */
	private void loginQQ()
	{
		progressDialog = DialogUtil.showLoadingDialog(this, "正在跳转至qq...",
				progressDialog);
		progressDialog.setCancelable(true);
		loginListener = new BaseUIListener(this)
		{

			@Override
			public void onComplete(Object response)
			{
				super.onComplete(response);

				try
				{

					// A response that is not a JSONObject throws a ClassCastException, which the
					// generic catch below turns into the same "登录错误！" toast.
					JSONObject jsonObject = (JSONObject) response;
					final String accesstoken = jsonObject.getString("access_token");
					final String appid = jsonObject.getString("openid");
					Log.e("access_token", "openid " + appid);


					progressDialog = DialogUtil
							.showLoadingDialog(LoginActivity.this,
									progressDialog);
					MainApplication
							.getApplication()
							.executorService
							.execute(
									new Runnable()
									{

										@Override
										public void run()
										{
											JSONObject jsonObject = new JSONObject();

											try
											{
												jsonObject.put("access_token", accesstoken);
												jsonObject.put("open_id", appid);
												jsonObject.put("type", "QQ");

											} catch (JSONException e)
											{
												e.printStackTrace();
											}


											HttpUtil.postJson(HttpUtil.getMATCH_IP(LoginActivity.this) + HttpUtil.OAUTH_LOGIN, jsonObject, postLoginHandler);


										}
									});
				} catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录错误！", Toast.LENGTH_SHORT).show();

				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录错误！", Toast.LENGTH_SHORT).show();
				}


			}
		};
		loginListener.isLogin = true;

		// Created on every tap with the application context, then login is started with the "all"
		// scope.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mTencent.login(this, "all", loginListener);
	}

	/**
	 * 　微信登陆
	 */
	private void loginWechat()
	{
		// The dialog is cancelable so the user can back out if WeChat never opens. onResume
		// dismisses it on return.
		progressDialog = DialogUtil.showLoadingDialog(this, "正在跳转至微信...",
				progressDialog);
		progressDialog.setCancelable(true);
		// Must run before sendReq, because the request goes through the wxapi object that regToWx
		// stores on MainApplication.
		regToWx();
		((MainApplication) getApplicationContext()).sendResp = null;
		// The sendResp line above is cleared first, so onResume cannot pick up a response left
		// from an earlier attempt.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "djq_login";
		((MainApplication) getApplicationContext()).wxapi.sendReq(req);
		// Tells the next onResume to look for the WeChat response. The flag is read only once.
		weixinLogin = true;
	}

	/**
	 * 　获取rsa加密秘钥（获取1）
	 */
	private void getKey()
	{
		// Runs asynchronously, so a login pressed before the key arrives takes the plain postLogin
		// path.
		MainApplication.getApplication().executorService.execute(new Runnable()
		{
			public void run()
			{
				HttpUtil.get(HttpUtil.getGETKEY_IP(LoginActivity.this), getKeyHandler);

			}
		});
	}

	/**
	 * 　登录成功后拉取个人信息
	 */
	private void postPushID()
	{
		// Only delegates to getUserInfo; it takes no other step.
		getUserInfo();
	}

	/**
	 * 　拉取用户游戏数据（获取1）
	 */
	private void getUserGames()
	{
		// Needs the uid and token stored by postLoginHandler. Its result goes to
		// getUserGameHandler.
		progressDialog = DialogUtil.showLoadingDialog(LoginActivity.this,
				progressDialog);
		MainApplication
				.getApplication()
				.executorService
				.execute(
						new Runnable()
						{
							public void run()
							{
								List<String> list = new ArrayList<String>();
								// Holds the parameters plus, under "values", a list of their
								// names; getUserInfo and postLogin build their maps the same way.
								Map<String, Object> values = new HashMap<String, Object>();
								list.add("uid");
								list.add("access_token");
								values.put("uid", ((MainApplication) getApplicationContext()).getUid());
								values.put("access_token", MainApplication
										.getApplication().getAccess_token());
								values.put("values", list);
								HttpUtil.get(HttpUtil
										.getMATCH_IP3(LoginActivity.this)
										+ HttpUtil.MATCH_USERGAME_FINDBYUID,
										values, getUserGameHandler);
							}
						});
	}

	/**
	 * 获取个人信息（获取2）
	 */
	public void getUserInfo()
	{
		// Second step after login. userShowHandler receives the profile and moves on to
		// getUserGames.
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		MainApplication.getApplication().executorService
				.execute(new Runnable()
				{
					public void run()
					{
						List<String> list = new ArrayList<String>();
						list.add("access_token");
						list.add("uid");
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put("values", list);
						values.put("uid", ((MainApplication) getApplicationContext()).getUid());

						values.put("access_token", ((MainApplication) getApplicationContext()).getAccess_token());

						HttpUtil.get(
								HttpUtil.getMATCH_IP(LoginActivity.this)
										+ HttpUtil.MATCH_USER_SHOW, values,
								userShowHandler);
					}
				});
	}

	/**
	 * 　登录（明文密码）
	 */
	public void postLogin(final String id, final String pwd)
	{
		// Form-posts the password as typed. The "from" field joins "android" with the version
		// code; for example, version code 42 gives "android42".
		progressDialog = DialogUtil.showLoadingDialog(this, "登录中",
				progressDialog);
		MainApplication.getApplication().executorService
				.execute(new Runnable()
				{
					public void run()
					{
						List<String> list = new ArrayList<String>();
						list.add("user_name");
						list.add("pwd");
						list.add("from");
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put("user_name", id);
						values.put("pwd", pwd);
						values.put("from", "android"
								+ Version.getVersionCode(LoginActivity.this));
						values.put("values", list);
						HttpUtil.post(
								HttpUtil.getMATCH_IP(LoginActivity.this)
										+ HttpUtil.MATCH_USER_LOGIN, values,
								postLoginHandler);
					}
				});
	}

	/**
	 * 　登录（RSA 加密密码）
	 */
	public void postLogin2(final String id, final String pwd)
	{
		// Encrypts the password with the stored public key before posting it as JSON to the
		// getMATCH_IP2 host.
		progressDialog = DialogUtil.showLoadingDialog(this, "登录中",
				progressDialog);
		MainApplication.getApplication().executorService
				.execute(new Runnable()
				{
					public void run()
					{
						try
						{
							// PKCS#1 v1.5 padding caps the plaintext at the key length in bytes
							// minus 11, for example 245 bytes for a 2048-bit key. The 6 to 12
							// character rule on the enter button stays far under that.
							Cipher cipher = Cipher
									.getInstance("RSA/ECB/PKCS1Padding");
							cipher.init(
									Cipher.ENCRYPT_MODE,
									RSAHelper
											.getPublicKey(MainApplication.rsakey.key));
							byte[] enBytes = cipher.doFinal(pwd.getBytes());
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("user_name", id);
							// The ciphertext is sent Base64-encoded, as a string under "pwd".
							jsonObject.put("pwd",
									RSAHelper.base64encode(enBytes));
							jsonObject.put(
									"from",
									"android"
											+ Version
											.getVersionCode(LoginActivity.this));
							HttpUtil.postJson(
									HttpUtil.getMATCH_IP2(LoginActivity.this)
											+ HttpUtil.MATCH_USER_LOGIN,
									jsonObject, postLoginHandler);
						} catch (Exception e)
						{
							// A key, cipher or JSON failure sends no request and shows no message;
							// it only closes the dialog.
							e.printStackTrace();
							if (progressDialog != null)
								DialogUtil.dismissDialog(progressDialog);
						}
					}
				});
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// rsakey is static, so a key fetched once lasts for the process, and later instances of
		// this screen skip the request.
		if (MainApplication.rsakey == null
				|| MainApplication.rsakey.key == null
				|| MainApplication.rsakey.key.length() == 0)
		{
			getKey();
		}
		initView();
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Reset on every resume and passed to each tracking call made from this screen.
		random = System.currentTimeMillis();

		MainApplication.currentActivity = this;


		// Clears a loading dialog left open by a QQ or WeChat jump when the user returns.
		if (progressDialog != null)
			DialogUtil.dismissDialog(progressDialog);
		// Consumed once, so a later resume does not resend the WeChat code.
		if (weixinLogin)
		{
			weixinLogin = false;
			final SendAuth.Resp sendResp = ((MainApplication) getApplicationContext()).sendResp;
			if (sendResp != null)
			{
				progressDialog = DialogUtil.showLoadingDialog(this,
						progressDialog);
				MainApplication
						.getApplication()
						.executorService
						.execute(
								new Runnable()
								{

									@Override
									public void run()
									{
										// Swaps the one-time WeChat code for an access token. The
										// query carries appid, secret, code and
										// grant_type=authorization_code, and the reply goes to
										// weChatHandler.
										HttpUtil.get(
												HttpUtil.WECHAT_URL
														+ "?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
														+ sendResp.code
														+ "&grant_type=authorization_code",
												weChatHandler);
									}
								});
			} else
				Toast.makeText(this, "授权失败1", Toast.LENGTH_SHORT).show();
		}

		// Runs on every resume, including the first one after onCreate, so opening this screen
		// while already logged in closes it at once.
		if (MainApplication.getApplication().isLogin())
		{
			finish();
		}


	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}


	/**
	 * 初始化界面
	 */
	public void initView()
	{

		// From Lollipop on, lays the content out behind the status and navigation bars and makes
		// the status bar fully transparent (color 0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(0);
		}

		try
		{
			// If the layout fails to inflate, the activity is finished.
			setContentView(R.layout.activity_login);
		} catch (Exception e1)
		{
			finish();
		}

		id_ll = findViewById(R.id.login_id_ll);
		password_ll = findViewById(R.id.login_password_ll);

		ver = (TextView) findViewById(R.id.login_ver);

		qq = findViewById(R.id.login_qq);
		weixin = findViewById(R.id.login_wechat);
		weibo = findViewById(R.id.login_weibo);
		enter = findViewById(R.id.login_enter);
		id = (EditText) findViewById(R.id.login_id);
		password = (EditText) findViewById(R.id.login_password);


		id_img = (ImageView) findViewById(R.id.login_id_img);
		password_img = (ImageView) findViewById(R.id.login_password_img);

		back = findViewById(R.id.login_back);
		register = findViewById(R.id.login_new);
		bgView = (ImageView) findViewById(R.id.login_bg);

		bgView.setImageDrawable(((MainApplication) getApplicationContext())
				.getLoginBackground());

		forget = (TextView) findViewById(R.id.login_forget);
		ver.setText("Ver " + Version.getVersionName(this));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				bgView.getLayoutParams());
		// Stretches the background image to the full screen size given by DeviceUtils.
		layoutParams.width = DeviceUtils.getScreenWidth(this);
		layoutParams.height = DeviceUtils.getScreenHeight(this);
		bgView.setLayoutParams(layoutParams);

		// Focus swaps the row to dark text, a focus background and a black icon, and clears the
		// hint; losing focus restores the light style and the hint "手机号码".
		id.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					id.setTextColor(getResources().getColor(R.color.black));
					id_ll.setBackgroundResource(R.drawable.bg_input_focus);
					id_img.setImageResource(R.drawable.ico_login_phone_black);
					id.setHint("");
				} else
				{
					id.setTextColor(getResources().getColor(R.color.white));
					id_ll.setBackgroundResource(R.drawable.bg_input);
					id_img.setImageResource(R.drawable.ico_login_phone_gray);
					id.setHint("手机号码");
				}

			}
		});

		// Same styling rule as the account field, with the keyboard icon and the hint "登录密码".
		password.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					password.setTextColor(getResources().getColor(R.color.black));
					password_ll.setBackgroundResource(R.drawable.bg_input_focus);
					password_img.setImageResource(R.drawable.ico_login_keyboard_black);
					password.setHint("");
				} else
				{
					password.setTextColor(getResources().getColor(R.color.white));
					password_ll.setBackgroundResource(R.drawable.bg_input);
					password_img.setImageResource(R.drawable.ico_login_keyboard_gray);
					password.setHint("登录密码");
				}

			}
		});
		forget.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick(v, LoginActivity.this))
				{
					Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
					// Leaves the login screen once ForgetActivity has been started.
					finish();
				}
			}
		});

		register.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick(v, LoginActivity.this))
				{
					HttpMethodUtils.tracking("register", "", "loginView", random);
					Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);

					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
					finish();
				}
			}
		});

		back.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				finish();
			}
		});

		// Checks in order: empty account, phone format, empty password, then length. For example,
		// "12345" passes the first three checks but fails the 6 to 12 rule and shows "密码为6~12位".
		enter.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick(v))
				{
					HttpMethodUtils.tracking("login", "", "loginView", random);
					String idString = id.getText().toString();
					String passwordString = password.getText().toString();
					if (idString == null || idString.length() == 0)
					{
						Toast.makeText(LoginActivity.this, "帐号不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (!StringUtils.phoneFormat(idString))
					{
						Toast.makeText(LoginActivity.this, "手机号码输入有误",Toast.LENGTH_SHORT).show();
						return;
					}
					if (passwordString == null || passwordString.length() == 0)
					{
						Toast.makeText(LoginActivity.this, "密码不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (passwordString.length() < 6
							|| passwordString.length() > 12)
					{
						Toast.makeText(LoginActivity.this, "密码为6~12位",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Picks the login path by the key state at tap time: RSA-encrypted postLogin2
					// when a key is stored, plain postLogin otherwise.
					if (MainApplication.rsakey == null
							|| MainApplication.rsakey.key == null
							|| MainApplication.rsakey.key
							.length() <= 0)
					{
						postLogin(idString, passwordString);
					} else
					{
						postLogin2(idString, passwordString);

					}
				}
			}
		});

		// Enter on the password field checks only for empty values, not phone format or length.
		// The key action is not checked, so both the down and up events reach the login branch,
		// with isFastDoubleClick as the only guard between them.
		password.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& !ClickUtil.isFastDoubleClick(v))
				{
					String idString = id.getText().toString();
					String passwordString = password.getText().toString();
					if (idString == null || idString.length() == 0)
						return false;
					if (passwordString == null || passwordString.length() == 0)
						return false;
					if (MainApplication.rsakey == null
							|| MainApplication.rsakey.key == null
							|| MainApplication.rsakey.key
							.length() <= 0)
					{
						postLogin(idString, passwordString);
					} else
					{
						postLogin2(idString, passwordString);
					}
				}
				// Always returns false, so the key event is never consumed here.
				return false;
			}
		});

		qq.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick(v, LoginActivity.this))
					loginQQ();
			}
		});
		weixin.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick(v, LoginActivity.this))
					loginWechat();
			}
		});

		weibo.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				if (!ClickUtil.isFastDoubleClick(v, LoginActivity.this))
					loginWeiBo();
			}
		});
	}

	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * Creates the WeChat api object on MainApplication and registers the app id with it. This must
	 * happen before loginWechat calls sendReq.
	 */
	private void regToWx()
	{
		((MainApplication) getApplicationContext()).wxapi = WXAPIFactory
				.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		((MainApplication) getApplicationContext()).wxapi
				.registerApp("YOUR_WECHAT_APP_ID");
	}


	private AuthInfo mAuthInfo;    // 封装了 "appKey" "redirecturi" "scope" 三个参数信息
	private SsoHandler mSsoHandler;    // 负责 第三方应用 和 微博客户端之间的信息传递与交互

	// 封装了 "access_token" "expires_in" "refresh_token" 等信息
	private Oauth2AccessToken mAccessToken;

	/**
	 * Forwarding to mSsoHandler lets Weibo SSO finish. It applies only after loginWeiBo has
	 * created the handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Receives the Weibo authorization result started in loginWeiBo.
	 */
	public class AuthListener implements WeiboAuthListener
	{

		@Override
		public void onComplete(Bundle values)
		{
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session posts the Weibo token, with the Weibo uid as open_id and the type
			// "WEIBO", to OPENID_LOGIN, and the reply goes to postLoginHandler.
			if (mAccessToken.isSessionValid())
			{
				MainApplication
						.getApplication()
						.executorService
						.execute(
								new Runnable()
								{

									@Override
									public void run()
									{
										JSONObject jsonObject = new JSONObject();

										try
										{
											jsonObject.put("access_token", mAccessToken.getToken());
											jsonObject.put("open_id", mAccessToken.getUid());
											jsonObject.put("type", "WEIBO");


										} catch (JSONException e)
										{
											e.printStackTrace();
										}
										HttpUtil.postJson(HttpUtil.getMATCH_IP(LoginActivity.this) + HttpUtil.OPENID_LOGIN, jsonObject, postLoginHandler);


									}
								});


				Log.e("TAGGGGGGGGGGGGGGGGGGGG","onComplete: "+mAccessToken.getUid() );
			} else
			{
				// An invalid session only logs the "code" from the result bundle; no request is
				// sent and nothing is shown to the user.
				String code = values.getString("code");
				Log.e("code", code);
			}
		}

		/**
		 * Cancelling only logs, so the login screen stays as it was.
		 */
		@Override
		public void onCancel()
		{
			Log.e("TAG", "取消");
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Log.e("TAG", "onWeiboException: 加载错误"+e.getMessage());
		}

	}
}
