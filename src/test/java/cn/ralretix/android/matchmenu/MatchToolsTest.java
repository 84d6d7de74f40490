/*
 * Tests the organizer tools screens: swapping players between groups in the schedule editor, the
 * arbitration list, and both tabs of the to-do screen. Each test logs in, serves fixed JSON and
 * waits for an adapter before reading rows. ARB is shared by the arbitration screen and the to-do
 * manager tab, so both render the same case. Each entry point is checked to open the score screen
 * with the case's vs_id: the arbitration screen opens MatchScoreNewActivity, while the to-do tabs
 * open MatchScoreActivity.
 */
package cn.ralretix.android.matchmenu;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchdetail.MatchDetailActivity;
import cn.ralretix.android.matchdetail.MatchTestBase;
import cn.ralretix.android.matchscore.MatchScoreActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Edit schedule, arbitration cases, to-do tabs. */
@RunWith(RobolectricTestRunner.class)
public class MatchToolsTest extends MatchTestBase {
    /**
     * One arbitration case for vs v3 in which only the first player submitted a score, 2:1.
     */
    static final String ARB = "{'manage_vs_list':[{'match_id':5,'vs_id':'v3','pattern_title':'Grp','group_name':'GA','round_seq':1,"
            + "'vs_seq':2,'players':[{'submitScore':'2:1'},{}]}]}";

    @Test
    public void editScheduleSwapsAcrossGroupsOnly() {
        login();
        // Group gA holds e1 and e2, and gB holds e3 named C, so list rows 0 and 1 belong to gA and
        // row 2 belongs to gB.
        put("GET", "/v1/match/vs/player/app/list", "{'player_list':[{'id':'gA','rule_type':'GROUP','players':[{'enroll_id':'e1'},"
                + "{'enroll_id':'e2'}]},{'id':'gB','rule_type':'GROUP','players':[{'enroll_id':'e3','full_name':'C'}]}]}");
        put("POST", "/v1/match/vs/player/app/change/group", OK);
        EditVsPlayersActivity a = start(EditVsPlayersActivity.class, id5());
        ListView list = a.findViewById(R.id.editvsplayer_list);
        waitUntil(() -> list.getAdapter() != null);
        click(row(list, 0).findViewById(R.id.adapter_editgroup_vs_ll));
        click(row(list, 1).findViewById(R.id.adapter_editgroup_vs_ll));
        // Rows 0 and 1 share a group, so the second tap is refused.
        toasted("同组不能交换");
        // The first selection survives the refused tap: tapping row 2 swaps with row 0, which then
        // shows C.
        click(row(list, 2).findViewById(R.id.adapter_editgroup_vs_ll));
        assertEquals("C", text(row(list, 0), R.id.adapter_editgroup_vs_player_fullname));
        click(a, R.id.editvsplayer_edit);
        toasted("编辑成功");
        String body = sent("/v1/match/vs/player/app/change/group");
        // The swap is sent as source group gA at seq 0 with enroll e1, moving to destination group
        // gB.
        assertTrue(body, body.contains("\"s_group_id\":\"gA\",\"s_group_seq\":0,\"s_enroll_id\":\"e1\",\"d_group_id\":\"gB\""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void arbitrationCasesOpenScoreScreen() {
        login();
        put("GET", "/v1/match/app/mydjq/arbitrate", ARB);
        MydjqArbitrateActivity a = start(MydjqArbitrateActivity.class, id5());
        ListView list = a.findViewById(R.id.mydjqarbitrate_list);
        waitUntil(() -> list.getAdapter() != null);
        // The first page is requested with lastTime 0.
        assertEquals("0", query("/v1/match/app/mydjq/arbitrate", "lastTime"));
        View r = row(list, 1);
        // The title joins pattern_title and group_name with the round and game numbers, which are
        // round_seq 1 and vs_seq 2.
        assertEquals("Grp GA 第1轮 第2场", text(r, R.id.adapter_arbitrate_title));
        // The label keeps a trailing space after the score.
        assertEquals("提交比分 2:1 ", text(r, R.id.adapter_arbitrate_player1_submitscore));
        click(r.findViewById(R.id.adapter_arbitrate_enter));
        assertEquals("v3", started(a, MatchScoreNewActivity.class).getStringExtra("vs_id"));
        put("GET", "/v1/match/app/mydjq/arbitrate", "{'manage_vs_list':[]}");
        MydjqArbitrateActivity b = start(MydjqArbitrateActivity.class, id5());
        waitUntil(() -> b.findViewById(R.id.mydjqarbitrate_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void todoPlayerTabListsGamesPerMatch() {
        login();
        put("GET", "/v1/match/todo/app/player", "{'player_vs_list':[{'match_id':5,'match_name':'Cup','players':[{'vs_id':'v1','full_name':'B','contact_way':{}}]}]}");
        TodoActivity a = start(TodoActivity.class, new Intent());
        ListView list = a.findViewById(R.id.todo_player_list);
        waitUntil(() -> list.getAdapter() != null);
        // The player tab queries by the logged-in uid, 7.
        assertEquals("7", query("/v1/match/todo/app/player", "uid"));
        View p = ((LinearLayout) row(list, 1).findViewById(R.id.adapter_todo_players_players)).getChildAt(0);
        assertEquals("B", text(p, R.id.adapter_myvs_full_name));
        click(p.findViewById(R.id.adapter_myvs_message_bt));
        // A player with an empty contact_way cannot be messaged in the app, so the screen shows a
        // toast instead.
        toasted("对方为非注册用户，请尝试使用其他方式进行联系");
        click(p.findViewById(R.id.adapter_myvs_vs_bt));
        assertEquals("v1", started(a, MatchScoreActivity.class).getStringExtra("vs_id"));
    }

    @Test
    public void todoManagerTabListsArbitrationsAndUnsubmitted() {
        login();
        put("GET", "/v1/match/todo/app/player", "{'player_vs_list':[]}");
        put("GET", "/v1/match/todo/app/arbitrate", ARB);
        // match_num 2 drives the bottom summary text, and event_num and data describe the
        // unsubmitted games.
        put("GET", "/v1/match/todo/app/unsubmit", "{'event_num':3,'match_num':2,'data':[{'match_id':5,'count':3}]}");
        TodoActivity a = start(TodoActivity.class, new Intent());
        waitUntil(() -> a.findViewById(R.id.todo_player_novs).getVisibility() == View.VISIBLE);
        click(a, R.id.todo_manager);
        waitUntil(() -> a.findViewById(R.id.todo_manager_bottom).getVisibility() == View.VISIBLE);
        // The unsubmitted games are fetched with page_count 1024.
        assertEquals("1024", query("/v1/match/todo/app/unsubmit", "page_count"));
        // The bottom line reports match_num as the number of distinct matches.
        assertEquals("属于2场不同的赛事", text(a, R.id.todo_manager_bottom_info));
        ListView arb = a.findViewById(R.id.todo_manager_list);
        waitUntil(() -> arb.getAdapter() != null);
        click(row(arb, 1).findViewById(R.id.adapter_arbitrate_enter));
        assertEquals("v3", started(a, MatchScoreActivity.class).getStringExtra("vs_id"));
        click(a, R.id.todo_manager_bottom_view);
        click(row((ListView) a.findViewById(R.id.todo_manager_matchlist), 0));
        // The match list under the bottom view opens the match detail on tab index 2.
        assertEquals(2, started(a, MatchDetailActivity.class).getIntExtra("pose", 0));
    }
}
