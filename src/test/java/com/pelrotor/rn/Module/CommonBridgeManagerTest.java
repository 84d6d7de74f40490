/*
 * Calls the public methods of CommonBridgeManager as JavaScript would and checks their effects on
 * the shared MainNewActivity main, on the MainApplication app, and on the screens they start.
 * setUp gives each test a fresh module from RnBridgeTestBase. Started screens are taken with
 * next(name), and ex(intent, keys…) joins their extras with "|". Answers sent to JS are read from
 * the test's Callback and Promise through arg, got and map. Several methods leave the callback or
 * promise on app or in a static field of the started screen, so that screen can answer later.
 */
package com.pelrotor.rn.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.PostShareActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.main.MatchMainGameActivity;
import cn.ralretix.android.testsupport.Backend;
import cn.ralretix.android.user.UserFansaActivity;
import cn.ralretix.android.user.UserInfoSettingActivity;
import cn.ralretix.android.user.UserTitleActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.pelrotor.receiver.ListenNetStateReceiver;
import com.pelrotor.rn.RnBridgeTestBase;
import com.pelrotor.util.ClickUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Bridge methods as the JS side calls them on CommonBridgeManager. */
@RunWith(RobolectricTestRunner.class)
public class CommonBridgeManagerTest extends RnBridgeTestBase {

    private CommonBridgeManager cbm;

    @Before
    public void setUp() {
        cbm = module(CommonBridgeManager.class);
    }

    @Test
    public void setTabHide() {
        // "TRUE" hides the shadow view; "yes" is not taken as true, so the bottom bar shows again.
        cbm.setTabHide("TRUE");
        assertEquals(View.GONE, main.touying.getVisibility());
        cbm.setTabHide("yes");
        assertEquals(View.VISIBLE, main.bottom.getVisibility());
    }

    @Test
    public void statusBar() {
        Callback cb = new Callback();
        cbm.getStatusHeight(cb);
        // The reported height is in pixels and must equal statusBarPx().
        assertEquals(statusBarPx(), map(cb).getInt("height"));
        View decor = main.getWindow().getDecorView();
        // false sets the light status bar flag and true clears it.
        cbm.ChangeStateBarColor(false);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        cbm.ChangeStateBarColor(true);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        cbm.showModal();
        assertEquals(ContextCompat.getColor(main, R.color.yancy_grey850), main.getWindow().getStatusBarColor());
    }

    @Test
    public void matchDetailAndScore() {
        Promise p = new Promise();
        // The match detail screen opens with the given match_id and pose, and the promise is left
        // on app rather than settled here.
        cbm.gotoMatchDetail("12", "2", p);
        assertEquals("12|2", ex(next("MatchDetailNewActivity"), "match_id", "pose"));
        assertSame(p, app.matchDetailPromise);
        cbm.gotoMatchScore("12", "v3");
        assertEquals("12|v3", ex(next("MatchScoreNewActivity"), "match_id", "vs_id"));
        cbm.getMatchScoreMultisingle("12", "v4");
        assertEquals("12|v4", ex(next("MatchScoreMultisingleNewActivity"), "match_id", "vs_id"));
    }

    @Test
    public void matchMenuAfterLoadingTheMatch() {
        api.put("GET", "/v2019/match/detail/mobile", "{\"id\":12,\"name\":\"周末杯\"}");
        Promise p = new Promise();
        // gotoMatchMenu loads the match first, with enroll_show_count 0, and passes the reply to
        // the menu screen as matchJson.
        cbm.gotoMatchMenu("12", p);
        Intent i = next("MatchMenuActivity");
        assertEquals("12", ex(i, "match_id"));
        assertTrue(i.getStringExtra("matchJson").contains("周末杯"));
        assertEquals("0", api.last("/v2019/match/detail/mobile").query().get("enroll_show_count"));
        assertSame(p, app.matchDetailPromise);
        // a failed load opens nothing
        api.reset();
        api.put("GET", "/v2019/match/detail/mobile", 500, "{}");
        cbm.gotoMatchMenu("12", p);
        // The test waits for the request and lets pending work settle before checking, so a late
        // launch after the failure would still be caught.
        api.await("/v2019/match/detail/mobile", 3000);
        settle();
        noScreen();
    }

