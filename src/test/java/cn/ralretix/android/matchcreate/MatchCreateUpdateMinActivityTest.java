/*
 * Checks the limited edit screen used for a started match: which blocks it shows, how it
 * validates, and which fields it posts to update_min. The screen fills itself from matchJson only
 * when that JSON's id equals match_id. The second test shows that a mismatch or a missing JSON
 * leaves the name empty and the blocks hidden. Answers from sub-screens and list dialogs are fed
 * in the same way as in the step-2 tests.
 */
package cn.ralretix.android.matchcreate;

import static cn.ralretix.android.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.ralretix.android.testsupport.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Edit a started or finished match (limited fields). */
@RunWith(RobolectricTestRunner.class)
public class MatchCreateUpdateMinActivityTest extends MatchCreateTestBase {

    /**
     * A started GROUP stage with max_count 4, two referees of which uid 12 is a zone mayor, an
     * action list of five grants, and no contacts.
     */
    private static final String MATCH = json("{'id':5,'name':'春季杯','status':'START','organizer':{'uid':9},"
            + "'rule_list':[{'rule_type':'GROUP','stage':1,'max_count':4}],'referee_list':[{'uid':11},{'uid':12,'is_zone_mayor':true}],"
            + "'current_acl_status':{'match_actions':{'actions':['Edit_Match_Name','Edit_Match_Sch','Edit_Match_Priz','Edit_Org_Con','Edit_Judge_Mod']}}}");

    @Test
    public void editStartedMatchSendsGrantedFields() throws Exception {
        login();
        api.put("GET", "/v1/match/user/show", json("{'uid':9,'nick_name':'主办方A'}"));
        // match_id 5L equals the JSON id 5, so the screen fills from MATCH.
        MatchCreateUpdateMinActivity a = start(MatchCreateUpdateMinActivity.class, "match_id", 5L, "matchJson", MATCH);
        assertEquals("春季杯", text(a, matchcreatesecond_matchname_text));
        assertTrue(shown(a, matchcreatesecond_info_ll));
        assertFalse(shown(a, matchcreatesecond_version_ll));
        assertTrue(shown(a, matchcreatesecond_time_ll));
        Backend.until(() -> "主办方A".equals(text(a, matchcreatesecond_referee_organizer_nickname)));

        click(a, matchcreatesecond_matchname_bt);
        Intent name = started(a, MatchCreateSecondTextActivity.class);
        assertEquals("比赛名称", name.getStringExtra("title"));
        // A name of a single space counts as empty.
        reply(a, name, "content", " ");
        click(a, matchcreatesecond_enter);
        assertEquals("赛事名称不能为空", toast());
        // The same name intent is answered a second time, and the newer answer replaces the blank
        // one.
        reply(a, name, "content", "秋季杯");
        click(a, matchcreatesecond_enter);
        assertEquals("办赛者QQ必须填写", toast());
        click(a, matchcreatesecond_organizer_qq_bt);
        reply(a, started(a, MatchCreateSecondOrganizerActivity.class), "content", "54321");
        click(a, matchcreatesecond_reward_ll);
        // The reward screen is given the stage's max_count of 4 as maxgroupcount.
        assertEquals(4, started(a, MatchCreateSecondRewardActivity.class).getIntExtra("maxgroupcount", 0));
        click(a, matchcreatesecond_time_limit_bt);
        // Item 2 of the time-limit list is 2 hours, posted as 7200 seconds in vs_life_cycle.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("2小时", text(a, matchcreatesecond_time_limit_text));
        click(a, matchcreatesecond_time_submit_bt);
        // Item 1 of the submit-time list is posted as vs_confirm_ttl 600.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        api.put("POST", "/v2019/match/detail/mobile/update_min", "{}");
        api.put("GET", "/v2019/match/detail/mobile", MATCH);
        click(a, matchcreatesecond_enter);
        Backend.until(a::isFinishing);
        JSONObject body = new JSONObject(api.last("/v2019/match/detail/mobile/update_min").body);
        assertEquals(5, body.getLong("match_id"));
        assertEquals("秋季杯", body.getString("name"));
        assertEquals("54321", body.getJSONObject("organizer_contact").getString("qq"));
        // Both referees are posted here, the zone mayor included, whereas the step-2 update leaves
        // the zone mayor out.
        assertEquals(2, body.getJSONArray("referee_list").length());
        assertEquals(3, body.getJSONArray("reward_list").length()); // none set: ranks 1-3
        assertEquals(7200, body.getInt("vs_life_cycle"));
        assertEquals(600, body.getInt("vs_confirm_ttl"));
        assertEquals("编辑成功", toast());
        ok(a);
    }

    @Test
    public void otherOrMissingMatchFillsNothing() {
        // The JSON's id 5 differs from match_id 6, so the name stays empty.
        assertEquals("", text(start(MatchCreateUpdateMinActivity.class, "match_id", 6L, "matchJson", MATCH), matchcreatesecond_matchname_text));
        // Without matchJson, the info, reward and organizer blocks stay hidden.
        MatchCreateUpdateMinActivity a = start(MatchCreateUpdateMinActivity.class, "match_id", 5L);
        assertFalse(shown(a, matchcreatesecond_info_ll));
        assertFalse(shown(a, matchcreatesecond_reward_ll));
        assertFalse(shown(a, matchcreatesecond_organizer_ll));
    }
}
