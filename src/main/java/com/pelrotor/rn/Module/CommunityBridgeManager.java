/*
 * Exposes native Android navigation and data to React Native JavaScript under the module name
 * returned by getName. Each navigation method posts a Runnable to the UI thread of either
 * mainNewActivity or currentActivity on MainApplication. The Runnable builds an Intent carrying
 * the JS arguments as extras, starts the activity and sets its enter and exit animations. Methods
 * that take a Promise park it in MainApplication.currentPromise instead of settling it. The getter
 * methods serialize static collections held on MainApplication to JSON and pass the string to a JS
 * callback.
 */
package com.pelrotor.rn.Module;

import android.content.Intent;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatAccusationActivity;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.matchdetail.MatchShareActivity;
import cn.ralretix.android.user.FollowuUserActivity2;
import cn.ralretix.android.user.LoginNewActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

public class CommunityBridgeManager extends ReactContextBaseJavaModule {

    public CommunityBridgeManager(ReactApplicationContext reactContext) {
        super(reactContext);  //required by React Native
    }

    @Override
    public String getName() {
        // JavaScript finds this module through NativeModules by exactly this string, so renaming
        // it breaks every JS caller.
        return "CommunityBridgeManager";
    }

    @ReactMethod
    public void selectPost(String forumString,String isShow) {
        // Delegates to a fresh CommonBridgeManager bound to the same React context, passing it the
        // forum string.
        new CommonBridgeManager(getReactApplicationContext()).openSelectPost(forumString);
    }

    @ReactMethod
    public void postShare(final String title, final String content, final String url, final String img_url, final String topic_id) {
        // @ReactMethod calls arrive on the native modules thread, while starting an activity and
        // overriding its transition belong on the UI thread, so the work is posted there; the
        // parameters are final so the Runnable can capture them.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, MatchShareActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("content", content);
                intent.putExtra("url", url);
                intent.putExtra("img_url", img_url);
                intent.putExtra("topic_id", topic_id);
                // The two share calls open the same screen and differ only in this flag and in
                // topic_id: postShare sends isPost and a topic id, linkShare sends isLink and
                // none.
                intent.putExtra("isPost",true);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                // overridePendingTransition applies to the activity just started, so it must
                // follow startActivity directly: the new screen slides in from the bottom while
                // the old one fades out.
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_bottom,android.R.anim.fade_out);
            }
        });
    }
    @ReactMethod
    public void linkShare(final String title, final String content, final String url, final String img_url){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, MatchShareActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("content", content);
                intent.putExtra("url", url);
                intent.putExtra("img_url", img_url);
                intent.putExtra("isLink",true);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_bottom,android.R.anim.fade_out);
            }
        });
    }

    @ReactMethod
    public void gotoPublishPost(final String json, final Promise promise){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, PublishPostActivity.class);
                // A plain substring test on the raw JSON, not a parse: any payload containing the
                // text breadcrumbs anywhere, as key or value, goes to CreateStrategyActivity
                // instead, e.g. {breadcrumbs: []} opens the strategy screen while {title: x} opens
                // PublishPostActivity; json must not be null.
                if (json.contains("breadcrumbs")) {
                    intent.setClass(MainApplication.getApplication().mainNewActivity, CreateStrategyActivity.class);
                }
                intent.putExtra("post", json);
                // Both targets receive the raw JSON under post and the integer 2 under isDraught.
                intent.putExtra("isDraught", 2);
                // The promise is stored before the screen starts and is never settled in this
                // class, so whatever reads currentPromise later must resolve or reject it; a
                // second call overwrites a promise still pending.
                MainApplication.getApplication().currentPromise = promise;
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }
    @ReactMethod
    public void getAtUser(final Promise promise){

        // Unlike the share methods, this posts to and launches from
        // MainApplication.currentActivity, whichever activity that static field holds at call
        // time.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, FollowuUserActivity2.class);
                intent.putExtra("react", true);
                // This shares the single currentPromise slot with gotoPublishPost, so calling both
                // before either finishes leaves only the later promise stored.
                MainApplication.getApplication().currentPromise = promise;
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });
    }
    @ReactMethod
    public void gotoTopicAccusation(final String id,final String title){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reporting needs a signed-in user; otherwise the login screen opens and the id
                // and title are dropped, so the report has to be started again after logging in.
                if (MainApplication.getApplication().isLogin()) {
                    Intent intent = new Intent(MainApplication.currentActivity, ChatAccusationActivity.class);
                    intent.putExtra("type","TOPIC");
                    intent.putExtra("topic_title",title);
                    intent.putExtra("topic_id",id);
                    MainApplication.currentActivity.startActivity(intent);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom,R.anim.no);
                } else {
                    Intent intent = new Intent(MainApplication.currentActivity, LoginNewActivity.class);
                    MainApplication.currentActivity.startActivity(intent);
                }
            }
        });
    }
    public void gotoTopicAccusation(final String id,final String title,final String type){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainApplication.getApplication().isLogin()) {
                    Intent intent = new Intent(MainApplication.currentActivity, ChatAccusationActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("topic_title",title);
                    intent.putExtra("topic_id",id);
                    MainApplication.currentActivity.startActivity(intent);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom,R.anim.no);
                } else {
                    Intent intent = new Intent(MainApplication.currentActivity, LoginNewActivity.class);
                    MainApplication.currentActivity.startActivity(intent);
                }
            }
        });
    }

    @ReactMethod
    public void getEquipmentInfo(Callback callback){
        // Runs synchronously on the module thread: Gson turns the static equipss collection into a
        // JSON string, and a null field yields the string null. A JS callback can be invoked only
        // once per call.
        Gson gson = new Gson();
        String json = gson.toJson(MainApplication.equipss);
        callback.invoke(json);
    }

    @ReactMethod
    public void getHeromentInfo(Callback callback){
        // Same path as getEquipmentInfo, for MainApplication.heross.
        Gson gson = new Gson();
        String json = gson.toJson(MainApplication.heross);
        callback.invoke(json);
    }

    @ReactMethod
    public void getSkillmentInfo(Callback callback){
        // Same path as getEquipmentInfo, for MainApplication.skillss.
        Gson gson = new Gson();
        String json = gson.toJson(MainApplication.skillss);
        callback.invoke(json);
    }

    @ReactMethod
    public void getRunementInfo(Callback callback){
        // Same path as getEquipmentInfo, for MainApplication.runess.
        Gson gson = new Gson();
        String json = gson.toJson(MainApplication.runess);
        callback.invoke(json);
    }
    @ReactMethod
    public void goBack(){
        // Finishes the activity stored as rnActivity, returning to whatever sits below it in the
        // back stack.
        MainApplication.getApplication().rnActivity.finish();
    }

}
