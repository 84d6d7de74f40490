/*
 * Edits one text value for a match-creation flow: the starting intent supplies a title, a maximum
 * length and the current text, and the user edits that text in an EditText capped by
 * MaxLengthWatcher. Save returns the edited text to the caller under "content" with RESULT_OK.
 * Back finishes without setting any result. When the title equals "比赛名称" (match name), the Enter
 * key is swallowed so the value stays on one line. The lifecycle hooks report page start and end
 * to MobclickAgent, hide the keyboard on pause and release the ImmersionBar on destroy.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

public class MatchCreateSecondTextActivity extends DJQBaseActivity {

    private TextView title;
    private View back, save;
    private EditText editText;
    private String titleString, content;
    /**
     * Maximum length read from the "lenth" extra; it is 0 when the extra is absent, and the value
     * goes to MaxLengthWatcher unchanged.
     */
    private int lenth;
    private View view;

        /*
     * 状态栏与活动融为一体
     * 调用init()后修改状态栏字体颜色为黑色
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreatesecondtext);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // statusBarView uses top_view as the status-bar spacer so content starts below it, and
        // keyboardEnable(true) lets the library adjust the layout when the soft keyboard opens.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true,0.2f).keyboardEnable(true).init();
        Intent intent = this.getIntent();
        if (intent != null) {
            titleString = intent.getStringExtra("title");
            lenth = intent.getIntExtra("lenth", 0);
            content = intent.getStringExtra("content");
        }
        title = (TextView) findViewById(R.id.matchcreatesecondtext_title);
        back = findViewById(R.id.matchcreatesecondtext_back);
        save = findViewById(R.id.matchcreatesecondtext_save);
        editText = (EditText) findViewById(R.id.matchcreatesecondtext_edittext);

        title.setText(titleString);
        editText.setText(content);
        // The watcher is attached after setText, so the preset content is not passed through it
        // when the screen loads; only later edits are checked against lenth.
        editText.addTextChangedListener(new MaxLengthWatcher(lenth, editText, true));

        // The null check keeps a missing "title" extra from throwing; in that case Enter behaves
        // normally.
        if (titleString != null && titleString.equals("比赛名称")) {

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                    // Returning true consumes both the down and up events of Enter, so no newline
                    // is inserted; every other key returns false and reaches the EditText.
                    if ((arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        return true;// 屏蔽回车
                    }
                    return false;
                }
            });

        }


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when ClickUtil.isFastDoubleClick returns false for this view.
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateSecondTextActivity.this)) {
                    // No setResult is called here, so the caller receives RESULT_CANCELED with no
                    // data, which is the Android default.
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);

                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateSecondTextActivity.this)) {

                    Intent data = new Intent();
                    // Sends the full current text, even when it is empty; the caller reads it back
                    // under the same "content" key.
                    data.putExtra("content", editText.getText().toString());
                    MatchCreateSecondTextActivity.this.setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this instance as MainApplication.currentActivity each time it comes to the
        // foreground.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard tied to editText before the screen leaves the foreground.
        DeviceUtils.hideSoftInput(MatchCreateSecondTextActivity.this, editText);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
                  /*
         * 需在Activity销毁时销毁
         */
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
