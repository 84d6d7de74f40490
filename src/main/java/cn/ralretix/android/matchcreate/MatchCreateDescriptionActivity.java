/*
 * Lets the user edit a text description under a character cap and returns it to the calling
 * activity. The caller supplies the starting text, a title and an optional limit as intent extras.
 * onCreate wires the views and listeners first and reads those extras last. A counter label tracks
 * the characters left as the user types. The confirm button hands the text back under the
 * "description" extra with RESULT_OK. The back button and back key finish without setting a
 * result, and onResume closes the screen whenever the application reports no login.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

public class MatchCreateDescriptionActivity extends DJQBaseActivity {

    private EditText editText;
    private TextView zishu;
    private ImageView bgView;
    private View back, enter;
    protected ImmersionBar mImmersionBar;
    private View view;
    private TextView title;

    /**
     * Character cap shared by the counter, the confirm check and the input filter. onCreate
     * replaces it with the "limit" extra, falling back to 200 when the extra is absent.
     */
    private int limit = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreateonedescription);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // Status bar styling goes through ImmersionBar with top_view as its spacer view; unlike
        // the two list and edit screens, keyboardEnable is false here, and the instance is
        // released in onDestroy.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(false).init();

        bgView = (ImageView) findViewById(R.id.matchcreateonedescription_bg);
        bgView.setImageDrawable(((MainApplication) getApplicationContext()).getHomeBackground());
        back = findViewById(R.id.matchcreateonedescription_back);
        editText = (EditText) findViewById(R.id.matchcreateonedescription_edittext);
        zishu = (TextView) findViewById(R.id.matchcreateonedescription_zishu);
        enter = findViewById(R.id.matchcreateonedescription_enter);
        title = (TextView) findViewById(R.id.matchcreatedescription_title);

        editText.requestFocus();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks that ClickUtil does not report as a fast repeat close the screen, so
                // a double tap cannot run finish twice.
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateDescriptionActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Measures the whole field rather than the changed span, so typing, pasting and
                // deleting are all counted the same way. Example with limit 200: 150 characters
                // shows "50字" in gray, and 210 shows "超过10字" in red.
                int lenth = editText.getText().toString().length();
                if (lenth > limit) {
                    zishu.setText("超过" + (lenth - limit) + "字");
                    zishu.setTextColor(getResources().getColor(R.color.tr_red));
                } else {
                    zishu.setText((limit - lenth) + "字");
                    zishu.setTextColor(getResources().getColor(R.color.tr_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateDescriptionActivity.this)) {
                    // Text longer than limit is rejected with a toast and the screen stays open;
                    // any shorter text, including an empty one, is returned as the result.
                    if (editText.getText().toString().length() > limit) {
                        Toast.makeText(MatchCreateDescriptionActivity.this, "字数不能超过" + limit, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("description", editText.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                    }
                }

            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // limit is assigned before setText, so the TextWatcher fired by the preloaded text
            // measures against the caller's cap rather than the default 200.
            limit = intent.getIntExtra("limit", 200);
            editText.setText(intent.getStringExtra("description"));
            title.setText(intent.getStringExtra("title"));
            // Runs after that watcher call and replaces whatever count it wrote with the full
            // limit.
            zishu.setText(limit + "字");
            editText.setHint("不能超过" + limit + "字");
            editText.setMaxEms(limit);
            // LengthFilter stops further edits from growing the text past limit characters; it is
            // installed after setText, so it does not trim the preloaded text.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no login the screen closes on every resume, including the first; analytics resume
        // only for a logged-in user, while onPause always reports.
        if (!MainApplication.getApplication().isLogin()) {
            finish();
        } else {
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same slide-out animation as the back button and consumes
        // the event, so no result is set and the caller sees a cancellation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }


}
