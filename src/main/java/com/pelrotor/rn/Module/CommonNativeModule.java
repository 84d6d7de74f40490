/*
 * Bridges React Native JavaScript to native Android screens and app state, exposed under the
 * module name "CommonNativeModule". Most methods parse their string arguments, then post a
 * Runnable to the UI thread of MainApplication.currentActivity or mainNewActivity that starts an
 * Activity with extras and a slide animation. Shared state lives on MainApplication: the
 * match-detail Promise written by gotoMatchDetail and matchEvent, the login state and token, the
 * cached game list and the server time. The match-menu paths open the detail screen, fetch match
 * details through Retrofit and RxJava on the IO scheduler, decode them into Match1d5 and open the
 * menu screen back on the main thread. Query methods answer through a Callback carrying a
 * WritableMap or WritableArray.
 */
package com.pelrotor.rn.Module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchmenu.MatchMenuActivity;
import cn.ralretix.android.matchscore.MatchScoreMultisingleNewActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;
import cn.ralretix.android.old.NewsActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonNativeModule extends ReactContextBaseJavaModule {
    public CommonNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript finds the module by this returned name, so renaming it breaks every JS caller.
     */
    @Override
    public String getName() {
        return "CommonNativeModule";
    }


    /*************************底部Tab状态**************************************************/
    @ReactMethod
    public void setTabHide(String hid_string) {
        // parseBoolean is true only for "true" in any letter case; any other value, including null
        // or "1", counts as false and shows the bars.
        final boolean isHid = Boolean.parseBoolean(hid_string);
        // If the main activity has not been set yet the call is dropped silently and JS gets no
        // signal.
        if (MainApplication.getApplication().mainNewActivity != null) {
            // React methods run off the UI thread, and view visibility may only be changed on the
            // UI thread, hence the post.
            MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isHid) {
                        // The bottom bar and the touying view are always toggled together, so they
                        // never end up in different states.
                        MainApplication.getApplication().mainNewActivity.bottom.setVisibility(View.GONE);
                        MainApplication.getApplication().mainNewActivity.touying.setVisibility(View.GONE);
                    } else {
                        MainApplication.getApplication().mainNewActivity.bottom.setVisibility(View.VISIBLE);
                        MainApplication.getApplication().mainNewActivity.touying.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    @ReactMethod
    public void getStatusHeight(Callback callback) {
        // Stays 0 when the platform resource cannot be found, so JS receives height 0 rather than
        // an error.
        int result = 0;
        // getIdentifier looks the Android system dimen up by name in the "android" package and
        // returns 0 when it is absent, which the check below relies on.
        int resourceId = MainApplication.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = MainApplication.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        WritableMap jsonObject = Arguments.createMap();
        jsonObject.putInt("height", result);
        // The callback is invoked once with {height: n}, where n is in physical pixels rather than
        // density-independent units.
        callback.invoke(jsonObject);
    }

    /**************************打开赛事详情页（主页面）*******************************************************/
    @ReactMethod
    public void gotoMatchDetail(final String match_id_string, final String pose_string, Promise promise) {

        // Both parses run before the promise is stored, so a bad string throws and the previous
        // promise stays in place.
        final long match_id = Long.parseLong(match_id_string);
        final int pose = Integer.parseInt(pose_string);

        // Kept on the application object so it outlives this call; each call here or to matchEvent
        // overwrites the previous promise, and this method never resolves it itself.
        MainApplication.getApplication().matchDetailPromise = promise;//赋值

        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
                intent.putExtra("match_id", match_id);
                intent.putExtra("pose", pose);
                // NEW_TASK is set on this launch, which the sibling launchers in matchEvent do not
                // do.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent);
                // The transition must be set right after startActivity so it applies to this
                // launch: the new screen enters from the right and the old one leaves to the left.
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });
    }

    @ReactMethod
    public void gotoMatchScore(String match_id_string, String vs_id_string) {
        // A fresh CommonBridgeManager is built on every call with the current React context; the
        // id strings are passed on unparsed.
        new CommonBridgeManager(getReactApplicationContext()).gotoMatchScore(match_id_string, vs_id_string);
    }

    /**
     * 跳转到比赛菜谱
     **/
    @ReactMethod
    public void gotoMatchMenu(final String match_id_string) {

        final long match_id = Long.parseLong(match_id_string);

        // The detail screen opens right away while the request below runs in parallel; when the
        // response arrives, the menu screen starts on top of it.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent1 = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
                intent1.putExtra("match_id", match_id);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent1);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);

            }
        });


        //跳转到比赛菜谱页
        HttpMethodUtils.getInstance().apiService.getMatchDetailed1(match_id, MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())                          //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())             //回到主线程去处理请求结果
                .subscribe(new BaseObserver<String>() {
                    // Runs on the main thread thanks to observeOn; the raw JSON body is decoded to
                    // Match1d5, and the same string is forwarded to the menu screen as
                    // "matchJson".
                    @Override
                    public void onSuccess(String match1d5jsonstring) {
                        Match1d5 match1d5 = Match1d5.getMatch1d5(JsonParser.decode(match1d5jsonstring));
                        // A body that does not decode into a Match1d5 ends the flow quietly,
                        // leaving only the detail screen open.
                        if (match1d5 == null) {
                            return;
                        }

                        Intent intent = new Intent(MainApplication.currentActivity, MatchMenuActivity.class);
                        // The id comes from the response rather than the requested match_id.
                        intent.putExtra("match_id", match1d5.id);
                        intent.putExtra("matchJson", match1d5jsonstring);
                        MainApplication.currentActivity.startActivity(intent);
                        // The menu screen slides up from the bottom while the screen beneath it
                        // fades out.
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });

    }

    /**
     * 跳转到比赛菜谱
     **/
    public void gotoMatchMenu(final String match_id_string, final String type_string) {

        // Same flow as the one-argument overload, except type_string must be a decimal integer
        // that reaches the menu screen as the "type" extra; it carries no @ReactMethod annotation,
        // so JavaScript cannot call it through the bridge.
        final long match_id = Long.parseLong(match_id_string);
        final int type = Integer.parseInt(type_string);

        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent1 = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
                intent1.putExtra("match_id", match_id);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent1);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);

            }
        });


        //跳转到比赛菜谱页
        HttpMethodUtils.getInstance().apiService.getMatchDetailed1(match_id, MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())                          //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())             //回到主线程去处理请求结果
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String match1d5jsonstring) {
                        Match1d5 match1d5 = Match1d5.getMatch1d5(JsonParser.decode(match1d5jsonstring));
                        if (match1d5 == null) {
                            return;
                        }

                        Intent intent = new Intent(MainApplication.currentActivity, MatchMenuActivity.class);
                        intent.putExtra("match_id", match1d5.id);
                        intent.putExtra("matchJson", match1d5jsonstring);
                        // type is captured as a final local so the asynchronous callback can still
                        // read it after this method has returned.
                        intent.putExtra("type", type);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });

    }


    /**
     * 比分多个页面
     */
    @ReactMethod
    public void getMatchScoreMultisingle(final String match_id_string, final String vs_id_string) {

        // Only the match id is parsed; vs_id is forwarded to the score screen as the raw string.
        final long match_id = Long.parseLong(match_id_string);


        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.currentActivity, MatchScoreMultisingleNewActivity.class);
                intent.putExtra("match_id", match_id);
                intent.putExtra("vs_id", vs_id_string);
                // Unlike the other launchers here, this one sets FLAG_ACTIVITY_CLEAR_TASK instead
                // of NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });
    }


    /**
     * Same request and menu launch as gotoMatchMenu, but without opening the detail screen first;
     * matchEvent uses it for the lifecycle events that lead straight to the menu.
     */
    private void getMatchDetailed(long match_id) {

        //跳转到比赛菜谱页
        HttpMethodUtils.getInstance().apiService.getMatchDetailed1(match_id, MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())                          //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())             //回到主线程去处理请求结果
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String match1d5jsonstring) {
                        Match1d5 match1d5 = Match1d5.getMatch1d5(JsonParser.decode(match1d5jsonstring));
                        if (match1d5 == null) {
                            return;
                        }

                        Intent intent = new Intent(MainApplication.currentActivity, MatchMenuActivity.class);
                        intent.putExtra("match_id", match1d5.id);
                        intent.putExtra("matchJson", match1d5jsonstring);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 处理赛事事件
     *
     * @param match_id_string
     * @param event_name
     */
    @ReactMethod
    public void matchEvent(String match_id_string, String vs_id, String event_name, Promise promise) {

        // Parsed before the promise is stored, so a non-numeric id throws and leaves the previous
        // promise in place.
        long match_id = Long.parseLong(match_id_string);

        // Stored exactly as in gotoMatchDetail; no branch below resolves or rejects it.
        MainApplication.getApplication().matchDetailPromise = promise;//赋值

        // Each test calls equals on the constant, so a null event_name matches no branch and falls
        // through without throwing, as does any unknown name.
        if (MatchEvent.EVENT_NAME_BUILD_MATCH_SUCCESS.equals(event_name)) {
            // The seven events from BUILD_MATCH_SUCCESS through STAGE_END all end the same way:
            // fetch the match details, then open the menu screen.
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_BUILD_MATCH_FAIL.equals(event_name)) {//创建比赛失败
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_START_ENROLL.equals(event_name)) {
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_FULL_ENROLL.equals(event_name)) {
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_DEADLINE_ENROLL.equals(event_name)) {
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_OVER_MATCH.equals(event_name)) {
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_STAGE_END.equals(event_name)) {
            getMatchDetailed(match_id);
        } else if (MatchEvent.EVENT_NAME_CANCEL_ROLE.equals(event_name)) {//放弃参赛
        } else if (MatchEvent.EVENT_NAME_CONFIRM_ROLE.equals(event_name)) {//确认参赛
        } else if (MatchEvent.EVENT_NAME_START_MATCH.equals(event_name)) {//开始比赛
            // No "pose" extra is set for this event or for OVER_ALL_VS, unlike the pose 2 and pose
            // 3 branches below.
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_RECEIVE_ARBITRATION.equals(event_name)) {//进入参赛流程(您被选中参赛)
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            // pose 2 is sent for RECEIVE_ARBITRATION and ENROLL_SUCCESS; pose 3 for
            // CONFIRM_FIRST_VS, CONFIRM_VS, AWAIT_CONFIRM_VS_RESULT and DISPUTE_VS_RESULT. For
            // example, ENROLL_SUCCESS for match "42" opens the detail screen with match_id 42L and
            // pose 2.
            intent.putExtra("pose", 2);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_ENROLL_SUCCESS.equals(event_name)) {//恭喜你,报名成功
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("pose", 2);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_CONFIRM_FIRST_VS.equals(event_name)) {//请确认排位赛结果(首次)
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("pose", 3);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_CONFIRM_VS.equals(event_name)) {//请确认排位赛结果
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("pose", 3);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_AWAIT_CONFIRM_VS_RESULT.equals(event_name)) {//比分结果待官方审核
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("pose", 3);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_WIN_VS_RESULT.equals(event_name)) {//请提交赢方比分截图
        } else if (MatchEvent.EVENT_NAME_LOSE_VS_RESULT.equals(event_name)) {//请提交赢方比分截图
        } else if (MatchEvent.EVENT_NAME_DISPUTE_VS_RESULT.equals(event_name)) {//排位赛结果异议
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("pose", 3);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_JUDGE_WIN_VS_RESULT.equals(event_name)) {//赢方已提交比分截图，请确认比分
            // Both JUDGE events open the score screen instead of the detail screen, passing vs_id
            // through as the unparsed string.
            Intent intent = new Intent(MainApplication.currentActivity, MatchScoreNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("vs_id", vs_id);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_JUDGE_LOSE_VS_RESULT.equals(event_name)) {//输方已提交比分截图，请确认比分
            Intent intent = new Intent(MainApplication.currentActivity, MatchScoreNewActivity.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("vs_id", vs_id);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        } else if (MatchEvent.EVENT_NAME_OVER_ALL_VS.equals(event_name)) {//所有排位赛已结束
            Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
            intent.putExtra("match_id", match_id);
            MainApplication.currentActivity.startActivity(intent);
            MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
        }
    }


    //********************************************************************************************

    @ReactMethod
    public void gotoChat(final String other_nickname, final String other_avatar_url, final String other_user_name) {
        // Parameter and extra names differ: other_user_name is sent under the key
        // "other_username", which the chat screen must read.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //启动聊天Activity
                Intent intent = new Intent(MainApplication.currentActivity, ChatActivity.class);
                intent.putExtra("other_avatar_url", other_avatar_url);
                intent.putExtra("other_nickname", other_nickname);
                intent.putExtra("other_username", other_user_name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });
    }


    //***************************************************************************************************

    @ReactMethod
    public void gotoLogin() {

        // Launched with no flags and no custom transition, unlike the other navigation methods.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(MainApplication.currentActivity, LoginNewActivity.class);
                MainApplication.currentActivity.startActivity(intent1);
            }
        });
    }

    @ReactMethod
    public void getUserInfo(Callback callback) {
        WritableMap jsonObject = Arguments.createMap();
        // islogin is sent as the string "true" or "false", not a boolean, so JS must compare
        // strings.
        jsonObject.putString("islogin", "" + MainApplication.getApplication().isLogin());
        jsonObject.putString("access_token", MainApplication.getApplication().getAccess_token());
        if (MainApplication.getApplication().isLogin()) {
            // The userinfo key is always present: it holds the stored user string when logged in
            // and an explicit null otherwise.
            jsonObject.putString("userinfo", MainApplication.getUserShow());
        } else {
            jsonObject.putString("userinfo", null);
        }

        callback.invoke(jsonObject);
    }

    @ReactMethod
    public void setUserInfo(final String userInfo, final Callback callback) {
        // Decoding and storing happen on the UI thread, and "ok" is sent only after setUserShow
        // returns, so JS can treat the callback as completion.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserShow userShow = UserShow.getUserShow(JsonParser.decode(userInfo));
                MainApplication.getApplication().setUserShow(userShow);
                callback.invoke("ok");
            }
        });
    }

    @ReactMethod
    public void getAllGameList(Callback callback) {
        // Each Game becomes one map in list order; add_time and thumbnail_id are turned into
        // strings by concatenation while the other fields keep their types, and an empty list
        // yields an empty array.
        ArrayList<Game> games = MainApplication.getApplication().getGames();
        WritableArray array = Arguments.createArray();
        for (Game game : games) {
            WritableMap jsonObject = Arguments.createMap();
            jsonObject.putString("add_time", "" + game.add_time);
            jsonObject.putString("custom_type", game.custom_type);
            jsonObject.putString("djq_gameid", game.djq_gameid);
            jsonObject.putString("en_name", game.en_name);
            jsonObject.putBoolean("enabled", game.enabled);
            jsonObject.putInt("id", game.id);
            jsonObject.putString("id_name_type", game.id_name_type);
            jsonObject.putBoolean("isChoose", game.isChoose);
            jsonObject.putString("name", game.name);
            jsonObject.putString("remark", game.remark);
            jsonObject.putBoolean("saveChoose", game.saveChoose);
            jsonObject.putString("thumbnail_id", "" + game.thumbnail_id);
            jsonObject.putString("thumbnail_url", game.thumbnail_url);
            jsonObject.putInt("vs_type", game.vs_type);
            array.pushMap(jsonObject);
        }
        callback.invoke(array);
    }

    @ReactMethod
    public void getSeverTime(Callback callback) {
        // The server time is sent as a string made by concatenation, so JS receives text rather
        // than a number.
        callback.invoke("" + MainApplication.serverTime);
    }


    /**
     * 跳转到扫一扫界面
     */
    @ReactMethod
    public void gotoScan() {
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scanning is handled by the main activity; this method only forwards the request
                // to it on the UI thread.
                MainApplication.getApplication().mainNewActivity.gotoScan();
            }
        });
    }


    /**
     * 设置已读消息
     */
    @ReactMethod
    public void setReadAllMeassage() {
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends an empty message with what = 0 to the main activity's handler that clears
                // the unread red dot.
                MainApplication.getApplication().mainNewActivity.hideRedpointHandler.sendEmptyMessage(0);
            }
        });

    }


    /**
     * 显示大图
     */
    @ReactMethod
    public void showImgs(final String urlstring, final String positionstring) {

        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // urlstring must be a JSON array of strings, and positionstring an index into it:
                // '["a.jpg","b.jpg"]' with "1" opens the pager on the second image. Both values
                // are parsed inside the Runnable, on the UI thread.
                ArrayList<String> urls = (ArrayList<String>) JsonParser.decodeStrings(urlstring);
                int position = Integer.parseInt(positionstring);

                // The intent is built from and started by mainNewActivity rather than
                // currentActivity, so the pager always launches from the main screen.
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, ImagePagerActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("position", position);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);

            }
        });
    }

    @ReactMethod
    public void gotoCreateStrategyTopic(final String forum_id, final String forum_name, final String esoteric_id, final String game_id, final String catalog_id, final String catalog_path) {

        // This whole flow uses mainNewActivity for both the thread post and the launch; all six
        // ids and names are passed through as strings.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, CreateStrategyActivity.class);
                intent.putExtra("forumName", forum_name);
                intent.putExtra("forumId", forum_id);
                intent.putExtra("esotericId", esoteric_id);
                intent.putExtra("gameId", game_id);
                // isLock is always true on this path; JS cannot change it.
                intent.putExtra("isLock", true);
                intent.putExtra("catalogId", catalog_id);
                intent.putExtra("catalogPath", catalog_path);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.getApplication().mainNewActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });

    }

    @ReactMethod
    public void turnToWebView(final String url) {

        // Builds a chooser dialog on the UI thread: one button opens the URL in the app's own
        // NewsActivity, the other hands it to an external browser.
        MainApplication.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currentActivity);
                builder.setPositiveButton("自带浏览器", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The in-app option passes the URL string unchanged as the "url" extra.
                        Intent intent = new Intent(MainApplication.currentActivity, NewsActivity.class);
                        intent.putExtra("url", url);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                    }
                });
                builder.setNegativeButton("第三方浏览器", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The external option wraps the URL in an ACTION_VIEW intent, so Android
                        // routes it to whichever installed app handles that URI scheme.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        MainApplication.currentActivity.startActivity(intent);
                    }
                });
                // The dialog has no title or message, only the two buttons, so the button labels
                // alone tell the user the choice.
                builder.show();
            }
        });
    }
}
