/*
 * Shows one editable row per custom-info definition passed in as a JSON array in the "defines"
 * extra. Each EditText writes its text straight back into the matching definition object. On
 * confirm, the whole list is returned as JSON under the same key, but only if every value is
 * non-blank. The "onlylook" extra disables the inputs.
 */
package cn.ralretix.android.matchenroll;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.MatchEnrollPersonDefine;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义信息
 */

public class MatchEnrollPersonCustomInfoActivity extends DJQBaseActivity implements View.OnClickListener {


    private View back;
    private View enter;
    private MyScrollView scrollView;
    private View topline;
    private List<MatchEnrollPersonDefine> datas;
    private LinearLayout llInfo;
    private View view;
    /**
     * When true, inputs are disabled but the confirm button still validates and returns the list.
     */
    private boolean onlylook = false;
    protected ImmersionBar mImmersionBar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_enroll_person_custom_info);
        initView();
        setListener();

    }

    private void setListener() {
        back.setOnClickListener(this);
    }

    private void initView() {
        back = findViewById(R.id.iv_back);

        view = findViewById(R.id.top_view);
        enter = findViewById(R.id.tv_enter);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        scrollView = (MyScrollView) findViewById(R.id.sl_info);
        topline = findViewById(R.id.topline);
        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            
            @Override
            public void onSctoll(int l, int t, int oldl, final int oldt) {
                if(t>0){
                	 topline.setVisibility(View.VISIBLE);
                 }else{
                	 topline.setVisibility(View.INVISIBLE);
                 }
            }
        });
		/* 初始化沉浸式状态栏 */
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        Intent intent = getIntent();
        String data = intent.getStringExtra("defines");
        onlylook = intent.getBooleanExtra("onlylook", false);
        // Arrays.asList gives a fixed-size list backed by the parsed array. Elements stay mutable,
        // so the text watchers update values in place and the same list is serialized back on
        // confirm.
        datas = Arrays.asList(new Gson().fromJson(data, MatchEnrollPersonDefine[].class));


        initAddViewInfo();
        addData();
    }

    private void addData() {
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkDatas returns true when something is missing. The user then gets a toast
                // and stays on the screen; otherwise the result is set and the keyboard is hidden
                // before finishing.
                if (checkDatas()) {
                    ToastUtils.show("请填写完整信息");
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("defines", new Gson().toJson(datas)));
                    DeviceUtils.hideSoftInput(MatchEnrollPersonCustomInfoActivity.this, v);
                    finish();
                }
            }
        });
    }

    /**
     * Any null or whitespace-only value counts as missing, so "  " fails. An empty list passes.
     */
    private boolean checkDatas() {
        for (MatchEnrollPersonDefine bean : datas) {
            if (bean.value == null || TextUtils.isEmpty(bean.value.trim())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // No result is set on this path, so the caller receives RESULT_CANCELED and any
                // edits are not returned.
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initAddViewInfo() {
        for (int i = 0; i < datas.size(); i++) {
            // position is captured as a final copy so each watcher updates its own element of
            // datas.
            final int position = i;
            MatchEnrollPersonDefine bean = datas.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_person_custom_info_item, null);
            TextView title = (TextView) view.findViewById(R.id.tv_person_info_title);
            EditText editText = (EditText) view.findViewById(R.id.ed_person_info_content);
            // Concatenating with "" turns a null remark or input_value into the text "null"
            // instead of clearing the view.
            title.setText(bean.remark + "");
            editText.setHint(bean.input_value + "");
            // The initial text is set before the watcher is attached, so loading an existing value
            // does not trigger afterTextChanged.
            editText.setText(bean.value);
            if (onlylook)
                editText.setEnabled(false);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The full untrimmed text is stored on every change; trimming happens only
                    // when the values are checked.
                    datas.get(position).value = s.toString();
                }
            });
            llInfo.addView(view);
        }
    }
}
