/*
 * Drives the legacy MainActivity, and MainNewActivity in the scan test, through HomeTestBase's
 * helpers. Each test puts canned JSON replies on the api, opens the home with startTicking so that
 * its ticking thread is ended after the test, taps views by id and then waits for shown text, a
 * started intent or the query values of the last request. login is overridden here to also stub
 * the to-do preview, so every test that logs in gets that reply. The private scan and create
 * helpers hold the round trips to the scanner and to step one of match creation.
 */
package cn.ralretix.android.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.matchcreate.MatchCreateFirstActivity;
import cn.ralretix.android.matchdetail.MatchDetailActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.user.LoginActivity;

import com.demo.selfqrcode.CaptureActivity;
import com.pelrotor.http.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy home MainActivity: all matches with filter, scan, message and my tabs, create a match. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeTestBase {

    @Test
    public void browseFilterAndLoginGatedTabs() {
        MainActivity a = startTicking(MainActivity.class, new Intent());
        showsText(a.findViewById(R.id.home_matchmain_list), "五月王者荣耀公开赛");
        // The default filter shows a match count of 3 here.
        assertEquals("3", text(a.findViewById(R.id.home_matchmain_filter_default_count)));
        click(a.findViewById(R.id.home_matchmain_filter));
        click(a.findViewById(R.id.home_matchmain_filter_enroll));
        // Picking the enroll filter sends a new match query with status=enroll; the request leaves
        // the main thread, so its query is polled.
        waitUntil(() -> "enroll".equals(q("/v1/match/app/query", "status")));
        assertEquals("我要参赛", text(a.findViewById(R.id.home_matchmain_title)));
        // Clears intents started so far, so waitNext returns only the one the message tab starts.
        shadowOf(a).clearNextStartedActivities();
        click(a.findViewById(R.id.home_bottom_message_bt));
        // Not yet logged in: the message tab sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitNext(a).getComponent().getClassName());

        login();
        api.put("GET", "/v1/match/app/mydjq/player", "{\"total\":1,\"page_no\":1,\"pages\":1,\"matchs\":[{\"id\":1,\"name\":\"我参加的杯\",\"status\":\"END\"}]}");
        api.put("GET", "/v1/match/user/show", "{\"uid\":10086,\"nick_name\":\"电竞小王\"}");
        click(a.findViewById(R.id.home_bottom_my_bt));
        showsText(a.findViewById(R.id.home_mydjq_list), "我参加的杯");
        showsText(a.findViewById(R.id.home_mydjq_list), "电竞小王");
        // The my tab sends the access token that login set.
        assertEquals("tok", q("/v1/match/app/mydjq/player", "access_token"));
    }

    /** Logged in, the home also asks for the to-do preview. */
    @Override
    protected void login() {
        super.login();
        // The reply is empty JSON, enough for the preview request to succeed.
        api.put("GET", "/v1/match/todo/app/newest", "{}");
    }

    /** Both homes open the scanner; a code outside CODE_IP is ignored, a match code is checked and opens the match. */
    @Test
    public void scanMatchCode() {
        // Both permissions are granted up front so the scan button can start the scanner without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = startTicking(MainActivity.class, new Intent());
        scan(a, a.findViewById(R.id.home_matchmain_scan), MatchDetailActivity.class);
        MainNewActivity n = start(MainNewActivity.class, new Intent());
        click(n.findViewById(R.id.main_new_tab_match));
        scan(n, n.findViewById(R.id.match_scan), MatchDetailNewActivity.class);
    }

    private void scan(Activity a, View button, Class<?> detail) {
        // reset drops the recorded requests of earlier rounds, so the null check below sees only
        // this round.
        api.reset();
        api.put("GET", "/v4/match/enroll/scancheck", "{\"resultbool\":true}");
        shadowOf(a).clearNextStartedActivities();
        click(button);
        IntentForResult s = shadowOf(a).getNextStartedActivityForResult();
        // The scanner is started for a result with request code 240; class name and code are
        // joined so a failure shows both.
        assertEquals(CaptureActivity.class.getName() + "|240", s.intent.getComponent().getClassName() + "|" + s.requestCode);
        shadowOf(a).clearNextStartedActivities();
        // A code that does not start with CODE_IP makes no scancheck request.
        shadowOf(a).receiveResult(s.intent, Activity.RESULT_OK, new Intent().putExtra("code", "https://elsewhere/?id=123"));
        assertEquals(null, api.last("/v4/match/enroll/scancheck"));
        // A code of CODE_IP followed by 123 is checked with id=123, and the detail screen gets
        // match_id 123 as a long.
        shadowOf(a).receiveResult(s.intent, Activity.RESULT_OK, new Intent().putExtra("code", HttpUtil.getCODE_IP() + "123"));
        Intent d = waitNext(a);
        assertEquals(detail.getName() + "|123", d.getComponent().getClassName() + "|" + d.getLongExtra("match_id", 0));
        assertEquals("123", q("/v4/match/enroll/scancheck", "id"));
    }

    /** The message tab shows the newest match event and the chats; a chat row opens the chat. */
    @Test
    public void messageTabEventsAndChats() {
        login();
        // The username is sent as the chat list's "id" query value.
        app.setUsername("u1");
        // The event body's %ms is replaced by the ms value, so the content reads "五月杯 报名成功";
        // unread 2 becomes the count.
        api.put("GET", "/v1/match/event/home", "{\"unread\":2,\"data\":[{\"body\":\"%ms 报名成功\",\"ms\":\"五月杯\"}]}");
        api.put("GET", "/v1/chat_list", "{\"chat_list\":[{\"id\":9,\"last_chat\":\"晚上约一局\",\"unread_count\":3,"
                + "\"tousername\":{\"user_name\":\"u2\",\"nick_name\":\"对手阿强\"}}]}");
        MainActivity a = startTicking(MainActivity.class, new Intent());
        click(a.findViewById(R.id.home_bottom_message_bt));
        ListView list = a.findViewById(R.id.home_message_chatlist);
        showsText(list, "对手阿强|");
        assertEquals("2|五月杯 报名成功", text(a.findViewById(R.id.home_message_eventcenter_count)) + "|"
                + text(a.findViewById(R.id.home_message_eventcenter_content)));
        assertEquals("tok|u1", q("/v1/match/event/home", "access_token") + "|" + q("/v1/chat_list", "id"));
        click(a.findViewById(R.id.home_message_edit));
        assertEquals("删除", text(a.findViewById(R.id.home_message_edit)));
        shadowOf(a).clearNextStartedActivities();
        // Item positions count header rows, so the first chat row sits just past the headers.
        int p = list.getHeaderViewsCount();
        list.performItemClick(null, p, list.getItemIdAtPosition(p));
        Intent c = waitNext(a);
        assertEquals(ChatActivity.class.getName() + "|u2|对手阿强", c.getComponent().getClassName() + "|"
                + c.getStringExtra("other_username") + "|" + c.getStringExtra("other_nickname"));
    }

    /** Create from the esports-circle header: new match, resumed draft, the limit dialog and other errors. */
    @Test
    public void createMatch() {
        login();
        // Stubs for the my tab and the two checks made before creating: an empty threshold reply
        // passes, and an empty draft list means no draft to resume.
        api.put("GET", "/v1/match/app/mydjq/player", "{\"page_no\":1,\"pages\":1,\"matchs\":[{\"id\":1,\"name\":\"我参加的杯\"}]}");
        api.put("GET", "/v1/match/user/show", "{\"uid\":10086}");
        api.put("GET", "/v1/match/builder/fit_for_threshold", "{}");
        api.put("GET", "/v3/match/builder/query", "[]");
        MainActivity a = startTicking(MainActivity.class, new Intent());
        click(a.findViewById(R.id.home_bottom_my_bt));
        View create = a.findViewById(R.id.home_mydjq_create);
        // "0|1" is match_id 0, a new match, started with request code 1.
        assertEquals("0|1", create(a, create));
        assertEquals("MATCH|10086|tok", q("/v1/match/builder/fit_for_threshold", "type", "uid", "access_token"));
        api.put("GET", "/v3/match/builder/query", "[{\"id\":77}]");
        // Once the draft query returns id 77, that draft's id is handed to step one.
        assertEquals("77|1", create(a, create));
        api.put("GET", "/v1/match/builder/fit_for_threshold", "{\"error_code\":\"ERR1\",\"error\":\"threshold_reached\",\"error_description\":\"5\"}");
        click(create);
        // The threshold_reached error opens a dialog whose message states the limit from
        // error_description, here 5.
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您正在运营的比赛已达到5场的上限"));
        api.put("GET", "/v1/match/builder/fit_for_threshold", "{\"error_code\":\"ERR2\",\"error_description\":\"暂时不能建赛\"}");
        click(create);
        // Any other error shows its error_description as a toast.
        toasted("暂时不能建赛");
    }

    private String create(Activity a, View create) {
        shadowOf(a).clearNextStartedActivities();
        click(create);
        IntentForResult[] s = new IntentForResult[1];
        waitUntil(() -> (s[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(MatchCreateFirstActivity.class.getName(), s[0].intent.getComponent().getClassName());
        // Extras are read through get, so match_id prints whatever type it was put as.
        return s[0].intent.getExtras().get("match_id") + "|" + s[0].requestCode;
    }
}
