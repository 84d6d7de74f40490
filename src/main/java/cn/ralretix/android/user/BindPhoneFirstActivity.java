/*
 * Collects a phone number and hands it, along with the login details received from the caller, to
 * BindPhoneSecondActivity. The next button is enabled only when the field holds exactly 11
 * characters, and gotoSecond checks the format again with StringUtils.phoneFormat before leaving.
 * All five login extras are copied across unchanged, so whichever of them the caller filled
 * reaches the second step.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.StringUtils;

/**
 * 绑定手机号第一步：输入手机号，带着三方登录（或论坛帐号）的信息进入第二步 BindPhoneSecondActivity，
 * 验证码由第二步发送。从第二步返回时手机号已填好。
 */
public class BindPhoneFirstActivity extends DJQBaseActivity {
    private View back;
    private EditText phone;
    private View delete;
    private View next;
    /**
     * These are read from the launching intent in onCreate and forwarded as they are; any of them
     * may be null.
     */
    private String access_token;
    private String open_id;
    private String type;
    private String pelrotor_id;
    private String pelrotor_password;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphonefirst);
        back = findViewById(R.id.bindphonefirst_back);
        phone = (EditText) findViewById(R.id.bindphonefirst_phone);
        delete = findViewById(R.id.bindphonefirst_phone_delete);
        next = findViewById(R.id.bindphonefirst_next);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(findViewById(R.id.top_view))
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        Intent intent = getIntent();
        access_token = intent.getStringExtra("access_token");
        open_id = intent.getStringExtra("open_id");
        type = intent.getStringExtra("type");
        pelrotor_id = intent.getStringExtra("pelrotor_id");
        pelrotor_password = intent.getStringExtra("pelrotor_password");
        // The watcher is added before a preset number is written below, so that setText fires it
        // and enables next and delete for a prefilled value.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 11 位手机号才能下一步
                next.setEnabled(s.length() == 11);
                // The delete button appears as soon as there is any text in the field.
                delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This is the starting state for an empty field. A prefilled mobile extra then overrides
        // it through the watcher.
        next.setEnabled(false);
        delete.setVisibility(View.GONE);
        String mobile = intent.getStringExtra("mobile");
        if (mobile != null) {
            phone.setText(mobile);
            // Puts the cursor after the last digit of the prefilled number.
            phone.setSelection(mobile.length());
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a quick double tap opening the second step twice.
                if (!ClickUtil.isFastDoubleClick(v)) {
                    gotoSecond();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            }
        });
    }

    private void gotoSecond() {
        // The text is trimmed, so the string checked here can be shorter than the 11 characters
        // the watcher counted.
        String mobile = phone.getText().toString().trim();
        // Length alone enables the next button, so the actual format is checked here.
        if (!StringUtils.phoneFormat(mobile)) {
            Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, BindPhoneSecondActivity.class);
        intent.putExtra("access_token", access_token);
        intent.putExtra("open_id", open_id);
        intent.putExtra("mobile", mobile);
        intent.putExtra("type", type);
        intent.putExtra("pelrotor_id", pelrotor_id);
        intent.putExtra("pelrotor_password", pelrotor_password);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        // The first step closes itself once the second step has been started.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
