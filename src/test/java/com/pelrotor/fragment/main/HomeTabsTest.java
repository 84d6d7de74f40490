/*
 * Exercises the five bottom tabs of MainNewActivity and the other-user profile screen under
 * Robolectric, through helpers inherited from HomeTestBase. open(tab) starts the activity, taps
 * that tab's button and stores the activity, the fragment tagged "tab" plus the index, and its
 * view in a, f and v. The other helpers read those fields, so open or other must run before texts,
 * forum or next. Tests register replies with api.put before opening a screen and read back the
 * query parameters it sent with q. They wait for loads with waitUntil and showsText instead of
 * asserting at once.
 */
package com.pelrotor.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.main.HomeTestBase;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five tabs of MainNewActivity (home, match, community, strategy, my profile) and another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends HomeTestBase {
    /**
     * Replaced on every open or other call, so a second open in one test points every helper at
     * the new activity.
     */
    private Activity a;
    private Fragment f;
    private View v;

    private void open(int tab) {
        a = startTicking(MainNewActivity.class, new Intent()); // the profile pages keep paging while shown
        // The id array is indexed by tab, so tab must be 0 to 4 in bottom-bar order: home, match,
        // community, strategy, my.
        click(a.findViewById(new int[]{R.id.main_new_tab_home, R.id.main_new_tab_match, R.id.main_new_tab_community,
                R.id.main_new_tab_strategy, R.id.main_new_tab_my}[tab]));
        // The tag is "tab" plus the same index, for example tab4 for the profile, so it must match
        // the tags MainNewActivity gives its fragments.
        f = ((MainNewActivity) a).getSupportFragmentManager().findFragmentByTag("tab" + tab);
        // v is captured once here. If the fragment rebuilds its view, v goes stale, while texts
        // stays current because it calls f.getView() again.
        v = f.getView();
    }

    /**
     * Waits for the next activity started from a and returns its short class name, which begins
     * with a dot, as in .user.LoginNewActivity.
     */
    private String next() {
        return waitNext(a).getComponent().getShortClassName();
    }


    /**
     * Appends each view's text followed by a bar, so two ids give "a|b|" and one id gives "a|".
     * That is why every expected string ends with "|".
     */
    private String texts(int... ids) {
        String s = "";
        for (int id : ids) s += text(f.getView().findViewById(id)) + "|";
        return s;
    }

    @Test
    public void homeBannersGroupedByDay() throws Exception {
        // Fixes the server clock that the date header is derived from, so the banners are grouped
        // under a known day. The string is parsed in the default time zone.
        MainApplication.serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-20 12:00:00").getTime();
        open(0);
        showsText(v, "今日推荐|05 月 20 日  星期一|报名即送限定头像框|五月王者荣耀公开赛火热报名中|");
        // The first banner page is requested as page 1 with 20 items per page.
        assertEquals("1|20", q("/v2/advert-banner/list", "page_no", "page_size"));
    }

    @Test
    public void homeFeatureBannerWithoutFeatureIgnoresTap() {
        // A single banner of link type FEATURE is returned; the tap below must start no activity.
        api.put("GET", "/v2/advert-banner/list", "{\"total\":1,\"list\":[{\"title\":\"夏日电竞季\",\"link_type\":\"FEATURE\","
                + "\"link_address\":\"7\",\"publish_time\":\"2024-05-18 10:00:00\"}]}");
        open(0);
        View[] banner = new View[1];
        // The banner image exists only after the list loads, so it is looked up inside waitUntil.
        // It is kept in a one-element array because a lambda cannot assign a local variable.
        waitUntil(() -> (banner[0] = v.findViewById(R.id.iv_bg)) != null);
        // This static flag is set to a known value before the tap, so the result does not depend
        // on what an earlier test left in it.
        HomeFragment.pullOrDown = false;
        click(banner[0]);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void homeSignsInOncePerDay() {
        login();
        long now = MainApplication.serverTime;
        api.put("GET", "/v1/server/time", "{\"server_current_time\":" + now + "}"); // the stand-in's clock agrees with the app's
        // The last sign-in is stored two days before now, for example now minus 172800000 ms, so
        // opening home counts as a new day and signs in.
        app.getSharedPreferences("config", 0).edit().putLong("lastSignTime", now - 2 * 86400000L).commit();
        api.put("GET", "/v1/user/access/info", "{\"access_days\":3,\"exp\":10}");
        open(0);
        // The toast text is built from access_days 3 and exp 10 of the access-info reply.
        toasted("签到成功\n连续签到3天\n获得10点经验");
        // The stored sign time must be this run's server time, with one minute of slack for the
        // clock moving during the test.
        assertTrue(Math.abs(app.getLastSignTime() - now) < 60000);
        // The reset drops the requests recorded so far, so the null below concerns only the second
        // open. With lastSignTime now today, no access-info request may be made.
        api.reset();
        open(0);
        showsText(v, "五月王者荣耀公开赛火热报名中");
        assertEquals(null, api.last("/v1/user/access/info"));
    }

    @Test
    public void matchListGameSearchAndLogin() {
        open(1);
        showsText(v, "五月王者荣耀公开赛");
        // The first match query uses game_id 0, page 1, status all and 20 items per page.
        assertEquals("0|1|all|20", q("/v1/match/app/query", "game_id", "page", "status", "page_count"));
        // The tap goes to the game name's parent view, which opens the game picker.
        click((View) v.findViewById(R.id.match_header_gamename).getParent());
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started for result with request code 241; receiveResult answers that same
        // intent with game id 2.
        assertEquals(".main.MatchMainGameActivity|241", pick.intent.getComponent().getShortClassName() + "|" + pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("game_id", 2).putExtra("game_name", "英雄联盟"));
        // Both the new game_id in the next query and the closing of the loading dialog are awaited
        // before the header text is read.
        waitUntil(() -> "2".equals(q("/v1/match/app/query", "game_id")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("英雄联盟|", texts(R.id.match_header_gamename));
        // Empties the queue of started activities, so next() sees only what the taps below start.
        shadowOf(a).clearNextStartedActivities();
        click(v.findViewById(R.id.match_search));
        // peek leaves the intent in the queue, so next() below still finds the search screen; a
        // search from this tab carries pose 3.
        assertEquals(3, shadowOf(a).peekNextStartedActivity().getIntExtra("pose", 0));
        assertEquals(".main.MainAppSearchActivity", next());
        // Creating a match and opening messages both lead to the login screen while signed out;
        // after login the alarm opens messages.
        click(v.findViewById(R.id.match_create));
        assertEquals(".user.LoginNewActivity", next());
        click(v.findViewById(R.id.match_alarm));
        assertEquals(".user.LoginNewActivity", next());
        login();
        click(v.findViewById(R.id.match_alarm));
        assertEquals(".user.MessageActivity", next());
    }

    @Test
    public void matchListEmptyOrFailed() {
        // An empty matchs array shows the empty-list text instead of the error view.
        api.put("GET", "/v1/match/app/query", "{\"page_no\":1,\"matchs\":[]}");
        open(1);
        showsText(v, "暂无相关赛事");
        // A 500 reply on refresh shows the connect-error view and hides the list view.
        api.put("GET", "/v1/match/app/query", 500, "{\"error_code\":\"ERR500\"}");
        click(v.findViewById(R.id.connecterror_refresh));
        waitUntil(() -> v.findViewById(R.id.view_list_connecterror).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.view_list_listview).getVisibility());
    }

    /**
     * Waits for the four forum holders, taps the title of the one at index and returns that
     * holder. Index 0 is the hot forum, 1 the follow forum, and 2 and 3 the two game forums, in
     * strip order.
     */
    private CommunityFragment.ForumHolder forum(int index) {
        CommunityFragment c = (CommunityFragment) f;
        // forumHolders stays null or short until the forum list loads, so both states are waited
        // out.
        waitUntil(() -> c.forumHolders != null && c.forumHolders.size() == 4);
        click(c.forumHolders.get(index).title);
        return c.forumHolders.get(index);
    }

    @Test
    public void communityForumsAndTopics() {
        open(2);
        showsText(forum(0).listView, "S14 全球总决赛观赛指南");
        assertEquals("热门|关注|王者荣耀|英雄联盟|", shown(((CommunityFragment) f).forumLL));
        CommunityFragment.ForumHolder wz = forum(2);
        showsText(wz.listView, "新赛季打野思路全解析");
        // Opening the first game forum queries its topics by forum id and loads its strategy
        // detail by esoteric id.
        assertEquals("5d0a1c2e-0011|5cff9a35-015f-4465-b69e-7595c19d4345", q("/v1/topic/forum/listByNew", "forumId")
                + "|" + q("/v1/weesoteric/detail", "esoteric_id"));
        showsText(wz.subLL, "综合讨论|开黑组队|");
        click(wz.subForumHodlers.get(1).title);
        // Tapping the second sub-forum switches the topic query to that sub-forum's id.
        waitUntil(() -> "5d0a1c2e-0012".equals(q("/v1/topic/forum/listByNew", "forumId")) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void communityStrategyStripWithoutCatalogs() {
        // The strategy detail comes back with no catalogs, and the forum's topics must still be
        // listed.
        api.put("GET", "/v1/weesoteric/detail", "{\"esoteric_id\":\"5cff9a35-015f-4465-b69e-7595c19d4345\",\"catalogs\":[]}");
        open(2);
        CommunityFragment.ForumHolder wz = forum(2);
        showsText(wz.listView, "版本更新后铭文怎么配");
    }

    @Test
    public void communityFollowFeedOrRecommendedUsers() {
        open(2);
        // While signed out, the follow forum shows its sign-in view and never requests the
        // followed-user feed.
        assertEquals(View.VISIBLE, forum(1).need_login.getVisibility());
        assertEquals(null, api.last("/v1/activity/followed/user/list"));
        api.put("GET", "/v1/activity/followed/user/list", "[" + FEED + "]");
        login();
        open(2);
        showsText(forum(1).listView, "发布了新的帖子");
        // The followed-user feed is fetched five entries at a time.
        assertEquals("5", q("/v1/activity/followed/user/list", "size"));
        // With an empty feed, the follow forum lists recommended users instead; one of their
        // nicknames is checked.
        api.put("GET", "/v1/activity/followed/user/list", "[]");
        open(2);
        showsText(forum(1).listView, "解说小北");
    }

    @Test
    public void communityPostAndSubscribe() {
        open(2);
        showsText(forum(2).listView, "新赛季打野思路全解析");
        CommunityFragment c = (CommunityFragment) f;
        click(c.ivCommunity);
        // Posting while signed out leads to login first.
        assertEquals(".user.LoginNewActivity", next());
        login();
        click(c.ivCommunity);
        Intent post = waitNext(a);
        // The post screen gets the forum being shown: its id, name and game id, and whether it has
        // a strategy.
        assertEquals(".community.SelectBuildPostTypeActivity|5d0a1c2e-0011|综合讨论|1|true", post.getComponent().getShortClassName() + "|"
                + post.getStringExtra("forumId") + "|" + post.getStringExtra("forumName") + "|" + post.getStringExtra("gameId")
                + "|" + post.getBooleanExtra("is_has_esoteric", false));
        click(c.subscribe);
        ShadowActivity.IntentForResult sub = shadowOf(a).getNextStartedActivityForResult();
        // Subscribing opens the channel manager for result with request code 242.
        assertEquals(".community.manager.ChannelNewActivity|242", sub.intent.getComponent().getShortClassName() + "|" + sub.requestCode);
    }

    @Test
    public void strategyCatalogs() {
        open(3);
        showsText(v.findViewById(R.id.rl_content), "热门英雄|貂蝉|");
        assertEquals("英雄出装、铭文与连招，一页看懂。|王者荣耀微攻略|", texts(R.id.tv_desc, R.id.tv_pager_title));
    }

    @Test
    public void myProfileWithItsPages() {
        login();
        // Each profile page gets its own list reply. The favourites list is empty, so its page
        // must show the empty text.
        api.put("GET", "/v2/activity/user/list", "[" + FEED + "]");
        api.put("GET", "/v2/activity/user/creatation/topic/list", "[{\"id\":\"c1\",\"title\":\"我的连招心得\"}]");
        api.put("GET", "/v2/match/app/mydjq4new", "{\"total\":1,\"matchs\":[{\"id\":1,\"name\":\"五月公开赛\",\"status\":\"END\"}]}");
        api.put("GET", "/v1/favor/topic/list", "{\"total\":0,\"favors\":[]}");
        open(4);
        MyInfoFragment m = (MyInfoFragment) f;
        TabLayout tabs = (TabLayout) v.findViewById(R.id.tab_layout1);
        showsText(tabs, "动态|创作|赛事|收藏|");
        assertEquals("电竞小王|编辑个人资料|1.2万|120/300|", texts(R.id.tv_user_name, R.id.tv_ed_hint, R.id.tv_praise, R.id.tv_credits));
        // The header is filled from the person-info request for uid 10086, the uid that login()
        // signs in.
        assertEquals("10086", q("/v1/user/person/info", "uid"));
        // Pages and tab titles are paired by index, so this array must keep the same order as the
        // tabs.
        Fragment[] pages = {m.dynamicFragment, m.creationFragment, m.gameMatchFragment, m.favoriteFragment};
        String[] want = {"发布了新的帖子", "我的连招心得", "五月公开赛", "暂无收藏"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            showsText(pages[i].getView(), want[i]);
        }
        // The activity page asks for the signed-in uid with 10 items per page.
        assertEquals("10086|10", q("/v2/activity/user/list", "uid", "size"));
        click(v.findViewById(R.id.ll_fans));
        Intent fans = waitNext(a);
        // The fans screen gets type fans and the uid as a long extra, which is why getLongExtra
        // reads it.
        assertEquals(".user.UserFansaActivity|fans|10086", fans.getComponent().getShortClassName() + "|" + fans.getStringExtra("type") + "|" + fans.getLongExtra("uid", 0));
        click(v.findViewById(R.id.ll_setting));
        assertEquals(".user.MySettingActivity", next());
    }

    @Test
    public void myProfileSurvivesRecreate() {
        login();
        // Built with a controller instead of open() so the same activity can be recreated; it is
        // added to ticking by hand.
        ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class, new Intent()).setup();
        ticking.add(c);
        click(c.get().findViewById(R.id.main_new_tab_my));
        showsText(c.get().getSupportFragmentManager().findFragmentByTag("tab4").getView(), "动态|创作|赛事|收藏|");
        c.recreate(); // as after a rotation or process death: the saved pages are made again from their class
        // After recreate, the activity shows tab0 and its banners load again.
        showsText(c.get().getSupportFragmentManager().findFragmentByTag("tab0").getView(), "五月王者荣耀公开赛火热报名中");
    }

    @Test
    public void myProfilePagesAfterAnotherUserSignsIn() {
        login();
        api.put("GET", "/v2/match/app/mydjq4new", "{\"total\":1,\"matchs\":[{\"id\":1,\"name\":\"五月公开赛\",\"status\":\"END\"}]}");
        api.put("GET", "/v1/favor/topic/list", "{\"total\":1,\"favors\":[{\"id\":\"f1\",\"title\":\"打野入门\"}]}");
        ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class, new Intent()).setup();
        ticking.add(c);
        click(c.get().findViewById(R.id.main_new_tab_my));
        MyInfoFragment m = (MyInfoFragment) c.get().getSupportFragmentManager().findFragmentByTag("tab4");
        TabLayout tabs = (TabLayout) m.getView().findViewById(R.id.tab_layout1);
        showsText(tabs, "动态|创作|赛事|收藏|");
        tabs.getTabAt(2).select();
        showsText(m.gameMatchFragment.getView(), "五月公开赛");
        app.setUid(20004); // another user signs in while the profile is away
        api.put("GET", "/v1/user/person/info", "{\"uid\":20004,\"nick_name\":\"解说小北\"}");
        // The new user's match list fails with a 500 reply.
        api.put("GET", "/v2/match/app/mydjq4new", 500, "{}");
        // Pausing and resuming is what reloads the profile pages for the new uid.
        c.pause().resume();
        showsText(m.gameMatchFragment.getView(), "暂无比赛"); // the failed reload shows no match of the other user
        View favors = m.favoriteFragment.getView();
        // The favourites page reloads with uid 20004, which is seen through the uid in the query
        // and the title from the current reply.
        waitUntil(() -> "20004".equals(q("/v1/favor/topic/list", "uid")) && shown(favors).contains("打野入门"));
        api.put("GET", "/v1/favor/topic/list", "{\"total\":1,\"favors\":[{\"id\":\"f2\",\"title\":\"对线技巧\"}]}");
        tabs.getTabAt(3).select(); // the page reloads on being shown, replacing what the resume loaded
        showsText(favors, "对线技巧");
        // Only the list loaded when the page was shown remains; the title from the resume load
        // must be gone.
        assertEquals(false, shown(favors).contains("打野入门"));
    }

    @Test
    public void myMatchesReloadedWithoutTheLastMedal() {
        login();
        // match_rank with rank 1 shows the champion label and the medal row.
        api.put("GET", "/v2/match/app/mydjq4new", "{\"total\":1,\"matchs\":[{\"id\":1,\"name\":\"五月公开赛\",\"status\":\"END\",\"match_rank\":{\"rank\":1}}]}");
        ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class, new Intent()).setup();
        ticking.add(c);
        click(c.get().findViewById(R.id.main_new_tab_my));
        MyInfoFragment m = (MyInfoFragment) c.get().getSupportFragmentManager().findFragmentByTag("tab4");
        TabLayout tabs = (TabLayout) m.getView().findViewById(R.id.tab_layout1);
        showsText(tabs, "动态|创作|赛事|收藏|");
        tabs.getTabAt(2).select();
        View matches = m.gameMatchFragment.getView();
        showsText(matches, "冠军");
        assertEquals(View.VISIBLE, matches.findViewById(R.id.ll_medal).getVisibility());
        app.setUid(20004); // another user signs in, whose match has no rank yet
        api.put("GET", "/v1/user/person/info", "{\"uid\":20004,\"nick_name\":\"解说小北\"}");
        // The second user's match has no match_rank, so after the reload the medal row must be
        // hidden, not kept from the first user's match.
        api.put("GET", "/v2/match/app/mydjq4new", "{\"total\":1,\"matchs\":[{\"id\":2,\"name\":\"六月公开赛\",\"status\":\"START\"}]}");
        c.pause().resume();
        showsText(matches, "六月公开赛");
        assertEquals(View.GONE, matches.findViewById(R.id.ll_medal).getVisibility());
    }

    /**
     * Signs in, answers person info for uid 20004 as not followed, and opens that user's profile.
     * It sets a and f, then waits until the title label and the follow button text show, which
     * means the profile has loaded.
     */
    private void other() {
        login();
        api.put("GET", "/v1/user/person/info", "{\"uid\":20004,\"nick_name\":\"解说小北\",\"is_follow\":false}");
        a = startTicking(TAUserActivity.class, new Intent().putExtra("uid", 20004).putExtra("nick_name", "解说小北"));
        // The profile fragment is the first fragment of TAUserActivity.
        f = ((TAUserActivity) a).getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> "TA的称号|关注|".equals(texts(R.id.tv_title_des, R.id.tv_ed_hint)));
    }

    @Test
    public void otherUserFollowUnfollowAndReport() {
        api.put("POST", "/v1/user/follow", "{}");
        api.put("POST", "/v1/user/unfollow", "{}");
        other();
        click(f.getView().findViewById(R.id.ll_user_edit));
        waitUntil(() -> "已关注|".equals(texts(R.id.tv_ed_hint)));
        // Following turns the button to followed and sends the other uid as follow_uid.
        assertEquals("20004", q("/v1/user/follow", "follow_uid"));
        click(f.getView().findViewById(R.id.ll_user_edit));
        // A second tap asks for confirmation, and in this dialog it is the negative button that
        // unfollows.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("真的要取消关注吗？", shadowOf(d).getTitle());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> "关注|".equals(texts(R.id.tv_ed_hint)));
        // The unfollow request carries the login token tok in its access_token header.
        assertEquals("tok", api.last("/v1/user/unfollow").header("access_token"));
        click(f.getView().findViewById(R.id.iv_message));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_secret));
        Intent report = waitNext(a);
        assertEquals(".chat.ChatAccusationActivity|USER", report.getComponent().getShortClassName() + "|" + report.getStringExtra("type"));
    }

    @Test
    public void otherUserFollowFailsOrMissing() {
        other();
        // No follow reply is registered in this test, so the tap fails and the failure toast
        // shows.
        click(f.getView().findViewById(R.id.ll_user_edit));
        toasted("关注失败");
        // A 404 on person info makes the profile toast that the user does not exist.
        api.put("GET", "/v1/user/person/info", 404, "{}");
        TAUserActivity missing = startTicking(TAUserActivity.class, new Intent().putExtra("uid", 99));
        toasted("用户不存在哦");
        waitUntil(missing::isFinishing); // closed by a 2 s timer of its own, which must not fire into the next test
    }
}
