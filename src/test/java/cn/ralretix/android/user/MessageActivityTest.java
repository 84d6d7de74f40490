/*
 * Checks the message screen for a logged-in user. open() stubs the match-event list, its read-all
 * call and the unread counts before starting the activity, so the requests the screen makes at
 * creation find replies. The tests wait for events and badges to render, then tap the @ and
 * thumbs-up tabs to load their lists.
 */
package cn.ralretix.android.user;

import android.view.View;
import cn.ralretix.android.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends UserTestBase {
	MessageActivity a;

	@Before
	public void open() {
		login();
		api.put("GET", "/v1/match/event", "{\"page\":1,\"pages\":1,\"data\":[{\"n\":\"春季赛\",\"body\":\"%n开始报名\",\"postTime\":\"2024-01-01 10:00:00\"}]}");
		api.put("GET", "/v1/match/event/readall", OK);
		api.put("GET", "/v1/messagecenter/unread/counts", "{\"unread_at\":2,\"unread_comment\":0,\"unread_thumbsup\":3}");
		a = start(MessageActivity.class);
	}

	@Test
	public void matchEventsAndBadges() {
		waitUntil(() -> shows(a, "春季赛"));
		assertEquals("7", sent("/v1/match/event").query().get("uid"));
		sent("/v1/match/event/readall");
		// Counts arrive from a background request, so the test waits for one badge before reading
		// the others. A count of 0, as for comments here, leaves that badge GONE rather than
		// showing 0.
		waitUntil(() -> "3".equals(text(a, R.id.message_up_count)));
		assertEquals("2", text(a, R.id.message_at_count));
		assertEquals(View.GONE, a.findViewById(R.id.message_comment_count).getVisibility());
	}

	@Test
	public void mentionsAndThumbsUp() {
		api.put("GET", "/v1/messagecenter/at/list/toMe", "{\"page\":1,\"messages\":[{\"id\":1,\"nick_name\":\"小红\"}]}");
		api.put("GET", "/v1/messagecenter/thumbsup/list/toMe", "{\"page\":1,\"messages\":[{\"id\":2,\"nick_name\":\"老王\"}]}");
		waitUntil(() -> "2".equals(text(a, R.id.message_at_count)));
		click(a, R.id.message_at_bt);
		// Idling the main looper 300 ms lets delayed work posted by the tab tap run before the
		// list is awaited. The @ badge is then expected hidden, so opening the tab clears its
		// count.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		waitUntil(() -> shows(a, "小红"));
		assertEquals(View.GONE, a.findViewById(R.id.message_at_count).getVisibility());
		click(a, R.id.message_up_bt);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		waitUntil(() -> shows(a, "老王"));
	}
}
