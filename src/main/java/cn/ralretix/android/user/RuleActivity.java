/*
 * Shows a static rules page. Scrolling its MyScrollView toggles a divider line under the title
 * bar. The back button and the back key both finish with the same exit animation. Analytics page
 * tracking is started in onResume and ended in onPause, using the class's simple name.
 */
package cn.ralretix.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.ui.view.MyScrollView;
import com.umeng.analytics.MobclickAgent;

public class RuleActivity extends DJQBaseActivity {


    private View back;
    private MyScrollView scrollView;
    private View topline;
    protected ImmersionBar mImmersionBar;
    private View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        back = findViewById(R.id.rule_back);
        scrollView = (MyScrollView) findViewById(R.id.rule_scrollview);
        topline = findViewById(R.id.topline);
        view = findViewById(R.id.top_view);
//        沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        // topline is visible for any t above 0 and hidden when t is 0 or below, so the divider
        // appears only once the content has moved.
        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int ol, int ot) {
                if (t > 0) {
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        // The page name here must match the one passed to onPageEnd in onPause so the two calls
        // pair up.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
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
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back button's finish and animation and returns true, so the
        // default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.no, R.anim.out_of_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
