/*
 * Receives a deep link whose "params" query value is JSON and routes it by whether MainNewActivity
 * is already running: straight to a topic detail screen, to the main screen, or through the start
 * screen, the last two getting openType 1 and the raw params. It then finishes itself, so it does
 * not stay on screen after a link is handled. isAppAlive inspects up to ten running tasks to pick
 * the route.
 */
package cn.ralretix.android.start;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.main.MainNewActivity;

import com.google.gson.Gson;
import com.pelrotor.bean.AppPageParamsForH5;

import java.util.List;

public class OpenActivity extends DJQBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // 0, 1 or 2 as documented on isAppAlive; computed before the URI is checked.
        int STATE = isAppAlive(MainNewActivity.class);
        // With no data URI nothing is started and finish is not called here.
        if (uri != null) {
            String params = uri.getQueryParameter("params");
            Log.e("TAG", "拿到H5页面的 params:" + params);
            if (STATE == 1) {
                Log.e("TAG", "在前台 被压栈");
                // Every "false" substring in the JSON becomes "true" before parsing.
                params = params == null ? null : params.replace("false", "true");
                Intent mainIntent = new Intent(this, TopicDetailActivity.class);
                AppPageParamsForH5 paramsForH5 = new Gson().fromJson(params, AppPageParamsForH5.class);
                // Gson yields null for null or empty input, so a link without params just closes.
                if (paramsForH5 == null) {
                    finish();
                    return;
                }
                mainIntent.putExtra("topic_id", paramsForH5.getParams().getTopicId());
                startActivity(mainIntent);
            } else if (STATE == 2) {
                Log.e("TAG", "在前台 栈顶");
                Intent mainIntent = new Intent(this, MainNewActivity.class);
                mainIntent.putExtra("openType", 1);
                mainIntent.putExtra("params", params);
                startActivity(mainIntent);
            } else {
                Log.e("TAG", "不再在前台");
                Intent startIntent = new Intent(this, AppstartActivtiy.class);
                startIntent.putExtra("openType", 1);
                startIntent.putExtra("params", params);
                startActivity(startIntent);
            }
            // Runs for all three routes, after startActivity.
            finish();
        }
    }

    /**
     * @param class_
     * @return 0: app不在栈中
     * 1：app在栈中不在栈顶
     * 2：在栈顶
     */
    public int isAppAlive(Class<?> class_) {
        // Resolving first gives the exact ComponentName to compare; if the class cannot be
        // resolved the result is 0.
        Intent intent = new Intent(this, class_);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            // Tasks are checked in returned order and, within each, the top is tested before the
            // base, so a task where MainNewActivity is both gives 2 and the first matching task
            // decides.
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.topActivity.equals(cmpName)) {
                    return 2;
                }
                if (taskInfo.baseActivity.equals(cmpName)) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
