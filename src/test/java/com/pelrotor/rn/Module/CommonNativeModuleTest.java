/*
 * Drives CommonNativeModule's bridge methods directly, the way JS calls them. It checks their
 * effects on the main activity, the application's static fields, the api routes and the intents
 * they start. setUp gets the module from the base class's module helper. Expected values are
 * pipe-joined strings built by ex, got or concatenation, so one assertEquals checks several extras
 * at once. Order inside a test matters: login must come before calls that read the token, and
 * api.put must register a route before the call that fetches it.
 */
package com.pelrotor.rn.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.ralretix.android.MainApplication;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.pelrotor.rn.RnBridgeTestBase;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bridge methods as the JS side calls them on CommonNativeModule. */
@RunWith(RobolectricTestRunner.class)
public class CommonNativeModuleTest extends RnBridgeTestBase {

    /**
     * Recreated in setUp before every test.
     */
    private CommonNativeModule cnm;

    @Before
    public void setUp() {
        cnm = module(CommonNativeModule.class);
    }

    @Test
    public void barHeightDataScanRedPoints() {
        // setTabHide takes the string "true", not a boolean; the effect checked is that the main
        // activity's touying view becomes GONE.
        cnm.setTabHide("true");
        assertEquals(View.GONE, main.touying.getVisibility());
        // One Callback is reused across the calls below, so each assertion reads the answer of the
        // call right before it.
        Callback cb = new Callback();
        cnm.getStatusHeight(cb);
        assertEquals(statusBarPx(), map(cb).getInt("height"));
        cnm.getAllGameList(cb);
        assertEquals(app.getGames().size(), ((WritableArray) arg(cb)).size());
        // getSeverTime hands the static serverTime back as a string: 1500 comes back as "1500".
        MainApplication.serverTime = 1500;
        cnm.getSeverTime(cb);
        assertEquals("1500", arg(cb));
        // Granting both permissions first lets gotoScan start the scan screen for a result; the
        // check is that its request code is MainNewActivity.SCAN.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cnm.gotoScan();
        assertEquals(cn.ralretix.android.main.MainNewActivity.SCAN, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // A non-null UnreadCounts is planted so the test can see setReadAllMeassage clear it; the
        // clearing runs on the main looper, hence idleMainLooper before the null check.
        main.unreadCounts = new com.pelrotor.bean.UnreadCounts();
        cnm.setReadAllMeassage();
        ShadowLooper.idleMainLooper();
        assertNull(main.unreadCounts);
    }

    @Test
    public void matchDetailScoreThenMenu() {
        Promise p = new Promise();
        // The two ids travel as the match_id and pose extras; ex joins them with "|", so "5|3"
        // checks both at once.
        cnm.gotoMatchDetail("5", "3", p);
        assertEquals("5|3", ex(next("MatchDetailNewActivity"), "match_id", "pose"));
        cnm.gotoMatchScore("5", "v2");
        assertEquals("5|v2", ex(next("MatchScoreNewActivity"), "match_id", "vs_id"));
        // gotoMatchMenu fetches the match detail: login supplies the token and uid, and the
        // registered route returns the JSON whose name must reach the menu screen inside
        // matchJson.
        login();
        api.put("GET", "/v1/match/detail", "{\"id\":5,\"name\":\"周末杯\"}");
        // One call starts two screens in this order: the match detail first, then the match menu.
        cnm.gotoMatchMenu("5", "1");
        assertEquals("5", ex(next("MatchDetailNewActivity"), "match_id"));
        Intent i = next("MatchMenuActivity");
        assertEquals("5|1", ex(i, "match_id", "type"));
        assertTrue(i.getStringExtra("matchJson").contains("周末杯"));
        // The detail request must carry the logged-in token and uid as query parameters, which
        // after login are "tok" and 10086.
        assertEquals("tok|10086", api.last("/v1/match/detail").query().get("access_token") + "|" + api.last("/v1/match/detail").query().get("uid"));
        // The one-argument overload must open the same two screens in the same order.
        cnm.gotoMatchMenu("5");
        next("MatchDetailNewActivity");
        next("MatchMenuActivity");
    }

    @Test
    public void everyModuleLoadsOnTheBridge() {
        // React Native refuses a module with two @ReactMethod methods of one name.
        for (NativeModule m : modules) {
            Set<String> names = new HashSet<>();
            // getDeclaredMethods covers only the module's own class, so two annotated methods of
            // one name in that class fail here; Set.add returns false on the second, and the
            // message names module and method.
            for (Method method : m.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(ReactMethod.class)) {
                    assertTrue(m.getName() + "." + method.getName(), names.add(method.getName()));
                }
            }
        }
    }

