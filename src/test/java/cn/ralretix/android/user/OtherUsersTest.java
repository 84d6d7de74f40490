/*
 * Checks screens about other users: another user's page, the follow and fan lists, and the
 * @-mention picker. Each test runs with login() and stubbed list endpoints. The picker test first
 * filters the already loaded names locally. It then runs a server search and expects the chosen
 * row's name back as the activity result.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import android.widget.ListView;
import cn.ralretix.android.R;
import com.pelrotor.fragment.main.MyInfoFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page (TAUserActivity), follow / fans lists (UserFansaActivity), @-mention picker (FollowuUserActivity2). */
@RunWith(RobolectricTestRunner.class)
public class OtherUsersTest extends UserTestBase {

	@Test
	public void otherUsersPage() {
		login();
		TAUserActivity a = start(TAUserActivity.class, new Intent().putExtra("uid", 10086).putExtra("nick_name", "电竞小王"));
		// The page hosts MyInfoFragment in ll_root in a mode for another user, with isTAUser set
		// and userType 1. The uid from the intent is sent as the info request's uid.
		MyInfoFragment f = (MyInfoFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_root);
		assertTrue(f.isTAUser);
		assertEquals(1, f.userType);
		assertEquals("10086", query("/v1/user/person/info", "uid"));
		waitUntil(() -> shows(a, "电竞小王"));
	}

	@Test
	public void followsThenFans() {
		login();
		api.put("GET", "/v1/user/listBy/followed", "{\"total\":1,\"list\":[{\"uid\":3,\"nick_name\":\"小红\"}]}");
		api.put("GET", "/v1/user/listBy/followed/me", "{\"total\":0,\"list\":[]}");
		UserFansaActivity a = start(UserFansaActivity.class,
				new Intent().putExtra("type", "follow").putExtra("nickname", "小明").putExtra("uid", 9L));
		assertEquals("小明", text(a, R.id.tv_user_name));
		waitUntil(() -> shows(a, "小红"));
		assertEquals("9", query("/v1/user/listBy/followed", "uid"));
		// Switching to the fans tab, whose stub lists nobody, shows the empty-state text.
		click(a, R.id.tv_atten_not);
		waitUntil(() -> shows(a, "发表高质量帖子或回复可以吸引人气~"));
	}

	@Test
	public void pickUserToMention() {
		login();
		api.put("GET", "/v1/user/listBy/followedAndAt", "{\"ated_users\":[{\"uid\":5,\"nick_name\":\"老王\"}],"
				+ "\"followed_users\":[{\"uid\":3,\"nick_name\":\"Zed\"},{\"uid\":4,\"nick_name\":\"Bob\"}]}");
		api.put("GET", "/v1/user/search", "{\"user_list\":[{\"uid\":6,\"nick_name\":\"Bobby\"}]}");
		FollowuUserActivity2 a = start(FollowuUserActivity2.class);
		waitUntil(() -> shows(a, "最近@的人") && shows(a, "Zed"));
		type(a, R.id.ed_search_text, "Bo");
		// Typing Bo filters the loaded followed users locally, keeping Bob and hiding Zed, before
		// the search button is tapped.
		waitUntil(() -> shows(a, "Bob") && !shows(a, "Zed"));
		click(a, R.id.ll_http_search);
		waitUntil(() -> shows(a, "Bobby"));
		ListView list = a.findViewById(R.id.country_lvcountry);
		// After the search Bobby is expected at list position 1. Clicking that row returns its
		// nick name under the name extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Bobby", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void mentionListWithoutRecentMentions() {
		login();
		// With no ated_users in the reply, the followed list must still render.
		api.put("GET", "/v1/user/listBy/followedAndAt", "{\"followed_users\":[{\"uid\":3,\"nick_name\":\"Zed\"}]}");
		FollowuUserActivity2 a = start(FollowuUserActivity2.class);
		waitUntil(() -> shows(a, "Zed"));
	}
}
