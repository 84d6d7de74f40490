/*
 * Drives a password reset screen in three server round trips: the user gets an SMS code after
 * passing an image captcha, the SMS code is checked, then the new password is posted. The get-code
 * button validates the phone number and opens a captcha dialog whose image is loaded into imgCode.
 * Confirming the dialog posts the captcha token and answer, and a successful reply starts a
 * countdown that disables the button. The confirm button checks every field in a fixed order and
 * calls validcode; validcode's success handler calls changepwd, and changepwd's success returns to
 * LoginActivity. Network calls run on the application's executor, report back through Handler
 * fields that update the views, and share one progressDialog.
 */
package cn.ralretix.android.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.ImgCode;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each input row has an error icon (…_ico) and an error message (…_hint). Validation shows them,
 * and any click on or edit of that row hides them again. The …_ll containers and …_img icons only
 * change style when the field gains or loses focus.
 */
public class ForgetActivity extends DJQBaseActivity {

    private ImageView bgView;
    private View back, login;
    /**
     * id holds the phone number that every request sends. password and password2 must match before
     * the reset is submitted.
     */
    private EditText id, password, password2;
    private TextView code;
    private View id_ico, password_ico, password_ico2, code_ico;
    private TextView id_hint, password_hint, password_hint2, code_hint;
    /**
     * getcode stays disabled while the resend countdown runs. info2 is hidden for good in
     * onCreate.
     */
    private TextView getcode, enter, info;
    private View info2;

    private View id_ll, code_ll, password_ll;
    private ImageView id_img, code_img, password_img;

    /**
     * One loading dialog is shared by all requests. Each request passes the current dialog to
     * DialogUtil.showLoadingDialog and stores what it returns, and each reply handler dismisses
     * it.
     */
    private Dialog progressDialog;

