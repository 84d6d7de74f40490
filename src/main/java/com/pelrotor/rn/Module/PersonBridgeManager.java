/*
 * Gives React Native JavaScript entry points into native account screens and user state under the
 * name PersonBridgeManager. Navigation methods post to the UI thread of
 * MainApplication.currentActivity, start the target activity and set a slide-in transition, and
 * some also set FLAG_ACTIVITY_NEW_TASK. logout and setUserInfo change shared user state on
 * MainApplication and then answer through a JS callback. The cache methods hand their callback
 * straight to CacheUtils. The report method checks login first and falls back to the login screen.
 */
package com.pelrotor.rn.Module;

import android.content.Intent;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatAccusationActivity;
import cn.ralretix.android.community.DraftActivity;
import cn.ralretix.android.user.FeedbackActivity;
import cn.ralretix.android.user.ForgetNewActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.MySettingActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserInfo;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.CacheUtils;

public class PersonBridgeManager extends ReactContextBaseJavaModule {

    public PersonBridgeManager(ReactApplicationContext reactContext) {
        super(reactContext);  //required by React Native
    }

    @Override
    public String getName() {
        return "PersonBridgeManager";
    }


    @ReactMethod
    public void gotoMySetting(){
        // Posted to the UI thread because @ReactMethod calls run on the native modules thread;
        // this intent gets no flags, unlike the password, feedback and draft screens.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, MySettingActivity.class);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    @ReactMethod
    public void gotoChangePassword(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity,ForgetNewActivity.class);
                intent.putExtra("isChangePassword",true);
                // setFlags replaces any flags already on the intent, so FLAG_ACTIVITY_NEW_TASK is
                // the only one set; the change-password path reuses ForgetNewActivity with
                // isChangePassword set to true.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    @ReactMethod
    public void gotoFeedback(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, FeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }
    @ReactMethod
    public void logout(final Callback callback){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order matters: the user is unregistered first, then mainNewActivity returns to
                // its main state, and only then does JS get a map whose logout key holds the
                // string true, so the callback fires after native state is reset. Unregister
                // receives currentActivity even though the Runnable runs on mainNewActivity.
                UserInfo.unregister(MainApplication.currentActivity);
                MainApplication.getApplication().mainNewActivity.returnMain();
                WritableMap map = Arguments.createMap();
                map.putString("logout", "true");
                callback.invoke(map);
            }
        });
    }
    @ReactMethod
    public void gotoDraft(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, DraftActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }
    @ReactMethod
    public void clearCache(Callback callback){
        // CacheUtils receives the JS callback itself, so it decides when the callback is invoked
        // and with what; this method returns at once.
        CacheUtils.clearCache(callback);
    }
    @ReactMethod
    public void calculateCache(Callback callback){
        // Same hand-off as clearCache: the callback passes unchanged to CacheUtils.calculateCache.
        CacheUtils.calculateCache(callback);
    }
    @ReactMethod
    public void setUserInfo(final String userInfo,final Callback callback) {
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userInfo is a JSON string: JsonParser.decode parses it, UserShow.getUserShow
                // builds the user object from the result, and that object replaces the
                // application's stored UserShow before JS is told ok.
                UserShow userShow = UserShow.getUserShow(JsonParser.decode(userInfo));
                MainApplication.getApplication().setUserShow(userShow);
                callback.invoke("ok");
            }
        });
    }
    @ReactMethod
    public void gotoUserAccusation(final String other_avatar_url,final String other_nickname,final String other_username){

        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same login gate as the topic report in CommunityBridgeManager: a logged-out user
                // gets the login screen and the reported user's details are dropped.
                if (MainApplication.getApplication().isLogin()) {
                    Intent intent = new Intent(MainApplication.currentActivity, ChatAccusationActivity.class);
                    intent.putExtra("avatar_url", other_avatar_url);
                    intent.putExtra("nick_name", other_nickname);
                    intent.putExtra("user_name", other_username);
                    // Type USER goes with the avatar, nickname and username extras, whereas topic
                    // reports send topic_id and topic_title with type TOPIC.
                    intent.putExtra("type","USER");
                    MainApplication.currentActivity.startActivity(intent);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom,R.anim.no);
                } else {
                    Intent intent = new Intent(MainApplication.currentActivity, LoginNewActivity.class);
                    MainApplication.currentActivity.startActivity(intent);
                }
            }
        });
    }


}