    @Test
    public void matchEvent() {
        api.put("GET", "/v1/match/detail", "{\"id\":5}");
        Promise p = new Promise();
        // matchEvent chooses the screen from its third argument; startmatch opens the match detail
        // without a pose extra, so ex yields "5|null".
        cnm.matchEvent("5", "v1", "startmatch", p);
        assertEquals("5|null", ex(next("MatchDetailNewActivity"), "match_id", "pose"));
        // judgewinvsresult opens the score screen for the given vs id.
        cnm.matchEvent("5", "v1", "judgewinvsresult", p);
        assertEquals("v1", ex(next("MatchScoreNewActivity"), "vs_id"));
        cnm.matchEvent("5", "v1", "confirmrole", p);
        // confirmrole must open no screen at all.
        noScreen();
        // stageend opens the match menu; after these calls the application holds this same promise
        // as matchDetailPromise.
        cnm.matchEvent("5", "v1", "stageend", p);
        assertEquals("5", ex(next("MatchMenuActivity"), "match_id"));
        assertSame(p, app.matchDetailPromise);
    }

    @Test
    public void chatLoginStrategyAndImageScreens() {
        // Only the nickname and username extras are checked; the avatar URL argument is not.
        cnm.gotoChat("阿杰", "http://a/1.png", "13800000000");
        assertEquals("阿杰|13800000000", ex(next("ChatActivity"), "other_nickname", "other_username"));
        cnm.gotoLogin();
        next("LoginNewActivity");
        // Of six arguments, forumId, forumName, catalogId and catalogPath reach the strategy
        // screen unchanged, and isLock is set to true.
        cnm.gotoCreateStrategyTopic("f1", "王者", "e1", "g1", "c1", "a/b");
        assertEquals("f1|王者|c1|a/b|true", ex(next("CreateStrategyActivity"), "forumId", "forumName", "catalogId", "catalogPath", "isLock"));
        cnm.showImgs("[\"http://i/1.png\"]", "0");
        assertEquals("[http://i/1.png]|0", ex(next("ImagePagerActivity"), "urls", "position"));
    }

    @Test
    public void userInfo() {
        Callback cb = new Callback();
        cnm.getUserInfo(cb);
        // Before login, islogin is false and there is no userinfo, which got renders as null.
        assertEquals("false|null", got(cb, "islogin", "userinfo"));
        login();
        // setUserInfo parses the profile JSON, answers "ok" through the callback and updates the
        // application's nickname.
        cnm.setUserInfo("{\"uid\":5,\"nick_name\":\"小李\",\"user_name\":\"13900000000\"}", cb);
        assertEquals("ok|小李", arg(cb) + "|" + app.getNickname());
        cnm.getUserInfo(cb);
        // After login, userinfo must equal what MainApplication.getUserShow returns, and that
        // value must now include the new nickname.
        assertEquals("true|tok|" + MainApplication.getUserShow(), got(cb, "islogin", "access_token", "userinfo"));
        assertTrue(MainApplication.getUserShow().contains("小李"));
    }

    @Test
    public void linkInAppOrOtherBrowser() {
        cnm.turnToWebView("https://site.example/a");
        // turnToWebView first shows a choice dialog; its positive button opens the link in
        // NewsActivity through the url extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://site.example/a", ex(next("NewsActivity"), "url"));
        cnm.turnToWebView("https://site.example/b");
        // The negative button hands the link to another app as an ACTION_VIEW intent whose data is
        // the URL, started once the main looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://site.example/b", i.getAction() + " " + i.getDataString());
    }
}
