/*
 * Runs the login screen. A user can sign in with a phone number and password, with a phone number
 * and an SMS code, or through QQ, WeChat or Weibo authorization. Each network call runs on the
 * application's executorService and hands its response back as a Message to one of the Handler
 * fields, which then work on the main thread. Every login route ends in postLoginHandler, which
 * stores the returned access token and uid and then calls getUserInfo. userShowHandler then marks
 * the application as logged in and closes the screen. The ispwd flag picks the visible form,
 * progressDialog is shared across all the steps, and access_token, open_id and type remember the
 * last third-party identity so it can be passed on when the server asks for a phone to be bound.
 */
package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.pelrotor.bean.Key;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.Version;
import com.pelrotor.bean.WeChat;
import com.pelrotor.bean.WeChatUserInfo;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileSaveUtils;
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
 * Most fields are views from activity_login_new that onCreate binds. The three Edit fields (id,
 * code, password) drive the enabled state of the enter and get-code buttons through their text
 * watchers.
 */
public class LoginNewActivity extends DJQBaseActivity {
    private View view;
    private Dialog progressDialog;
    private View back;
    private TextView info;
    private EditText id;
    private View id_delete;
    private View code_info;
    private EditText code;
    private View code_delete;
    private View code_ll;
    private View password_info;
    private EditText password;
    private View password_delete;
    private View password_ll;
    private View password_show;
    private ImageView password_show_ico;
    private TextView password_show_info;
    private View rule;
    private View getcode_bt;
    private TextView getcode;
    private View forgot;
    private View enter;
    private TextView change;
    private View wechat;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    /**
     * Reads bbs-login.json under the external storage root and returns its bbs.enable boolean. For
     * example, a file holding {"bbs":{"enable":true}} gives true. A JSONException from parsing or
     * from a missing key is printed and leaves the result false.
     */
    public boolean getBBSConfig() {
        boolean result = false;
        JSONObject json_root = null;
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/oss/bbs-login.json";
            String contents = FileSaveUtils.loadFromSDFile(filePath);
            json_root = new JSONObject(contents);
            JSONObject json_platform = json_root.getJSONObject("bbs");
            result = json_platform.getBoolean("enable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True shows the password form and false shows the SMS-code form. onCreate overwrites it from
     * the "ispwd" intent extra, which defaults to true, so an intent without the extra opens in
     * password mode.
     */
    private boolean ispwd = false;
    /**
     * Tracks whether the password text is shown in plain form. It is flipped on each tap of
     * password_show.
     */
    private boolean showpwd = false;
    private TextView code_des;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RSA public key is needed before password login can encrypt anything, so it is
        // fetched as early as possible. The request is asynchronous, so the enter handler checks
        // the key again and asks for it once more if it has still not arrived.
        if (MainApplication.rsakey == null || MainApplication.rsakey.key == null || MainApplication.rsakey.key.length() == 0) {
            getKey();
        }

        setContentView(R.layout.activity_login_new);
        view = findViewById(R.id.top_view);
        back = findViewById(R.id.loginnew_back);
        info = findViewById(R.id.loginnew_info);
        id = findViewById(R.id.loginnew_id);
        code = findViewById(R.id.loginnew_code);
        code_info = findViewById(R.id.loginnew_code_info);
        code_ll = findViewById(R.id.loginnew_code_ll);
        password = findViewById(R.id.loginnew_password);
        password_info = findViewById(R.id.loginnew_password_info);
        password_ll = findViewById(R.id.loginnew_password_ll);
        password_show = findViewById(R.id.loginnew_password_show);
        password_show_ico = findViewById(R.id.loginnew_password_show_ico);
        password_show_info = findViewById(R.id.loginnew_password_show_info);
        getcode_bt = findViewById(R.id.loginnew_getcode_bt);
        getcode = findViewById(R.id.loginnew_getcode);
        forgot = findViewById(R.id.loginnew_forget);
        enter = findViewById(R.id.loginnew_enter);
        rule = findViewById(R.id.loginnew_rule);
        change = findViewById(R.id.loginnew_change);
        wechat = findViewById(R.id.loginnew_wechat);
        code_des = findViewById(R.id.loginnew_autoregister_info);
        pelrotor = findViewById(R.id.loginnew_pelrotor);
        qq = findViewById(R.id.loginnew_qq);
        weibo = findViewById(R.id.loginnew_weibo);
        id_delete = findViewById(R.id.loginnew_id_delete);
        code_delete = findViewById(R.id.loginnew_code_delete);
        password_delete = findViewById(R.id.loginnew_password_delete);

        mImmersionBar = ImmersionBar.with(this);
        // statusBarView pads the top view for the status bar, dark font keeps icons readable on a
        // light bar, and keyboardEnable lets the layout adjust when the soft keyboard opens.
        // onDestroy releases the bar.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        Intent intent = getIntent();
        if (intent != null) {
            ispwd = intent.getBooleanExtra("ispwd", true);
        }


        // Sets up the views for the starting mode. The same two visibility blocks are repeated in
        // the change listener, so any change to one must be mirrored in the other. The code-mode
        // branch also labels the screen as login-or-register.
        if (ispwd) {//密码登录
            info.setText("密码登录");
            change.setText("切换免密登录模式");
            code_info.setVisibility(View.GONE);
            code_ll.setVisibility(View.GONE);
            password_info.setVisibility(View.VISIBLE);
            password_ll.setVisibility(View.VISIBLE);
            password_show.setVisibility(View.VISIBLE);
            getcode_bt.setVisibility(View.GONE);
            code_des.setVisibility(View.INVISIBLE);
        } else {//免密登录
            change.setText("切换密码登录模式");
            code_info.setVisibility(View.VISIBLE);
            code_ll.setVisibility(View.VISIBLE);
            password_ll.setVisibility(View.GONE);
            password_show.setVisibility(View.GONE);
            password_info.setVisibility(View.GONE);
            getcode_bt.setVisibility(View.VISIBLE);
            info.setText("免密登录/注册");
            code_des.setVisibility(View.VISIBLE);
        }

        password_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between plain and masked text and swaps the icon and label to
                // offer the opposite action.
                showpwd = !showpwd;
                if (showpwd) {
                    password_show_ico.setImageResource(R.drawable.ico_password_invisible);
                    password_show_info.setText("隐藏密码");
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    // Moves the cursor to the end of the existing text after the input type
                    // changes, so the user keeps typing where they left off.
                    password.setSelection(password.getText().toString().length());

                } else {
                    password_show_ico.setImageResource(R.drawable.ico_password_visible);
                    password_show_info.setText("显示密码");
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                    password.setSelection(password.getText().toString().length());
                }
            }
        });

        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UserRuleActivity with type "user" to show the user agreement, sliding it
                // in from the right.
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    Intent intent = new Intent(LoginNewActivity.this, UserRuleActivity.class);
                    intent.putExtra("type", "user");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }

            }
        });

        id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The get-code button becomes enabled only for an 11-character number while its
                // label still reads the idle "获取验证码" text. While the countdown shows something
                // like "42秒..", editing the number cannot re-enable it early.
                if (id.getText().toString().length() == 11 && getcode.getText().toString().equals("获取验证码")) {
                    getcode_bt.setEnabled(true);

                } else {
                    getcode_bt.setEnabled(false);
                }

                // The clear icon and the hint swap places. Text shows the icon and removes the
                // hint, and an empty field brings the hint back.
                if (id.getText().toString().length() != 0) {
                    id_delete.setVisibility(View.VISIBLE);
                    id.setHint("");
                } else {
                    id_delete.setVisibility(View.INVISIBLE);
                    id.setHint("填写手机号码");
                }

                // Sets the enter button's state for the current mode. Password mode needs 11
                // characters plus any non-empty password. Code mode needs 11 characters plus a
                // code of exactly 4 characters. The other two watchers apply the same rule for
                // their own mode.
                if (ispwd) {
                    if (id.getText().toString().length() == 11 && password.getText().toString().length() > 0) {
                        enter.setEnabled(true);
                    } else {
                        enter.setEnabled(false);
                    }
                } else {
                    if (id.getText().toString().length() == 11 && code.getText().toString().length() == 4) {
                        enter.setEnabled(true);
                    } else {
                        enter.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });






        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same icon and hint swap as the number field. Enter is only recomputed here in
                // password mode, because the password does not count in code mode.
                if (password.getText().toString().length()>0) {
                    password_delete.setVisibility(View.VISIBLE);
                    password.setHint("");
                }else{
                    password_delete.setVisibility(View.INVISIBLE);
                    password.setHint("填写登录密码");
                }

                if (ispwd) {
                    if (id.getText().toString().length() == 11 && password.getText().toString().length() > 0) {
                        enter.setEnabled(true);
                    } else {
                        enter.setEnabled(false);
                    }
                }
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
                // Same icon and hint swap for the code field. Enter is only recomputed in code
                // mode.
                if (code.getText().toString().length()>0) {
                    code_delete.setVisibility(View.VISIBLE);
                    code.setHint("");
                }else{
                    code_delete.setVisibility(View.INVISIBLE);
                    code.setHint("填写获取到的验证码");
                }

                if (!ispwd) {
                    if (id.getText().toString().length() == 11 && code.getText().toString().length() == 4) {
                        enter.setEnabled(true);
                    } else {
                        enter.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles ispwd and redraws both forms. The text already in the fields is kept,
                // but enter's enabled state is only updated on the next edit.
                if (!ClickUtil.isFastDoubleClick(v)) {
                    ispwd = !ispwd;
                    if (ispwd) {
                        info.setText("密码登录");
                        change.setText("切换免密登录模式");
                        code_info.setVisibility(View.GONE);
                        code_ll.setVisibility(View.GONE);
                        password_info.setVisibility(View.VISIBLE);
                        password_ll.setVisibility(View.VISIBLE);
                        password_show.setVisibility(View.VISIBLE);
                        getcode_bt.setVisibility(View.GONE);
                        code_des.setVisibility(View.INVISIBLE);
                    } else {
                        change.setText("切换密码登录模式");
                        code_info.setVisibility(View.VISIBLE);
                        code_ll.setVisibility(View.VISIBLE);
                        password_ll.setVisibility(View.GONE);
                        password_show.setVisibility(View.GONE);
                        password_info.setVisibility(View.GONE);
                        getcode_bt.setVisibility(View.VISIBLE);
                        info.setText("免密登录/注册");
                        code_des.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        getcode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the number before asking for an SMS code. An empty field and a number
                // that StringUtils.phoneFormat rejects each show a toast. Only a number that
                // passes reaches getCode.
                if (!ClickUtil.isFastDoubleClick(v)) {
                    String account = id.getText().toString();
                    if (account == null || account.length() == 0) {
                        Toast.makeText(LoginNewActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!StringUtils.phoneFormat(account)) {
                            Toast.makeText(LoginNewActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();
                        } else {
                            getCode(account);
                        }
                    }
                }
            }
        });

        //忘记密码
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgetNewActivity and finishes this screen, so going back from it does not
                // return here.
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    Intent intent = new Intent(LoginNewActivity.this, ForgetNewActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                    finish();
                }
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    // loginQQ, loginWechat and loginWeiBo each start one third-party
                    // authorization. All three end in postLoginHandler.
                    loginQQ();
                }
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    loginWechat();
                }
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    loginWeiBo();
                }
            }
        });
        pelrotor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    Intent intent = new Intent(LoginNewActivity.this, LoginPelrotorActivity.class);
                    // Starts LoginPelrotorActivity for a result under the request code held in
                    // Pelrotor, so onActivityResult can tell this reply apart from the Weibo SSO
                    // reply.
                    startActivityForResult(intent, Pelrotor);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });

        id_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the number watcher, which restores the hint and disables
                // both enter and the get-code button.
                id.setText("");
                id_delete.setVisibility(View.INVISIBLE);
            }
        });

        code_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code.setText("");
                code_delete.setVisibility(View.INVISIBLE);
            }
        });

        password_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setText("");
                password_delete.setVisibility(View.INVISIBLE);
            }
        });

        //确定登录
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    // Logs a tracking event before validation, using the timestamp that onResume
                    // stores in random.
                    HttpMethodUtils.tracking("login", "", "loginView", random);
                    String account = id.getText().toString();
                    String pwd = password.getText().toString();
                    final String code_string = code.getText().toString();
                    // Password mode requires a valid phone number and a password of 6 to 12
                    // characters inclusive. For example, "abc12" (5 characters) shows the length
                    // toast, and "abc123" goes on to the key check.
                    if (ispwd) {
                        if (account == null || account.length() == 0) {
                            Toast.makeText(LoginNewActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!StringUtils.phoneFormat(account)) {
                                Toast.makeText(LoginNewActivity.this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
                            } else if (pwd == null || pwd.length() == 0) {
                                Toast.makeText(LoginNewActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                            } else if (pwd.length() >= 6 && pwd.length() <= 12) {
                                // This is the same key field that onCreate checks. Without a
                                // non-empty key the password cannot be encrypted, so it asks for
                                // the key again and tells the user to retry instead of sending the
                                // request.
                                if (MainApplication.getApplication().rsakey != null && MainApplication.getApplication().rsakey.key != null && MainApplication.getApplication().rsakey.key.length() > 0){
                                    postLogin2(account, pwd);
                                } else {
                                    getKey();
                                    Toast.makeText(LoginNewActivity.this, "正在初始化，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginNewActivity.this, "密码为6~12位", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Code mode requires a valid phone number and a code of exactly 4
                        // characters, then sends both to postLogin.
                        if (account == null || account.length() == 0) {
                            Toast.makeText(LoginNewActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!StringUtils.phoneFormat(account)) {
                                Toast.makeText(LoginNewActivity.this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
                            } else if (code_string == null || code_string.length() == 0) {
                                Toast.makeText(LoginNewActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                            } else if (code_string.length() != 4) {
                                Toast.makeText(LoginNewActivity.this, "验证码为4位", Toast.LENGTH_SHORT).show();
                            } else {
                                postLogin(account, code_string);
                            }
                        }
                    }
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, LoginNewActivity.this)) {
                    // Hides the keyboard before finishing, so it does not stay open over the
                    // screen underneath.
                    DeviceUtils.hideSoftInput(LoginNewActivity.this, id);
                    LoginNewActivity.this.finish();
                    LoginNewActivity.this.overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });
    }

    private EditText dialog_verification_code;
    private ImageView dialog_verification_img;
    private TextView dialog_verification_cancel;
    private TextView dialog_verification_next;
    /**
     * Holds the last image-code response decoded by codeHandler. postCode(mobile, code) reads its
     * token, so the image response has to arrive before that overload is called.
     */
    private ImgCode imgCode;

    @SuppressLint("HandlerLeak")
    public Handler codeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                Map<String, Object> result = JsonParser.decode(msg.obj.toString());
                imgCode = ImgCode.getImgCode(result);
                if (imgCode != null && imgCode.img != null && imgCode.img.length > 0) {
                    if (null != dialog_verification_img) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgCode.img, 0, imgCode.img.length);
                        dialog_verification_img.setImageBitmap(bitmap);
                    }

                }
            }
        }

    };
    /**
     * Set by loginWechat just before it hands off to WeChat. onResume reads it once and clears it,
     * so the token exchange runs only on the first resume after the hand-off.
     */
    private boolean weixinLogin = false;
    private View pelrotor;
    /**
     * Request code used for LoginPelrotorActivity.
     */
    private int Pelrotor = 241;
    private TextView dialog_verification_enter;
    private View qq;
    BaseUIListener loginListener;
    private Tencent mTencent;
    private View weibo;
    private Oauth2AccessToken mAccessToken;
    /**
     * Third-party token, identity and platform from the last QQ, Weibo or WeChat authorization.
     * postLoginHandler passes all three to BindPhoneFirstActivity when the server asks for a phone
     * to be bound.
     */
    private String access_token;
    private String type; //登录的平台
    private String open_id; //三方登录的唯一ID

    @Override
    protected void onResume() {
        super.onResume();
        // A new timestamp on every resume. The enter handler sends it with its tracking event.
        random = System.currentTimeMillis();
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Returning from QQ, WeChat or another screen dismisses any loading dialog left from the
        // jump.
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        // Finishes the WeChat flow. loginWechat clears the application's sendResp before sending
        // the request, so a null here means no authorization reply arrived and the user sees the
        // first failure toast.
        if (weixinLogin) {
            weixinLogin = false;
            //接微信
            SendAuth.Resp sendResp = ((MainApplication) getApplicationContext()).sendResp;
            if (sendResp != null) {

                progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
                MainApplication.getApplication().executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Exchanges the authorization code for a WeChat access token with the
                        // authorization_code grant. The reply goes to weChatHandler.
                        HttpUtil.get(HttpUtil.WECHAT_URL + "?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + sendResp.code + "&grant_type=authorization_code", weChatHandler);
                    }
                });
            } else {
                Toast.makeText(LoginNewActivity.this, "授权失败1", Toast.LENGTH_SHORT).show();
            }
        }
        // If any flow has already completed login, this screen is no longer needed and closes
        // itself.
        if (MainApplication.getApplication().isLogin()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pelrotor) {
            if (resultCode == Activity.RESULT_OK) {//登录成功
                String pwd = data.getStringExtra("password");
                String acc = data.getStringExtra("user_name");
            }
        }

        // SSO 授权回调
        if (mSsoHandler != null) {
            // Forwards every result to the Weibo SSO handler so it can deliver the authorization
            // to AuthListener. mSsoHandler is only non-null after loginWeiBo has run.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler getKeyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                boolean ok = HttpUtil.checkError(result, true, false, false);
                if (ok) {
                    Map<String, Object> map = JsonParser.decode(result);
                    MainApplication.getApplication().rsakey = Key.getKey(map);
                }

            }

        }
    };

    /**
     * Requests the RSA key on the executor. The reply arrives in getKeyHandler.
     */
    private void getKey() {
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                HttpUtil.get(HttpUtil.getGETKEY_IP(LoginNewActivity.this), getKeyHandler);
            }
        });
    }

    /**
     * Builds a fresh AuthInfo and SsoHandler on each tap and starts authorization with the listed
     * scopes. The result returns through onActivityResult.
     */
    private void loginWeiBo() {
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Receives the Weibo authorization result. A valid session sends the token and uid to the
     * OAUTH_LOGIN endpoint with type WEIBO. An invalid one only logs the returned code.
     */
    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                MainApplication.getApplication().executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject j = new JSONObject();
                        try {
                            // Records the token, uid and platform before posting, so that if the
                            // server asks for a phone binding, postLoginHandler can forward this
                            // identity.
                            access_token = mAccessToken.getToken();
                            open_id = mAccessToken.getUid();
                            type = "WEIBO";
                            j.put("access_token", mAccessToken.getToken());
                            j.put("open_id", mAccessToken.getUid());
                            j.put("type", "WEIBO");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpUtil.postJson(HttpUtil.getDOMAIN_IP(LoginNewActivity.this) + "/" + HttpUtil.OAUTH_LOGIN, j, postLoginHandler);
                    }
                });
                Log.e("TAGGGGGGGGGGGGGGGGGGGG", "onComplete: " + mAccessToken.getUid());
            } else {
                String code = values.getString("code");
                Log.e("code", code);
            }
        }

        @Override
        public void onCancel() {
            // A cancelled or failed Weibo authorization is only logged, and the screen stays as it
            // was.
            Log.e("TAG", "取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("TAG", "onWeiboException: " + "加载错误" + e.getMessage());
        }
    }

    private void loginQQ() {
        // A cancelable dialog lets the user back out if the QQ jump does not return.
        progressDialog = DialogUtil.showLoadingDialog(this, "正在跳转至qq...", progressDialog);
        progressDialog.setCancelable(true);
        loginListener = new BaseUIListener(this) {
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                // Takes access_token and openid from the QQ response and sends them to the
                // OAUTH_LOGIN endpoint with type QQ. A missing key or a response of another type
                // is caught below and shows a login-error toast.
                try {
                    JSONObject j = (JSONObject) response;
                    final String accesstoken = j.getString("access_token");
                    final String appid = j.getString("openid");
                    Log.e("openid", appid);
                    progressDialog = DialogUtil.showLoadingDialog(LoginNewActivity.this, progressDialog);
                    MainApplication.getApplication().executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            JSONObject j2 = new JSONObject();
                            try {
                                // Same identity bookkeeping as the Weibo path, done before the
                                // request is posted.
                                access_token = accesstoken;
                                open_id = appid;
                                type = "QQ";
                                j2.put("access_token", accesstoken);
                                j2.put("open_id", appid);
                                j2.put("type", "QQ");
                                HttpUtil.postJson(HttpUtil.getDOMAIN_IP(LoginNewActivity.this) + "/" + HttpUtil.OAUTH_LOGIN, j2, postLoginHandler);
                            } catch (JSONException e) {
                                // If building the request body fails, the loading dialog is
                                // dismissed because no reply will come to close it.
                                if (progressDialog != null) {
                                    DialogUtil.dismissDialog(progressDialog);
                                }
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginNewActivity.this, "登录错误！", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginNewActivity.this, "登录错误！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Set on the listener before Tencent.login is called with the "all" scope.
        loginListener.isLogin = true;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mTencent.login(this, "all", loginListener);
    }


    private void loginWechat() {
        // Shows a cancelable loading dialog while control passes to WeChat. onResume dismisses it
        // when the user comes back.
        progressDialog = DialogUtil.showLoadingDialog(this, "正在跳转至微信...", progressDialog);
        progressDialog.setCancelable(true);
        regToWx();

        ((MainApplication) getApplicationContext()).sendResp = null;

        // Asks WeChat for a user-info authorization. The state value goes with the request, and
        // weixinLogin is set last so onResume knows to pick up the reply.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "djq_login";
        ((MainApplication) getApplicationContext()).wxapi.sendReq(req);
        weixinLogin = true;
    }

    /**
     * Creates the WeChat API object, keeps it on the application so it outlives this activity, and
     * registers the app id. loginWechat calls this before every request.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        ((MainApplication) getApplicationContext()).wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        ((MainApplication) getApplicationContext()).wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * SMS-code login. It posts {mobile, code} to the PIN_LOGIN_LOGIN endpoint, and the reply goes
     * to postLoginHandler like every other route.
     */
    public void postLogin(final String id, final String code) {
        progressDialog = DialogUtil.showLoadingDialog(this, "登录中", progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                JSONObject j = new JSONObject();
                try {
                    j.put("mobile", id);
                    j.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtil.postJson(HttpUtil.getDOMAIN_IP(LoginNewActivity.this) + "/" + HttpUtil.PIN_LOGIN_LOGIN, j, postLoginHandler);
            }
        });
    }

    /**
     * Password login. It encrypts the password with RSA/ECB/PKCS1Padding under the server key,
     * Base64-encodes it, and posts it with the user name and a "from" tag. For example, version
     * code 35 gives "android35".
     */
    public void postLogin2(final String id, final String pwd) {

        progressDialog = DialogUtil.showLoadingDialog(this, "登录中", progressDialog);

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, RSAHelper.getPublicKey(MainApplication.getApplication().rsakey.key));
                    // The password bytes use the platform's default charset, which the server has
                    // to decode the same way.
                    byte[] enBytes = cipher.doFinal(pwd.getBytes());


                    JSONObject j = new JSONObject();
                    j.put("user_name", id);
                    j.put("pwd", RSAHelper.base64encode(enBytes));
                    j.put("from", "android" + Version.getVersionCode(LoginNewActivity.this));
                    HttpUtil.postJson(HttpUtil.getMATCH_IP2(LoginNewActivity.this) + HttpUtil.MATCH_USER_LOGIN, j, postLoginHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If key parsing, encryption or body building fails, nothing is sent and the
                    // loading dialog is closed.
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                }
            }
        });
    }

    /**
     * Sends the mobile number through HttpUtil.patchInfoFromId to the MATCH_USER_CODE endpoint.
     * The reply goes to the shared postCodeHandler.
     */
    public void postCode(final String mobile) {

        progressDialog = DialogUtil.showLoadingDialog(this, "获取中", progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                HttpUtil.patchInfoFromId(HttpUtil.getDOMAIN_IP(LoginNewActivity.this) + "/" + HttpUtil.MATCH_USER_CODE, mobile, postCodeHandler);
            }
        });
    }

    /**
     * Length of the resend countdown, in seconds.
     */
    private static final int COUNT_DOWN_SECEND = 60;

    @SuppressLint("HandlerLeak")
    private Handler getCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                int secend = msg.what - 1;
                if (getcode != null) {
                    if (secend == 0) {
                        getcode.setText("获取验证码");
                        getcode_bt.setEnabled(true);
                        getcode_bt.setBackgroundResource(R.drawable.bt_login_red);
                    } else {
                        getcode.setText(msg.what + "秒..");
                        getCodeHandler.sendEmptyMessageDelayed(secend, 1000);
                    }
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler postCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                boolean ok = HttpUtil.checkError(result, true, false, false);
                if (ok) {
                    // In test builds the code is filled in automatically. A raw 4-character reply
                    // is used as it is, and otherwise the JSON "result" field is used.
                    if (MainApplication.isTest) {
                        if (result.length() == 4) {
                            code.setText(result);
                        } else {
                            if (JsonParser.decode(result) != null && JsonParser.decode(result).get("result") != null) {
                                code.setText(JsonParser.decode(result).get("result").toString());
                            }
                        }
                    }
                    Toast.makeText(LoginNewActivity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
                    // Greys out the button and starts the countdown at COUNT_DOWN_SECEND. While
                    // the label shows seconds, the number watcher will not re-enable the button.
                    getcode_bt.setEnabled(false);
                    getcode_bt.setBackgroundResource(R.drawable.bg_getcode_gray);
                    getCodeHandler.sendEmptyMessage(COUNT_DOWN_SECEND);
                } else {
                    // On failure, the server's error_description is shown as a long toast when it
                    // is present. Without it the user gets no message.
                    ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(result));
                    if (reMessage != null && reMessage.error_description != null) {
                        Toast.makeText(LoginNewActivity.this, reMessage.error_description, Toast.LENGTH_LONG).show();
                    }
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * Requests a code with type "reset", sending the token from imgCode along with the typed image
     * code and the mobile number. imgCode must be non-null when the runnable runs.
     */
    public void postCode(final String mobile, final String code) {
        progressDialog = DialogUtil.showLoadingDialog(this, "获取中", progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                JSONObject j = new JSONObject();
                try {
                    j.put("token", imgCode.token);
                    j.put("code", code);
                    j.put("mobile", mobile);
                    j.put("type", "reset");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtil.postJson(HttpUtil.getVERIFICATIONCODE_IP(LoginNewActivity.this), j, postCodeHandler);
            }
        });
    }

    /**
     * Asks the PIN_LOGIN_PIN endpoint to send an SMS code. The map carries the mobile number plus
     * a "values" list naming that key, the same form getUserInfo passes to HttpUtil.get.
     */
    public void getCode(final String id) {
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("mobile");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("mobile", id);
                values.put("values", list);

                HttpUtil.get(HttpUtil.getDOMAIN_IP(LoginNewActivity.this) + "/" + HttpUtil.PIN_LOGIN_PIN, values, postCodeHandler);
            }
        });
    }

    private long random;

    /**
     * Second step of every login. It fetches the user profile with the uid and access token that
     * postLoginHandler has just stored in the application.
     */
    public void getUserInfo() {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("access_token");
                list.add("uid");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("values", list);
                values.put("uid", ((MainApplication) getApplicationContext()).getUid());
                values.put("access_token", ((MainApplication) getApplicationContext()).getAccess_token());
                HttpUtil.get(HttpUtil.getMATCH_IP(LoginNewActivity.this) + HttpUtil.MATCH_USER_SHOW, values, userShowHandler);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler userShowHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                boolean ok = HttpUtil.checkError(result, true, true, false);
                if (!ok) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Map<String, Object> map = JsonParser.decode(result);
                if (map == null) {
                    return;
                }
                if (map.get("error_code") != null) {
                    return;
                }
                UserShow u = UserShow.getUserShow(map);
                if (u != null) {
                    ((MainApplication) getApplicationContext()).setUserShow(u);
                    ((MainApplication) getApplicationContext()).setLogin(true);
                    if (MainApplication.getApplication().isLogin()) {
                        XMPPUtils.login(LoginNewActivity.this);
                    }
                    LoginNewActivity.this.finish();

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued countdown messages so the countdown stops once the screen is gone.
        getCodeHandler.removeCallbacksAndMessages(null);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler weChatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = false;
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String s = msg.obj.toString();
                if (!TextUtils.isEmpty(s)) {
                    Map<String, Object> map = JsonParser.decode(s);
                    if (map != null && map.get("errcode") == null) {
                        weChat = WeChat.getWeChat(map);
                        if (weChat != null && weChat.access_token != null && weChat.access_token.length() != 0) {
                            progressDialog = DialogUtil.showLoadingDialog(LoginNewActivity.this, progressDialog);
                            isOk = true;
                            // Keeps the WeChat token for the bind-phone fallback. open_id and type
                            // are filled once the user info arrives.
                            access_token = weChat.access_token;
                            MainApplication.getApplication().executorService.execute(new Runnable() {

                                @Override
                                public void run() {
                                    HttpUtil.get(HttpUtil.WECHAT_USERINFO_URL + "?access_token=" + weChat.access_token + "&openid=" + weChat.openid, weChatUserInfoHandler);
                                }
                            });
                        }
                    }
                }
            }
            if (!isOk) {
                Toast.makeText(LoginNewActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler weChatUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = false;
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String s = msg.obj.toString();
                Map<String, Object> map = JsonParser.decode(s);
                if (map != null && map.get("errcode") == null) {
                    weChatUserInfo = WeChatUserInfo.getWeChatUserInfo(map);
                    if (weChatUserInfo != null && weChatUserInfo.unionid != null && weChatUserInfo.unionid.length() != 0) {
                        progressDialog = DialogUtil.showLoadingDialog(LoginNewActivity.this, progressDialog);
                        isOk = true;
                        open_id = weChatUserInfo.unionid;
                        type = WECHAT;
                        Log.e("unionid", weChatUserInfo.unionid);
                        MainApplication.getApplication().executorService.execute(new Runnable() {

                            @Override
                            public void run() {
                                JSONObject j = new JSONObject();
                                try {
                                    j.put("access_token", weChat.access_token);
                                    j.put("open_id", weChatUserInfo.unionid);
                                    j.put("type", WECHAT);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HttpUtil.postJson(HttpUtil.getDOMAIN_IP(LoginNewActivity.this) + "/" + HttpUtil.OAUTH_LOGIN, j, postLoginHandler);
                            }
                        });
                    }
                }
            }
            if (!isOk) {
                Toast.makeText(LoginNewActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private WeChat weChat;
    private WeChatUserInfo weChatUserInfo;
    protected ImmersionBar mImmersionBar;
    /**
     * Platform tag sent for WeChat logins and remembered in type.
     */
    private static final String WECHAT = "WECHAT";

    @SuppressLint("HandlerLeak")
    private Handler postLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                boolean ok = HttpUtil.checkError(result, true, false, false);
                if (ok) {
                    // A successful reply must carry access_token as a String and uid as an
                    // Integer, because both are cast directly before being stored on the
                    // application.
                    Map<String, Object> map = JsonParser.decode(result);
                    ((MainApplication) getApplicationContext()).setAccess_token((String) map.get("access_token"));
                    ((MainApplication) getApplicationContext()).setUid((Integer) map.get("uid"));
                    // Loads the profile next. Login is only marked complete in userShowHandler.
                    getUserInfo();

                } else {
                    ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(result));
                    // An error_description of "错误401" sends the remembered third-party token, id
                    // and platform to BindPhoneFirstActivity and closes this screen.
                    if (reMessage != null && reMessage.error_description != null && reMessage.error_description.equals("错误401")) {
                        Toast.makeText(LoginNewActivity.this, "需要绑定手机号", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginNewActivity.this, BindPhoneFirstActivity.class);
                        intent.putExtra("access_token", access_token);
                        intent.putExtra("open_id", open_id);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                        finish();
                    } else if (reMessage != null && reMessage.error_description != null && reMessage.error_description.equals("错误401")) {
                        Toast.makeText(LoginNewActivity.this, "token错误", Toast.LENGTH_SHORT).show();
                    } else if (reMessage != null && reMessage.error_description != null) {
                        Toast.makeText(LoginNewActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    };


}
