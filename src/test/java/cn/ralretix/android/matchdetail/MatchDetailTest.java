/*
 * Drives the older match detail screen through its info, vs and my tabs using the same helpers as
 * the newer screen. Here the detail comes from /v3/match/app/detail and the logged-in uid is sent
 * in its query. The vs tab requests games by pattern_id instead of by group id. The my tab's game
 * rows lead to messaging and to the scoring screen.
 */
package cn.ralretix.android.matchdetail;

import android.view.View;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.MatchEnrollPersonActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The legacy match detail screen (QR scan / to-do entry). */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest extends MatchTestBase {
    static final String DETAIL = "/v3/match/app/detail";

    /**
     * The match name cannot serve as the load signal here, so the method waits until the detail
     * request has been recorded and the status text is no longer empty.
     */
    MatchDetailActivity open(String status, String roles, String extra, int pose) {
        put("GET", DETAIL, match(status, "", roles, extra));
        MatchDetailActivity a = start(MatchDetailActivity.class, id5().putExtra("pose", pose));
        waitUntil(() -> api.last(DETAIL) != null && !text(a, R.id.matchdetail_info_status_info).isEmpty());
        return a;
    }

    @Test
    public void infoTabOpensEnrollReportRulesAndShare() {
        login();
        // Passing is_open_enroll_list as true lets the enroll tap open the enroll screen.
        MatchDetailActivity a = open("ENROLL_START", "", "'is_open_enroll_list':true", 1);
        assertEquals("7", query(DETAIL, "uid"));
        assertEquals("正在报名中", text(a, R.id.matchdetail_info_status_info));
        click(a, R.id.matchdetail_info_status_enroll);
        started(a, MatchEnrollPersonActivity.class);
        click(a, R.id.matchdetail_info_accusation);
        assertEquals("Org", started(a, MatchAccusationActivity.class).getStringExtra("nickname"));
        click(a, R.id.matchdetail_info_customproperty);
        started(a, MatchDetailCustompropertyActivity.class);
        click(a, R.id.matchdetail_share);
        assertEquals("Org", started(a, MatchShareActivity.class).getStringExtra("nickname"));
    }

    @Test
    public void fullMatchRefusesEnroll() {
        login();
        // match() sets enroll_count to 3, and extra adds a second max_enroll_count of 3. The test
        // relies on the later key taking effect, which makes the match full.
        click(open("ENROLL_START", "", "'is_open_enroll_list':true,'max_enroll_count':3", 1), R.id.matchdetail_info_status_enroll);
        toasted("当前报名人数已满");
    }

    @Test
    public void vsTabLoadsStagesThenGames() {
        put("GET", "/v1/match/vs/app/patterns", "{'pattern_list':[{'pattern_id':'p1','rule_type':'SINGLE','is_view':true,'groups':[{'id':'g1'}]}]}");
        put("GET", "/v1/match/vs/app/list", "{'vs_list':[{'vs_status':'INIT'}]}");
        ListView list = open("START", "", null, 2).findViewById(R.id.matchdetail_vs_vslist);
        // Three rows are expected from one pattern and one game, headers counted; the INIT game
        // sits at position 2.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // This screen sends pattern_id p1 to the game list, where the newer screen sends the group
        // id.
        assertEquals("p1", query("/v1/match/vs/app/list", "pattern_id"));
        click(row(list, 2));
        // Tapping a game whose status is INIT only shows the not-yet-decided toast.
        toasted("本场对阵尚未确定");
    }

    @Test
    public void myTabListsOwnGames() {
        login();
        put("GET", "/v1/match/myvs/app/processlist", "{'vs_list':[{'vs_id':'v9','vs_seq':1,'round_seq':1,'group_name':'GA','pattern_title':'Grp',"
                + "'vs_status':'FINISH','score':'2:1','opponent_full_name':'B','opponent_uid':8}]}");
        put("GET", "/v1/match/myvs/app/finishlist", "{'vs_list':[]}");
        MatchDetailActivity a = open("START", "'Player'", null, 3);
        ListView list = a.findViewById(R.id.matchdetail_my_listview);
        waitUntil(() -> list.getAdapter() != null);
        // Position 1 is the first game row; position 0 is taken by a header.
        View r = row(list, 1);
        assertEquals("2:1", text(r, R.id.adapter_myvs_status));
        // The title joins the pattern title, the group name, the round number and the game number,
        // in that order.
        assertTrue(text(r, R.id.adapter_myvs_title).startsWith("Grp GA 第1轮 第1场"));
        click(r.findViewById(R.id.adapter_myvs_message_bt));
        // The game's opponent_uid is 8 and its name is B; tapping message gives the
        // unregistered-opponent toast instead of opening a chat.
        toasted("对方为非注册用户，请尝试使用其他方式进行联系");
        click(r.findViewById(R.id.adapter_myvs_vs_bt));
        // The score button passes the game's vs_id v9 to the scoring screen.
        assertEquals("v9", started(a, MatchScoreNewActivity.class).getStringExtra("vs_id"));
    }
}
