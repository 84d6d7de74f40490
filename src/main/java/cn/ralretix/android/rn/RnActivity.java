/*
 * Hosts a React Native screen: a BBSFragment placed in the content container receives the "route"
 * extra, while this activity forwards lifecycle and back events to the React instance manager from
 * RNTestFactroty whenever one exists. On resume it also registers itself in MainApplication as the
 * current activity with activityType 2. It draws under a transparent status bar and pins font
 * scale to 1, so text size ignores the system setting.
 */
package cn.ralretix.android.rn;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.fragment.main.BBSFragment;
import com.pelrotor.rn.RNTestFactroty;
import com.pelrotor.util.Log;

public class RnActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Route from the launching intent; stays null when the extra is absent and is passed to the
     * fragment as is.
     */
    public String route;
    private View top_view;
    private View view_content;
    private BBSFragment bbsFragment;

    public ImmersionBar mImmersionBar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rntest);
        top_view = findViewById(R.id.top_view);
        view_content = findViewById(R.id.view_content);
        mImmersionBar = ImmersionBar.with(this);
        // Transparent status bar with dark icons; keyboardEnable keeps input fields above the soft
        // keyboard.
        mImmersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        initFragment();
    }


    private void initFragment() {
        Intent intent = getIntent();
        if (intent != null) {
          route = intent.getStringExtra("route");
            Log.e("tag","跳转路由信息：" + route);
        }
        // setParams runs before the transaction is committed, so the route is in place when the
        // fragment is attached.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bbsFragment = new BBSFragment();
        bbsFragment.setParams(route);
        transaction.add(R.id.view_content, bbsFragment);
        transaction.show(bbsFragment);
        transaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume publishes this instance through static and application fields that other code
        // reads as the current React host.
        MainApplication.currentActivity = this;
        MainApplication.getApplication().rnActivity = this;
        MainApplication.getApplication().activityType = 2;

        // Passing this activity as the back handler lets React call invokeDefaultOnBackPressed
        // when JavaScript does not consume a back press.
        if (RNTestFactroty.getReactInstanceManager(this) != null)
            RNTestFactroty.getReactInstanceManager(this).onHostResume(this, (DefaultHardwareBackBtnHandler) this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (RNTestFactroty.getReactInstanceManager(this) != null)
            RNTestFactroty.getReactInstanceManager(this).onHostPause(this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With a React manager present, back presses go to JavaScript first; otherwise the
        // platform default closes the activity.
        if (RNTestFactroty.getReactInstanceManager(this) != null) {
            RNTestFactroty.getReactInstanceManager(this).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // Releases the bar library's state and tells React this host is gone.
        if (RNTestFactroty.getReactInstanceManager(this) != null)
            RNTestFactroty.getReactInstanceManager(this).onHostDestroy(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Forces font scale to 1 on each resource lookup, so layouts keep their sizes regardless
        // of the system font size setting.
        config.fontScale = 1;//设置默认
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
