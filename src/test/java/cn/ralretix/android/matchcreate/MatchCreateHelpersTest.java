package cn.ralretix.android.matchcreate;

import static cn.ralretix.android.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Game picker, enrolment fields, text, info modules, organizer contact, ranking mode,
 * rewards, description. */
@RunWith(RobolectricTestRunner.class)
public class MatchCreateHelpersTest extends MatchCreateTestBase {

    @Test
    public void gamePickerReturnsTappedGameAndTracksTheTap() {
        games();
        MatchCreateFirstGameActivity a = start(MatchCreateFirstGameActivity.class, "game_id", 1);
        GridView grid = a.findViewById(matchcreatefirstgame_gridview);
        // games() registers ids 1 and 3, so grid position 1 is the game with id 3. getView builds
        // that cell outside the grid's layout, and the tap goes to its background view.
        click(grid.getAdapter().getView(1, null, grid).findViewById(adapter_matchmain_game_bg));
        assertEquals(3, ok(a).getIntExtra("game_id", 0));
        assertEquals("游戏3", ok(a).getStringExtra("game_name"));
        assertEquals("chooseGameView", api.await("/tracking/_t.gif", 20000).query().get("ac_referer"));
    }

    @Test
    public void textScreenSavesContentBackReturnsNothing() {
        // The screen starts with a title, a length limit of 50 under the extra key lenth, and
        // existing content; the saved text replaces that content in the result.
        MatchCreateSecondTextActivity a = start(MatchCreateSecondTextActivity.class, "title", "赛事名称", "lenth", 50, "content", "春季杯");
        assertEquals("赛事名称", text(a, matchcreatesecondtext_title));
        type(a, matchcreatesecondtext_edittext, "夏季杯");
        click(a, matchcreatesecondtext_save);
        assertEquals("夏季杯", ok(a).getStringExtra("content"));
        // A second start, with no content, checks that the back button closes with RESULT_CANCELED
        // instead of RESULT_OK.
        a = start(MatchCreateSecondTextActivity.class, "title", "赛事名称");
        click(a, matchcreatesecondtext_back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /**
     * Opens the contact editor for one contact type with open set to true, types the content and
     * presses enter; the caller then checks whether the screen finished or refused.
     */
    private static MatchCreateSecondOrganizerActivity organizer(String type, String content) {
        MatchCreateSecondOrganizerActivity a = start(MatchCreateSecondOrganizerActivity.class, "type", type, "open", true);
        type(a, matchcreatesecondorganizer_content, content);
        click(a, matchcreatesecondorganizer_enter);
        return a;
    }

    /**
     * A refused entry leaves the screen open, and the reason is the latest toast.
     */
    private static String refused(Activity a) {
        assertFalse(a.isFinishing());
        return toast();
    }

    @Test
    public void organizerContactChecksLengthPerType() {
        // Each contact type has its own length rule: 4 digits is one short of the minimum of 5 for
        // QQ and QQ group, and 7 digits is not the 11 a phone number needs.
        assertEquals("QQ号在5~10位之间", refused(organizer("qq", "1234")));
        assertEquals("手机号码为11位", refused(organizer("phone", "1380000")));
        assertEquals("QQ群号在5~15位之间", refused(organizer("qqgroup", "1234")));

        // With open true the visibility row is shown, and one tap on it flips the flag, so the
        // result carries open false alongside the valid 11-digit number.
        MatchCreateSecondOrganizerActivity a = start(MatchCreateSecondOrganizerActivity.class, "type", "phone", "open", true);
        assertTrue(shown(a, matchcreatesecondorganizer_ll));
        click(a, matchcreatesecondorganizer_refereeplayerlook);
        type(a, matchcreatesecondorganizer_content, "13800000001");
        click(a, matchcreatesecondorganizer_enter);
        assertEquals("13800000001", ok(a).getStringExtra("content"));
        assertFalse(ok(a).getBooleanExtra("open", true));
    }

    @Test
    public void rankingModeSetsModeAndPointsFromLists() {
        // The screen starts in Game mode with win 3, draw 1 and fail 0; the points block stays
        // hidden until the point button is tapped.
        MatchCreateSecondRankingmodeActivity a = start(MatchCreateSecondRankingmodeActivity.class,
                "ranking_mode", "Game", "game_win", 3, "game_draw", 1, "game_fail", 0);
        assertFalse(shown(a, matchcreatesecondrankingmode_point_ll));
        click(a, matchcreatesecondrankingmode_point);
        assertTrue(shown(a, matchcreatesecondrankingmode_point_ll));
        // The win picker's items run upward from the draw score, so with draw 1, item 4 is 5. The
        // fail picker runs from -5 to 0, so item 3 is -2.
        click(a, matchcreatesecondrankingmode_gamewin_bt);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // draw 1 .. 5
        click(a, matchcreatesecondrankingmode_gamefail_bt);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // -5 .. 0
        click(a, matchcreatesecondrankingmode_enter);
        Intent r = ok(a);
        // Opening the points block is what switches the returned mode to Point.
        assertEquals("Point", r.getStringExtra("ranking_mode"));
        assertEquals(5, r.getIntExtra("game_win", 0));
        assertEquals(-2, r.getIntExtra("game_fail", 0));
    }

    @Test
    public void rewardsAddRanksUpToTheLimit() throws Exception {
        // SINGLE rule with a cap of 5 ranked rewards.
        MatchCreateSecondRewardActivity a = start(MatchCreateSecondRewardActivity.class, "rule", "SINGLE", "maxcount", 5);
        type(a, matchcreatesecondreward_total, "1000");
        type(a, matchcreatesecondreward_first, "500");
        type(a, matchcreatesecondreward_other_reward_edit, "50");
        // Ranks 1 to 3 exist from the start, so the two adds create ranks 4 and 5. At maxcount 5
        // the add row is then hidden, and the first added row is labelled 第4名.
        click(a, matchcreatesecondreward_other_reward_add);
        click(a, matchcreatesecondreward_other_reward_add);
        assertFalse(shown(a, matchcreatesecondreward_other_add_ll));
        assertEquals("第4名", text(((LinearLayout) a.findViewById(matchcreatesecondreward_other_ll)).getChildAt(0), matchcreatesecond_otherreward_info));
        click(a, matchcreatesecondreward_enter);
        JSONArray json = new JSONArray(ok(a).getStringExtra("rewardjson"));
        assertEquals(5, json.length());
        // Index 3 is rank 4, the first added rank, and it carries the typed 50.
        assertEquals("50", json.getJSONObject(3).getString("reward"));
        assertEquals("人民币", ok(a).getStringExtra("content"));
    }

    @Test
    public void descriptionCountsAndChecksTheLimit() {
        // The description screen needs a logged-in user; the last step of this test shows it
        // finishing without one.
        login();
        MatchCreateDescriptionActivity a = start(MatchCreateDescriptionActivity.class, "limit", 5, "title", "简介");
        assertEquals("简介", text(a, matchcreatedescription_title));
        type(a, matchcreateonedescription_edittext, "abc");
        // The count view reads 2字 after three letters are typed; the assertion pins that exact
        // output.
        assertEquals("2字", text(a, matchcreateonedescription_zishu));
        click(a, matchcreateonedescription_enter);
        assertEquals("abc", ok(a).getStringExtra("description"));

        // Content preloaded past the limit, 7 characters against 5, is refused on enter with a
        // toast naming the limit.
        a = start(MatchCreateDescriptionActivity.class, "limit", 5, "description", "abcdefg");
        click(a, matchcreateonedescription_enter);
        assertEquals("字数不能超过5", refused(a));
        // After logout, the screen finishes while it is still being set up.
        app.setLogin(false);
        assertTrue(start(MatchCreateDescriptionActivity.class).isFinishing());
    }

    /**
     * Builds the adapter view for one list position directly, so a row can be read or tapped
     * without laying out the ListView.
     */
    private static android.view.View row(Activity a, int list, int pos) {
        ListView l = a.findViewById(list);
        return l.getAdapter().getView(pos, null, l);
    }

    @Test
    public void enrolFieldListAddsDeletesAndReturnsJson() {
        // One field is preloaded. Adding answers the editor with a second field, then a tap on row
        // 0 opens the editor with row 0's values.
        MatchCreateFirstDefineActivity a = start(MatchCreateFirstDefineActivity.class, "define", json("[{'remark':'段位','input_values':'王者'}]"));
        assertEquals("段位", text(row(a, matchcreatefirstdefine_list, 0), adapter_matchcreatefirstdefine_remark));
        click(a, matchcreatefirstdefine_add);
        reply(a, started(a, MatchCreateFirstDefineEditActivity.class), "remark", "区服", "input_values", "电信");
        click(row(a, matchcreatefirstdefine_list, 0));
        Intent edit = started(a, MatchCreateFirstDefineEditActivity.class);
        // Row 0 is still the preloaded 段位 field after the add, so the new field went after it.
        assertEquals("王者", edit.getStringExtra("input_values"));
        // The delete reply for index 0 removes the preloaded field and leaves only the added one.
        // The system back key then closes with RESULT_OK and the list as JSON, not with a cancel.
        reply(a, edit, "isDelete", true, "index", 0);
        back(a);
        assertEquals(json("[{'remark':'区服','input_values':'电信'}]"), ok(a).getStringExtra("define"));

        // With five fields the add button is hidden, so five is the most the list takes.
        String five = json("[{'remark':'1'},{'remark':'2'},{'remark':'3'},{'remark':'4'},{'remark':'5'}]");
        assertFalse(shown(start(MatchCreateFirstDefineActivity.class, "define", five), matchcreatefirstdefine_add));
    }

    @Test
    public void enrolFieldEditNeedsTitle() {
        // A new field shows the create title and no delete button, and enter with an empty title
        // is refused with a toast.
        MatchCreateFirstDefineEditActivity a = start(MatchCreateFirstDefineEditActivity.class, "isNew", true);
        assertEquals("自定义标签", text(a, matchcreatefirstdefineedit_title));
        assertFalse(shown(a, matchcreatefirstdefineedit_delete));
        click(a, matchcreatefirstdefineedit_enter);
        assertEquals("请输入标题", toast());
        type(a, matchcreatefirstdefineedit_remark, "段位");
        type(a, matchcreatefirstdefineedit_inpuvalues, "王者");
        click(a, matchcreatefirstdefineedit_enter);
        assertEquals("王者", ok(a).getStringExtra("input_values"));
        assertTrue(ok(a).getBooleanExtra("isNew", false));

        // An existing field, identified by index 2, shows the edit title and a delete button; the
        // delete result carries isDelete and the same index.
        a = start(MatchCreateFirstDefineEditActivity.class, "remark", "段位", "index", 2);
        assertEquals("编辑标签", text(a, matchcreatefirstdefineedit_title));
        click(a, matchcreatefirstdefineedit_delete);
        assertTrue(ok(a).getBooleanExtra("isDelete", false));
        assertEquals(2, ok(a).getIntExtra("index", -1));
    }

    @Test
    public void infoModuleListEditsAddsAndReturnsJson() {
        // The summary is shown as row 0 ahead of the modules, so module k sits at row k+1 while
        // its index extra stays k; row 1 with index 0 below is the first module.
        MatchCreateSecondDefineActivity a = start(MatchCreateSecondDefineActivity.class,
                "define", json("[{'title':'规则','content':'三局两胜'}]"), "summary", "简介");
        assertEquals("简介", text(row(a, matchcreateseconddefine_list, 0), adapter_matchcreateseconddefine_content)); // the summary header
        click(row(a, matchcreateseconddefine_list, 0));
        Intent summary = started(a, MatchCreateSecondDefineEditActivity.class);
        assertTrue(summary.getBooleanExtra("isSummary", false));
        // The summary editor's reply carries isSummary, and it changes the summary while the
        // module list stays as it was.
        reply(a, summary, "isSummary", true, "content", "新简介");
        assertEquals("三局两胜", text(row(a, matchcreateseconddefine_list, 1), adapter_matchcreateseconddefine_content));
        click(row(a, matchcreateseconddefine_list, 1));
        reply(a, started(a, MatchCreateSecondDefineEditActivity.class), "title", "规则", "content", "五局三胜", "index", 0);
        click(a, matchcreateseconddefine_add);
        // A reply without an index appends a module after the edited one.
        reply(a, started(a, MatchCreateSecondDefineEditActivity.class), "title", "奖励", "content", "奖杯");
        // The back button closes with RESULT_OK, returning both the summary and the modules as
        // JSON.
        click(a, matchcreateseconddefine_back);
        assertEquals("新简介", ok(a).getStringExtra("summary"));
        assertEquals(json("[{'title':'规则','content':'五局三胜'},{'title':'奖励','content':'奖杯'}]"), ok(a).getStringExtra("define"));
    }

    @Test
    public void infoModuleEditNeedsTitleAndContent() {
        // Enter checks the title first and the content second, with one toast for each.
        MatchCreateSecondDefineEditActivity a = start(MatchCreateSecondDefineEditActivity.class, "isNew", true);
        assertEquals("自定义模块", text(a, matchcreateseconddefineedit_info));
        click(a, matchcreateseconddefineedit_enter);
        assertEquals("请输入标题", toast());
        type(a, matchcreateseconddefineedit_title, "规则");
        click(a, matchcreateseconddefineedit_enter);
        assertEquals("请输入内容", toast());
        type(a, matchcreateseconddefineedit_content, "三局两胜");
        click(a, matchcreateseconddefineedit_enter);
        assertEquals("三局两胜", ok(a).getStringExtra("content"));

        // With a title and an index the screen opens in edit mode, and delete returns that same
        // index.
        a = start(MatchCreateSecondDefineEditActivity.class, "title", "规则", "content", "x", "index", 1);
        assertEquals("编辑模块", text(a, matchcreateseconddefineedit_info));
        click(a, matchcreateseconddefineedit_delete);
        assertEquals(1, ok(a).getIntExtra("index", -1));
    }
}
