/*
 * Drives the search entry, the tabbed search results, the match event list, the game picker and
 * three match-search screens through HomeTestBase. Each test puts canned JSON on the api, opens
 * the screen, types or taps, then waits for text to show or a toast, and checks the query values
 * of the last request on each path. Tab switches on SearchActivity start a slide of a tab line
 * whose end listener moves the tabs on; endAnimation drives that slide to its end because no
 * frames run in the test. searchAllOrMyMatches keeps two screens open and returns to the first at
 * its end.
 */
package cn.ralretix.android.main;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.ralretix.android.R;

import com.pelrotor.bean.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Search entry, search results, match events, game picker and the match searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends HomeTestBase {
    /**
     * One match named 五月公开赛 on a single page; tests reuse it and rename the match with replace.
     */
    static final String MATCHS = "{\"all_count\":1,\"total\":1,\"page_no\":1,\"pages\":1,\"matchs\":[{\"id\":1,\"name\":\"五月公开赛\",\"status\":\"END\"}]}";

    /** Ends the tab line's slide (fires its end listener) if no frame has. */
    static void endAnimation(View line) {
        Animation an = line.getAnimation();
        if (an != null) {
            // The first call at time 0 starts the animation and the second, at 10000 ms, lies past
            // its end, so it finishes and fires the end listener; idle then runs whatever that
            // posted.
            an.getTransformation(0, new Transformation());
            an.getTransformation(10000, new Transformation());
        }
        idle();
    }

    static void search(Activity a, int id, String s, int bt) {
        ((EditText) a.findViewById(id)).setText(s);
        click(a.findViewById(bt));
    }

    @Test
    public void searchEntryHotWordsAndHistory() {
        api.put("GET", "/v1/hotword/list", "{\"hotwords\":[{\"word\":\"王者荣耀\"},{\"word\":\"开黑\"}]}");
        // Search history is stored as a JSON array of words, here one.
        app.setNativeSearchWord("[\"貂蝉\"]");
        MainAppSearchActivity a = start(MainAppSearchActivity.class, new Intent().putExtra("pose", 3));
        View list = a.findViewById(R.id.lv_content);
        // Hot words come first, then the history heading, the clear button and the stored words,
        // each ending in the "|" that shown adds.
        showsText(list, "王者荣耀|开黑|搜索历史|清空|貂蝉|");
        assertEquals("1|10", q("/v1/hotword/list", "page", "page_count"));
        EditText input = (EditText) list.findViewById(R.id.ed_input);
        // A key of only whitespace counts as empty and shows the prompt toast.
        input.setText(" ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toasted("请输入搜索内容");
        input.setText("李白");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent i = waitNext(a);
        // The key and the "pose" extra 3 are handed on to SearchActivity.
        assertEquals(SearchActivity.class.getName() + "|李白|3", i.getComponent().getClassName() + "|" + i.getStringExtra("key") + "|" + i.getIntExtra("pose", 0));
        // The new word is put in front of the older one.
        assertEquals("[\"李白\",\"貂蝉\"]", app.getNativeSearchWord());
        click(list.findViewById(R.id.tv_clear));
        assertEquals("", app.getNativeSearchWord());
    }

    @Test
    public void searchResultsPerTab() {
        api.put("GET", "/v1/topic/search", "{\"page_no\":1,\"pages\":1,\"topic_list\":[{\"id\":\"t1\",\"title\":\"王者新版本\"},{\"id\":\"t2\",\"title\":\"这是一个固定的标题格式\"}]}");
        api.put("GET", "/v1/user/search", "{\"page_no\":1,\"pages\":1,\"user_list\":[{\"uid\":20004,\"nick_name\":\"王者解说\"}]}");
        api.put("GET", "/v1/match/search", "{\"page_no\":1,\"pages\":1,\"matchs\":[]}");
        SearchActivity a = start(SearchActivity.class, new Intent().putExtra("key", "王者").putExtra("pose", 1));
        View pager = a.findViewById(R.id.search_viewpager);
        showsText(pager, "王者新版本");
        // Only the first of the two topics in the reply is expected on screen.
        assertFalse(shown(pager).contains("固定的标题"));
        assertEquals("王者|1|20", q("/v1/topic/search", "key", "page", "page_count"));
        click(a.findViewById(R.id.search_user_bt));
        // The slide runs on the line of the tab being left, here the topic line.
        endAnimation(a.findViewById(R.id.search_topic_line));
        showsText(pager, "王者解说");
        click(a.findViewById(R.id.search_match_bt));
        endAnimation(a.findViewById(R.id.search_user_line));
        showsText(pager, "没有找到相关赛事");
        // The match tab searches with status "all" and game_id 0 when no game is chosen.
        assertEquals("王者|all|0", q("/v1/match/search", "key", "status", "game_id"));
        ((EditText) a.findViewById(R.id.search_key)).setText("");
        // An empty key sent with the Enter key shows the same prompt as the search entry.
        a.findViewById(R.id.search_key).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        toasted("请输入搜索内容");
    }

    @Test
    public void matchEventsReadAll() {
        login();
        api.put("GET", "/v1/match/event", "{\"page\":1,\"pages\":1,\"data\":[{\"n\":\"五月公开赛\",\"body\":\"%ms 开始报名\",\"ms\":\"五月杯\"}]}");
        api.put("GET", "/v1/match/event/readall", "{\"error_code\":\"REP000\"}");
        MatchEventActivity a = start(MatchEventActivity.class, new Intent());
        showsText(a.findViewById(R.id.matchevent_list), "五月杯 开始报名");
        // The uid comes from login; event pages hold 20 entries.
        assertEquals("10086|20|1", q("/v1/match/event", "uid", "page_count", "page"));
        click(a.findViewById(R.id.matchevent_readall));
        toasted("操作成功");
        assertEquals("tok", q("/v1/match/event/readall", "access_token"));
    }

    /** A failed first load, then a refresh that succeeds: the list shows and the error panel goes. */
    @Test
    public void matchEventsRefreshAfterAFailedLoad() {
        login();
        api.put("GET", "/v1/match/event", "{\"error_code\":\"ERR1\",\"error_description\":\"服务器繁忙\"}");
        MatchEventActivity a = start(MatchEventActivity.class, new Intent());
        View error = a.findViewById(R.id.matchevent_connecterror);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // The new reply is put before the refresh tap, so the retry gets the good page.
        api.put("GET", "/v1/match/event", "{\"page\":1,\"pages\":1,\"data\":[{\"n\":\"五月公开赛\",\"body\":\"%ms 开始报名\",\"ms\":\"五月杯\"}]}");
        click(a.findViewById(R.id.connecterror_refresh));
        showsText(a.findViewById(R.id.matchevent_list), "五月杯 开始报名");
        // A successful reload hides the error panel again.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void matchEventShowsPrizeAsSent() {
        login();
        // The %b placeholder is replaced by the b value exactly as sent.
        api.put("GET", "/v1/match/event", "{\"page\":1,\"pages\":1,\"data\":[{\"body\":\"冠军奖金 %b\",\"b\":\"$100\"}]}");
        MatchEventActivity a = start(MatchEventActivity.class, new Intent());
        showsText(a.findViewById(R.id.matchevent_list), "冠军奖金 $100");
    }

    @Test
    public void pickAGame() {
        api.put("GET", "/v3/match/game/all", "[{\"id\":1,\"name\":\"王者荣耀\"},{\"id\":2,\"name\":\"英雄联盟\"}]");
        // game_id 0 adds an "所有游戏" entry before the games from the reply.
        MatchMainGameActivity a = start(MatchMainGameActivity.class, new Intent().putExtra("game_id", 0));
        android.widget.GridView grid = a.findViewById(R.id.matchmain_game_griview);
        showsText(grid, "所有游戏|王者荣耀|英雄联盟|");
        // Child 2 is the third cell, 英雄联盟 with id 2, after the all-games entry.
        click(grid.getChildAt(2));
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK + "|2|英雄联盟|true", shadowOf(a).getResultCode() + "|" + r.getIntExtra("game_id", 0)
                + "|" + r.getStringExtra("game_name") + "|" + a.isFinishing());
    }

    @Test
    public void searchMatchesOfTheGame() {
        api.put("GET", "/v1/match/app/query", MATCHS);
        MatchMainSearchActivity a = startTicking(MatchMainSearchActivity.class, new Intent());
        // The search button stays disabled until a key is entered.
        assertFalse(a.findViewById(R.id.matchmain_search).isEnabled());
        search(a, R.id.matchmain_editkey, "五月", R.id.matchmain_search);
        // The result line is the key followed by the match count in brackets.
        showsText(a.findViewById(R.id.matchmain_search_result), "五月(1)|");
        showsText(a.findViewById(R.id.matchmain_search_list), "五月公开赛");
        assertEquals("五月|all", q("/v1/match/app/query", "key", "status"));
    }

    @Test
    public void searchAllOrMyMatches() {
        Game g = new Game();
        g.id = 1;
        g.name = "王者荣耀";
        // The app's game list holds one game with id 1.
        app.setGames(new ArrayList<>(java.util.Collections.singletonList(g)));
        api.put("GET", "/v3/match/query/pre", "{\"hints\":[1]}");
        api.put("GET", "/v3/match/query", MATCHS);
        MatchSearchActivity2 a = startTicking(MatchSearchActivity2.class, new Intent().putExtra("type", "match"));
        search(a, R.id.matchsearch_editkey, "五月", R.id.matchsearch_search);
        showsText(a.findViewById(R.id.search_resault), "五月(1)|");
        // The pre-query's hint [1] leads the match query to carry game_id 1.
        assertEquals("1|五月", q("/v3/match/query", "game_id", "key"));

        login();
        api.put("GET", "/v3/match/mydjq", MATCHS.replace("五月公开赛", "我的杯"));
        // The "my" type searches the user's own matches at a different path and sends the access
        // token.
        MatchSearchActivity2 my = startTicking(MatchSearchActivity2.class, new Intent().putExtra("type", "my"));
        search(my, R.id.matchsearch_editkey, "杯", R.id.matchsearch_search);
        showsText(my.findViewById(R.id.matchsearch_list), "我的杯");
        assertEquals("杯(1)|tok", text(my.findViewById(R.id.matchsearch_text)) + "|" + q("/v3/match/mydjq", "access_token"));

        api.put("GET", "/v3/match/query/pre", "{\"hints\":[]}");
        // Back on the first screen, a pre-query with no hints ends in the no-match toast.
        click(a.findViewById(R.id.matchsearch_search));
        toasted("查无相关的比赛");
    }

    @Test
    public void searchMyPlayerOrManagerMatches() {
        login();
        api.put("GET", "/v1/match/app/mydjq/player", MATCHS);
        api.put("GET", "/v1/match/app/mydjq/manager", MATCHS.replace("五月公开赛", "我办的杯"));
        // pose 0 opens on the player tab; the manager tab then loads the matches the user runs.
        MydjqSearchActivity a = startTicking(MydjqSearchActivity.class, new Intent().putExtra("pose", 0));
        search(a, R.id.matchmain_editkey, "杯", R.id.matchmain_search);
        showsText(a.findViewById(R.id.matchmain_search_result), "杯(1)|");
        showsText(a.findViewById(R.id.matchmain_search_list), "五月公开赛");
        click(a.findViewById(R.id.mydjqsearch_manager));
        showsText(a.findViewById(R.id.matchmain_search_list), "我办的杯");
    }
}
