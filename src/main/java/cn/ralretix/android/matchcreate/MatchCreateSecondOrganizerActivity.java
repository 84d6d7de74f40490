/*
 * Lets the user edit one organizer contact entry (a QQ number, phone number or QQ group number)
 * and hands it back to the screen that started it. The "type" extra picks the label, the input
 * length cap, the hint and the validation rule. The "content" and "open" extras pre-fill the field
 * and the visibility choice. The open flag is set up in onCreate, flipped by the visibility toggle
 * and read by the confirm handler. Confirm returns both values with RESULT_OK, while back closes
 * without setting a result.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 举办方联系方式二级界面
 *
 */

public class MatchCreateSecondOrganizerActivity extends DJQBaseActivity {
    /**
     * Placeholder view passed to ImmersionBar so the status bar area gets its own padding view.
     */
    private View view;
    private View back;//返回
    private TextView info;//信息
    private EditText content;//内容

    private TextView djqlook;//电竞圈可见
    private TextView refereeplayerlook;//裁判员选手可见

    private View ll;//电竞圈可见 线性布局
    private View enter;//确定
    protected ImmersionBar mImmersionBar;
    /**
     * Replaced by the "type" extra when an intent is present, so this default only holds if there
     * is no intent.
     */
    private String type = "qq";
    private String contentString = "";
    /**
     * Whether the referee/player-visible option is selected; it is returned to the caller under
     * the "open" key.
     */
    private boolean open = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreatesecondorganizer);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        //设置共同沉浸式样式
        mImmersionBar
                .statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        back = findViewById(R.id.matchcreatesecondorganizer_back);
        info = (TextView) findViewById(R.id.matchcreatesecondorganizer_info);
        content = (EditText) findViewById(R.id.matchcreatesecondorganizer_content);
        djqlook = (TextView) findViewById(R.id.matchcreatesecondorganizer_djqlook);
        refereeplayerlook = (TextView) findViewById(R.id.matchcreatesecondorganizer_refereeplayerlook);
        ll = findViewById(R.id.matchcreatesecondorganizer_ll);
        enter = findViewById(R.id.matchcreatesecondorganizer_enter);

        Intent intent = getIntent();
        if (intent != null) {
            // Each branch caps the typed length through an InputFilter: 10 characters for qq, 11
            // for phone, 15 for qqgroup. A type matching none of them gets no filter, and open
            // stays false.
            type = intent.getStringExtra("type");
            if ("qq".equals(type)) {
                info.setText("QQ");
                content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                // Defaults to true when the caller omits "open", so the option starts selected.
                open = intent.getBooleanExtra("open", true);
                ll.setVisibility(View.GONE);
            } else if ("phone".equals(type)) {
                info.setText("手机号");
                content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                content.setHint("选填");
                open = intent.getBooleanExtra("open", true);
                // The circle-visible row is shown only for the phone type and hidden for both QQ
                // types.
                ll.setVisibility(View.VISIBLE);
            } else if ("qqgroup".equals(type)) {
                info.setText("QQ群");
                content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                content.setHint("选填");
                open = intent.getBooleanExtra("open", true);
                ll.setVisibility(View.GONE);
            }
            contentString = intent.getStringExtra("content");
            content.setText(contentString);

            // Selected state uses the red text and the "choose" background; unselected uses dark
            // text and the "unchoose" background, matching the toggle below.
            if (open) {
                refereeplayerlook.setTextColor(getResources().getColor(R.color.tr_red));
                refereeplayerlook.setBackgroundResource(R.drawable.bg_matchcreate_choose);
            } else {
                refereeplayerlook.setTextColor(getResources().getColor(R.color.tr_dark));
                refereeplayerlook.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that ClickUtil reports as a fast repeat are ignored, so a double tap cannot
                // finish twice.
                if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondOrganizerActivity.this)) {
                    return;
                } else {
                    DeviceUtils.hideSoftInput(MatchCreateSecondOrganizerActivity.this, content);
                    // Finishes without calling setResult, so the caller receives the default
                    // cancelled result and no data.
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        refereeplayerlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips open and swaps the style in one step; this listener has no fast-click
                // guard, so every tap toggles.
                if (open) {
                    open = false;
                    refereeplayerlook.setTextColor(getResources().getColor(R.color.tr_dark));
                    refereeplayerlook.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                } else {
                    open = true;
                    refereeplayerlook.setTextColor(getResources().getColor(R.color.tr_red));
                    refereeplayerlook.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                }
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondOrganizerActivity.this)) {
                    return;
                } else {
                    // Validation depends on the type. qq requires 5 to 15 characters, so an empty
                    // field is rejected. Phone accepts empty or exactly 11 characters, so
                    // "1380013800" (10 digits) shows a toast and the screen stays open. qqgroup
                    // accepts empty or 5 to 15 characters.
                    if ("qq".equals(type)) {
                        if (content.getText().toString().length() < 5 || content.getText().toString().length() > 15) {
                            Toast.makeText(MatchCreateSecondOrganizerActivity.this, "QQ号在5~10位之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("phone".equals(type)) {
                        if (content.getText().toString().length() != 11 && content.getText().toString().length() != 0) {
                            Toast.makeText(MatchCreateSecondOrganizerActivity.this, "手机号码为11位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("qqgroup".equals(type)) {
                        if ((content.getText().toString().length() < 5 && content.getText().toString().length() != 0) || content.getText().toString().length() > 15) {
                            Toast.makeText(MatchCreateSecondOrganizerActivity.this, "QQ群号在5~15位之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent data = new Intent();
                    // Uses the same "content" and "open" keys as the incoming extras, so the
                    // caller can feed the result back in unchanged next time.
                    data.putExtra("content", content.getText().toString());
                    data.putExtra("open", open);
                    // The result must be set before finish() for the caller to receive it.
                    setResult(RESULT_OK, data);
                    DeviceUtils.hideSoftInput(MatchCreateSecondOrganizerActivity.this, content);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // foreground.
        MainApplication.currentActivity = this;
        // Page tracking started here is ended in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard again in case the activity closes without going through back or
        // confirm.
        DeviceUtils.hideSoftInput(this, content);
        // Releases the immersion bar created in onCreate; the null check covers an onCreate that
        // never reached its creation.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