    @Test
    public void matchEvent() {
        api.put("GET", "/v2019/match/detail/mobile", "{\"id\":7}");
        Promise p = new Promise();
        // The event name chooses the screen: enrollsuccess opens detail with pose 2,
        // judgelosevsresult opens the score screen, winvsresult opens nothing, and overmatch opens
        // the menu.
        cbm.matchEvent("7", "v1", "enrollsuccess", p);
        assertEquals("7|2", ex(next("MatchDetailNewActivity"), "match_id", "pose"));
        assertSame(p, app.matchDetailPromise);
        cbm.matchEvent("7", "v1", "judgelosevsresult", p);
        assertEquals("v1", ex(next("MatchScoreNewActivity"), "vs_id"));
        cbm.matchEvent("7", "v1", "winvsresult", p);
        noScreen();
        cbm.matchEvent("7", "v1", "overmatch", p);
        assertEquals("7", ex(next("MatchMenuActivity"), "match_id"));
    }

    @Test
    public void chatAndLogin() {
        cbm.gotoChat("阿杰", "http://a/1.png", "13800000000");
        assertEquals("阿杰|http://a/1.png|13800000000",
                ex(next("ChatActivity"), "other_nickname", "other_avatar_url", "other_username"));
        cbm.gotoLogin();
        next("LoginNewActivity");
    }

    @Test
    public void userInfo() {
        Callback cb = new Callback();
        cbm.getUserInfo(cb);
        // Signed out, the answer has islogin false, an empty mobile and a null topic_detain_time,
        // which got joins as "false||null".
        assertEquals("false||null", got(cb, "islogin", "mobile", "topic_detain_time"));
        login();
        // setUserInfo copies the JSON fields onto app, gender_str becoming getSex, and answers ok.
        cbm.setUserInfo("{\"uid\":5,\"nick_name\":\"小李\",\"slogan\":\"冲\",\"mobile\":\"139\",\"gender_str\":\"f\",\"is_topic_detain\":true}", cb);
        assertEquals("ok|小李|f|5", arg(cb) + "|" + app.getNickname() + "|" + app.getSex() + "|" + app.getUid());
        cbm.getUserInfo(cb);
        // Afterwards getUserInfo reports the stored fields together with the login token.
        assertEquals("true|5|小李|tok|冲|139|true", got(cb, "islogin", "uid", "nick_name", "access_token", "slogan", "mobile", "is_topic_detain"));
        MainApplication.deviceUUID = "dev-1";
        cbm.getDeviceId(cb);
        assertEquals("dev-1", arg(cb));
        Promise p = new Promise();
        cbm.getAntKey(p);
        // The promise must be resolved by the time getAntKey returns.
        assertTrue(p.isResolved());
    }

    @Test
    public void referenceData() throws Exception {
        // Reference data is loaded the same way as at start-up before the getters are read.
        new ListenNetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.until(app::isInit);
        Callback cb = new Callback();
        cbm.getAllGameList(cb);
        WritableMap g = ((WritableArray) arg(cb)).getMap(0);
        // add_time reaches JS as a string of the millisecond time, not as a number.
        assertEquals("1|王者荣耀|1514736000000", g.getInt("id") + "|" + g.getString("name") + "|" + g.getString("add_time"));
        MainApplication.serverTime = 1700000000000L;
        cbm.getSeverTime(cb);
        // The server time is also answered as a string.
        assertEquals("1700000000000", arg(cb));
        cbm.getErrorInfo(cb);
        assertEquals("登录已过期，请重新登录", new JSONObject((String) arg(cb)).getJSONObject("errors").getString("SYS101"));
        cbm.getExpressionInfo(cb);
        JSONObject expressions = new JSONObject((String) arg(cb));
        assertEquals("doge|doge_ok.png", expressions.getJSONArray("expressionCategory").getJSONObject(1).getString("category")
                + "|" + expressions.getJSONArray("expressions").getJSONObject(4).getString("file"));
    }

