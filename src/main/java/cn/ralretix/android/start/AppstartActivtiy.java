/*
 * Starts data loading at launch and moves on to MainNewActivity on whichever comes first, the
 * netinit broadcast or the MAX_WAIT timeout. gotoMain is guarded by isGone, so only one of the two
 * navigates. onDestroy removes the pending timeout and unregisters the receiver.
 */
package cn.ralretix.android.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.main.MainNewActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.receiver.ListenNetStateReceiver;

/**
 * 启动页：显示启动图，由 ListenNetStateReceiver 加载表情、国家、错误码和游戏列表并校验保存的登录，
 * 收到 "cn.ralretix.android.netinit"（或等待超时）后进入首页 MainNewActivity，
 * 并转交 OpenActivity 传来的 openType / params。首次安装时在首页之上显示引导页。
 */
public class AppstartActivtiy extends DJQBaseActivity {

    /** 初始化最长等待时间 */
    private static final long MAX_WAIT = 3000;
    private ImmersionBar mImmersionBar;
    private ListenNetStateReceiver listenNetStateReceiver;
    /**
     * Set by the first gotoMain call, so later calls from the broadcast or the timeout return at
     * once.
     */
    private boolean isGone = false;
    private Handler handler = new Handler();

    private BroadcastReceiver netInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gotoMain();
        }
    };

    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appstart);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar().init();
        ImageView bg = (ImageView) findViewById(R.id.appstart_bg);
        bg.setImageDrawable(MainApplication.getApplication().getAppstartBackground());

        IntentFilter filter = new IntentFilter("cn.ralretix.android.netinit");
        // From API 33 a receiver registered at runtime can be flagged as not exported, so only
        // broadcasts from inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(netInitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netInitReceiver, filter);
        }
        // 启动数据加载：表情 → 国家、错误码、游戏列表 → 已保存登录的校验 → netinit 广播
        listenNetStateReceiver = new ListenNetStateReceiver();
        // The receiver is invoked directly with a connectivity intent, without being registered,
        // so its loading sequence runs once right now.
        listenNetStateReceiver.onReceive(getApplicationContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // If no broadcast arrives within 3000 ms, the timeout opens the main page anyway.
        handler.postDelayed(timeout, MAX_WAIT);
    }

    private void gotoMain() {
        if (isGone) {
            return;
        }
        isGone = true;
        handler.removeCallbacks(timeout);
        Intent intent = new Intent(this, MainNewActivity.class);
        // Only the opening extras are forwarded. params may be null.
        if (getIntent().hasExtra("openType")) {
            intent.putExtra("openType", getIntent().getIntExtra("openType", 0));
            intent.putExtra("params", getIntent().getStringExtra("params"));
        }
        startActivity(intent);
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key defaults to true and counts as a first launch. The flag is cleared before
        // the guide starts, so the guide appears only once, above the main page started just
        // before it.
        if (sp.getBoolean(MainApplication.PREF_KEY_FIRST, true)) {
            sp.edit().putBoolean(MainApplication.PREF_KEY_FIRST, false).commit();
            startActivity(new Intent(this, GuideActivity.class));
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the start page from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback again covers the case where the page is destroyed before gotoMain
        // ran.
        handler.removeCallbacks(timeout);
        unregisterReceiver(netInitReceiver);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
