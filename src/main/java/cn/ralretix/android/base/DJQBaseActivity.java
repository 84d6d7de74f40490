/*
 * Base activity that records itself as MainApplication.currentActivity each time it resumes, so
 * app-wide prompts attach to the page in front.
 */
package cn.ralretix.android.base;

import android.support.v4.app.FragmentActivity;

import cn.ralretix.android.MainApplication;

/**
 * 所有页面的基类。进入前台时登记为 MainApplication.currentActivity，
 * HttpUtil.checkError 等处的提示都显示在它上面。
 */
public class DJQBaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
    }
}