    @Test
    public void storedExpressionAsBase64() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "djq/expression/smile.png");
        f.getParentFile().mkdirs();
        // Base64 of the bytes 1, 2, 3: the 24 bits split into the sixes 0, 16, 8, 3, which are A,
        // Q, I, D, followed by a trailing newline.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        Promise p = new Promise();
        cbm.getImage("smile.png", p);
        assertEquals("AQID\n", p.getValue());
    }

    @Test
    public void missingExpressionRejects() {
        Promise p = new Promise();
        // A file that is not in the expression folder rejects the promise.
        cbm.getImage("missing.png", p);
        assertTrue(p.isRejected());
    }

    @Test
    public void mentionAndWrite() {
        Promise p = new Promise();
        cbm.getAtUser(p);
        // The at-user list opens in react mode, and its promise is kept on app.
        assertEquals("true", ex(next("FollowuUserActivity2"), "react"));
        assertSame(p, app.currentPromise);
        // The post JSON chooses the screen. A plain post opens PublishPostActivity with postType 0
        // and isDraught 2; JSON that has breadcrumbs opens the strategy editor with postType 1.
        cbm.gotoPublishPost("{\"title\":\"t\"}", p);
        assertEquals("0|2|{\"title\":\"t\"}", ex(next("PublishPostActivity"), "postType", "isDraught", "post"));
        cbm.gotoPublishPost("{\"breadcrumbs\":[]}", p);
        assertEquals("1", ex(next("CreateStrategyActivity"), "postType"));
        cbm.gotoCreateStrategyTopic("f1", "王者", "e1", "g1", "c1", "a/b", "h1");
        // A strategy topic opened from JS arrives locked to the given catalog, with isLock true.
        assertEquals("f1|王者|e1|g1|c1|a/b|h1|true", ex(next("CreateStrategyActivity"),
                "forumId", "forumName", "esotericId", "gameId", "catalogId", "catalogPath", "heroId", "isLock"));
        // An empty JSON string starts no screen.
        cbm.openSelectPost("");
        noScreen();
        cbm.openSelectPost("{\"id\":\"f1\",\"name\":\"王者\",\"game_id\":\"g1\",\"esoteric_id\":\"e1\",\"is_has_esoteric\":true}");
        assertEquals("f1|王者|g1|e1|true", ex(next("SelectBuildPostTypeActivity"), "forumId", "forumName", "gameId", "esotericId", "is_has_esoteric"));
    }

    @Test
    public void shareAndPostMenu() {
        // With five arguments the post is shared through MatchShareActivity. Adding a path
        // switches to PostShareActivity with isMini true.
        cbm.postShare("标题", "内容", "http://s/1", "http://s/1.png", "t9");
        assertEquals("标题|内容|t9|true", ex(next("MatchShareActivity"), "title", "content", "topic_id", "isPost"));
        cbm.postShare("标题", "内容", "http://s/1", "http://s/1.png", "t9", "pages/t");
        assertEquals("pages/t|true|true", ex(next("PostShareActivity"), "path", "isPost", "isMini"));
        cbm.linkShare("链接", "内容", "http://s/2", "http://s/2.png");
        assertEquals("http://s/2|true", ex(next("MatchShareActivity"), "url", "isLink"));
        Callback cb = new Callback();
        // can_delete and is_collect come from the two flags, and the callback is handed over
        // through a static field of PostShareActivity.
        cbm.postMenu("标题", "内容", "http://s/1", "http://s/1.png", "t9", "pages/t", true, false, cb);
        assertEquals("t9|true|false", ex(next("PostShareActivity"), "topic_id", "can_delete", "is_collect"));
        assertSame(cb, PostShareActivity.callback);
    }

    @Test
    public void collectOrDeleteAnswersTheMenu() {
        Callback cb = new Callback();
        cbm.postMenu("标题", "内容", "http://s/1", "http://s/1.png", "t9", "", true, false, cb);
        Backend.tap(opened(PostShareActivity.class).get().findViewById(R.id.matchshare_save));
        // Save answers 1 and delete answers 3; the invoke count of 2 shows that each menu answered
        // exactly once.
        assertEquals("1", arg(cb));
        cbm.postMenu("标题", "内容", "http://s/1", "http://s/1.png", "t9", "", true, false, cb);
        Backend.tap(opened(PostShareActivity.class).get().findViewById(R.id.matchshare_delete));
        assertEquals("3|2", arg(cb) + "|" + cb.getInvokeCount());
    }

    @Test
    public void createMatchAndScan() {
        Callback cb = new Callback();
        cbm.gotoMatchCreate(cb);
        next("MatchCreateFirstActivity");
        assertSame(cb, app.matchCreatePromise);
        // The camera and storage permissions are granted first; the scan screen is then started
        // for result with MainNewActivity.SCAN.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cbm.gotoScan();
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.demo.selfqrcode.CaptureActivity", r.intent.getComponent().getClassName());
        assertEquals(MainNewActivity.SCAN, r.requestCode);
    }

    @Test
    public void readAllClearsRedPoints() {
        main.unreadCounts = new com.pelrotor.bean.UnreadCounts();
        cbm.setReadAllMeassage();
        // The clearing happens on the main looper, so the looper is idled before unreadCounts is
        // checked for null.
        ShadowLooper.idleMainLooper();
        assertNull(main.unreadCounts);
    }

    @Test
    public void showImages() {
        cbm.showImgs("[\"http://i/1.png\",\"http://i/2.png\"]", "1");
        // urls arrives as a list extra and is compared through its toString.
        assertEquals("[http://i/1.png, http://i/2.png]|1", ex(next("ImagePagerActivity"), "urls", "position"));
        cbm.showImgs("[\"http://i/3.png\"]", "0", "avatar");
        assertEquals("avatar", ex(next("ImagePagerActivity"), "type"));
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastChangeTime", System.currentTimeMillis()); // a repeat within 1 s on any machine
        // Because lastChangeTime is now, this third call counts as a repeat and opens nothing.
        cbm.showImgs("[\"http://i/3.png\"]", "0", "avatar");
        noScreen();
    }

    @Test
    public void externalLink() {
        // An https address is handed to ACTION_VIEW outside the app; an ftp address is refused
        // with a toast and starts nothing.
        cbm.turnToWebView("https://site.example/a");
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://site.example/a", i.getAction() + " " + i.getDataString());
        cbm.turnToWebView("ftp://site.example/a");
        assertEquals("页面地址不正确", ShadowToast.getTextOfLatestToast());
        noScreen();
    }

    @Test
    public void expiredTokenSignsOut() {
        // Signed out, the overdue call shows no toast. Signed in, it toasts and clears the token
        // to empty and the uid to 0.
        cbm.AccessTokenIsOverdue();
        assertNull(ShadowToast.getTextOfLatestToast());
        login();
        cbm.AccessTokenIsOverdue();
        assertEquals("登录已经过期", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLogin());
        assertEquals("|0", app.getAccess_token() + "|" + app.getUid());
    }

    @Test
    public void loadingAndFinish() {
        cbm.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        cbm.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // finishPage finishes main itself.
        cbm.finishPage();
        assertTrue(main.isFinishing());
    }

    @Test
    public void openRnPage() throws Exception {
        // jumpToNative wraps the page and params into a route JSON for RnActivity.
        // jumpToHeroDetail builds the same shape for heroDetail with isNewRoot true.
        cbm.jumpToNative("userCenter", "{\"uid\":\"5\"}");
        JSONObject route = new JSONObject(next("RnActivity").getStringExtra("route"));
        assertEquals("userCenter|5", route.getString("page") + "|" + route.getJSONObject("params").getString("uid"));
        cbm.jumpToHeroDetail("12", "3");
        route = new JSONObject(next("RnActivity").getStringExtra("route"));
        assertEquals("{\"page\":\"heroDetail\",\"isNewRoot\":true,\"params\":{\"esoteric_id\":\"12\",\"catalog_id\":\"3\"}}", route.toString());
    }

    @Test
    public void nativeScreens() {
        Callback cb = new Callback();
        cbm.gotoChooseGame("4", cb);
        assertEquals("4", ex(next("MatchMainGameActivity"), "game_id"));
        // The game picker receives the callback through a static field, so the picker can answer
        // after it closes.
        assertSame(cb, MatchMainGameActivity.callback);
        cbm.gotoMessage();
        next("MessageActivity");
        cbm.gotoSetting();
        next("MySettingActivity");
        Promise p = new Promise();
        cbm.gotoTopicDetail("t9", "NORMAL", "c1", p);
        assertEquals("t9|NORMAL|c1", ex(next("TopicDetailActivity"), "topic_id", "topic_type", "comment"));
        // The topic detail's promise is handed over the same way, through a static field.
        assertSame(p, TopicDetailActivity.promise);
        cbm.gotoChannel(cb);
        next("ForumManageActivity");
        cbm.gotoToPersonSetting(cb);
        next("UserInfoSettingActivity");
        cbm.gotoSearch("2");
        assertEquals("2", ex(next("MainAppSearchActivity"), "pose"));
        // A pose that is not a number falls back to 0.
        cbm.gotoSearch("x");
        assertEquals("0", ex(next("MainAppSearchActivity"), "pose"));
        login();
        // A uid that is not a number falls back to the signed-in uid, 10086 after login.
        cbm.gotoToFollowerWithType("fans", "x", "阿杰", cb);
        assertEquals("fans|阿杰|10086", ex(next("UserFansaActivity"), "type", "nickname", "uid"));
        cbm.gotoToFollowerWithType("follow", "77", "阿杰", cb);
        assertEquals("77", ex(next("UserFansaActivity"), "uid"));
        cbm.gotoTitleList("8", cb);
        assertEquals("8", ex(next("UserTitleActivity"), "title_id"));
        assertSame(cb, UserTitleActivity.callback);
        // An empty title id is sent as -1.
        cbm.gotoTitleList("", cb);
        assertEquals("-1", ex(next("UserTitleActivity"), "title_id"));
    }

    @Test
    public void chosenGameGoesBackToJs() {
        api.put("GET", "/v3/match/game/all", "[{\"id\":1,\"name\":\"王者荣耀\"},{\"id\":2,\"name\":\"英雄联盟\"}]");
        Callback cb = new Callback();
        cbm.gotoChooseGame("0", cb);
        GridView grid = opened(MatchMainGameActivity.class).get().findViewById(R.id.matchmain_game_griview);
        // Two games fill three grid children, and child 2 is the second game, so the callback gets
        // game_id 2 and its name.
        Backend.until(() -> grid.getChildCount() == 3);
        Backend.tap(grid.getChildAt(2));
        assertEquals("2|英雄联盟", got(cb, "game_id", "game_name"));
    }

    @Test
    public void topicDetailResolvesThePromise() {
        api.put("GET", "/v1/topic/detail", "{\"title\":\"帖子标题\",\"type\":\"TOPIC\",\"thumbs_up_count\":2,\"contents\":[]}");
        api.put("GET", "/v1/comment/topic/detail/listByHot", "{\"total\":1,\"reply_list\":[{\"comment_id\":\"c1\",\"content\":\"好帖\",\"delete_status\":\"SHOW\"}]}");
        Promise p = new Promise();
        cbm.gotoTopicDetail("t9", "TOPIC", "", p);
        ActivityController<TopicDetailActivity> c = opened(TopicDetailActivity.class);
        TopicDetailActivity a = c.get();
        // Both the title and the comment count are awaited, so going back reports the loaded
        // values.
        Backend.until(() -> "帖子标题".equals(((TextView) a.findViewById(R.id.tv_topic_title)).getText().toString())
                && "全部评论(1)".equals(((TextView) a.findViewById(R.id.tv_hot_comment)).getText().toString()));
        Backend.tap(a.findViewById(R.id.iv_back));
        // Going back answers the promise with an UPDATE record of the loaded counts: one comment,
        // two thumbs up, not thumbed up by this user.
        assertEquals("{\"type\":\"UPDATE\",\"topicIndex\":-1,\"data\":{\"comment_count\":1,\"is_thumbs_up\":false,"
                + "\"thumbs_up_count\":2,\"shouldUpdateItem\":true}}", p.getValue());
        c.pause().stop().destroy(); // as Android does with the finished screen: its 2 s reveal timer stops
    }

    @Test
    public void savedProfileAnswersJs() {
        login();
        api.put("POST", "/v2/user/info/base/update", "{}");
        Callback cb = new Callback();
        cbm.gotoToPersonSetting(cb);
        ActivityController<UserInfoSettingActivity> c = opened(UserInfoSettingActivity.class);
        UserInfoSettingActivity a = c.get();
        // The nickname field fills from the profile load, and publishing is tapped only after
        // that.
        Backend.until(() -> ((TextView) a.findViewById(R.id.tv_user_nick)).length() > 0);
        Backend.tap(a.findViewById(R.id.tv_publish));
        Backend.until(a::isFinishing);
        // Saving finishes the screen and answers the callback with USER_ED_DATA.
        assertEquals("USER_ED_DATA", arg(cb));
        c.pause().stop().destroy(); // as Android ends the finished screen: its avatar's late load lays out nothing
    }

    @Test
    public void closedListsAnswerJs() {
        login();
        api.put("GET", "/v1/user/listBy/followed/me", "{\"total\":0,\"list\":[]}");
        api.put("GET", "/v1/user/person/all_titles", "{\"owneds\":{\"list\":[]},\"notGets\":{\"list\":[]}}");
        Callback fans = new Callback(), titles = new Callback();
        cbm.gotoToFollowerWithType("fans", "77", "阿杰", fans);
        ActivityController<UserFansaActivity> f = opened(UserFansaActivity.class);
        // Going back from each list answers its own callback with its own tag, and the two tags
        // are checked together at the end.
        Backend.tap(f.get().findViewById(R.id.iv_back));
        f.pause().stop().destroy();
        cbm.gotoTitleList("3", titles);
        ActivityController<UserTitleActivity> t = opened(UserTitleActivity.class);
        Backend.tap(t.get().findViewById(R.id.usertitle_back));
        t.pause().stop().destroy();
        assertEquals("GOTO_USER_FANS|USER_TITLE", arg(fans) + "|" + arg(titles));
    }
}
