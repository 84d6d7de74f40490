/*
 * Drives the VS score screen through the player and organizer roles on match 5 and VS "vs1", where
 * the user holds enroll 11 against enroll 12. Each test registers the POST replies it needs and
 * opens the screen with openVs in a chosen role, rule and VS status. It then taps headers in the
 * event list, enters scores and confirms dialogs. A successful action is checked by waiting for
 * reloads to see matchVs and matchDynamics replaced, then by reading the request sent; refused
 * input is checked only by its toast.
 */
package cn.ralretix.android.matchscore;

import android.app.Activity;
import android.content.Intent;

import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.EnrollInfoPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View a VS, a player reports/confirms/appeals, organizer settles. */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreNewActivityTest extends ScoreTestBase {
    /**
     * The same enter button submits every score form here, whether it was opened from submit,
     * appeal or waive.
     */
    static final int ENTER = R.id.matchscore_enter;

    @Test
    public void showsBothSidesAndOpensProfilesAndScreenshots() {
        // A plain player without referee rights sees a title built from pattern, group, round 1,
        // VS 2 and overall index 3 padded to three digits, and no submit header.
        Activity a = openVs(MatchScoreNewActivity.class, match("Player", false, "SINGLE"), vs("CREATE", "", ""));
        assertEquals("决赛 A组 第1轮 第2场 （总第003场）", text(a, R.id.matchscore_vs_title));
        assertEquals("B#2", text(a, R.id.matchscore_player2_id_name));
        assertFalse(visible(menu(a, R.id.matchscore_menu_submit), R.id.matchscore_menu_submit));
        // Tapping the opponent's name passes enroll 12 and match 5, not the user's own enroll 11.
        click(a, R.id.matchscore_player2_name);
        Intent p = next(a, EnrollInfoPersonActivity.class);
        assertEquals(12L, p.getLongExtra("enroll_id", 0));
        assertEquals(5L, p.getLongExtra("match_id", 0));
        click(menu(a, R.id.matchscore_menu_img));
        assertEquals("Player", next(a, MatchScoreImgActivity.class).getStringExtra("user_role"));
    }

    @Test
    public void playerReportsThenConfirmsOrAppeals() throws Exception {
        api.put("POST", "/v2/match/vs/result", OK);
        // is_player_referee true lets a player report; under the SINGLE rule a 1:1 score is
        // refused with a toast.
        Activity a = openVs(MatchScoreNewActivity.class, match("Player", true, "SINGLE"), vs("CREATE", "", ""));
        click(menu(a, R.id.matchscore_menu_submit));
        scores(a, ENTER, "1", "1");
        toasted("单淘赛和双败赛的比分不能相同");
        reloads(a, () -> {
            scores(a, ENTER, "2", "1");
            toasted("操作成功，请耐心等待对方确认");
        }, "matchVs", "matchDynamics");
        JSONObject b = body("/v2/match/vs/result");
        assertEquals(2, b.getInt("a_score"));
        // A player's report names their own enrolment, 11.
        assertEquals(11, b.getLong("enroll_id"));
        assertEquals(5L, shadowOf(a).getResultIntent().getLongExtra("match_id", 0));

        api.put("POST", "/v2/match/vs/confirm_result", OK);
        api.put("POST", "/v2/match/vs/apply_referee", OK);
        // With AWAIT_CONFIRM and NEED_CONFIRM_RESULT the screen shows the commit info and offers
        // confirm and appeal.
        Activity c = openVs(MatchScoreNewActivity.class, match("Player", true, "SINGLE"), vs("AWAIT_CONFIRM", "NEED_CONFIRM_RESULT", ""));
        assertTrue(visible(c, R.id.matchscorenew_commit_info));
        reloads(c, () -> {
            click(menu(c, R.id.matchscore_menu_confirm));
            confirm();
            toasted("操作成功，对阵已结束");
        }, "matchVs", "matchDynamics");
        assertEquals(11, body("/v2/match/vs/confirm_result").getLong("enroll_id"));
        // The confirm's loading dialog must be gone before the appeal header is tapped.
        settle();
        click(menu(c, R.id.matchscore_menu_application));
        reloads(c, () -> {
            scores(c, ENTER, "3", "1");
            confirm();
            toasted("操作成功，请耐心等待仲裁");
        }, "matchVs", "matchDynamics");
        assertEquals(3, body("/v2/match/vs/apply_referee").getInt("a_score"));
    }

    @Test
    public void organizerEntersForfeitsVoidsAndClears() throws Exception {
        // Registers OK replies for result, single forfeit, whole-VS void and reset.
        for (String p : new String[]{"/v2/match/vs/result", "/v1/match/vs/invalidsingle", "/v1/match/vs/invalidvs", "/v2/match/vs/reset"}) {
            api.put("POST", p, OK);
        }
        Activity a = openVs(MatchScoreNewActivity.class, match("Organizer", false, "GROUP"), vs("CREATE", "", ""));
        click(menu(a, R.id.matchscore_menu_submit));
        // A 0:0 score is refused, here under GROUP.
        scores(a, ENTER, "0", "0");
        toasted("不允许提交0：0的比分");
        reloads(a, () -> {
            scores(a, ENTER, "3", "0");
            toasted("操作成功，已录入成绩");
        }, "matchVs", "matchDynamics");
        // The organizer's score post carries no enroll_id, unlike the player's.
        assertFalse(body("/v2/match/vs/result").has("enroll_id"));
        settle();
        click(menu(a, R.id.matchscore_menu_waive));
        click(a, R.id.matchscore_waive_player2);
        // In a GROUP match a forfeit still needs a score, so "x" is refused once confirmed.
        scores(a, ENTER, "x", "0");
        confirm();
        toasted("小组赛选手弃权要填成绩");
        // Player 2 is picked again before the valid 2:0 forfeit, which posts the forfeiting side's
        // enroll 12.
        click(a, R.id.matchscore_waive_player2);
        reloads(a, () -> {
            scores(a, ENTER, "2", "0");
            confirm();
            toasted("操作成功，对阵已结束");
        }, "matchVs", "matchDynamics");
        assertEquals(12, body("/v1/match/vs/invalidsingle").getLong("enroll_id"));
        settle();
        reloads(a, () -> {
            click(menu(a, R.id.matchscore_menu_cancel));
            confirm();
            toasted("操作成功，对阵已作废");
        }, "matchVs", "matchDynamics");

        // Clearing is offered on a FINISH VS; its confirm label shows only after a countdown, and
        // success also replaces the match field.
        Activity f = openVs(MatchScoreNewActivity.class, match("Organizer", false, "GROUP"), vs("FINISH", "", ""));
        click(menu(f, R.id.matchscore_menu_clean));
        reloads(f, () -> {
            confirmAfterCountdown();
            toasted("操作成功，成绩已清空");
        }, "match", "matchVs", "matchDynamics");
        // Reset carries the VS id as a query parameter.
        assertEquals("vs1", api.last("/v2/match/vs/reset").query().get("vs_id"));
    }
}
