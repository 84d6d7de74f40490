/*
 * Covers the secondary match pages. Some read the match JSON from the matchJson extra; others load
 * their own data from the backend. Each test fills in the needed responses, taps through the page
 * and checks the toasts, the request bodies and the result code set for the caller.
 */
package cn.ralretix.android.matchdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.EnrollInfoPersonActivity;
import cn.ralretix.android.user.TAUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules, final ranking, edit ranking, name list, remove players, player filter. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailPagesTest extends MatchTestBase {

    @Test
    public void rulesPageShowsSummaryAndProperties() {
        // Nothing is fetched here; summary and custom_property_list come straight from the
        // matchJson extra.
        Activity a = start(MatchDetailCustompropertyActivity.class, new Intent().putExtra("matchJson", match("START", "", "", null)));
        assertEquals("Sum", text(a, R.id.matchdetailcustomproperty_summary));
        assertEquals("Bo3", text(a, R.id.matchdetailcustomproperty_content));
    }

    @Test
    public void rewardPageShowsFinalRankingWithTies() {
        // Ranks 1, 2 and 2 become a champion row and a shared "第2-3名" row. A rank without
        // friendly_reward shows the no-reward text, which the row at index 2 checks.
        String m = match("END", "", "", "'is_autoend':true,'ranking_group':[{'rank':[{'rank':1,'friendly_reward':'500'},{'rank':2},{'rank':2}]}]");
        LinearLayout rows = start(MatchDetailRewardActivty.class, new Intent().putExtra("matchJson", m)).findViewById(R.id.matchdetailreward_reward_ll);
        assertEquals("冠军", text(rows.getChildAt(0), R.id.matchdetailrank_rank));
        assertEquals("第2-3名", text(rows.getChildAt(1), R.id.matchdetailrank_rank));
        assertEquals("暂无奖励", text(rows.getChildAt(2), R.id.matchdetailrank_reward));
    }

    @Test
    public void editRankingChecksPlacesThenPostsRanks() {
        // Only two reward places exist for three players A, B and C, so adding at row 4 is refused
        // with the no-free-place toast.
        put("GET", "/v1/player-rank/list", "{'reward_rank_num':2,'player_ranks':[{'full_name':'A'},{'full_name':'B'},{'full_name':'C'}]}");
        put("POST", "/v1/player-rank/update", "{'error_description':'ok'}");
        Activity a = start(MatchEditorRankingActivity.class, new Intent().putExtra("match_id", 9L));
        ListView list = a.findViewById(R.id.lv_content);
        waitUntil(() -> list.getAdapter() != null);
        click(row(list, 4).findViewById(R.id.iv_rank_add));
        toasted("没有可添加的名次");
        // Two deletions at position 2 free a place. Confirming is then refused until a player is
        // added back from row 5. The posted body must then rank C at 2 and B at -1 and must not
        // contain the isAdd key.
        click(row(list, 2).findViewById(R.id.iv_del_rank));
        click(row(list, 2).findViewById(R.id.iv_del_rank));
        toasted("待添加的名次");
        click(a, R.id.tv_enter);
        toasted("请补充奖励名单");
        click(row(list, 5).findViewById(R.id.iv_rank_add));
        click(a, R.id.tv_enter);
        toasted("ok");
        String body = sent("/v1/player-rank/update");
        // body is passed as the assert message so that a failure shows the JSON that was sent.
        assertTrue(body, body.contains("{\"rank\":2,\"full_name\":\"C\"") && body.contains("{\"rank\":-1,\"full_name\":\"B\"") && !body.contains("isAdd"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void editRankingSaysWhenListFailsAndStaysOpenOnConfirm() {
        // api.put is called directly with status 500; "{}" holds no quotes, so no conversion is
        // needed.
        api.put("GET", "/v1/player-rank/list", 500, "{}");
        Activity a = start(MatchEditorRankingActivity.class, new Intent().putExtra("match_id", 9L));
        // startsWith is used because the toast starts with "加载失败" and may carry more text after
        // it.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载失败"));
        click(a, R.id.tv_enter);
        assertFalse(a.isFinishing());
        // A confirm after a failed load neither closes the screen nor posts an update.
        assertNull(api.last("/v1/player-rank/update"));
    }

    /**
     * Logs in as uid 7 and lists enrollment 101 for uid 1 and enrollment 102 for uid 7, with
     * referee uid 9. The organizer flag is passed as canEdit.
     */
    ListView names(boolean organizer) {
        login();
        put("GET", "/v2019/match/enroll/mobile/name_list", "{'referee_list':[{'uid':9}],'enroll_list':[{'id':101,'uid':1},{'id':102,'uid':7}]}");
        Activity a = start(MatchNameListActivity.class, id5().putExtra("canEdit", organizer));
        waitUntil(() -> a.findViewById(R.id.matchnamelist_enrollgroup_gridview) != null);
        // The view is read twice; the first lookup only serves as the wait condition.
        return a.findViewById(R.id.matchnamelist_enrollgroup_gridview);
    }

    @Test
    public void nameListShowsPlayersAndOpensProfiles() {
        ListView players = names(false);
        Activity a = (Activity) players.getContext();
        assertEquals(View.GONE, a.findViewById(R.id.matchnamelist_edit).getVisibility());
        // Row 0 (uid 1) opens a user profile, while row 1, the logged-in user's own entry with uid
        // 7, opens enrollment 102.
        click(row(players, 0));
        assertEquals(1L, started(a, TAUserActivity.class).getLongExtra("uid", 0));
        click(row(players, 1));
        assertEquals(102L, started(a, EnrollInfoPersonActivity.class).getLongExtra("enroll_id", 0));
    }

    @Test
    public void organizerRemovesPlayersAndSaves() {
        put("POST", "/v3/match/enroll/delete/app", OK);
        ListView players = names(true);
        Activity a = (Activity) players.getContext();
        click(a, R.id.matchnamelist_edit);
        assertEquals("保存", text(a, R.id.matchnamelist_edit));
        // The delete only shrinks the list from two rows to one; the POST waits until the edit
        // button, now labelled "保存", is tapped again.
        click(row(players, 0).findViewById(R.id.adapter_matchnamelist_delete));
        assertEquals(1, players.getAdapter().getCount());
        click(a, R.id.matchnamelist_edit);
        toasted("操作成功");
        // The request lists enrollment ids such as 101, not uids.
        assertTrue(sent("/v3/match/enroll/delete/app").contains("\"id_list\":[101]"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void vsSearchPicksPlayersAndReturnsEnrollIds() {
        put("GET", "/v1/match/vs/app/search_enroll", "{'key':'ab','enroll_list':[{'enroll_id':11,'full_name':'Ab'},{'enroll_id':12}]}");
        Activity a = start(VsSearchActivity.class, id5().putExtra("show_nickname", true));
        click(a, R.id.vssearch_enter);
        // Confirming with nothing picked keeps the screen open.
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.vssearch_key)).setText("a");
        ((EditText) a.findViewById(R.id.vssearch_key)).setText("ab");
        assertEquals("full", query("/v1/match/vs/app/search_enroll", "type"));
        // After typing "a" and then "ab", exactly one request carrying a key parameter must have
        // been sent.
        assertEquals(1, api.requests().stream().filter(r -> r.query().containsKey("key")).count());
        ListView found = a.findViewById(R.id.vssearch_searchplayers);
        waitUntil(() -> found.getAdapter() != null);
        assertEquals("Ab", text(row(found, 0), R.id.adapter_vssearchplayers_nickname));
        click(row(found, 0));
        assertEquals("1", text(a, R.id.vssearch_count));
        click(a, R.id.vssearch_enter);
        // The picked enroll_id 11 is returned to the caller as the string "11".
        assertEquals("11", shadowOf(a).getResultIntent().getStringExtra("enroll_ids"));
    }
}
