/*
 * Community screens under Robolectric, each test signed in by Ui.start. The tests cover choosing a
 * post kind, drafts kept as files, share screens for a post and for an H5 page, and the hero guide
 * read from a sample document. They also save followed forums with a failed request and then a
 * successful one. Ui helpers open screens, tap, wait, and read started intents and recorded
 * requests.
 */
package cn.ralretix.android.community;

import static cn.ralretix.android.community.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.matchdetail.MatchShareActivity;
import cn.ralretix.android.rn.RnActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.facebook.react.bridge.Callback;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Before
    public void up() {
        start();
    }

    @Test
    public void draftsAndPostKindChooser() throws Exception {
        // Drafts are read from djq/draft under external storage: file 7 holds the list of drafts,
        // and d1 holds one draft's body.
        File dir = new File(Environment.getExternalStorageDirectory(), "djq/draft");
        dir.mkdirs();
        // List order is d2 then d1; d2 has type 1 and opens the strategy editor below.
        Files.write(new File(dir, "7").toPath(), "[{\"id\":\"d2\",\"type\":1},{\"id\":\"d1\",\"title\":\"t\"}]".getBytes());
        Files.write(new File(dir, "d1").toPath(), "{}".getBytes());
        // The red-point flag set here shows on the chooser and is cleared once DraftActivity
        // opens.
        MainApplication.setIsDraughtRedPoint(true);
        SelectBuildPostTypeActivity s = open(SelectBuildPostTypeActivity.class, new Intent().putExtra("forumId", "f1").putExtra("is_has_esoteric", true));
        // The two list entries give the count shown in this text.
        assertEquals("当前有2篇草稿", text(s, R.id.selectpost_draftcount));
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_point).getVisibility());
        tap(s.findViewById(R.id.common_post));
        Intent post = started(s, PublishPostActivity.class);
        assertEquals("f1", post.getStringExtra("forumId"));
        // Without is_has_esoteric, the strategy_post option is hidden.
        s = open(SelectBuildPostTypeActivity.class, new Intent());
        assertEquals(View.GONE, s.findViewById(R.id.strategy_post).getVisibility());
        tap(s.findViewById(R.id.draught));
        assertEquals(DraftActivity.class.getName(), next(s));

        DraftActivity a = open(DraftActivity.class, new Intent());
        assertFalse(MainApplication.getIsDraughtRedPoint());
        ListView list = a.findViewById(R.id.draft_list);
        list.performItemClick(null, 0, 0);
        // Clicking position 0 opens d2, the first entry, in CreateStrategyActivity under
        // tempPostId.
        assertEquals("d2", started(a, CreateStrategyActivity.class).getStringExtra("tempPostId"));
        tap(a.findViewById(R.id.draft_edit));
        // In edit mode a row is built for the second draft, counting header views. Its delete
        // button removes both d1's file and d1's entry in the list file.
        tap(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.adapter_draft_delete));
        assertFalse(new File(dir, "d1").exists());
        assertFalse(new String(Files.readAllBytes(new File(dir, "7").toPath())).contains("d1"));
    }

    @Test
    public void shareScreens() {
        // The counts arrive as JSON numbers but are read back as text, hence the string
        // comparisons.
        api.put("GET", "/v1/user/person/info", "{\"topic_count\":12,\"thumbs_up_count\":34}");
        PostPublishShareActivity p = open(PostPublishShareActivity.class, new Intent().putExtra("topicId", "t1"));
        until(() -> "12".equals(text(p, R.id.postpublishshare_posts)));
        assertEquals("34", text(p, R.id.postpublishshare_ups));

        api.put("POST", "/v1/topic/share", "{}");
        // can_delete and is_collect drive the delete option and the collect label; the same intent
        // opens three screens.
        Intent in = new Intent().putExtra("url", "http://127.0.0.1/t1").putExtra("topic_id", "t1").putExtra("can_delete", true).putExtra("is_collect", true);
        PostShareActivity a = open(PostShareActivity.class, in);
        assertEquals("取消收藏", text(a, R.id.matchshare_save_info));
        tap(a.findViewById(R.id.matchshare_link));
        assertEquals("复制成功", toast());
        tap(a.findViewById(R.id.matchshare_delete));
        // Tapping delete sets result code 3.
        assertEquals(3, shadowOf(a).getResultCode());
        tap(open(PostShareActivity.class, in).findViewById(R.id.matchshare_qq));
        // A QQ share posts to /v1/topic/share with type=QQ in the query.
        assertEquals("QQ", query("/v1/topic/share", "type"));
        // Once logged out, the report entry leads to the login screen.
        MainApplication.getApplication().setLogin(false);
        a = open(PostShareActivity.class, in);
        tap(a.findViewById(R.id.matchshare_accusation));
        assertEquals(LoginNewActivity.class.getName(), next(a));

        PlateH5Activity h = open(PlateH5Activity.class, new Intent().putExtra("url", "http://127.0.0.1/f?id=3"));
        assertEquals("http://127.0.0.1/f?id=3", shadowOf((WebView) h.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(h.findViewById(R.id.iv_shap));
        // Sharing appends &isShare=true, since the loaded URL already has a query.
        assertEquals("http://127.0.0.1/f?id=3&isShare=true", started(h, MatchShareActivity.class).getStringExtra("url"));
    }

    @Test
    public void heroGuide() { // sample document stubs/data/GET/v1/weesoteric/detail.json
        MiniStrategyActivity a = open(MiniStrategyActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rl_content);
        // Waits until the RecyclerView has bound position 0, which is filled from the sample
        // document.
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("王者荣耀微攻略", text(a, R.id.tv_pager_title));
        GridView heroes = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_catalog);
        // The first hero cell starts RnActivity with a route that contains hero-diaochan.
        tap(heroes.getAdapter().getView(0, null, heroes).findViewById(R.id.root));
        assertTrue(started(a, RnActivity.class).getStringExtra("route").contains("hero-diaochan"));
    }

    @Test
    public void heroGuideShowsDescription() { // desc of stubs/data/GET/v1/weesoteric/detail.json
        MiniStrategyActivity a = open(MiniStrategyActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rl_content);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("英雄出装、铭文与连招，一页看懂。", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void manageFollowedForums() {
        // Two forums in the reply yield 4 adapter rows; tapping the add icon on row 3 gets forum c
        // into the saved body.
        api.put("GET", "/v1/forum/game/list/all", "[{\"forum_id\":\"a\",\"enabled\":true},{\"forum_id\":\"c\"}]");
        // The first save gets HTTP 500, and its errormsg appears in the toast after a prefix. The
        // screen stays open, so a second save can be tried.
        api.put("POST", "/v1/forum/follow/save", 500, "{\"errorno\":1,\"errormsg\":\"忙\"}");
        // A new Callback is set before the screen opens, so getLastArgs reflects only this test's
        // save.
        ForumManageActivity.callback = new Callback();
        ForumManageActivity a = open(ForumManageActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_content);
        until(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        tap(list.getAdapter().getView(3, null, list).findViewById(R.id.iv_forum_add));
        tap(a.findViewById(R.id.tv_publish));
        until(() -> "提交失败:忙".equals(toast()));
        // The second save succeeds, and the screen finishes.
        api.put("POST", "/v1/forum/follow/save", "ok");
        tap(a.findViewById(R.id.tv_publish));
        until(a::isFinishing);
        String body = sent("/v1/forum/follow/save");
        // The saved body must list c with index 2 and contain no false value.
        assertTrue(body, body.contains("\"c\"") && body.contains("\"index\":2") && !body.contains("false"));
        // After the successful save, the callback's first argument is 1.
        assertEquals("1", ForumManageActivity.callback.getLastArgs()[0]);
    }
}
