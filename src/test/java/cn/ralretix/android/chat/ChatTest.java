/*
 * Drives ChatActivity and ChatAccusationActivity under Robolectric against the local API from
 * Steps.start, signed in as username 13800000000. Responses are registered per method and path
 * with api.put. until waits for work that finishes on other threads. Assertions read toasts,
 * adapters and the recorded requests returned by api.last. The chat tests cover loading history, a
 * failed send, empty input and the menu. The report tests cover a fixed reason, a typed reason
 * with a length check, a rejected report and an HTTP 500.
 */
package cn.ralretix.android.chat;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import cn.ralretix.android.R;

import com.pelrotor.bean.Chat;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiStandIn;

/** Private chat; report a user, post or comment. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Path the report screen posts to; every report test registers a reply here and reads the last
     * request sent to it.
     */
    private static final String REPORT = "/v1/app/accusation/submit";
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = start();
    }

    /**
     * Extras naming the chat partner; the username 139 matches the partner's line in the history
     * reply.
     */
    private static Intent peer() {
        return new Intent().putExtra("other_nickname", "小明").putExtra("other_username", "139");
    }

    /**
     * Opens the report screen for the given type (USER, TOPIC or COMMENT here) with topic_id 55,
     * which the TOPIC test expects back as resId.
     */
    private static ChatAccusationActivity report(String type) {
        return open(ChatAccusationActivity.class, new Intent().putExtra("type", type).putExtra("nick_name", "小明")
                .putExtra("user_name", "139").putExtra("topic_id", "55").putExtra("topic_title", "出装"));
    }

    @Test
    public void chatShowsHistoryThenSentMessage() {
        api.put("GET", "/v1/chatrecord", "[{\"username\":\"139\",\"chat\":\"在吗\"},{\"username\":\"13800000000\",\"chat\":\"你好\"}]");
        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class, peer()).setup();
        ChatActivity a = ctl.get();
        ListView list = a.findViewById(R.id.chat_list);
        // The adapter holds 3 items for the 2 history records, and position 1 carries the second
        // record's text.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("小明", text(a, R.id.chat_title));
        assertEquals("你好", ((Chat) list.getItemAtPosition(1)).chat);
        // Waits, reading the private field by reflection, until chatManager is set, so that the
        // tap below reaches a send attempt.
        until(() -> ReflectionHelpers.getField(a, "chatManager") != null);
        ((EditText) a.findViewById(R.id.chat_edittext)).setText("晚上打一局");
        tap(a.findViewById(R.id.chat_send));
        // no XMPP server answers here, so the send fails: it is reported and not listed as sent
        assertEquals("发送失败", toast());
        // The count is still 3, so the failed message was not appended.
        assertEquals(3, list.getAdapter().getCount());
        ctl.pause().stop().destroy();
        // Destroying the screen sends a DELETE to /v1/chatclick whose id is the signed-in
        // username; the test waits for it to arrive.
        until(() -> "DELETE".equals(api.last("/v1/chatclick").method));
        assertEquals("13800000000", api.last("/v1/chatclick").query().get("id"));
    }

    @Test
    public void chatRefusesEmptyMessageAndReportsOrBlocks() {
        ChatActivity a = open(ChatActivity.class, peer()); // from a native screen, before any React Native page
        until(() -> !ShadowDialog.getLatestDialog().isShowing()); // its history has come (here: failed)
        // Send with an empty field is refused with a toast.
        tap(a.findViewById(R.id.chat_send));
        assertEquals("输入内容不能为空", toast());
        // chat_ddd opens a dialog: its tv_goto_catalog item starts the report screen with type
        // USER, and tv_select_catalog finishes the chat.
        tap(a.findViewById(R.id.chat_ddd));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_goto_catalog));
        assertEquals("USER", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
        tap(a.findViewById(R.id.chat_ddd));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_catalog));
        assertTrue(a.isFinishing());
    }

    @Test
    public void reportsUserWithFixedReason() throws Exception {
        api.put("POST", REPORT, "{\"success\":true}");
        ChatAccusationActivity a = report("USER");
        // Submit is disabled until a reason is chosen.
        assertFalse(a.findViewById(R.id.useraccusation_enter).isEnabled());
        tap(a.findViewById(R.id.useraccusation_bt2));
        tap(a.findViewById(R.id.useraccusation_enter));
        until(() -> toast() != null && toast().startsWith("操作成功"));
        JSONObject body = new JSONObject(api.last(REPORT).body);
        // The fixed reason is sent with trailing spaces, so the assertion compares the exact
        // string.
        assertEquals("色情、低俗            ", body.getString("content"));
        // Advancing the main looper 2 s lets the delayed finish after a successful report run.
        idle(2000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void ownReasonNeedsTenToHundredChars() throws Exception {
        api.put("POST", REPORT, "{\"success\":false,\"desc\":\"已举报过\"}");
        ChatAccusationActivity a = report("TOPIC");
        assertEquals("举报文章", text(a, R.id.useraccusation_info));
        // bt5 selects the typed-reason option, and its text is length-checked before any request.
        // The 2-character text is refused with a toast; the 13-character one is within 10 to 100
        // and is sent.
        tap(a.findViewById(R.id.useraccusation_bt5));
        EditText content = a.findViewById(R.id.useraccusation_content);
        content.setText("太短");
        tap(a.findViewById(R.id.useraccusation_enter));
        assertEquals("举报理由（字数限制10~100）", toast());
        content.setText("标题党，内容与标题完全无关");
        tap(a.findViewById(R.id.useraccusation_enter));
        // A reply with success false shows its desc as the toast.
        until(() -> "已举报过".equals(toast()));
        // resId is taken from the topic_id extra, 55.
        assertEquals("55", new JSONObject(api.last(REPORT).body).getString("resId"));
    }

    @Test
    public void failedReportKeepsScreenOpen() {
        // An HTTP 500 reply: its errormsg is shown, and after the same 2 s wait the screen is
        // still open.
        api.put("POST", REPORT, 500, "{\"errorno\":500,\"errormsg\":\"举报失败\"}");
        ChatAccusationActivity a = report("COMMENT");
        tap(a.findViewById(R.id.useraccusation_bt1));
        tap(a.findViewById(R.id.useraccusation_enter));
        until(() -> "举报失败".equals(toast())); // its own reply, not any toast
        idle(2000);
        assertFalse(a.isFinishing());
    }
}
