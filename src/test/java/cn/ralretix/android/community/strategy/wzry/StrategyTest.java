/*
 * Tests the strategy editor and its build-block screens, the HTML editor, the hero picker and the
 * catalog pickers. The @Before step runs the application's start-up load, which fills the static
 * equipss, heross, runess and skillss that the block screens read, then signs user 7 in again.
 * Robolectric does not run a screen that another screen starts. So each test opens the started
 * intent itself, drives that screen, and passes its result intent back with receiveResult. Checks
 * cover request bodies, result data extras and refusal toasts.
 */
package cn.ralretix.android.community.strategy.wzry;

import static cn.ralretix.android.community.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.PostPublishShareActivity;
import cn.ralretix.android.testsupport.Backend;

import com.google.gson.Gson;
import com.pelrotor.receiver.ListenNetStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    private final Gson gson = new Gson();
    /**
     * textNumber 5 is the note limit on the block screens: the six-character note typed in
     * buildBlockScreens is refused.
     */
    private final Intent game = new Intent().putExtra("gameId", "1").putExtra("textNumber", 5);

    /** The splash's start-up load gives the builders their game data (stubs/data). */
    @Before
    public void up() {
        start();
        new ListenNetStateReceiver().onReceive(MainApplication.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the builders' data are statics an earlier test may have loaded: wait for this start's whole chain
        Backend.until(() -> MainApplication.getApplication().isInit() && MainApplication.equipss != null && MainApplication.heross != null
                && MainApplication.runess != null && MainApplication.skillss != null);
        start(); // that chain ends by checking the saved login (user/show): user 7 signs in again
    }

    private static String result(Activity a) {
        // Every block screen must end with RESULT_OK; the block itself travels as the data extra
        // string.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("data");
    }

    /** The first hero cell of a hero picker, once its pages are built. */
    private static void tapFirstHero(HeroSelectActivity h) {
        ViewPager pager = h.findViewById(R.id.vp_pager);
        until(() -> pager.getChildCount() > 0);
        GridView grid = (GridView) pager.getChildAt(0);
        // Builds cell 0 through the adapter, so the tap reaches the listener the adapter sets
        // without the grid being laid out.
        tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.root));
    }

    @Test
    public void publishStrategyWithBuildBlock() {
        api.put("POST", "/v1/esoteric/topic/create", "{\"result\":\"s9\"}");
        CreateStrategyActivity a = open(CreateStrategyActivity.class, new Intent(game).putExtra("forumId", "f1"));
        idle(1500);
        type(field(a, 0, R.id.ed_post_title), "打野攻略");
        type(field(a, 1, R.id.adapter_post_text), "先刷红");
        tap(a.findViewById(R.id.iv_keyboard));
        tap(a.findViewById(R.id.ll_summoner_skill));
        IntentForResult build = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BuildWzryZhsjnActivity.class.getName(), build.intent.getComponent().getClassName());
        // Expects 10000 minus 3, the length of the body text typed above.
        assertEquals(10000 - 3, build.intent.getIntExtra("textNumber", 0));
        // Opens the block screen with the very intent the editor started, so the result returns
        // under the same request.
        BuildWzryZhsjnActivity z = open(BuildWzryZhsjnActivity.class, build.intent);
        tap(z.findViewById(R.id.build_wzry_zhsjn_mainskill_img));
        ((GridView) z.findViewById(R.id.build_wzry_zhsjn_jnchoose_gridview)).performItemClick(null, 0, 0);
        idle(50);
        tap(z.findViewById(R.id.build_wzry_zhsjn_enter));
        shadowOf(a).receiveResult(build.intent, Activity.RESULT_OK, shadowOf(z).getResultIntent());
        tap(a.findViewById(R.id.tv_publish));
        String body = sent("/v1/esoteric/topic/create");
        assertTrue(body, body.contains("打野攻略") && body.contains("BUILD_SUMMONER_SKILL") && body.contains("闪现"));
        // topicType 2 marks the share screen as opened for a strategy post.
        assertEquals(2, started(a, PostPublishShareActivity.class).getIntExtra("topicType", 0));
    }

    @Test
    public void updateStrategyPost() {
        api.put("POST", "/v1/esoteric/topic/content/update", "{\"result\":\"t2\"}");
        // toJson on a String produces a quoted, escaped JSON string, so the BUILD_RUNES content is
        // a string that holds JSON.
        String runes = gson.toJson("{\"runes\":[{\"name\":\"红月\"}],\"effects\":[]}");
        String post = "{\"topic_id\":\"t2\",\"title\":\"旧\",\"contents\":[{\"type\":\"TEXT\",\"content\":\"旧正文\"},{\"type\":\"BUILD_RUNES\",\"content\":" + runes + "}]}";
        CreateStrategyActivity a = open(CreateStrategyActivity.class, new Intent().putExtra("isDraught", 2).putExtra("post", post));
        idle(1500);
        // Waits for the body row before publishing; the returned field is unused.
        field(a, 1, R.id.adapter_post_text);
        tap(a.findViewById(R.id.tv_publish));
        String body = sent("/v1/esoteric/topic/content/update");
        assertTrue(body, body.contains("BUILD_RUNES") && body.contains("红月") && body.contains("旧正文"));
        assertEquals("t2", query("/v1/esoteric/topic/content/update", "topicId"));
        until(a::isFinishing);
        assertEquals("更新成功", toast());
    }

    @Test
    public void htmlEditor() {
        api.put("POST", "/v1/topic/create", "{\"result\":\"w9\"}");
        WebViewPostActivity a = open(WebViewPostActivity.class, new Intent().putExtra("postType", 0));
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.web_view));
        // The editor page is loaded from the app's assets.
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        // The test holds the object registered as AndroidJs and calls it as the page would.
        WebViewPostActivity.AndroidJs js = (WebViewPostActivity.AndroidJs) web.getJavascriptInterface("AndroidJs");
        tap(a.findViewById(R.id.tv_publish));
        // Publishing asks the page for its content by loading javascript:getResult(true); the
        // answer arrives through js.getResult.
        assertEquals("javascript:getResult(true)", web.getLastLoadedUrl());
        // An empty title is refused with a toast and nothing is sent.
        js.getResult("{\"title\":\"\"}");
        idle(50);
        assertEquals("标题不能为空", toast());
        js.caluteNumberOfWord("5");
        idle(50);
        tap(a.findViewById(R.id.tv_publish));
        js.getResult("{\"title\":\"网页帖\"}");
        // The page's JSON must be posted unchanged as the create body.
        assertEquals("{\"title\":\"网页帖\"}", sent("/v1/topic/create"));
        assertEquals("w9", started(a, PostPublishShareActivity.class).getStringExtra("topicId"));
    }

    /** A new post published without a draft save: the share screen gets the published title and text. */
    @Test
    public void htmlEditorSharesThePublishedPost() {
        api.put("POST", "/v1/topic/create", "{\"result\":\"w9\"}");
        WebViewPostActivity a = open(WebViewPostActivity.class, new Intent().putExtra("postType", 0));
        WebViewPostActivity.AndroidJs js = (WebViewPostActivity.AndroidJs) shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("AndroidJs");
        js.caluteNumberOfWord("3");
        idle(50);
        tap(a.findViewById(R.id.tv_publish));
        // The content string of the RICH_TEXT entry is itself JSON; its text field is what the
        // share screen should get as content.
        js.getResult("{\"title\":\"网页帖\",\"richtext_contents\":[{\"type\":\"RICH_TEXT\",\"seq\":0,\"content\":\"{\\\"type\\\":0,\\\"text\\\":\\\"先刷红\\\"}\"}]}");
        Intent share = started(a, PostPublishShareActivity.class);
        assertEquals("网页帖|先刷红", share.getStringExtra("title") + "|" + share.getStringExtra("content"));
    }

    /** The hero picker opened for a game that has no heroes opens empty. */
    @Test
    public void heroPickerForAGameWithoutHeroes() {
        HeroSelectActivity h = open(HeroSelectActivity.class, new Intent().putExtra("game_id", "9").putExtra("type", "WzryJd"));
        // Game 9 has no heroes in the loaded data, so the pager builds no pages.
        assertEquals(0, ((ViewPager) h.findViewById(R.id.vp_pager)).getChildCount());
    }

    @Test
    public void buildBlockScreens() {
        BuildWzryZhsjnActivity z = open(BuildWzryZhsjnActivity.class, game);
        // Confirming with no skill picked is refused; the next step checks the note limit from
        // textNumber.
        tap(z.findViewById(R.id.build_wzry_zhsjn_enter));
        assertEquals("召唤师技能至少选择1个才可以添加", toast());
        type(z.findViewById(R.id.build_wzry_zhsjn_content), "六个字的说明");
        assertEquals("已超出最大字数限制", toast());
        // The skill grid offers 5 summoner skills.
        assertEquals(5, ((GridView) z.findViewById(R.id.build_wzry_zhsjn_jnchoose_gridview)).getAdapter().getCount());

        BuildWzryMwActivity m = open(BuildWzryMwActivity.class, game);
        tap(m.findViewById(R.id.build_wzry_mw_enter));
        assertEquals("铭文至少选择1个才可以添加", toast());
        GridView grid = m.findViewById(R.id.build_wzry_mw_runes_gridview);
        // The plus control on the first rune card adds one; the red counter then reads x1.
        tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.adapter_build_wzry_mw_jia));
        assertEquals("x1", text(m, R.id.build_wzry_mw_red_count));
        tap(m.findViewById(R.id.build_wzry_mw_enter));
        assertTrue(result(m).contains("红月"));

        BuildWzryCzActivity c = open(BuildWzryCzActivity.class, game);
        tap(c.findViewById(R.id.build_wzry_cz_enter));
        assertEquals("必须要选择一个出装", toast());
        // Tapping the empty item slot opens the item choice pager; its first page holds 6 items.
        tap(c.findViewById(R.id.adapter_build_wzry_cz_img));
        GridView page = (GridView) ((ViewPager) c.findViewById(R.id.build_wzry_cz_zbchoose_viewpager)).getChildAt(0);
        assertEquals(6, page.getAdapter().getCount());
        // Picks position 2 with id 2; its name must appear in the returned block.
        page.performItemClick(null, 2, 2);
        idle(50);
        tap(c.findViewById(R.id.build_wzry_cz_enter));
        assertTrue(result(c).contains("无尽战刃"));
    }

    @Test
    public void skillPointsWithHeroPicker() {
        BuildWzryJdActivity a = open(BuildWzryJdActivity.class, game);
        tap(a.findViewById(R.id.build_wzry_jd_enter));
        // Confirming before a hero and both skills are chosen is refused.
        assertEquals("主升副升技能必须要选择", toast());
        tap(a.findViewById(R.id.build_wzry_jd_jdchoose_hero));
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        HeroSelectActivity h = open(HeroSelectActivity.class, pick.intent);
        tapFirstHero(h);
        // The picker's result intent carries the chosen hero back, which fills the skill row read
        // next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(h).getResultIntent());
        ViewGroup skills = a.findViewById(R.id.build_wzry_jd_jdchoose_hero_skills);
        // The first two skill views are tapped, one for each choice the refusal asked for.
        tap(skills.getChildAt(0));
        tap(skills.getChildAt(1));
        tap(a.findViewById(R.id.build_wzry_jd_enter));
        String data = result(a);
        // h101 is the id of the first hero cell tapped in the picker.
        assertTrue(data, data.contains("\"hero_id\":\"h101\"") && data.contains("神来之笔"));
    }

    @Test
    public void catalogPickers() {
        // Two sub-catalogs: c1 is plain, and c2 links to heroes, with a sub-catalog hc1.
        api.put("GET", "/v1/esoteric/detail", "{\"catalog\":{\"sub_catalogs\":[{\"catalog_id\":\"c1\",\"name\":\"出装\"},"
                + "{\"catalog_id\":\"c2\",\"name\":\"英雄\",\"link_type\":\"HERO\",\"sub_catalogs\":[{\"catalog_id\":\"hc1\",\"name\":\"李白\"}]}]}}");
        // The one hero listed carries catalog id hc1, so picking it selects that sub-catalog.
        api.put("GET", "/v1/esoteric/hero/list", "{\"categorys\":[{\"key\":\"all\"}],\"heros\":[{\"name\":\"李白\",\"catalog_id\":\"hc1\",\"categorys\":[\"刺客\"]}]}");
        // Row 0 picks the plain catalog directly; row 1 goes through the hero picker and returns
        // the path of parent and hero names.
        for (int row = 0; row < 2; row++) {
            SelectCatalogActivity a = open(SelectCatalogActivity.class, new Intent());
            ListView list = a.findViewById(R.id.ll_catalog);
            until(() -> list.getAdapter() != null);
            list.performItemClick(null, row, row);
            Activity last = a;
            if (row == 1) { // a hero catalog opens the hero picker
                last = open(HeroSelectActivity.class, started(a, HeroSelectActivity.class));
                tapFirstHero((HeroSelectActivity) last);
            }
            // A dialog offers the chosen catalog; tapping its select view and then tv_confirm on
            // the last screen starts the strategy editor with catalogText and catalogId.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_catalog));
            tap(last.findViewById(R.id.tv_confirm));
            Intent back = started(last, CreateStrategyActivity.class);
            assertEquals(row == 0 ? "出装" : "/英雄/李白", back.getStringExtra("catalogText"));
            assertEquals(row == 0 ? "c1" : "hc1", back.getStringExtra("catalogId"));
        }
    }
}
