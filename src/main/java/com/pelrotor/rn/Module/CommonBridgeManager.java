/*
 * Exposes native Android navigation and app state to React Native JavaScript as the module
 * "CommonBridgeManager". Most methods convert string arguments from JavaScript into intent extras
 * and start an activity inside a Runnable posted to MainApplication.currentActivity or the
 * application's mainNewActivity, so the UI work runs on the main thread. Others read application
 * state and return it at once through a Callback or Promise, adjust the status bar or a loading
 * dialog, or record analytics events. Where a later screen must deliver the result, the Promise or
 * Callback is not settled here: it is parked in a shared field, either on the MainApplication
 * singleton (matchDetailPromise, currentPromise, matchCreatePromise) or in a static field of the
 * target activity, and each new call overwrites the previous one. Most methods rely on those
 * MainApplication activity references having been set before JavaScript calls in.
 */
package com.pelrotor.rn.Module;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.community.ForumManageActivity;
import cn.ralretix.android.community.PostShareActivity;
import cn.ralretix.android.community.SelectBuildPostTypeActivity;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.main.MainAppSearchActivity;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.main.MatchMainGameActivity;
import cn.ralretix.android.matchcreate.MatchCreateFirstActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchdetail.MatchShareActivity;
import cn.ralretix.android.matchmenu.MatchMenuActivity;
import cn.ralretix.android.matchscore.MatchScoreMultisingleNewActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;
import cn.ralretix.android.rn.RnActivity;
import cn.ralretix.android.user.FollowuUserActivity2;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.MessageActivity;
import cn.ralretix.android.user.MySettingActivity;
import cn.ralretix.android.user.UserFansaActivity;
import cn.ralretix.android.user.UserInfoSettingActivity;
import cn.ralretix.android.user.UserTitleActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.pelrotor.bean.Forum.ForumBean;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserInfo;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileSaveUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.RSAHelper;
import com.pelrotor.view.vague.BlurBehind;
import com.pelrotor.view.vague.OnBlurCompleteListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonBridgeManager extends ReactContextBaseJavaModule {
    /**
     * Snapshot of the application's main activity taken at construction; it is not refreshed if
     * the application later replaces that reference, and the methods below read the live value
     * from MainApplication instead.
     */
    public MainNewActivity mainNewActivity ;


    /**
     * Besides registering with React Native, publishes the context on the application singleton so
     * it can be reached outside this module, and copies the main activity reference into the field
     * above.
     */
    public CommonBridgeManager(ReactApplicationContext context) {
        super(context); //required by React Native
        MainApplication.getApplication().reactContext = context;
        mainNewActivity = MainApplication.getApplication().mainNewActivity;
    }

    /**
     * JavaScript reaches this module through NativeModules.CommonBridgeManager, so changing this
     * string breaks every JS caller.
     */
    @Override
    public String getName() {
        return "CommonBridgeManager";
    }


    /**
     * 设置底部按钮是否隐藏
     */
    @ReactMethod
    public void setTabHide(String hide) {
        // Boolean.parseBoolean is true only for "true" in any letter case; null, "1" or "yes" all
        // give false and so show the tabs.
        final boolean isHid  = Boolean.parseBoolean(hide);
        // If the main activity has not been set, the call does nothing and JavaScript gets no
        // error.
        if(MainApplication.getApplication().mainNewActivity !=null){
            MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bottom bar and the touying view are always switched together, so they
                    // never end up in different visibility states.
                    if(isHid){
                        MainApplication.getApplication().mainNewActivity.bottom.setVisibility(View.GONE);
                        MainApplication.getApplication().mainNewActivity.touying.setVisibility(View.GONE);
                    }else{
                        MainApplication.getApplication().mainNewActivity.bottom.setVisibility(View.VISIBLE);
                        MainApplication.getApplication().mainNewActivity.touying.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /***
     *  获取状态栏高度
     */
    @ReactMethod
    public void getStatusHeight(Callback callback) {
        // Stays 0 when the platform exposes no status bar dimension, so JS receives height 0
        // rather than an error.
        int result = 0;
        // The status bar height is looked up by resource name at run time in the "android"
        // package; getIdentifier returns 0 when no such resource exists.
        int resourceId = MainApplication.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelSize returns physical pixels, not dp: a 24dp value on a density-3.0
            // screen would be sent to JS as 72.
            result =MainApplication.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        // JS receives an object of the form {height: pixels} through the callback, invoked once
        // and synchronously.
        WritableMap map = Arguments.createMap();
        map.putInt("height", result);
        callback.invoke(map);
    }

    /**
     * 跳转到赛事报名页面
     */
    @ReactMethod
    public void gotoMatchDetail(String match_id_string, String pose_string, Promise promise){
        // Parsing happens on the bridge thread before anything is posted, so a non-numeric id
        // throws NumberFormatException and no screen opens, although the promise is only stored
        // after both parses succeed.
        long match_id = Long.parseLong(match_id_string);
        final int pose = Integer.parseInt(pose_string);
        // The promise is stored on the application singleton and not settled here; a later call to
        // this method, matchEvent or gotoMatchMenu replaces it.
        MainApplication.getApplication().matchDetailPromise = promise;
                // The activity is started from whichever activity MainApplication currently
                // records as foreground, so that reference must be non-null when JS calls in.
                MainApplication.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
                        in.putExtra("match_id",match_id);
                        in.putExtra("pose",pose);
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent; gotoMatchScore below uses
                        // CLEAR_TASK instead.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainApplication.currentActivity.startActivity(in);
                        // overridePendingTransition must follow startActivity to apply: the new
                        // screen slides in from the right while the current one has no exit
                        // animation.
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
                    }
                });
    }


    /***
     * 跳转到赛事进度页面
     */
    @ReactMethod
    public void gotoMatchScore(String match_id_string, String vs_id_string){
        // Only the match id is parsed; vs_id is forwarded to the score screen unchanged as a
        // string.
        final long match_id = Long.parseLong(match_id_string);
                MainApplication.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(MainApplication.currentActivity, MatchScoreNewActivity.class);
                        in.putExtra("match_id",match_id);
                        in.putExtra("vs_id",vs_id_string);
                        // Flags differ from gotoMatchDetail: this intent carries
                        // FLAG_ACTIVITY_CLEAR_TASK.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainApplication.currentActivity.startActivity(in);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
                    }
                });
    }

    /**
     * 团队对局事件
     */
    @ReactMethod
    public void getMatchScoreMultisingle(String match_id_string, String vs_id_string){
        // Same flow as gotoMatchScore, but opens the multi-single score activity; despite the
        // "get" prefix nothing is returned to JS.
        final long match_id = Long.parseLong(match_id_string);
                MainApplication.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(MainApplication.currentActivity, MatchScoreMultisingleNewActivity.class);
                        in.putExtra("match_id",match_id);
                        in.putExtra("vs_id",vs_id_string);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainApplication.currentActivity.startActivity(in);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
                    }
                });
    }

    //根据id跳转到赛事目录详情页
    private void getMatchDetailed(long id){
        // Fetches the match with getMatchDetail2019(id, 0L); the request runs on an IO scheduler
        // and the result is observed on the Android main thread, so startActivity in onSuccess is
        // already on the UI thread.
        HttpMethodUtils.getInstance().apiService.getMatchDetail2019(id,0L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The raw response is decoded into a Match1d5; when that yields null no
                        // screen opens and JS is not told.
                        Match1d5 match = Match1d5.getMatch1d5(JsonParser.decode(s));
                        if (match != null) {
                            Intent intent = new Intent(MainApplication.currentActivity, MatchMenuActivity.class);
                            // The menu screen receives both the parsed id and the raw response
                            // text as "matchJson".
                            intent.putExtra("match_id",match.id);
                            intent.putExtra("matchJson",s);
                            MainApplication.currentActivity.startActivity(intent);
                            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                        }
                    }
                    // Network or server failures are ignored: no message is shown and any promise
                    // stored by the caller stays pending.
                    @Override
                    public void onFail(int errCode, String errorMsg) {
                    }
                });
    }

    /**
     * 赛程事件
     */
    @ReactMethod
    public void matchEvent(String match_id_string, String vs_id, String event_name, Promise promise){
        // A non-numeric id throws here on the bridge thread before the promise is stored or any
        // branch runs.
        final long match_id = Long.parseLong(match_id_string);

        // Stored before dispatch, so even events with no action, or an event_name matching none of
        // the constants, still replace the pending matchDetailPromise.
        MainApplication.getApplication().matchDetailPromise = promise;


        // The seven lifecycle events from build success through stage end all take the network
        // path of getMatchDetailed to the match menu; the role cancel/confirm and win/lose events
        // further down deliberately do nothing.
        if(MatchEvent.EVENT_NAME_BUILD_MATCH_SUCCESS.equals(event_name)){
            getMatchDetailed(match_id);
        }else if(MatchEvent.EVENT_NAME_BUILD_MATCH_FAIL.equals(event_name)){
            getMatchDetailed(match_id);
        }else if(MatchEvent.EVENT_NAME_START_ENROLL.equals(event_name)){
            getMatchDetailed(match_id);
        } else if(MatchEvent.EVENT_NAME_FULL_ENROLL.equals(event_name)){
            getMatchDetailed(match_id);
        } else if(MatchEvent.EVENT_NAME_DEADLINE_ENROLL.equals(event_name)){
            getMatchDetailed(match_id);
        }else if(MatchEvent.EVENT_NAME_OVER_MATCH.equals(event_name)){//结束
            getMatchDetailed(match_id);
        }else if(MatchEvent.EVENT_NAME_STAGE_END.equals(event_name)){//阶段结束
            getMatchDetailed(match_id);
        }else if(MatchEvent.EVENT_NAME_CANCEL_ROLE.equals(event_name)){//开除

        }else if(MatchEvent.EVENT_NAME_CONFIRM_ROLE.equals(event_name)){//任命

        }else if(MatchEvent.EVENT_NAME_START_MATCH.equals(event_name)){
            // Unlike the navigation methods above, these branches start activities directly from
            // the calling thread rather than through runOnUiThread, and set no intent flags.
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);

        }else if(MatchEvent.EVENT_NAME_RECEIVE_ARBITRATION.equals(event_name)){
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            // Arbitration and enroll-success events open the detail screen with pose 2; the
            // start-match and all-rounds-over events pass no pose extra at all.
            in.putExtra("pose",2);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
        }else if(MatchEvent.EVENT_NAME_ENROLL_SUCCESS.equals(event_name)){
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            in.putExtra("pose",2);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);

        }else if(MatchEvent.EVENT_NAME_CONFIRM_FIRST_VS.equals(event_name)){
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            // The VS confirmation, awaiting-result and dispute events all open the detail screen
            // with pose 3.
            in.putExtra("pose",3);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);

        }else if(MatchEvent.EVENT_NAME_CONFIRM_VS.equals(event_name)){ //第二人开始比赛

            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            in.putExtra("pose",3);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);

        } else if(MatchEvent.EVENT_NAME_AWAIT_CONFIRM_VS_RESULT.equals(event_name)){ //等待确认比赛结果
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            in.putExtra("pose",3);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
        } else if(MatchEvent.EVENT_NAME_WIN_VS_RESULT.equals(event_name)||MatchEvent.EVENT_NAME_LOSE_VS_RESULT.equals(event_name)){

        } else if(MatchEvent.EVENT_NAME_DISPUTE_VS_RESULT.equals(event_name)){ //比赛结果又争议
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            in.putExtra("pose",3);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
        } else if(MatchEvent.EVENT_NAME_JUDGE_WIN_VS_RESULT.equals(event_name)){
            // Judge-decided win and lose results open the score screen for the specific round,
            // passing vs_id through as the caller's string.
            Intent in = new Intent(MainApplication.currentActivity, MatchScoreNewActivity.class);
            in.putExtra("match_id",match_id);
            in.putExtra("vs_id",vs_id);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
        } else if(MatchEvent.EVENT_NAME_JUDGE_LOSE_VS_RESULT.equals(event_name)){
            Intent in = new Intent(MainApplication.currentActivity, MatchScoreNewActivity.class);
            in.putExtra("match_id",match_id);
            in.putExtra("vs_id",vs_id);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
        } else if(MatchEvent.EVENT_NAME_OVER_ALL_VS.equals(event_name)){
            Intent in = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            in.putExtra("match_id",match_id);
            MainApplication.currentActivity.startActivity(in);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
        }
    }


    /**
     *跳转到聊天界面
     * ＠Param other_nickname 　: 对方昵称
     ＠Param  other_avatar_url : 对方头像url
     ＠Param  other_user_name : ＝对方用户名
     */
    @ReactMethod
    public void gotoChat(String other_nickname, String other_avatar_url, String other_user_name){

        // Posted to the current activity; the three strings are forwarded unvalidated, so null
        // values simply become null extras.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainApplication.currentActivity, ChatActivity.class);
                i.putExtra("other_avatar_url",other_avatar_url);
                i.putExtra("other_nickname",other_nickname);
                // The parameter other_user_name is stored under the key "other_username", which is
                // the name the chat screen must read.
                i.putExtra("other_username",other_user_name);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(i);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right,R.anim.no);
            }
        });

    }





    /***
     *
     * 跳转到登录界面
     *
     */
    @ReactMethod
    public void gotoLogin(){
        // Opens the login screen on top of whatever activity is current; no result comes back to
        // JS.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(MainApplication.currentActivity, LoginNewActivity.class);
                MainApplication.currentActivity.startActivity(i);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /***
     *
     * 获取用户信息
     *
     */

    @ReactMethod
    public void getUserInfo(Callback callback){
        // Every value is sent as a string except countryId (int) and the two detain flags
        // (boolean), so JS must compare islogin and uid as text.
        WritableMap map = Arguments.createMap();
        // Concatenation turns the boolean into "true" or "false".
        map.putString("islogin", MainApplication.getApplication().isLogin() +"");
        map.putString("nick_name",MainApplication.getApplication().getNickname());
        map.putString("user_name", MainApplication.getApplication().getUsername());
        map.putString("avatar_url",MainApplication.getApplication().getTouxiang());
        map.putString("access_token",MainApplication.getApplication().getAccess_token());
        map.putString("uid", MainApplication.getApplication().getUid() +"");
        map.putString("gender_str",MainApplication.getApplication().getSex());
        // The country value is narrowed to int by the cast before being sent.
        map.putInt("countryId", (int)MainApplication.getApplication().getCountry());

        // When logged in, the stored user-show JSON is decoded again for each of the six fields,
        // so all six come from the same stored string.
        if(MainApplication.getApplication().isLogin()){
            map.putString("slogan", UserShow.getUserShow(JsonParser.decode(MainApplication.getApplication().getUserShow())).slogan);
            map.putString("mobile",UserShow.getUserShow(JsonParser.decode(MainApplication.getApplication().getUserShow())).mobile);
            map.putString("topic_detain_time", UserShow.getUserShow(JsonParser.decode(MainApplication.getApplication().getUserShow())).topic_detain_time);
            map.putString("comment_detain_time", UserShow.getUserShow(JsonParser.decode(MainApplication.getApplication().getUserShow())).comment_detain_time);
            map.putBoolean("is_topic_detain", UserShow.getUserShow(JsonParser.decode(MainApplication.getApplication().getUserShow())).is_topic_detain);
            map.putBoolean("is_comment_detain", UserShow.getUserShow(JsonParser.decode(MainApplication.getApplication().getUserShow())).is_comment_detain);
        }else{
            // The logged-out branch sends the same six keys with empty strings, nulls and false,
            // so JS always sees the same shape.
            map.putString("slogan", "");
            map.putString("mobile","");
            map.putString("topic_detain_time",null);
            map.putString("comment_detain_time",null);
            map.putBoolean("is_topic_detain",false);
            map.putBoolean("is_comment_detain",false);
        }

        callback.invoke(map);

    }

    /***
     * 获取所有游戏列表
     */
    @ReactMethod
    public void getAllGameList(Callback callback){

        // An empty list yields an empty array; the loop requires getGames to return a list, not
        // null.
        ArrayList<Game> list =  MainApplication.getApplication().getGames();


        WritableArray arrays = Arguments.createArray();
        for(Game game:list){
            WritableMap map = Arguments.createMap();
            // add_time and thumbnail_id are sent as text via concatenation, while id and vs_type
            // stay numeric and the three flags stay boolean.
            map.putString("add_time", game.add_time+"");
            map.putString("custom_type", game.custom_type);
            map.putString("djq_gameid", game.djq_gameid);
            map.putString("en_name", game.en_name);
            map.putBoolean("enabled", game.enabled);
            map.putInt("id", game.id);
            map.putString("id_name_type", game.id_name_type);
            map.putBoolean("isChoose", game.isChoose);
            map.putString("name", game.name);
            map.putString("remark", game.remark);
            map.putBoolean("saveChoose", game.saveChoose);
            map.putString("thumbnail_id", game.thumbnail_id +"");
            map.putString("thumbnail_url", game.thumbnail_url);
            map.putInt("vs_type",game.vs_type);
            arrays.pushMap(map);
        }

        // The array keeps the order of the application's game list, one map per game.
        callback.invoke(arrays);
    }

    /***
     * 获取服务器时间
     */
    @ReactMethod
    public void getSeverTime(Callback callback){
        // The stored server time is sent as its decimal text, e.g. a value of 123 arrives in JS as
        // "123".
        callback.invoke(MainApplication.getApplication().serverTime+"");

    }





    /***
     *
     * 跳转到选择@ 界面
     *
     */
    @ReactMethod
    public void getAtUser(Promise promise) {

        // Requires mainNewActivity to be set; the selector screen is launched from it regardless
        // of which activity is in front.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, FollowuUserActivity2.class);
                // The "react" extra marks this launch as coming from the bridge.
                intent.putExtra("react", true);
                // The promise is stored only when the Runnable runs, right before startActivity;
                // currentPromise is shared with gotoPublishPost, so the later of the two calls
                // wins.
                MainApplication.getApplication().currentPromise = promise;
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });


    }


    //跳转到发帖界面
    @ReactMethod
    public void gotoPublishPost(String  json,Promise promise) {

        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, PublishPostActivity.class);
                // A plain substring test: any JSON text containing "breadcrumbs", as a key or
                // inside a value, is treated as a strategy post.
                if(json.contains("breadcrumbs")){
                    // setClass retargets the same intent, so the extras added afterwards go to
                    // CreateStrategyActivity with postType 1; everything else goes to
                    // PublishPostActivity with postType 0.
                    intent.setClass(MainApplication.getApplication().mainNewActivity, CreateStrategyActivity.class);
                    intent.putExtra("postType", 1);
                }else{
                    intent.putExtra("postType", 0);
                }
                intent.putExtra("post", json);
                // The post JSON is forwarded unparsed, together with a fixed isDraught value of 2.
                intent.putExtra("isDraught", 2);
                // Shares currentPromise with getAtUser; the promise is not settled in this method.
                MainApplication.getApplication().currentPromise = promise;
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
}


    //分享
    @ReactMethod
    public void postShare(String title,String content, String url, String img_url, String topic_id){
        // Opens the share screen in post mode ("isPost") and slides it up from the bottom while
        // the current screen fades out.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mian_intent = new Intent(MainApplication.getApplication().mainNewActivity, MatchShareActivity.class);
                mian_intent.putExtra("title", title);
                mian_intent.putExtra("content", content);
                mian_intent.putExtra("url", url);
                mian_intent.putExtra("img_url", img_url);
                mian_intent.putExtra("topic_id", topic_id);
                mian_intent.putExtra("isPost", true);
                MainApplication.getApplication().mainNewActivity.startActivity(mian_intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
            }
        });

    }

    public void postShare(String title,String content, String url, String img_url, String topic_id, String path){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mian_intent = new Intent(MainApplication.getApplication().mainNewActivity, PostShareActivity.class);
                mian_intent.putExtra("title", title);
                mian_intent.putExtra("content", content);
                mian_intent.putExtra("url", url);
                mian_intent.putExtra("img_url", img_url);
                mian_intent.putExtra("topic_id", topic_id);
                mian_intent.putExtra("path", path);
                mian_intent.putExtra("isPost", true);
                mian_intent.putExtra("isMini", true);
                MainApplication.getApplication().mainNewActivity.startActivity(mian_intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
            }
        });

    }


    /**
     * 跳转到赛事创建页面
     */
    @ReactMethod
    public void gotoMatchCreate(Callback promise){
        MainApplication.getApplication().matchCreatePromise = null;
        // The Callback, stored under a promise-named field, is kept for the creation screen; React
        // Native callbacks may be invoked at most once, and a later call replaces this one.
        MainApplication.getApplication().matchCreatePromise = promise;

        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No transition override follows, so the creation screen opens with the default
                // animation.
                Intent in = new Intent(    MainApplication.getApplication().mainNewActivity, MatchCreateFirstActivity.class);
                MainApplication.getApplication().mainNewActivity.startActivity(in);
            }
        });
    }

    /**
     * 跳转到赛事中心
     */
    @ReactMethod
    public void gotoMatchMenu(String match_id_string, Promise promise){

        // The promise is replaced before the id is parsed, so a non-numeric id still discards any
        // earlier pending promise and then throws NumberFormatException.
        MainApplication.getApplication().matchDetailPromise =null;
        MainApplication.getApplication().matchDetailPromise = promise;

        long match_id = Long.parseLong(match_id_string);

       // Same request and handling as getMatchDetailed: on success the match menu opens from the
       // current activity, on decode failure or error nothing happens.
       HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id,0L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Match1d5 match = Match1d5.getMatch1d5(JsonParser.decode(s));
                        if (match != null) {
                            Intent intent = new Intent(MainApplication.currentActivity, MatchMenuActivity.class);
                            intent.putExtra("match_id",match.id);
                            intent.putExtra("matchJson",s);
                            MainApplication.currentActivity.startActivity(intent);
                            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                        }
                    }

                    // Failures are dropped; the promise just stored stays pending.
                    @Override
                    public void onFail(int errCode, String errorMsg) {
                    }
                });
    }

    /***
     * 打开扫描页面
     */

    @ReactMethod
    public void gotoScan(){
        // Posted through the current activity's UI thread, but the scan itself is delegated to the
        // main activity, which must be set.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainApplication.getApplication().mainNewActivity.gotoScan();
            }
        });

    }

    /****
     *  清空未读消息红点
     */
    @ReactMethod
    public void setReadAllMeassage(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends an empty message with what = 0 to the main activity's handler; the badge
                // is cleared when that handler processes it.
                MainApplication.getApplication().mainNewActivity.hideRedpointHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * 显示图片
     */
    @ReactMethod
    public void showImgs(String urlstring, String positionstring) {
        // Both arguments are parsed inside the Runnable, so a bad position throws
        // NumberFormatException on the UI thread rather than on the bridge thread.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the decoder to hand back an ArrayList, because
                // putStringArrayListExtra accepts only that type.
                final ArrayList<String> urls = (ArrayList<String>) JsonParser.decodeStrings(urlstring);
                final int position = Integer.parseInt(positionstring);
                // The intent is built and started from the main activity, while the transition is
                // applied to the current activity.
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, ImagePagerActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                // The position is the index in urls of the image to show first, e.g. "2" opens the
                // third image.
                intent.putExtra("position", position);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /**
     * 显示图片
     */
    public void showImgs(String urlstring, String positionstring, String type) {
        // Java-only variant that adds a "type" extra; not callable from JavaScript.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Repeated taps within the ClickUtil window are dropped, so a double tap opens
                // only one viewer.
                if(ClickUtil.isFastDoubleClick(MainApplication.currentActivity)){
                    return;
                }

                final ArrayList<String> urls = (ArrayList<String>) JsonParser.decodeStrings(urlstring);
                final int position = Integer.parseInt(positionstring);
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, ImagePagerActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("type", type);
                intent.putExtra("position", position);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /**
     * 创建攻略
     */
    @ReactMethod
    public void gotoCreateStrategyTopic(final String forum_id, final String forum_name, final String esoteric_id,
                                        final String game_id, final String catalog_id, final String catalog_path, final String hero_id){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // All ids and the catalog path are forwarded as strings without parsing.
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, CreateStrategyActivity.class);
                intent.putExtra("forumName", forum_name);
                intent.putExtra("forumId", forum_id);
                intent.putExtra("esotericId", esoteric_id);
                intent.putExtra("gameId", game_id);
                // isLock is always true for this entry point, unlike gotoPublishPost which passes
                // no lock flag.
                intent.putExtra("isLock", true);
                intent.putExtra("catalogId", catalog_id);
                intent.putExtra("catalogPath", catalog_path);
                intent.putExtra("heroId", hero_id);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }
    /**
     * 保存用户信息
     */
    @ReactMethod
    public void setUserInfo(String userInfo, Callback callback){

        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON from JS replaces the stored user-show object; getUserInfo later reads
                // slogan, mobile and the detain fields back from it.
                UserShow userShow = UserShow.getUserShow(JsonParser.decode(userInfo));
                MainApplication.getApplication().setUserShow(userShow);
                // "ok" is sent only after the store, on the UI thread.
                callback.invoke("ok");
            }
        });

    }
    /**
     * 打开外链接
     */
    @ReactMethod
    public void turnToWebView(String url){
        if(url!=null && ( url.startsWith("http://")||url.startsWith("https://"))){
            MainApplication.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // ACTION_VIEW names no package, so Android picks the app that handles the
                    // address.
                    Uri serviceUri = Uri.parse(url);
                     // 创建Intent，使用默认的浏览器来访问网页
                    Intent intent = new Intent(Intent.ACTION_VIEW, serviceUri);
                    MainApplication.currentActivity.startActivity(intent);

                }
            });

        }else{
            // Rejected addresses show a long toast on the current activity instead of opening
            // anything.
            Toast.makeText(MainApplication.currentActivity, "页面地址不正确", Toast.LENGTH_LONG).show();
        }

    }



    /**
     * 返回首页
     */
    @ReactMethod
    public void AccessTokenIsOverdue(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guarded by isLogin, so a caller who is already logged out sees no toast and no
                // navigation.
                if(MainApplication.getApplication().isLogin()) {
                    Toast.makeText(MainApplication.currentActivity, "登录已经过期", Toast.LENGTH_SHORT).show();
                  // The session is cleared first and only then does the main activity return to
                  // its home state.
                  UserInfo.unregister(MainApplication.currentActivity);
                  MainApplication.getApplication().mainNewActivity.returnMain();

                }
            }
        });

    }



    /***
     *
     *埋点
     * ＠param    event_id  :   事件Id
    ＠param    json     : 事件key-values的json
     */
    @ReactMethod
    public void UmengOnClick(String event_id, String json){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Seeded with "click" mapped to the event id, which is what gets sent if decoding
                // the JSON throws.
                Map<String,String> map = new HashMap<>();
                map.put("click",event_id);

                try{

                    // On success the decoded map replaces the seeded one entirely, so the "click"
                    // entry is not included alongside the JSON's keys.
                    map =  JsonParser.decode(json);

                }catch (Exception e){

                }
                // Records the event with the attribute map and a numeric value of 1.
                MobclickAgent.onEventValue( MainApplication.currentActivity,event_id, map,1);
            }
        });


    }


    /***
     *
     * 统计页面开始时间
     */

    @ReactMethod
    public void UmengOnPageStart(String page_name){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("pageStart",page_name+"");
                // Page timing is paired by name: JS should call UmengOnPageEnd with the same
                // page_name when the page goes away.
                MobclickAgent.onPageStart( page_name);
            }
        });


    }


    /***
     *
     * 统计页面结束时间
     */
    @ReactMethod
    public void UmengOnPageEnd(String page_name){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("pageEnd",page_name+"");
                // Ends the timing started by UmengOnPageStart for the same name; the log lines use
                // error level regardless.
                MobclickAgent.onPageEnd( page_name);
            }
        });
    }



    //获取表情包数据
    @ReactMethod
    public void getExpressionInfo(Callback callback) {
        // Gson turns the application's expression data into a JSON string; a null value serializes
        // as the text "null".
        callback.invoke(new Gson().toJson(MainApplication.expressions));
    }



    /**
     *获取图片（转base64）
     */
    @ReactMethod
    public void getImage(String file, Promise promise){
        // The file name from JS is appended to the expression directory under external storage.
        File a = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + file);
        // Existence is only logged; the read below is attempted in either case.
        if (a.exists()){
            Log.e("tag","CommonBridgeManager.getImage: " + file + " 文件存在");
        }else {
            Log.e("tag","CommonBridgeManager.getImage: " + file + " 文件不存在");
        }
        byte[] data = FileSaveUtils.readFile(a.getAbsolutePath());
        // A null read result rejects the promise with code "E_READ_FILE" and the file name in the
        // message.
        if (data == null){
            Log.e("tag","CommonBridgeManager.getImage: " + file + " 转换的 byte为null");
            promise.reject("E_READ_FILE", "Cannot read expression file: " + file);
        }else {
            // Base64.DEFAULT wraps its output with line breaks, so the JS side receives multi-line
            // text.
            promise.resolve(Base64.encodeToString(data,Base64.DEFAULT));
        }
    }

    /*
    链接 分享
     */
    @ReactMethod
    public void linkShare(String title,String content, String url, String img_url){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mian_intent = new Intent(MainApplication.getApplication().mainNewActivity, MatchShareActivity.class);
                mian_intent.putExtra("title", title);
                mian_intent.putExtra("content", content);
                mian_intent.putExtra("url", url);
                mian_intent.putExtra("img_url", img_url);
                // Same share screen as postShare, but in link mode with "isLink" and without a
                // topic id.
                mian_intent.putExtra("isLink", true);
                MainApplication.getApplication().mainNewActivity.startActivity(mian_intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
            }
        });

    }

    /**
     * Sends the application's error data to JS as one JSON string built by Gson.
     */
    @ReactMethod
    public void getErrorInfo(Callback callback){
        Gson gson = new Gson();
        callback.invoke(gson.toJson(MainApplication.errorData));

    }

    //帖子更多弹框
    @ReactMethod
    public void postMenu(String title, String content, String url, String img_url, String topic_id, String path, boolean is_delete, boolean is_collect, Callback callback){
        // Posted on the main activity's thread, but the share menu is launched from the current
        // activity.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is kept in a static field on PostShareActivity before launch, so a
                // second menu opened later replaces the first one's callback.
                PostShareActivity.callback = callback;
                Intent mian_intent = new Intent(MainApplication.currentActivity, PostShareActivity.class);
                mian_intent.putExtra("title", title);
                mian_intent.putExtra("content", content);
                mian_intent.putExtra("url", url);
                mian_intent.putExtra("img_url", img_url);
                mian_intent.putExtra("path", path);
                mian_intent.putExtra("topic_id", topic_id);
                // is_delete is stored under the key "can_delete"; is_collect keeps its own name.
                mian_intent.putExtra("can_delete", is_delete);
                mian_intent.putExtra("is_collect", is_collect);
                mian_intent.putExtra("isPost", true);
                MainApplication.currentActivity.startActivity(mian_intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 跳转到选择发帖样式页面
     */
    @ReactMethod
    public void openSelectPost(final String forumString){
        // A null or empty forum string is only logged; JS gets no error and nothing opens.
        if (TextUtils.isEmpty(forumString)){
            Log.e("TAG","板块传递参数 为空！！！！！！");
        } else {
            MainApplication.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The current activity is blurred first, and the selection screen is started
                    // only in the completion listener, after the blur has finished.
                    BlurBehind.getInstance().execute(MainApplication.currentActivity, new OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete() {
                            Intent mian_intent = new Intent(MainApplication.currentActivity, SelectBuildPostTypeActivity.class);
                            mian_intent.putExtra("forumString",forumString);
                            // The forum JSON is both forwarded raw as "forumString" and unpacked
                            // by Gson into id, name, game, esoteric id and flag extras.
                            ForumBean forum = new Gson().fromJson(forumString, ForumBean.class);
                            mian_intent.putExtra("forumId", forum.getId());
                            mian_intent.putExtra("forumName", forum.getName());
                            mian_intent.putExtra("gameId", forum.getGame_id());
                            mian_intent.putExtra("esotericId", forum.getEsoteric_id());
                            mian_intent.putExtra("is_has_esoteric", forum.isIs_has_esoteric());
                            MainApplication.currentActivity.startActivity(mian_intent);
                            // Both transition resources are R.anim.no, so the screen appears
                            // without a slide.
                            MainApplication.currentActivity.overridePendingTransition(R.anim.no, R.anim.no);
                        }
                    });

                }
            });
        }
    }


    /**
     * 关闭页面
     */

    @ReactMethod
    public void finishPage(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes whatever activity is current, which need not be the one hosting the
                // calling JS; it slides out to the right.
                MainApplication.currentActivity.finish();
                MainApplication.currentActivity.overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
    }


    //获取设备UUID
    @ReactMethod
    public void getDeviceId(Callback callback){
        // Returns the application's stored device identifier unchanged.
        callback.invoke(MainApplication.deviceUUID);
    }

    //设置状态栏字体颜色
    @ReactMethod
    public void ChangeStateBarColor(boolean dart){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the main activity and its ImmersionBar must exist even when the style is
                // applied to rnActivity; otherwise the call does nothing.
                if (MainApplication.getApplication().mainNewActivity != null && MainApplication.getApplication().mainNewActivity.mImmersionBar != null) {
                    // activityType 1 styles the main activity's bar; any other value styles
                    // rnActivity's bar.
                    if (MainApplication.getApplication().activityType == 1) {
                        // The flag is inverted: dart = true asks for light status bar text, dart =
                        // false for dark text.
                        MainApplication.getApplication().mainNewActivity.mImmersionBar.transparentStatusBar().statusBarDarkFont(!dart).keyboardEnable(true).init();
                    }else {
                        MainApplication.getApplication().rnActivity.mImmersionBar.transparentStatusBar().statusBarDarkFont(!dart).keyboardEnable(true).init();
                    }
                }
            }
        });
    }
    /**
     * Gives the main activity a transparent status bar coloured grey with light text; only the
     * main activity's bar is checked and changed.
     */
    @ReactMethod
    public void showModal(){

        if(MainApplication.getApplication().mainNewActivity.mImmersionBar != null ) {
            MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The colour is passed as a resource id and the text set to light, with
                    // keyboard handling enabled.
                    MainApplication.getApplication().mainNewActivity.mImmersionBar.transparentStatusBar()
                            .statusBarColor(R.color.yancy_grey850).statusBarDarkFont(false).keyboardEnable(true)
                            .init();

                }
            });
        }

    }

    //显示loading
    @ReactMethod
    public void showLoading(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same activityType switch as ChangeStateBarColor: 1 shows the dialog on the main
                // activity, anything else on rnActivity.
                if (MainApplication.getApplication().activityType == 1) {
                    DialogUtil.showLoadingNew(MainApplication.getApplication().mainNewActivity);
                }else {
                    DialogUtil.showLoadingNew(MainApplication.getApplication().rnActivity);
                }
            }
        });
    }

    //关闭loading
    @ReactMethod
    public void hideLoading(){
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding needs no activity reference; DialogUtil closes its own dialog.
                DialogUtil.hideLoadingNew();
            }
        });
    }


    /**
     * Resolves the promise with the key from RSAHelper.
     */
    @ReactMethod
    public void getAntKey(Promise promise){
        try {
            promise.resolve(RSAHelper.getAntKey());
        } catch (Exception e) {
            // If RSAHelper throws, only the stack trace is printed and the promise is left neither
            // resolved nor rejected.
            e.printStackTrace();
        }
    }

    /**
     * Opens a new RnActivity for the given page, packing page and params into a "route" JSON and
     * also passing them as separate extras.
     */
    @ReactMethod
    public void jumpToNative(final String page, final String params){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(MainApplication.currentActivity, RnActivity.class);
                mIntent.putExtra("fromRn", true);
                mIntent.putExtra("page", page);
                mIntent.putExtra("params", params);
                // RnActivity reads only "route": the same page/params as its other callers' routes.
                JSONObject route = new JSONObject();
                try {
                    route.put("page", page);
                    route.put("isNewRoot", true);
                    // Null params become an empty object; otherwise JSONTokener parses any JSON
                    // value, e.g. '{"id":5}' becomes a nested object. Malformed text throws
                    // JSONException here, leaving a route with only page and isNewRoot.
                    route.put("params", params == null ? new JSONObject() : new JSONTokener(params).nextValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The route travels as a string and must be parsed again by RnActivity.
                mIntent.putExtra("route", route.toString());
                MainApplication.currentActivity.startActivity(mIntent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    /**
     * 选择游戏
     */

    @ReactMethod
    public void gotoChooseGame(final String game_id, final Callback callback){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is parked in a static field on the game screen before launch; a
                // newer call replaces it.
                MatchMainGameActivity.callback = callback;
                Intent i = new Intent(MainApplication.currentActivity, MatchMainGameActivity.class);
                // Parsed inside the Runnable, so a non-numeric game_id throws
                // NumberFormatException on the UI thread and nothing opens.
                i.putExtra("game_id", Integer.parseInt(game_id));
                MainApplication.currentActivity.startActivity(i);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /**
     * react native跳转 动态通知界面
     */
    @ReactMethod
    public void gotoMessage(){
        // Posted through the main activity, but launched from the current activity with the
        // standard slide-in.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainApplication.currentActivity, MessageActivity.class);
                MainApplication.currentActivity.startActivity(i);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /**
     * Opens the settings screen, posted on the main activity's thread and launched from the
     * current activity.
     */
    @ReactMethod
    public void gotoSetting(){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainApplication.currentActivity, MySettingActivity.class);
                MainApplication.currentActivity.startActivity(i);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /**
     * react native跳转 帖子详情
     */
    @ReactMethod
    public void gotoTopicDetail(final String topicId, final String topicType, final String comment, final Promise promise){
        // All three values are forwarded as strings; the promise is settled by neither this method
        // nor the Runnable.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("topic_type", topicType);
                intent.putExtra("comment", comment);
                // Stored in a static field on TopicDetailActivity, so opening a second topic
                // replaces the first one's promise.
                TopicDetailActivity.promise = promise;
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    /**
     * --跳转到切换或选择板块
     */
    @ReactMethod
    public void gotoChannel(final Callback callback){
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, ForumManageActivity.class);
                // The callback is kept in a static field of ForumManageActivity, set before
                // startActivity.
                ForumManageActivity.callback = callback;
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    /**
     * --跳转到个人设置页面
     */
    @ReactMethod
    public void gotoToPersonSetting(final Callback callback){
        MainApplication.getApplication();
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(MainApplication.currentActivity, UserInfoSettingActivity.class);
                // Stored statically on the settings screen before launch; a later call replaces
                // it.
                UserInfoSettingActivity.callback = callback;
                MainApplication.currentActivity.startActivity(mIntent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

    }

    /**
     * --跳转到搜索界面，pos 无法解析时为 0
     */
    @ReactMethod
    public void gotoSearch(final String pos){
        MainApplication.getApplication();
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(MainApplication.currentActivity, MainAppSearchActivity.class);
                // Integer.parseInt also throws NumberFormatException for null, so a null pos falls
                // back to 0 as well.
                try {
                    mIntent.putExtra("pose", Integer.parseInt(pos));
                } catch (NumberFormatException e) {
                    mIntent.putExtra("pose", 0);
                }
                MainApplication.currentActivity.startActivity(mIntent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    /**
     * --跳转到 关注、粉丝列表
     */
    @ReactMethod
    public void gotoToFollowerWithType(final String type, final String uid, final String nickname, final Callback callback){
        MainApplication.getApplication();
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserFansaActivity.callback = callback;
                Intent mIntent = new Intent(MainApplication.currentActivity, UserFansaActivity.class);
                mIntent.putExtra("type", type);
                mIntent.putExtra("nickname", nickname);
                // Defaults to the logged-in user's uid, so "abc", an empty string or null opens
                // the current user's list.
                long userId = MainApplication.getApplication().getUid();
                try {
                    // Only a successfully parsed uid overrides that default.
                    userId = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mIntent.putExtra("uid", userId);
                MainApplication.currentActivity.startActivity(mIntent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    /**
     * --跳转到 勋章列表
     */
    @ReactMethod
    public void gotoTitleList(final String title_id, final Callback callback){
        MainApplication.getApplication();
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserTitleActivity.callback = callback;
                Intent mIntent = new Intent(MainApplication.currentActivity, UserTitleActivity.class);
                // -1 is used whenever title_id is missing or not an integer.
                int titleId = -1;
                try {
                    titleId = Integer.parseInt(title_id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mIntent.putExtra("title_id", titleId);
                MainApplication.currentActivity.startActivity(mIntent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    /**
     * 勋章---跳转到 英雄详情
     */
    @ReactMethod
    public void jumpToHeroDetail(final String esoteric_id, final String catalog_id){
        MainApplication.getApplication();
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds the same route shape jumpToNative uses, with the page fixed to
                // "heroDetail".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("page", "heroDetail");
                    jsonObject.put("isNewRoot", true);
                    JSONObject obj = new JSONObject();
                    // The ids stay strings inside params; org.json drops a key whose value is put
                    // as null, so a null id is omitted from the route.
                    obj.put("esoteric_id", esoteric_id);
                    obj.put("catalog_id", catalog_id);
                    jsonObject.put("params", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike jumpToNative, no separate page or params extras are added: the route
                // string carries them.
                Intent mIntent = new Intent(MainApplication.getApplication().currentActivity, RnActivity.class);
                mIntent.putExtra("route", jsonObject.toString());
                // Adds the "notUserCenter" flag, which jumpToNative does not set.
                mIntent.putExtra("notUserCenter", true);
                MainApplication.getApplication().currentActivity.startActivity(mIntent);
                MainApplication.getApplication().currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }
}
