/*
 * Tests the multi-player VS screens: the new screen as a referee, the same screen as a logged-out
 * visitor, and the legacy screen as an organizer. open() serves the match from both detail
 * endpoints and a VS with three entries: 甲 with a score, 乙 who quit, and an empty slot with
 * enroll_id 0. It then waits until the player container has three rows. Waivers and voids go to
 * invalidvs, and scores go to result. A finished VS turns the submit button into a
 * countdown-confirmed reset.
 */
package cn.ralretix.android.matchscore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.ralretix.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Referee enters a multi-player VS, others view it, the legacy multi-player screen. */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreMultisingleTest extends ScoreTestBase {
    static final int SCORE = R.id.adapter_matchscoremultisingle_score;
    /**
     * Reassigned by every open() call, so row() reads from the most recently opened screen, such
     * as f in the referee test.
     */
    ViewGroup rows;

    Activity open(Class<? extends Activity> c, String role, String status) {
        String match = j("{'id':5,'status':'START','user_role':['" + role + "']}");
        api.put("GET", "/v2019/match/detail/mobile", match);
        // Both detail paths get the same match, so the screen loads whichever one applies to the
        // login state.
        api.put("GET", "/v1/match/detail", match);
        api.put("GET", "/v3/match/vs/query", j("{'vs_status':'" + status + "','enroll_list':["
                + "{'enroll_id':11,'full_name':'甲','referee_id':3,'score':5,'enroll_status':'WINNER'},"
                + "{'enroll_id':12,'full_name':'乙','enroll_status':'QUIT'},{'enroll_id':0}]}"));
        Activity a = screen(c, new Intent().putExtra("match_id", 5L).putExtra("vs_id", "vs1"));
        rows = a.findViewById(R.id.matchscoremultisingle_players);
        waitUntil(() -> rows.getChildCount() == 3);
        settle();
        return a;
    }

    View row(int i) {
        return rows.getChildAt(i);
    }

    @Test
    public void refereeSubmitsWaivesVoidsAndClears() throws Exception {
        api.put("POST", "/v2/match/vs/invalidvs", OK);
        api.put("POST", "/v2/match/vs/result", OK);
        api.put("POST", "/v2/match/vs/reset", OK);
        Activity a = open(MatchScoreMultisingleNewActivity.class, "Referee", "CREATE");
        int submit = R.id.matchscoremultisinglenew_bottonright;
        // An entry with enroll_id 0 is shown as the 暂无选手 placeholder.
        assertEquals("暂无选手", text(row(2), R.id.adapter_matchscoremultisingle_fullname));
        click(a, submit);
        // In CREATE status the served score for 甲 does not count, so the first submit complains
        // that 甲 has neither a score nor a waiver.
        toasted("选手甲未提交比分或者弃权");
        type(row(0), SCORE, "5");
        click(row(1).findViewById(R.id.adapter_matchscoremultisingle_waive));
        click(a, submit);
        toasted("提交成功");
        // Marking 乙 as waived sends 乙's enroll id, 12, as the first element of the invalidvs list.
        assertEquals("12", body("/v2/match/vs/invalidvs").getJSONArray("players_enroll_id").getString(0));
        // After the waiver, row 1's button shows the 弃权 state.
        waitUntil(() -> "弃权".equals(text(row(1), R.id.adapter_matchscoremultisingle_waive)));
        settle();
        type(row(0), SCORE, "5");
        type(row(1), SCORE, "3");
        reloads(a, () -> {
            click(a, submit);
            toasted("提交成功");
        }, "matchVs");
        JSONObject r = body("/v2/match/vs/result");
        // The result carries the referee id from the VS data, 3, and the second player's typed
        // score, 3.
        assertEquals(3, r.getLong("referee_id"));
        assertEquals(3, r.getJSONArray("players").getJSONObject(1).getInt("score"));
        settle();
        reloads(a, () -> {
            click(a, R.id.matchscoremultisingle_cancel);
            confirm();
            toasted("操作成功，对阵已作废");
        }, "matchVs");
        // Voiding the whole VS sends all three entries, the empty slot included.
        assertEquals(3, body("/v2/match/vs/invalidvs").getJSONArray("players_enroll_id").length());

        Activity f = open(MatchScoreMultisingleNewActivity.class, "Referee", "FINISH");
        // In FINISH status the submit button clears the results, which needs a countdown confirm
        // and reloads both the match and the VS.
        click(f, submit);
        reloads(f, () -> {
            confirmAfterCountdown();
            toasted("操作成功，成绩已清空");
        }, "match", "matchVs");
    }

    @Test
    public void visitorSeesResultsAndScreenshots() {
        app.setLogin(false);
        Activity a = open(MatchScoreMultisingleNewActivity.class, "Visitor", "FINISH");
        // Logged out, the screen fetches the match from the v1 detail path.
        assertTrue(api.last("/v1/match/detail") != null);
        assertEquals("5", text(row(0), SCORE));
        assertTrue(visible(row(0), R.id.adapter_matchscoremultisingle_win));
        // 乙 has no score, so the row shows a dash, while 甲 shows 5 and the win marker.
        assertEquals("-", text(row(1), SCORE));
        click(a, R.id.matchscoremultisinglenew_botton_center);
        // The center button opens the screenshot viewer flagged as multi-player.
        assertTrue(next(a, MatchScoreImgActivity.class).getBooleanExtra("isMultisingle", false));
    }

    @Test
    public void legacyScreenSubmitsAndVoids() throws Exception {
        api.put("POST", "/v2/match/vs/result", OK);
        api.put("POST", "/v1/match/vs/invalidvs", OK);
        Activity a = open(MatchScoreMultisingleActivity.class, "Organizer", "CREATE");
        // The legacy screen applies the same first check as the new one before anything is typed.
        click(a, R.id.matchscoremultisingle_buttom_ll2);
        toasted("选手甲未提交比分或者弃权");
        type(row(0), SCORE, "5");
        type(row(1), SCORE, "3");
        reloads(a, () -> {
            click(a, R.id.matchscoremultisingle_buttom_ll2);
            toasted("提交成功");
        }, "matchVs");
        // The legacy result sends all three entries, the empty slot included.
        assertEquals(3, body("/v2/match/vs/result").getJSONArray("players").length());
        settle();
        reloads(a, () -> {
            click(a, R.id.matchscoremultisingle_cancel);
            confirm();
            toasted("操作成功，对阵已作废");
        }, "matchVs");
        // The legacy void posts to the v1 path keyed by vs_id rather than by a list of enroll ids.
        assertEquals("vs1", body("/v1/match/vs/invalidvs").getString("vs_id"));
    }
}