    /**
     * Sets up the window, binds the views from activity_forget, then installs every listener. No
     * request is sent until a button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and later the window drops the translucent bar flags and lays content out full
        // screen behind a transparent status bar, so the background image reaches the top edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        bgView = (ImageView) findViewById(R.id.forget_bg);
        // The background drawable is taken from MainApplication, so this screen shows the same
        // image that object holds for the login screens.
        Drawable d = ((MainApplication) getApplicationContext()).getLoginBackground();
        bgView.setImageDrawable(d);

        back = findViewById(R.id.forget_back);
        login = findViewById(R.id.forget_login);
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
        enter = (TextView) findViewById(R.id.register_enter);
        info = (TextView) findViewById(R.id.register_info);
        info2 = findViewById(R.id.register_info2);

        id_ll = findViewById(R.id.register_id_ll);
        id_img = (ImageView) findViewById(R.id.register_id_img);
        code_ll = findViewById(R.id.register_code_ll);
        code_img = (ImageView) findViewById(R.id.register_code_img);
        password_ll = findViewById(R.id.register_password_ll);
        password_img = (ImageView) findViewById(R.id.register_password_img);

        // The layout uses register_* view ids. These lines replace its button label, intro text
        // and password hints with reset wording, and hide info2.
        enter.setText("确认修改");
        info.setText("取回你的密码。");
        password.setHint("6~12位数字或英文的新密码");
        password2.setHint("确认新密码");

        info2.setVisibility(View.GONE);

        // The focus listeners switch a row between a focused style (black text, focus background,
        // black icon, empty hint) and an idle style (white text, plain background, gray icon, hint
        // restored). The code and password rows below follow the same pattern.
        id.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    id.setTextColor(getResources().getColor(R.color.black));
                    id_ll.setBackgroundResource(R.drawable.bg_input_focus);
                    id_img.setImageResource(R.drawable.ico_register_phone_black);
                    id.setHint("");
                } else {
                    id.setTextColor(getResources().getColor(R.color.white));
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
                    code.setTextColor(getResources().getColor(R.color.black));
                    code_ll.setBackgroundResource(R.drawable.bg_input_focus);
                    code_img.setImageResource(R.drawable.ico_register_code_black);
                    code.setHint("");
                } else {
                    code.setTextColor(getResources().getColor(R.color.white));
                    code_ll.setBackgroundResource(R.drawable.bg_input);
                    code_img.setImageResource(R.drawable.ico_register_code_gray);
                    code.setHint("验证码");
                }
            }
        });

        password.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    password.setTextColor(getResources().getColor(R.color.black));
                    password_ll.setBackgroundResource(R.drawable.bg_input_focus);
                    password_img.setImageResource(R.drawable.ico_login_keyboard_black);
                    password.setHint("");
                } else {
                    password.setTextColor(getResources().getColor(R.color.white));
                    password_ll.setBackgroundResource(R.drawable.bg_input);
                    password_img.setImageResource(R.drawable.ico_login_keyboard_gray);
                    password.setHint("6-12位数字或字母组成的密码");
                }
            }
        });

        // back and login both return to LoginActivity with a left-to-right slide and finish this
        // activity. The Back key does the same in onKeyDown.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that ClickUtil reports as a fast repeat is ignored, so one quick double
                // press does not start LoginActivity twice.
                if (ClickUtil.isFastDoubleClick(v, ForgetActivity.this))
                    return;
                Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                finish();
            }
        });
        login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, ForgetActivity.this))
                    return;
                Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                finish();
            }
        });
        // Requesting an SMS code needs a number that is not empty and passes
        // StringUtils.phoneFormat. Only then does getCode open the captcha dialog. Each failure
        // shows the id row's error icon, its message and a toast.
        getcode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v))
                    return;

                String temp = id.getText().toString();

                if (temp == null || temp.length() == 0) {
                    id_ico.setVisibility(View.VISIBLE);
                    id_hint.setText("帐号不能为空");
                    id_hint.setVisibility(View.VISIBLE);
                    Toast.makeText(ForgetActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    id_ico.setVisibility(View.GONE);
                    id_hint.setVisibility(View.GONE);

                    if (!StringUtils.phoneFormat(temp)) {
                        id_ico.setVisibility(View.VISIBLE);
                        id_hint.setText("手机格式不对");
                        id_hint.setVisibility(View.VISIBLE);
                        Toast.makeText(ForgetActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();

                    } else {
                        id_ico.setVisibility(View.GONE);
                        id_hint.setVisibility(View.GONE);

                        getCode();
                    }
                }
            }
        });

        // Clicking the field, its icon or its message hides the error pair, so the user can
        // dismiss an error without editing. The code rows below work the same way.
        id.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (id_ico.getVisibility() == View.VISIBLE)
                    id_ico.setVisibility(View.GONE);
                if (id_hint.getVisibility() == View.VISIBLE)
                    id_hint.setVisibility(View.GONE);
            }
        });
        id_ico.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (id_ico.getVisibility() == View.VISIBLE)
                    id_ico.setVisibility(View.GONE);
                if (id_hint.getVisibility() == View.VISIBLE)
                    id_hint.setVisibility(View.GONE);
            }
        });
        id_hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id_ico.getVisibility() == View.VISIBLE)
                    id_ico.setVisibility(View.GONE);
                if (id_hint.getVisibility() == View.VISIBLE)
                    id_hint.setVisibility(View.GONE);
            }
        });

        code.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (code_ico.getVisibility() == View.VISIBLE)
                    code_ico.setVisibility(View.GONE);
                if (code_hint.getVisibility() == View.VISIBLE)
                    code_hint.setVisibility(View.GONE);
            }
        });
        code_ico.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (code_ico.getVisibility() == View.VISIBLE)
                    code_ico.setVisibility(View.GONE);
                if (code_hint.getVisibility() == View.VISIBLE)
                    code_hint.setVisibility(View.GONE);
            }
        });
        code_hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code_ico.getVisibility() == View.VISIBLE)
                    code_ico.setVisibility(View.GONE);
                if (code_hint.getVisibility() == View.VISIBLE)
                    code_hint.setVisibility(View.GONE);
            }
        });

        // A click anywhere in either password row clears the errors of both rows. The mismatch
        // error is shown on password2, but it depends on password as well.
        password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }
        });
        password_ico.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }
        });
        password_hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }
        });

        password2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }
        });
        password_ico2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }
        });
        password_hint2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }
        });

        // Any change to the number text clears its error at once. Only onTextChanged does work;
        // the other two callbacks are empty.
        id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (id_ico.getVisibility() == View.VISIBLE)
                    id_ico.setVisibility(View.GONE);
                if (id_hint.getVisibility() == View.VISIBLE)
                    id_hint.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Editing the first password clears the errors of both rows, because a change there can
        // resolve a mismatch reported on the second. Editing password2 clears only its own error.
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (password_ico.getVisibility() == View.VISIBLE)
                    password_ico.setVisibility(View.GONE);
                if (password_hint.getVisibility() == View.VISIBLE)
                    password_hint.setVisibility(View.GONE);

                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        password2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (password_ico2.getVisibility() == View.VISIBLE)
                    password_ico2.setVisibility(View.GONE);
                if (password_hint2.getVisibility() == View.VISIBLE)
                    password_hint2.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The checks run in a fixed order and stop at the first failure, focusing the field at
        // fault. The order is: number present, SMS code present, password present, number format,
        // password format, passwords equal. Only when all of them pass does validcode send the
        // number and the SMS code.
        enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v))
                    return;

                String temp = id.getText().toString();
                String temp2 = password.getText().toString();
                String temp3 = password2.getText().toString();
                String temp4 = code.getText().toString();

                if (temp == null || temp.length() == 0) {
                    id_ico.setVisibility(View.VISIBLE);
                    id_hint.setText("帐号不能为空");
                    id_hint.setVisibility(View.VISIBLE);
                    id.requestFocus();
                    Toast.makeText(ForgetActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    id_ico.setVisibility(View.GONE);
                    id_hint.setVisibility(View.GONE);

                    if (temp4 == null || temp4.length() == 0) {
                        code_ico.setVisibility(View.VISIBLE);
                        code_hint.setVisibility(View.VISIBLE);
                        code_hint.setText("验证码不能为空");
                        code.requestFocus();
                        Toast.makeText(ForgetActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        code_ico.setVisibility(View.GONE);
                        code_hint.setVisibility(View.GONE);

                        if (temp2 == null || temp2.length() == 0) {
                            password_ico.setVisibility(View.VISIBLE);
                            password_hint.setText("密码不能为空");
                            password_hint.setVisibility(View.VISIBLE);
                            password.requestFocus();
                            Toast.makeText(ForgetActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            password_ico.setVisibility(View.GONE);
                            password_hint.setVisibility(View.GONE);

                            // Here the number may match either the phone format or the email
                            // format, while the get-code button accepts the phone format only.
                            if (!StringUtils.phoneFormat(temp) && !StringUtils.emailFormat(temp)) {
                                id_ico.setVisibility(View.VISIBLE);
                                id_hint.setText("手机格式不对");
                                id_hint.setVisibility(View.VISIBLE);
                                id.requestFocus();
                                Toast.makeText(ForgetActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();

                            } else {
                                id_ico.setVisibility(View.GONE);
                                id_hint.setVisibility(View.GONE);
                                if (!StringUtils.passwordFromat(temp2)) {
                                    password_ico.setVisibility(View.VISIBLE);
                                    password_hint.setText("密码为6~12位数字或字母");
                                    password_hint.setVisibility(View.VISIBLE);
                                    password.requestFocus();
                                    Toast.makeText(ForgetActivity.this, "密码为6~12位数字或者字母", Toast.LENGTH_SHORT).show();
                                } else {
                                    password_ico.setVisibility(View.GONE);
                                    password_hint.setVisibility(View.GONE);

                                    // String.equals compares exactly, so a trailing space or a
                                    // difference in case counts as a mismatch.
                                    if (!temp2.equals(temp3)) {
                                        password_ico2.setVisibility(View.VISIBLE);
                                        password_hint2.setText("两次输入的密码不一致");
                                        password_hint2.setVisibility(View.VISIBLE);
                                        password2.requestFocus();
                                        Toast.makeText(ForgetActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The password is not sent yet. validecodeHandler reads it
                                        // again from the field once the code has been accepted.
                                        validcode(temp, temp4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Each visible period is reported to the analytics agent under the class's simple name.
        // MainApplication.currentActivity is set to this screen on every resume.
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        MainApplication.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown ticks, so getCodeHandler stops touching getcode once the
        // activity is destroyed.
        getCodeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed (the method returns true) and replaced by the same return to
        // LoginActivity that back and login perform. Other keys go to the superclass.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Handles the reply to changepwd, closing the loading dialog first. A reply that
     * HttpUtil.checkError accepts is decoded into a ReMessage. error_code REP000 counts as
     * success: it shows a toast and returns to LoginActivity. Any other code puts
     * error_description under the password field.
     */
    private Handler changepwdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg != null && msg.obj != null) {
                String content = msg.obj.toString();
                if (HttpUtil.checkError(content, false, true, false)) {
                    if (!TextUtils.isEmpty(content)) {
                        Map<String, Object> jsonMap = JsonParser.decode(content);
                        ReMessage item = ReMessage.getReMessage(jsonMap);
                        // A ReMessage without an error_description is ignored even when its
                        // error_code is REP000, so success also depends on the server filling that
                        // field.
                        if (item != null && item.error_description != null && item.error_description.length() > 0) {
                            if ("REP000".equals(item.error_code)) {
                                password_hint.setVisibility(View.GONE);
                                password_ico.setVisibility(View.GONE);
                                Toast.makeText(ForgetActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                                finish();
                            } else {
                                password_hint.setText(item.error_description);
                                password_hint.setVisibility(View.VISIBLE);
                                password_ico.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Handles the reply to validcode, the second step. On REP000 it reads the number and the new
     * password from the fields as they are at this moment and starts changepwd, which shows the
     * loading dialog again. On any other code, error_description appears under the code field and
     * in a toast.
     */
    private Handler validecodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg != null && msg.obj != null) {
                String content = msg.obj.toString();
                if (HttpUtil.checkError(content, false, true, false)) {
                    if (!TextUtils.isEmpty(content)) {
                        Map<String, Object> jsonMap = JsonParser.decode(content);
                        ReMessage item = ReMessage.getReMessage(jsonMap);
                        if (item != null && item.error_description != null && item.error_description.length() > 0) {
                            if ("REP000".equals(item.error_code)) {
                                code_hint.setVisibility(View.GONE);
                                code_ico.setVisibility(View.GONE);

                                String temp = id.getText().toString();
                                String temp2 = password.getText().toString();

                                changepwd(temp, temp2);
                            } else {
                                code_hint.setText(item.error_description);
                                code_hint.setVisibility(View.VISIBLE);
                                code_ico.setVisibility(View.VISIBLE);
                                Toast.makeText(ForgetActivity.this, item.error_description, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Posts the number and the new password as form parameters to MATCH_USER_PWD on the configured
     * match host, off the main thread. changepwdHandler receives the outcome.
     */
    private void changepwd(final String mobile, final String pwd) {

        // Storing the returned dialog keeps progressDialog pointing at the one the reply handler
        // must close.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mobile", mobile));
                params.add(new BasicNameValuePair("pwd", pwd));

                HttpUtil.postJsonFromParams(HttpUtil.getMATCH_IP(ForgetActivity.this) + HttpUtil.MATCH_USER_PWD,
                        params, changepwdHandler);

            }
        });

    }

    /**
     * Posts the number and the SMS code to MATCH_USER_VALIDCODE on the executor, and
     * validecodeHandler gets the reply. The code parameter shadows the code field, so the request
     * carries the string passed in, not the view.
     */
    private void validcode(final String mobile, final String code) {

        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mobile", mobile));
                params.add(new BasicNameValuePair("code", code));

                HttpUtil.postJsonFromParams(HttpUtil.getMATCH_IP(ForgetActivity.this) + HttpUtil.MATCH_USER_VALIDCODE, params, validecodeHandler);

            }
        });

    }

    /**
     * Requests an SMS code for the number alone through HttpUtil.patchInfoFromId at
     * MATCH_USER_CODE. postCodeHandler handles the reply, as it does for the captcha variant
     * below.
     */
    public void postCode(final String mobile) {
        progressDialog = DialogUtil.showLoadingDialog(this, "获取中", progressDialog);

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {

                HttpUtil.patchInfoFromId(HttpUtil.getMATCH_IP(ForgetActivity.this) + HttpUtil.MATCH_USER_CODE, mobile, postCodeHandler);

            }
        });
    }

    /**
     * Sends the captcha answer in one JSON body to the verification host, together with the token
     * of the image it was typed against, the number and the type reset. imgCode is copied into img
     * before the task runs, so an image refresh afterwards does not change the token sent. The
     * dialog's enter button calls this only when imgCode is not null.
     */
    public void postCode(final String mobile, final String code) {
        progressDialog = DialogUtil.showLoadingDialog(this, "获取中", progressDialog);
        final ImgCode img = imgCode;

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", img.token);
                    jsonObject.put("code", code);
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("type", "reset");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HttpUtil.postJson(HttpUtil.getVERIFICATIONCODE_IP(ForgetActivity.this), jsonObject, postCodeHandler);

            }
        });
    }

    /**
     * Handles the reply to either postCode. When checkError accepts it, a toast is shown, getcode
     * is disabled and the 60-second countdown starts. Rejected replies are decoded into a
     * ReMessage. Two specific error_description values get toasts of their own, and any other
     * description is shown as it is. The loading dialog is closed last in every case.
     */
    public Handler postCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String content = msg.obj.toString();
                if (HttpUtil.checkError(content, true, false, false)) {
                    // In test builds the code field is filled automatically. A reply exactly 4
                    // characters long is taken as the code itself; otherwise the code key of its
                    // JSON is used.
                    if (MainApplication.isTest) {
                        if (content.length() == 4) {
                            code.setText(content);
                        } else {
                            // decode runs up to three times on the same text. A null map or a
                            // missing code key leaves the field unchanged.
                            if (JsonParser.decode(content) != null && JsonParser.decode(content).get("code") != null) {
                                code.setText(JsonParser.decode(content).get("code").toString());
                            }
                        }
                    }
                    Toast.makeText(ForgetActivity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
                    getcode.setEnabled(false);
                    // The message's what field carries the seconds to show, and getCodeHandler
                    // queues the next value, one lower, a second later.
                    getCodeHandler.sendEmptyMessage(60);
                } else {
                    Map<String, Object> jsonObject = JsonParser.decode(content);
                    ReMessage reMessage = ReMessage.getReMessage(jsonObject);
                    if (reMessage != null && reMessage.error_description != null && reMessage.error_description.equals("错误400")) {
                        Toast.makeText(ForgetActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
                    } else if (reMessage != null && reMessage.error_description != null && reMessage.error_description.equals("错误410")) {
                        Toast.makeText(ForgetActivity.this, "验证码过期", Toast.LENGTH_SHORT).show();
                    } else if (reMessage != null && reMessage.error_description != null) {
                        Toast.makeText(ForgetActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }

    };

    // Counts down the resend button once per second, message.what being the seconds shown
    private Handler getCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starting from 60, the first message shows 60 and queues 59 for one second later, and
            // so on down to 2. The message carrying 1 gives leftSec 0, which restores the label
            // and enables getcode, so the visible count runs from 60 to 2. A what of 0 or less is
            // ignored.
            if (msg.what > 0) {
                final int leftSec = msg.what - 1;
                if (null != getcode) {
                    if (leftSec == 0) {
                        getcode.setText("获取验证码");
                        getcode.setEnabled(true);
                    } else {
                        getcode.setText(msg.what + "秒后\n重新发送");
                        getCodeHandler.sendEmptyMessageDelayed(leftSec, 1000);
                    }
                }
            }
        }

    };
    /**
     * The last image captcha fetched, holding its token and image bytes. It stays set across
     * dialogs, so a dialog reopened before its new image arrives still uses the previous captcha.
     */
    private ImgCode imgCode;
    /**
     * These views belong to the most recent captcha dialog and are rebound each time getCode
     * inflates a new one. codeHandler draws into dialog_verification_img.
     */
    private ImageView dialog_verification_img;
    private EditText dialog_verification_code;
    private TextView dialog_verification_enter, dialog_verification_next, dialog_verification_cancel;

    /**
     * Decodes a captcha reply into imgCode. When the reply has image bytes and a dialog image view
     * exists, the bytes are drawn as a bitmap. If ImgCode.getImgCode returns null, imgCode becomes
     * null, and the enter button then asks for a new image.
     */
    public Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                imgCode = ImgCode.getImgCode(JsonParser.decode(msg.obj.toString()));
                if (imgCode != null && imgCode.img != null && imgCode.img.length > 0 && dialog_verification_img != null) {
                    dialog_verification_img.setImageBitmap(BitmapFactory.decodeByteArray(imgCode.img, 0, imgCode.img.length));
                }
            }
        }
    };

    /**
     * Builds a fresh captcha dialog, shows it and wires its buttons, then starts loading the first
     * image on the executor. enter needs a loaded captcha and exactly 4 characters before it calls
     * postCode and closes the dialog. next clears the input and fetches a new image. cancel only
     * closes the dialog.
     */
    public void getCode() {

        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_verification, null);
        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        dialog.setContentView(myView);
        dialog_verification_img = (ImageView) myView.findViewById(R.id.dialog_verification_img);
        dialog_verification_code = (EditText) myView.findViewById(R.id.dialog_verification_code);
        dialog_verification_enter = (TextView) myView.findViewById(R.id.dialog_verification_enter);
        dialog_verification_next = (TextView) myView.findViewById(R.id.dialog_verification_next);
        dialog_verification_cancel = (TextView) myView.findViewById(R.id.dialog_verification_cancel);
        DialogUtil.showDialog(dialog);
        dialog_verification_enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCode == null) {
                    Toast.makeText(ForgetActivity.this, "图片验证码未加载，请点击换一张", Toast.LENGTH_SHORT).show();
                } else if (dialog_verification_code.getText().toString().length() == 4) {
                    // The phone number is read from the field again at this moment, not taken from
                    // the value validated when the dialog opened.
                    postCode(id.getText().toString(), dialog_verification_code.getText().toString());
                    dialog.dismiss();
                } else {
                    Toast.makeText(ForgetActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog_verification_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v))
                    return;
                // Clearing the input stops an answer typed for the old image from being sent with
                // the new image's token.
                dialog_verification_code.setText("");
                MainApplication.getApplication().executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(ForgetActivity.this), codeHandler);
                    }
                });
            }
        });
        dialog_verification_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The first image is requested only after the listeners exist. Until codeHandler runs,
        // imgCode keeps whatever an earlier dialog loaded, or null.
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(ForgetActivity.this), codeHandler);
            }
        });
    }

}
