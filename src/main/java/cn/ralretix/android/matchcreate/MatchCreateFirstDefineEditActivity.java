/*
 * A form for one custom field, made of a title (remark) and its input values, used both to create
 * an entry and to edit or delete an existing one. The "isNew" extra picks the mode. In new mode
 * the delete button is hidden and confirm returns remark, input_values and isNew. In edit mode the
 * fields are prefilled from extras and confirm returns the same text plus the index it was given,
 * while delete returns isDelete with that index. MatchCreateFirstDefineActivity applies these
 * results to its list by that index.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

public class MatchCreateFirstDefineEditActivity extends DJQBaseActivity {

    private EditText remark, inputvalues;

    private TextView title;
    private View back;
    /**
     * getBooleanExtra defaults this to false when the extra is missing, so the screen then opens
     * in edit mode with delete visible.
     */
    boolean isNew;
    private View enter, delete;
    protected ImmersionBar mImmersionBar;
    private View view;

    /**
     * Position of the entry being edited. The field itself is the fallback for getIntExtra, so
     * when the "index" extra is absent it keeps its default 0.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreatefirstdefineedit);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        title = (TextView) findViewById(R.id.matchcreatefirstdefineedit_title);
        back = findViewById(R.id.matchcreatefirstdefineedit_back);
        remark = (EditText) findViewById(R.id.matchcreatefirstdefineedit_remark);
        inputvalues = (EditText) findViewById(R.id.matchcreatefirstdefineedit_inpuvalues);
        enter = findViewById(R.id.matchcreatefirstdefineedit_enter);
        delete = findViewById(R.id.matchcreatefirstdefineedit_delete);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateFirstDefineEditActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            isNew = intent.getBooleanExtra("isNew", false);
            index = intent.getIntExtra("index", index);
            String remarkStr = intent.getStringExtra("remark");
            String inputvaluesStr = intent.getStringExtra("input_values");
            // Only non-null extras are written, so a screen launched with just isNew opens with
            // empty fields.
            if (remarkStr != null) {
                remark.setText(remarkStr);
            }
            if (inputvaluesStr != null) {
                inputvalues.setText(inputvaluesStr);
            }
        }
        // The watchers are added after the prefill, so they react only to later edits and not to
        // the text set from extras; the title gets 60 and the values 200.
        remark.addTextChangedListener(new MaxLengthWatcher(60, remark, true));
        inputvalues.addTextChangedListener(new MaxLengthWatcher(200, inputvalues, true));

        // Delete is offered only in edit mode, and the title switches between "编辑标签" for editing
        // and "自定义标签" for a new field.
        if (!isNew) {
            delete.setVisibility(View.VISIBLE);
            title.setText("编辑标签");
        } else {
            delete.setVisibility(View.GONE);
            title.setText("自定义标签");
        }

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateFirstDefineEditActivity.this)) {

                    // An empty title blocks saving with a toast; the input values may be left
                    // empty.
                    if (remark.getText().toString().length() == 0) {
                        Toast.makeText(MatchCreateFirstDefineEditActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                    } else {
                        // New mode sends no index, so the caller can only append. Edit mode sends
                        // index but no isDelete, which the caller reads as false and treats as an
                        // update.
                        if (isNew) {
                            Intent intent = new Intent();
                            intent.putExtra("remark", remark.getText().toString());
                            intent.putExtra("input_values", inputvalues.getText().toString());
                            intent.putExtra("isNew", true);
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("remark", remark.getText().toString());
                            intent.putExtra("input_values", inputvalues.getText().toString());
                            intent.putExtra("index", index);
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                        }
                    }
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateFirstDefineEditActivity.this)) {
                    // Delete sends no text, only the flag and the index, and still uses RESULT_OK
                    // so the caller's result handling runs.
                    Intent intent = new Intent();
                    intent.putExtra("isDelete", true);
                    intent.putExtra("index", index);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard through DeviceUtils, with remark as the view passed, before page
        // analytics end.
        DeviceUtils.hideSoftInput(this, remark);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
