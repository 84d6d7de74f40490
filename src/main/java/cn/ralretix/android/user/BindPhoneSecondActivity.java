/*
 * Runs the second step of phone binding. It sends for an SMS verification code, counts down before
 * a new code can be asked for, then submits the code together with the account or OAuth details.
 * After that it loads the user profile, marks the session logged in and closes. Each network call
 * runs on the application's executor and returns its response as the message object to one of the
 * Handlers; every handler first dismisses the single shared progressDialog. The type extra picks
 * the path: "PELROTOR" goes to the match server and then logs in with the account id and password,
 * while any other type registers through the OAuth endpoints on the domain server.
 */
package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.XMPPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneSecondActivity extends DJQBaseActivity {
    private View back;
    private EditText code;
    private View enter;
    private TextView getcode, getcode_time;
    /**
     * One loading dialog is shared by every request. Each starter method replaces it, and each
     * response handler dismisses it before reading the result.
     */
    private Dialog progressDialog;
    /**
     * These fields are filled from the Intent extras in onCreate and passed back unchanged to
     * BindPhoneFirstActivity when the user goes back, so the first screen can be rebuilt with the
     * same state.
     */
    private String access_token;
    private String open_id;
    private String mobile;
    private String type;
    /**
     * Account id and password are used only on the PELROTOR path: as user_name and password in the
     * sync request and in the follow-up login.
     */
    private String pelrotor_id;
    private String pelrotor_password;
    protected ImmersionBar mImmersionBar;
    private View view;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphonesecond);
        back = findViewById(R.id.bindphonesecond_back);
        code = (EditText) findViewById(R.id.bindphonesecond_code);
        enter = findViewById(R.id.bindphonesecond_enter);
        getcode = (TextView) findViewById(R.id.bindphonesecond_getcode);
        getcode_time = (TextView) findViewById(R.id.bindphonesecond_getcode_time);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();

        code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The confirm button turns on only when the field holds exactly four characters.
                // For example, "123" and "12345" leave it disabled and "1234" enables it. Filling
                // the field in code also passes through here.
                if (code.getText().toString().length() == 4) {
                    enter.setEnabled(true);
                } else {
                    enter.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The resend link stays disabled until a code request fails or the countdown reaches its
        // end.
        getcode.setEnabled(false);
        // The extras must be read before the getCode() call below, because getCode() chooses its
        // branch by type and sends mobile, open_id and access_token.
        Intent intent = getIntent();
        if (intent != null) {
            access_token = intent.getStringExtra("access_token");
            open_id = intent.getStringExtra("open_id");
            mobile = intent.getStringExtra("mobile");
            type = intent.getStringExtra("type");
            pelrotor_id = intent.getStringExtra("pelrotor_id");
            pelrotor_password = intent.getStringExtra("pelrotor_password");
            Log.e("first", "open_id" + open_id + "  type" + type + "  mobile" + mobile);
        }
        getcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters repeated taps, so one quick double tap does not send
                // two SMS requests.
                if (!ClickUtil.isFastDoubleClick(v)) {
                    getCode();
                }
            }
        });
        // A code is requested as soon as the screen opens, without a tap. The same loading dialog
        // and countdown flow applies as for a manual resend.
        getCode();

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)) {
                    oauthRegister();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, BindPhoneSecondActivity.this)) {
                    // The first step is restarted explicitly with every carried extra instead of
                    // relying on the back stack, and this activity then finishes. onKeyDown does
                    // the same for the hardware back key.
                    Intent intent = new Intent(BindPhoneSecondActivity.this, BindPhoneFirstActivity.class);
                    intent.putExtra("access_token", access_token);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("open_id", open_id);
                    intent.putExtra("type", type);
                    intent.putExtra("pelrotor_id", pelrotor_id);
                    intent.putExtra("pelrotor_password", pelrotor_password);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_of_right);
                    finish();
                }

            }
        });
    }

    /**
     * Drives the resend countdown. Message.what holds the number of seconds to show, and each
     * message posts the next one with what minus one after 1000 ms. Trace from
     * sendEmptyMessage(60): what 60 shows "60秒后重试" and queues 59, and so on down to what 2, which
     * shows 2 and queues 1. Then what 1 gives secend 0, clears the label and re-enables the link,
     * about 59 seconds after the start. A what of 0 is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler getCodeHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what > 0) {
                int secend = msg.what - 1;
                if (getcode != null) {
                    if (secend == 0) {
                        getcode.setText("重新获取验证码");
                        getcode_time.setText("");
                        getcode.setEnabled(true);
                    } else {
                        getcode_time.setText(msg.what
                                + "秒后重试");
                        getcode.setText("未收到验证码？");
                        getCodeHandler.sendEmptyMessageDelayed(secend, 1000);
                    }
                }
            }
        }
    };

    /**
     * Handles the response to a code request from either getCode() branch. On success it may
     * autofill the code, shows a toast and starts the countdown. On failure it shows the server's
     * error_description when there is one and re-enables the link at once, so the user can retry
     * without waiting.
     */
    @SuppressLint("HandlerLeak")
    private Handler postCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                Log.e("getcode", "" + data);
                if (HttpUtil.checkError(data, true, false, false)) {
                    // When MainApplication.isTest is set, the code is filled in automatically. If
                    // the whole response is four characters it is used as the code; otherwise the
                    // "result" value of the decoded JSON is used. Setting the text fires the
                    // TextWatcher, which enables the confirm button when the code has four
                    // characters.
                    if (MainApplication.isTest) {
                        if (data.length() == 4) {
                            code.setText(data);
                        } else {
                            // JsonParser.decode runs up to three times on the same string here,
                            // once for each check and once for the value.
                            if (JsonParser.decode(data) != null) {
                                if (JsonParser.decode(data).get("result") != null) {
                                    code.setText(JsonParser.decode(data).get("result").toString());
                                }
                            }
                        }
                    }
                    Toast.makeText(BindPhoneSecondActivity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
                    // 初始化
                    getcode.setEnabled(false);
                    getCodeHandler.sendEmptyMessage(60);

                } else {
                    ReMessage reMessage = ReMessage.getReMessage(JsonParser
                            .decode(data));
                    if (reMessage != null && reMessage.error_description != null) {
                        Toast.makeText(BindPhoneSecondActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                    }
                    getcode.setEnabled(true);
                    getcode.setText("重新获取验证码");
                    getcode_time.setText("");
                }
            }
        }
    };
    /**
     * Receives the PELROTOR login that follows a successful sync. On success it stores
     * access_token and uid on MainApplication, where getUserInfo() reads them, so the order of
     * these calls matters.
     */
    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, false, false)) {
                    final Map<String, Object> map = JsonParser.decode(data);
                    ((MainApplication) getApplicationContext())
                            .setAccess_token((String) map.get("access_token"));
                    ((MainApplication) getApplicationContext())
                            .setUid((Integer) map.get("uid"));

                    getUserInfo();
                } else {
                    ReMessage reMessage = ReMessage.getReMessage(JsonParser
                            .decode(data));
                    if (reMessage != null && reMessage.error_description != null) {
                        // Two error descriptions are matched exactly. "错误404" shows a
                        // wrong-credentials toast. "错误409" reopens the first step with only the
                        // account id, password and type "PELROTOR"; mobile, open_id and
                        // access_token are not passed. Any other description is shown as it is.
                        if ("错误404".equals(reMessage.error_description)) {
                            Toast.makeText(BindPhoneSecondActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        } else if ("错误409".equals(reMessage.error_description)) {
                            Toast.makeText(BindPhoneSecondActivity.this, "需要绑定手机号", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(BindPhoneSecondActivity.this, BindPhoneFirstActivity.class);
                            intent.putExtra("pelrotor_id", pelrotor_id);
                            intent.putExtra("pelrotor_password", pelrotor_password);
                            intent.putExtra("type", "PELROTOR");
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_of_left);
                            finish();
                        } else {
                            Toast.makeText(BindPhoneSecondActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // foreground. It also starts the page-level analytics session, which onPause ends.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());   //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Consumes the back key by returning true, so the default finish does not also run. Unlike the
     * on-screen back view, there is no double-click guard here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, BindPhoneFirstActivity.class);
            intent.putExtra("access_token", access_token);
            intent.putExtra("mobile", mobile);
            intent.putExtra("open_id", open_id);
            intent.putExtra("type", type);
            intent.putExtra("pelrotor_id", pelrotor_id);
            intent.putExtra("pelrotor_password", pelrotor_password);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_of_right);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the bind or register response from oauthRegister(). It calls checkError with a first
     * flag of false, unlike the other handlers. A failure shows HttpUtil.getErrorDescription in a
     * long toast and leaves the screen as it is for another attempt.
     */
    @SuppressLint("HandlerLeak")
    private Handler aouthRegisterHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, false, false, false)) {
                    // For PELROTOR the sync response is not read further. A separate login with the
                    // account id and password supplies the token, and loginHandler carries on to
                    // getUserInfo().
                    if ("PELROTOR".equals(type)) {
                        // The dialog was dismissed at the top of this handler, so a new one is
                        // shown to cover the login request.
                        progressDialog = DialogUtil.showLoadingDialog(BindPhoneSecondActivity.this, progressDialog);
                        MainApplication.getApplication().executorService.execute(new Runnable() {

                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("password", pelrotor_password);
                                    jsonObject.put("user_name", pelrotor_id);
                                    HttpUtil.postJson(
                                            HttpUtil
                                                    .getMATCH_IP(BindPhoneSecondActivity.this)
                                                    + HttpUtil.USER_USER_LOGIN, jsonObject,
                                            loginHandler);
                                } catch (JSONException e) {
                                    if (progressDialog != null) {
                                        DialogUtil.dismissDialog(progressDialog);
                                    }
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        // Non-PELROTOR responses carry access_token and uid directly, so the user
                        // info is fetched without a separate login.
                        final Map<String, Object> map = JsonParser.decode(data);
                        ((MainApplication) getApplicationContext())
                                .setAccess_token((String) map.get("access_token"));
                        ((MainApplication) getApplicationContext())
                                .setUid((Integer) map.get("uid"));
                        getUserInfo();
                    }

                } else {
                    Toast.makeText(BindPhoneSecondActivity.this, HttpUtil.getErrorDescription(data), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Sends for an SMS code on a worker thread and routes the reply to postCodeHandler. Any
     * existing dialog is dismissed first, so only one stays open. Each request map also lists its
     * parameter names under "values" next to the parameters themselves.
     */
    private void getCode() {
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        // PELROTOR asks the match server for a code by mobile alone. Other types go to the domain
        // server with the OAuth fields. A null type takes the second branch.
        if (type != null && type.equals("PELROTOR")) {
            MainApplication.getApplication().executorService.execute(new Runnable() {

                @Override
                public void run() {
                    List<String> list = new ArrayList<String>();
                    list.add("mobile");
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put("mobile", mobile);
                    values.put("values", list);
                    HttpUtil.get(HttpUtil
                            .getMATCH_IP(BindPhoneSecondActivity.this)
                            + HttpUtil.USER_CODE, values, postCodeHandler);
                }
            });

        } else {
            MainApplication.getApplication().executorService.execute(new Runnable() {

                @Override
                public void run() {
                    List<String> list = new ArrayList<String>();
                    list.add("mobile");
                    list.add("open_id");
                    list.add("access_token");
                    list.add("type");
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put("mobile", mobile);
                    values.put("open_id", open_id);
                    values.put("access_token", access_token);
                    values.put("type", type);
                    values.put("values", list);
                    HttpUtil.get(HttpUtil
                            .getDOMAIN_IP(BindPhoneSecondActivity.this)
                            + "/" + HttpUtil.OAUTH_REGISTER_PIN, values, postCodeHandler);
                }
            });

        }

    }

    /**
     * Submits the entered code on a worker thread and routes the reply to aouthRegisterHandler.
     * PELROTOR posts JSON to the match server's sync endpoint; any other type posts to the domain
     * server's OAuth register endpoint.
     */
    private void oauthRegister() {
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        if ("PELROTOR".equals(type)) {
            MainApplication.getApplication().executorService.execute(new Runnable() {

                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mobile", mobile);
                        jsonObject.put("user_name", pelrotor_id);
                        jsonObject.put("password", pelrotor_password);
                        // PELROTOR sends the SMS code as "code", while the OAuth branch sends it as
                        // "pin". The field is read on the worker thread.
                        jsonObject.put("code", code.getText().toString());
                        HttpUtil.postJson(
                                HttpUtil
                                        .getMATCH_IP(BindPhoneSecondActivity.this)
                                        + HttpUtil.USER_SYNC_DJQ_USERS, jsonObject,
                                aouthRegisterHandler);
                    } catch (Exception e) {
                        // When building or sending the request throws, only the dialog is
                        // dismissed. No message is shown and the screen stays open.
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }

                }
            });
        } else {
            MainApplication.getApplication().executorService.execute(new Runnable() {

                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("access_token", access_token);
                        jsonObject.put("mobile", mobile);
                        jsonObject.put("open_id", open_id);
                        // The OAuth branch sends the code under "pin", while the PELROTOR branch
                        // uses "code". The EditText is read from the worker thread in both cases.
                        jsonObject.put("pin", code.getText().toString());
                        jsonObject.put("type", type);
                        HttpUtil.postJson(
                                HttpUtil
                                        .getDOMAIN_IP(BindPhoneSecondActivity.this)
                                        + "/" + HttpUtil.OAUTH_REGISTER, jsonObject,
                                aouthRegisterHandler);
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }

                }
            });
        }
    }

    /**
     * Last step of the flow. The profile is accepted only when checkError passes, the response is
     * non-empty, the decoded map has no error_code and UserShow builds. Then it is stored, login
     * is marked true, XMPP login starts and the activity finishes. If any check fails, the dialog
     * simply closes and the screen stays.
     */
    private Handler userShowHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();

                if (HttpUtil.checkError(data, true, true, false)
                        && !TextUtils.isEmpty(data)) {
                    final Map<String, Object> map = JsonParser.decode(data);
                    if (map != null && map.get("error_code") == null) {

                        UserShow userShow = UserShow.getUserShow(map);
                        if (userShow != null) {
                            ((MainApplication) getApplicationContext())
                                    .setUserShow(userShow);
                            ((MainApplication) getApplicationContext())
                                    .setLogin(true);

                            // isLogin() is checked right after setLogin(true), so XMPP login runs
                            // whenever the setter has taken effect.
                            if (MainApplication.getApplication().isLogin()) {
                                XMPPUtils.login(BindPhoneSecondActivity.this);
                            }
                            finish();
                        }

                    }
                }
            }
        }
    };

    /**
     * 获得用户信息
     */

    public void getUserInfo() {
        {
            // Callers must first store uid and access_token on MainApplication, as loginHandler
            // and aouthRegisterHandler do, because the worker reads both values from there when it
            // builds the request.
            progressDialog = DialogUtil.showLoadingDialog(this,
                    progressDialog);
            MainApplication.getApplication().executorService.execute(new Runnable() {

                @Override
                public void run() {
                    List<String> list = new ArrayList<String>();
                    list.add("access_token");
                    list.add("uid");
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put("values", list);
                    values.put(
                            "uid",
                            ((MainApplication) getApplicationContext())
                                    .getUid());
                    values.put(
                            "access_token",
                            ((MainApplication) getApplicationContext())
                                    .getAccess_token());
                    HttpUtil.get(
                            HttpUtil.getMATCH_IP(BindPhoneSecondActivity.this)
                                    + HttpUtil.MATCH_USER_SHOW,
                            values, userShowHandler);
                }
            });

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the countdown messages are removed, so a pending countdown tick does not update
        // views after the activity is destroyed. The other handlers are not cleared.
        getCodeHandler.removeCallbacksAndMessages(null);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
