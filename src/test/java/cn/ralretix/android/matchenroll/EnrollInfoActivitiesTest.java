/*
 * Tests the screens that only display an enrollment: a player with their answers, a referee built
 * from extras alone, a team with its members, the older team and player screens, and an opponent's
 * info with a chat button. Each test registers the JSON responses a screen loads, then waits for a
 * distinctive text before asserting. Screens that lead to another are followed by restarting the
 * intent returned by next().
 */
package cn.ralretix.android.matchenroll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.user.TAUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The read-only enrollment, referee, team, member and opponent screens. */
@RunWith(RobolectricTestRunner.class)
public class EnrollInfoActivitiesTest extends AreaTestBase {
    static final String DETAIL = "/v2019/match/enroll/mobile/detailById";

    /**
     * Registers the profile of uid 9, with nickname 对手 and countryId 0; the country shows as 未知,
     * as the player test checks.
     */
    void user9() {
        api.put("GET", "/v1/match/user/show", j("{'uid':9,'user_name':'13900000009','nick_name':'对手','countryId':0,'gender_str':'n'}"));
    }

    @Test
    public void playerEnrollmentShowsProfileAndAnswers() {
        user9();
        // QQ is marked as an input field and phone is not, so only the QQ row is shown. The custom
        // answer is matched to its question through attr_name define_attr1.
        api.put("GET", DETAIL, j("{'input_setting':{'member_inputs':{'is_input_qq':{'is_input':true},"
                + "'enroll_attr':[{'attr_name':'define_attr1','remark':'段位'}]}},"
                + "'member_info':{'id_name':'G8','qq':'12345','enroll_attr_list':[{'attr_name':'define_attr1','value':'王者'}]}}"));
        Activity a = start(EnrollInfoPersonActivity.class, new Intent().putExtra("match_id", 5L)
                .putExtra("enroll_id", 8L).putExtra("uid", 9L));
        // Both texts are waited for, since the data comes from more than one request.
        waitUntil(() -> "王者".equals(text(a, R.id.playerenroll_info_define_value)) && "5".equals(text(a, R.id.matchenrollperson_level)));
        assertEquals("对手", text(a, R.id.matchenrollperson_nickname));
        assertEquals("未知", text(a, R.id.matchenrollperson_country));
        assertEquals("G8", text(a, R.id.matchenrollperson_gameid));
        assertTrue(visible(a, R.id.matchenrollperson_qq_ll));
        assertFalse(visible(a, R.id.matchenrollperson_phone_ll));
        // The detail request carries the match_id extra, 5.
        assertEquals("5", api.last(DETAIL).query().get("match_id"));
        click(a, R.id.matchenrollperson_touxiang);
        assertEquals(9L, next(a, TAUserActivity.class).getLongExtra("uid", 0));
    }

    @Test
    public void refereeInfoComesFromExtrasOnly() {
        // In referee mode the title, phone and nickname come from the extras; no detail request is
        // sent and the enrollment section is hidden.
        Activity a = start(EnrollInfoPersonActivity.class, new Intent().putExtra("referee", true)
                .putExtra("nick_name", "裁判甲").putExtra("mobile", "13900000009"));
        assertEquals("裁判信息", text(a, R.id.matchenrollperson_title));
        assertEquals("13900000009", text(a, R.id.matchenrollperson_djqphone));
        assertFalse(visible(a, R.id.enrollinfoperson_info));
        assertNull(api.last(DETAIL));
    }

    @Test
    public void teamEnrollmentAndItsMembers() {
        // Real name is marked as an input for both the contact and the members, and one main
        // player is set. The member's title is built from is_main together with seq 1.
        api.put("GET", DETAIL, j("{'input_setting':{'team_inputs':{'contact':{'is_input_realname':{'is_input':true}},"
                + "'member':{'is_input_realname':{'is_input':true}},'team_main_players':1}},"
                + "'team_info':{'team_name':'猛虎','contact':{'real_name':'张三'},"
                + "'main_members':[{'idName':'P1','real_name':'王五','is_main':true,'seq':1}]}}"));
        Activity a = start(EnrollInfoTeamActivity.class, new Intent().putExtra("match_id", 6L).putExtra("enroll_id", 42L));
        waitUntil(() -> "猛虎".equals(text(a, R.id.matchenrollteam_teamname)));
        // The enrollment section with id enrollinfoteam_djq_info stays hidden for this data.
        assertFalse(visible(a, R.id.enrollinfoteam_djq_info));
        assertEquals("张三", text(a, R.id.matchenrollteam_username));
        click(a, R.id.matchenrollteam_player_ll);
        // Under Robolectric, starting an activity only records the intent, so the member screen is
        // built here from that intent.
        Activity m = start(EnrollInfoTeamPlayerActivity.class, next(a, EnrollInfoTeamPlayerActivity.class));
        View row = ((ViewGroup) m.findViewById(R.id.matchenrollteamplayer_ll)).getChildAt(0);
        assertEquals("主力选手1", text(row, R.id.matchenrollteamplayer_player_title));
        assertEquals("王五", text(row, R.id.matchenrollteamplayer_player_username));
    }

    @Test
    public void olderTeamScreenOpensPlayerScreen() {
        // The older screen reads a flat attr_list. The gameID entry is shown as the player's game
        // id and the qq entry on the player screen.
        api.put("GET", "/v1/match/enroll/id/app", j("{'full_name':'猛虎','mobile':'13900000009','attr_list':["
                + "{'attr_type':'gameID','attr_name':'gameID','attr_index':1,'is_required':true,'attr_value':'P1'},"
                + "{'attr_type':'none','attr_name':'qq','attr_value':'12345'}]}"));
        Activity t = start(TeamEnrollInfoActivity.class, new Intent().putExtra("enroll_id", 42L).putExtra("isOrganizer", true));
        waitUntil(() -> "猛虎".equals(text(t, R.id.teamenroll_info_teamname)));
        assertEquals("P1", text(t, R.id.teamenrollinfo_player_gameid));
        click(t, R.id.teamenroll_info_body);
        // The player screen is likewise created from the intent that the team screen started.
        Activity a = start(PlayerEnrollInfoActivity.class, next(t, PlayerEnrollInfoActivity.class));
        waitUntil(() -> "12345".equals(text(a, R.id.playerenroll_info_qq)));
        assertEquals("13900000009", text(a, R.id.playerenroll_info_phone));
    }

    @Test
    public void opponentInfoAndChat() {
        user9();
        // attr_list is where the opponent's wechat is read from.
        api.put("GET", "/v1/match/enroll/id", j("{'id_name':'G8','attr_list':[{'wechat':'wx9'}]}"));
        Activity a = start(PlayerInfoActivity.class, new Intent().putExtra("uid", 9L).putExtra("enroll_id", 12L)
                .putExtra("isVS", true));
        waitUntil(() -> "wx9".equals(text(a, R.id.playerinfo_wechat)));
        assertEquals("G8", text(a, R.id.playerinfo_gameid));
        // A dialog must have been created by now and must no longer be showing once the data is
        // displayed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.playerinfo_send);
        // The chat screen receives the nickname loaded from uid 9's profile.
        assertEquals("对手", next(a, ChatActivity.class).getStringExtra("other_nickname"));
    }
}
