/*
 * Tests step one of match creation, both for a new match and for editing one that has not started.
 * For a new match, picking a game through MatchCreateFirstGameActivity fetches a random cover for
 * it, and the chosen format, rule, enrollment settings and custom fields reach
 * MatchCreateSecondActivity as extras. In edit mode the screen gets match_id, isEdit and
 * matchJson, restores its choices from that JSON and changes only the sections the match's allowed
 * actions grant. It finishes when matchJson is missing or its id differs from match_id, and
 * refuses to go on without a referee mode.
 */
package cn.ralretix.android.matchcreate;

import static cn.ralretix.android.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.ralretix.android.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Create a match, step 1; edit a not-yet-started match, step 1. */
@RunWith(RobolectricTestRunner.class)
public class MatchCreateFirstActivityTest extends MatchCreateTestBase {

    @Test
    public void createStepOneSendsChoicesToStepTwo() {
        games();
        api.put("GET", "/v2/cover/random", json("{'cover':'bg.png'}"));
        MatchCreateFirstActivity a = start(MatchCreateFirstActivity.class);
        click(a, matchcreatefirst_next);
        // Next before a game is chosen only shows a toast.
        assertEquals("请先选择游戏", toast());
        click(a, matchcreatefirst_game_bt);
        // The picker's reply sets game 1 with vs_type 1.
        reply(a, started(a, MatchCreateFirstGameActivity.class), "game_id", 1, "vs_type", 1, "game_name", "游戏1");
        // The cover arrives after the reply, so the test waits until the screen's image field is
        // set.
        Backend.until(() -> ReflectionHelpers.getField(a, "image") != null);
        assertEquals("1", api.last("/v2/cover/random").query().get("game_id"));
        assertTrue(shown(a, matchcreatefirst_person_ll)); // vs_type 1: solo only
        click(a, matchcreatefirst_team);
        // With vs_type 1 the team tap leaves the team section hidden.
        assertFalse(shown(a, matchcreatefirst_team_ll));

        // These taps set the group rule, the enrollment limit and the QQ field that the extras
        // below check as GROUP, is_nolimited_enroll false and is_person_qq false.
        click(a, matchcreatefirst_group);
        click(a, matchcreatefirst_enrolllimit);
        click(a, matchcreatefirst_isplayer);
        click(a, matchcreatefirst_person_qq);
        click(a, matchcreatefirst_person_define_bt);
        String three = json("[{'remark':'段位'},{'remark':'区服'},{'remark':'位置'}]");
        // Three custom fields return from the define screen; the third shows in the third slot.
        reply(a, started(a, MatchCreateFirstDefineActivity.class), "define", three);
        assertEquals("位置", text(a, matchcreatefirst_person_define_3));

        click(a, matchcreatefirst_next);
        Intent next = started(a, MatchCreateSecondActivity.class);
        assertEquals(1, next.getIntExtra("game_id", 0));
        assertFalse(next.getBooleanExtra("isTeam", true));
        assertEquals("GROUP", next.getStringExtra("rule"));
        assertFalse(next.getBooleanExtra("is_nolimited_enroll", true));
        assertFalse(next.getBooleanExtra("is_person_qq", true));
        assertEquals("bg.png", next.getStringExtra("bg_url"));
        assertEquals(three, next.getStringExtra("person_define"));
        reply(a, next);
        ok(a);
    }

    /**
     * Builds an editable match: game 3, one DOUBLE rule, a solo enrollment with one custom field
     * 段位 valued 王者, the id-card input on, and the two allowed actions Edit_Reg_Inf_Set and
     * Edit_Stg_Set; appointReferee sets the referee mode.
     */
    static String editJson(long id, boolean appointReferee) {
        return json("{'id':" + id + ",'game':{'id':3},'bg_id':12,'appoint_referee':" + appointReferee + ",'is_open_enroll_list':true,"
                + "'rule_list':[{'rule_type':'DOUBLE','stage':1}],'enroll_input_setting':{'is_team':false,'member_inputs':{"
                + "'enroll_attr':[{'remark':'段位','values':['王者']}],'is_input_idcard':{'is_input':true},'is_input_mobile':{},"
                + "'is_input_qq':{},'is_input_realname':{},'is_input_wechat':{}}},"
                + "'current_acl_status':{'match_actions':{'actions':['Edit_Reg_Inf_Set','Edit_Stg_Set']}}}");
    }

    @Test
    public void editStepOneRestoresMatchAndShowsGrantedSections() {
        games();
        MatchCreateFirstActivity a = start(MatchCreateFirstActivity.class, "match_id", 5L, "isEdit", true, "matchJson", editJson(5, true));
        assertEquals("游戏3", text(a, matchcreatefirst_game_name));
        // In edit mode the game cannot be changed, so its button is hidden.
        assertFalse(shown(a, matchcreatefirst_game_bt));
        assertFalse(shown(a, matchcreatefirst_enrollcount));
        assertTrue(shown(a, matchcreatefirst_person_ll));
        assertEquals("段位", text(a, matchcreatefirst_person_define_1));
        click(a, matchcreatefirst_person_id); // granted: the restored id card turns off
        click(a, matchcreatefirst_enrollnolimit); // not granted

        click(a, matchcreatefirst_next);
        Intent next = started(a, MatchCreateSecondActivity.class);
        assertTrue(next.getBooleanExtra("isEdit", false));
        // The match JSON is passed on unchanged to step two.
        assertEquals(editJson(5, true), next.getStringExtra("matchJson"));
        assertEquals("DOUBLE", next.getStringExtra("rule"));
        assertFalse(next.getBooleanExtra("is_nolimited_enroll", true));
        assertFalse(next.getBooleanExtra("is_person_id", true));
        // A custom field's saved values are passed on as input_values.
        assertEquals(json("[{'remark':'段位','input_values':'王者'}]"), next.getStringExtra("person_define"));
    }

    @Test
    public void editStepOneRejectsWrongMatchAndMissingRefereeMode() {
        // The match id 6 does not match the JSON's id 5, so the screen finishes.
        assertTrue(start(MatchCreateFirstActivity.class, "match_id", 6L, "isEdit", true, "matchJson", editJson(5, true)).isFinishing());
        // Without matchJson the edit screen also finishes.
        assertTrue(start(MatchCreateFirstActivity.class, "match_id", 5L, "isEdit", true).isFinishing());
        MatchCreateFirstActivity a = start(MatchCreateFirstActivity.class, "match_id", 5L, "isEdit", true, "matchJson", editJson(5, false));
        click(a, matchcreatefirst_next);
        assertEquals("必须要选择一种裁判模式", toast());
        // The refusal starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void editStepOneKeepsSavedTimeAndRefereeModes() {
        games();
        // Adds a player-referee mode and turns time setting off, inserted right after bg_id in the
        // saved JSON.
        String saved = editJson(5, false).replace("\"bg_id\":12", "\"bg_id\":12,\"is_player_referee\":true,\"is_time_setting\":false");
        MatchCreateFirstActivity a = start(MatchCreateFirstActivity.class, "match_id", 5L, "isEdit", true, "matchJson", saved);
        click(a, matchcreatefirst_next);
        Intent next = started(a, MatchCreateSecondActivity.class);
        assertTrue(next.getBooleanExtra("is_player_referee", false));
        assertFalse(next.getBooleanExtra("appoint_referee", true));
        // is_time_setting false reaches step two as isAutotime false.
        assertFalse(next.getBooleanExtra("isAutotime", true));
    }
}
