/*
 * Drives the newer match detail screen through its info, vs and my tabs. Each test registers
 * canned JSON for the paths the screen calls, starts it with a pose extra, then taps views. It
 * checks the query parameters sent, the texts and toasts shown, and the screens started. The
 * detail JSON comes from MatchTestBase.match, so every test works on match 5 named "Cup".
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.MatchEnrollPersonActivity;
import cn.ralretix.android.user.LoginNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The new match detail screen, info, vs and my tabs. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailNewTest extends MatchTestBase {
    static final String DETAIL = "/v2019/match/detail/mobile";

    /**
     * Registers the detail response before starting, because the activity requests it during
     * setup. It waits for the name "Cup" so that taps happen only after the detail has been
     * applied to the views.
     */
    MatchDetailNewActivity open(String status, String actions, String roles, String extra, int pose) {
        put("GET", DETAIL, match(status, actions, roles, extra));
        MatchDetailNewActivity a = start(MatchDetailNewActivity.class, id5().putExtra("pose", pose));
        waitUntil(() -> "Cup".equals(text(a, R.id.matchdetail_info_matchname)));
        return a;
    }

    @Test
    public void infoTabShowsMatchOpensEnrollAndShare() {
        login();
        MatchDetailNewActivity a = open("ENROLL_START", "'Edit_Match_Enroll'", "", null, 0);
        // The detail request carries enroll_show_count=8 in its query.
        assertEquals("8", query(DETAIL, "enroll_show_count"));
        assertEquals("正在报名中", text(a, R.id.matchdetail_info_status_info));
        click(a, R.id.matchdetail_info_status_enroll);
        // getBooleanExtra defaults to true here, so reading false proves the screen put is_zone
        // into the intent itself.
        assertFalse(started(a, MatchEnrollPersonActivity.class).getBooleanExtra("is_zone", true));
        click(a, R.id.matchdetail_share);
        assertEquals("Org", started(a, MatchShareActivity.class).getStringExtra("nickname"));
    }

    @Test
    public void noIdFinishesGuestEnrollGoesToLogin() {
        // With no match_id extra the activity finishes during setup.
        assertTrue(start(MatchDetailNewActivity.class, new Intent()).isFinishing());
        MatchDetailNewActivity a = open("ENROLL_START", "'Edit_Match_Enroll'", "", null, 1);
        click(a, R.id.matchdetail_info_status_enroll);
        // No login() was called in this test, so tapping enroll as a guest must open the login
        // screen.
        started(a, LoginNewActivity.class);
    }

    @Test
    public void cancelEnrollAsksThenPostsOwnUid() {
        login();
        put("POST", "/v3/match/enroll/delete/app", OK);
        // The 'Player' role, the Edit_Enroll_Cancel action and enroll_status true together make
        // the cancel button the one that is tapped.
        MatchDetailNewActivity a = open("ENROLL_START", "'Edit_Enroll_Cancel'", "'Player'", "'enroll_status':true", 1);
        click(a, R.id.matchdetail_info_status_cancelenroll);
        // The response is swapped before confirming, since the reload that follows the confirm
        // must already find the enroll action.
        put("GET", DETAIL, match("ENROLL_START", "'Edit_Match_Enroll'", "'Player'", null)); // as reloaded after withdrawing
        click(dialog(R.id.dialog_enterinfo_enter));
        toasted("撤销报名成功");
        waitUntil(() -> a.findViewById(R.id.matchdetail_info_status_enroll).getVisibility() == android.view.View.VISIBLE);
        // uid 7 is the uid that login() sets.
        assertTrue(sent("/v3/match/enroll/delete/app").contains("\"uid_list\":[7]"));
    }

    @Test
    public void vsTabListsStagesStandingsAndGames() {
        put("GET", "/v2019/match/vs/mobile/patterns", "{'pattern_list':[{'pattern_id':'p1','pattern_seq':1,'pattern_title':'Grp',"
                + "'rule_type':'GROUP','is_view':true,'groups':[{'id':'g1'}]}]}");
        put("GET", "/v1/match/vs/app/list", "{'ranking_mode':'Point','group_rank_list':[{'point':'3'}],'vs_list':[{'vs_status':'FINISH',"
                + "'player_a':{'enroll_id':'e1'},'player_b':{'enroll_id':'e2'}}]}");
        // The vs tab is reached with pose 2 and without logging in, which is why tapping a game
        // later opens the login screen.
        MatchDetailNewActivity a = open("START", "", "", null, 2);
        ListView list = a.findViewById(R.id.matchdetail_vs_vslist);
        // Four rows are expected from one standing and one game, because headers count as adapter
        // rows. Row 1 holds the standing and row 2 the game.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The game list is requested with the group id g1 taken from the pattern's groups.
        assertEquals("g1", query("/v1/match/vs/app/list", "id"));
        assertEquals("Grp", text(a, R.id.vs_pattern_name));
        assertEquals("3", text(row(list, 1), R.id.groupscore_point));
        click(row(list, 2));
        started(a, LoginNewActivity.class);
    }

    @Test
    public void myTabShowsPlaceholderForNonPlayer() {
        login();
        put("GET", "/v1/match/myvs/app/processlist", "{'status':'START','vs_list':[]}");
        put("GET", "/v1/match/myvs/app/finishlist", "{'vs_list':[]}");
        ListView list = open("START", "", "", null, 3).findViewById(R.id.matchdetail_my_listview);
        waitUntil(() -> list.getAdapter() != null);
        // The finish-list request carries the logged-in uid 7.
        assertEquals("7", query("/v1/match/myvs/app/finishlist", "uid"));
        // With empty roles, the row at position 1 shows the text for a user who has not enrolled.
        assertEquals("您未报名参加本场赛事", text(row(list, 1), R.id.adapter_myvs_result_info));
    }
}
