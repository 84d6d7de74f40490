/*
 * A form for one title/content pair that runs in one of three modes set by intent extras. In
 * summary mode the title is locked and there is no delete; in new mode there is no delete; for an
 * existing module delete is shown. Enter checks that neither field is empty and returns a result
 * shaped for the mode, which MatchCreateSecondDefineActivity tells apart by its isSummary,
 * isDelete and index extras. Delete returns isDelete with the index, and back closes without
 * setting a result, so the caller sees a canceled result.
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

public class MatchCreateSecondDefineEditActivity extends DJQBaseActivity {

    protected ImmersionBar mImmersionBar;
    private TextView info;
    private View view;
    private View back;
    private EditText title;
    private EditText content;
    private View enter;
    private View delete;

    /**
     * Mode flags and the module position, read once from the intent in onCreate.
     */
    boolean isSummary;
    boolean isNew;
    /**
     * Defaults to 0 and keeps that value when no "index" extra is sent, because it is its own
     * fallback in getIntExtra.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreateseconddefineedit);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();

        info = (TextView) findViewById(R.id.matchcreateseconddefineedit_info);
        back = findViewById(R.id.matchcreateseconddefineedit_back);
        title = (EditText) findViewById(R.id.matchcreateseconddefineedit_title);
        content = (EditText) findViewById(R.id.matchcreateseconddefineedit_content);
        enter = findViewById(R.id.matchcreateseconddefineedit_enter);
	    delete = findViewById(R.id.matchcreateseconddefineedit_delete);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondDefineEditActivity.this)) return;
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            }
        });

        // Applies MaxLengthWatcher limits of 30 characters to the title and 40000 to the content.
        title.addTextChangedListener(new MaxLengthWatcher(30, title, true));
        content.addTextChangedListener(new MaxLengthWatcher(40000, content, true));

        Intent intent = getIntent();
        if (intent != null) {
	        isSummary = intent.getBooleanExtra("isSummary", false);
	        isNew = intent.getBooleanExtra("isNew", false);
	        index = intent.getIntExtra("index", index);
	        String tmp_title = intent.getStringExtra("title");
	        String tmp_content = intent.getStringExtra("content");
	        // The null checks leave the fields empty for a new module, where no title or content
	        // is sent.
	        if (tmp_title != null) {
		        title.setText(tmp_title);
	        }
	        if (tmp_content != null) {
		        content.setText(tmp_content);
	        }
        }

	    // In summary mode the title keeps the text it was given and cannot be edited, so the
	    // empty-title check below still passes.
	    if (isSummary) {
		    title.setEnabled(false);
		    delete.setVisibility(View.GONE);
		    info.setText("编辑模块");
	    } else {
		    if (!isNew) {
			    delete.setVisibility(View.VISIBLE);
			    info.setText("编辑模块");
		    } else {
			    delete.setVisibility(View.GONE);
			    info.setText("自定义模块");
		    }
	    }

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondDefineEditActivity.this)) return;

                // Checks the title, then the content; on either failure a toast is shown and the
                // screen stays open.
                if (title.getText().toString().length() == 0) {
                    Toast.makeText(MatchCreateSecondDefineEditActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (content.getText().toString().length() == 0) {
                    Toast.makeText(MatchCreateSecondDefineEditActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (isSummary) {
                    // 保存
	                Intent intent = new Intent();
	                intent.putExtra("content", content.getText().toString());
	                intent.putExtra("isSummary", true);
	                setResult(RESULT_OK, intent);

                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                } else if (isNew) {
                    // This result has no index, and the caller's NEW branch appends a module from
                    // title and content.
                    Intent intent = new Intent();
                    intent.putExtra("title", title.getText().toString());
                    intent.putExtra("content", content.getText().toString());
                    intent.putExtra("isNew", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                } else {
                    // Sends the index back so the caller updates that exact position in its list.
                    Intent intent = new Intent();
                    intent.putExtra("title", title.getText().toString());
                    intent.putExtra("content", content.getText().toString());
                    intent.putExtra("index", index);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

	    // Delete is reachable only for an existing module, since it is hidden in the other two
	    // modes.
	    delete.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondDefineEditActivity.this)) return;

			    Intent intent = new Intent();
			    intent.putExtra("isDelete", true);
			    intent.putExtra("index", index);
			    setResult(RESULT_OK, intent);

			    finish();
			    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
		    }
	    });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard tied to the title field so it does not stay open after this screen is
        // left.
        DeviceUtils.hideSoftInput(this, title);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar setup made with ImmersionBar in onCreate.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

}
