/*
 * Logs in with a forum user name and password. The enter button posts both fields as JSON on the
 * application's executor, and loginHandler receives the reply. On success it stores access_token
 * and uid in MainApplication, and getUserInfo then fetches the profile into userShowHandler. That
 * handler stores the profile, marks the app logged in, starts the XMPP login and finishes. Error
 * descriptions "错误404" and "错误409" get their own toasts, and 409 also forwards the typed
 * credentials to BindPhoneFirstActivity. Both text watchers enable enter only while both fields
 * are non-empty and toggle each field's clear button and hint.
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
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.XMPPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPelrotorActivity extends DJQBaseActivity {

    /**
     * Loading dialog shared by the login and profile requests; shown by enter and getUserInfo,
     * dismissed by both handlers and by the JSON-building failure path.
     */
    private Dialog progressDialog;
    private View back;
    private View enter;
    private EditText id;
    private EditText password;
    private View id_delete;
    private View password_delete;
    private View rule;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pelrotor);

        back = findViewById(R.id.login_pelrotor_back);
        enter = findViewById(R.id.login_pelrotor_enter);
        id = (EditText) findViewById(R.id.login_pelrotor_id);
        password = (EditText) findViewById(R.id.login_pelrotor_password);
        id_delete = findViewById(R.id.login_pelrotor_id_delete);
        password_delete = findViewById(R.id.login_pelrotor_password_delete);
        rule = findViewById(R.id.login_pelrotor_rule);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPelrotorActivity.this.finish();
                LoginPelrotorActivity.this.overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // showLoadingDialog gets the current dialog and its return value is stored, so
                // either handler can dismiss it later.
                progressDialog = DialogUtil.showLoadingDialog(LoginPelrotorActivity.this, progressDialog);
                // The request runs on the application's executor, off the UI thread. loginHandler
                // is built with the default constructor while the activity is constructed, so its
                // messages are handled on the main thread.
                MainApplication.getApplication().executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("password", password.getText().toString());
                            jsonObject.put("user_name", id.getText().toString());
                            HttpUtil.postJson(HttpUtil.getMATCH_IP(LoginPelrotorActivity.this) + HttpUtil.USER_USER_LOGIN, jsonObject, loginHandler);
                        } catch (JSONException e) {
                            // Only building the JSON can throw here; dismissing the dialog keeps
                            // the loading dialog from staying up when no request was sent.
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, so the rules screen is not opened twice.
                if (!ClickUtil.isFastDoubleClick(v, LoginPelrotorActivity.this)) {
                    Intent intent = new Intent(LoginPelrotorActivity.this, UserRuleActivity.class);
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
                // Both watchers repeat this check, so the button reflects both fields whichever
                // one changed.
                if (id.getText().length() > 0
                        && password.getText().length() > 0) {
                    enter.setEnabled(true);
                } else {
                    enter.setEnabled(false);
                }

                if (id.getText().length() > 0) {
                    id_delete.setVisibility(View.VISIBLE);
                    // The hint is cleared while there is text and restored when the field is
                    // emptied.
                    id.setHint("");
                } else {
                    id_delete.setVisibility(View.GONE);
                    id.setHint("填写论坛用户名");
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
                if (id.getText().length() > 0
                        && password.getText().length() > 0) {
                    enter.setEnabled(true);
                } else {
                    enter.setEnabled(false);
                }

                if (password.getText().length() > 0) {
                    password_delete.setVisibility(View.VISIBLE);
                    password.setHint("");
                } else {
                    password_delete.setVisibility(View.GONE);
                    password.setHint("填写论坛登录密码");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        id_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and disables enter.
                id.setText("");
            }
        });
        password_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first so the dialog closes on success, failure and empty messages alike.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg != null && msg.obj != null) {
                final String result = msg.obj.toString();
                if (HttpUtil.checkError(result, true, false, false)) {
                    // The decoded uid is cast to Integer, so a uid decoded as any other type
                    // throws ClassCastException here.
                    Map<String, Object> map = JsonParser.decode(result);
                    ((MainApplication) getApplicationContext()).setAccess_token((String) map
                            .get("access_token"));
                    ((MainApplication) getApplicationContext()).setUid((Integer) map.get("uid"));

                    // Token and uid must be stored first, because getUserInfo reads both from
                    // MainApplication.
                    getUserInfo();
                } else {
                    // Known error descriptions get fixed messages; any other description is shown
                    // as sent; with no description nothing is shown.
                    ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(result));
                    if (reMessage != null && reMessage.error_description != null) {
                        if ("错误404".equals(reMessage.error_description)) {
                            Toast.makeText(LoginPelrotorActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        } else if ("错误409".equals(reMessage.error_description)) {
                            Toast.makeText(LoginPelrotorActivity.this, "需要绑定手机号", Toast.LENGTH_SHORT).show();
                            // Passes the typed user name, password and type "PELROTOR" so the
                            // binding screen can finish the login, then closes this screen.
                            Intent intent = new Intent(LoginPelrotorActivity.this, BindPhoneFirstActivity.class);
                            intent.putExtra("pelrotor_id", id.getText().toString());
                            intent.putExtra("pelrotor_password", password.getText().toString());
                            intent.putExtra("type", "PELROTOR");
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);

                            LoginPelrotorActivity.this.finish();
                        } else {
                            Toast.makeText(LoginPelrotorActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives the profile reply; closes the activity only when a UserShow is built from it.
     */
    private Handler userShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                // Uses checkError with a different second flag from the login reply.
                if (HttpUtil.checkError(result, true, true, false)) {
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> map = JsonParser.decode(result);
                        // A null map or an error_code field ends handling silently, with the
                        // dialog dismissed and the login screen still open.
                        if (map == null || map.get("error_code") != null) {
                            return;
                        }
                        UserShow userShow = UserShow.getUserShow(map);
                        if (userShow != null) {
                            ((MainApplication) getApplicationContext()).setUserShow(userShow);
                            ((MainApplication) getApplicationContext()).setLogin(true);
                            // Checked right after setLogin(true), so the XMPP login starts from
                            // this login flow.
                            if (MainApplication.getApplication().isLogin()) {
                                XMPPUtils.login(LoginPelrotorActivity.this);
                            }
                            LoginPelrotorActivity.this.finish();
                        }
                    }
                }
            }

        }
    };

    /**
     * Reopens the loading dialog, which loginHandler just dismissed, and requests the user profile
     * on the executor. The query carries a "values" list of "access_token" and "uid" plus both
     * stored values, and the reply goes to userShowHandler.
     */
    public void getUserInfo() {
        progressDialog = DialogUtil.showLoadingDialog(LoginPelrotorActivity.this, progressDialog);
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
                HttpUtil.get(HttpUtil.getMATCH_IP(LoginPelrotorActivity.this) + HttpUtil.MATCH_USER_SHOW, values, userShowHandler);
            }
        });
    }
}
