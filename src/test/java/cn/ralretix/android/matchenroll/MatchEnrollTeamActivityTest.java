/*
 * Drives team enrollment, editing a team enrollment, and the team-players helper screen under
 * Robolectric against mocked endpoints. open() registers the shared MATCH detail and the join
 * POST, then waits for the title. The enroll test walks the team, contact and player checks in the
 * order the screen reports them. Members come back from the players screen through a result
 * Intent, and the request body must split them into main and substitute lists. pickCountry and
 * check are shared by the main screen and the players screen, so the same helpers drive both.
 */
package cn.ralretix.android.matchenroll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.ralretix.android.R;
import cn.ralretix.android.user.RegisterCountryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Enroll a team, edit a team enrollment, the team-players helper. */
@RunWith(RobolectricTestRunner.class)
public class MatchEnrollTeamActivityTest extends AreaTestBase {
    /**
     * Team match in which every contact and member field is required, plus one custom 位置
     * attribute, with one main and one substitute slot. The players-screen test passes the same
     * JSON as matchJson.
     */
    static final String MATCH = j("{'id':6,'name':'战队赛','enroll_input_setting':{'is_team':true,'team_inputs':{"
            + "'contact':{'is_input_realname':{'is_input':true,'is_required':true},'is_input_idcard':{'is_input':true,'is_required':true},"
            + "'is_input_mobile':{'is_input':true,'is_required':true},'is_input_qq':{'is_input':true,'is_required':true},"
            + "'is_input_wechat':{'is_input':true,'is_required':true}},"
            + "'member':{'is_input_idcard':{'is_input':true,'is_required':true},'is_input_country':{'is_input':true,'is_required':true},"
            + "'is_input_realname':{'is_input':true,'is_required':true},"
            + "'enroll_attr':[{'attr_name':'define_attr1','remark':'位置','is_required':true}]},"
            + "'team_main_players':1,'team_substitution_players':1}}}");
    static final String JOIN = "/v2019/match/enroll/mobile/joinByTeam";

    Activity open(boolean edit) {
        api.put("GET", "/v2019/match/detail/mobile", MATCH);
        api.put("POST", JOIN, "{}");
        Activity a = start(MatchEnrollTeamActivity.class, new Intent().putExtra("match_id", 6L).putExtra("isEdit", edit));
        waitUntil(() -> "战队赛".equals(text(a, R.id.matchenrollteam_title)));
        return a;
    }

    /**
     * Clicks a country row and answers the country picker with id 11; the later asserts expect
     * that id in the request body.
     */
    static void pickCountry(Activity a, View row) {
        click(row);
        shadowOf(a).receiveResult(next(a, RegisterCountryActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("name", "中国").putExtra("id", 11L));
    }

    /**
     * Same click-toast-type pattern as the person test, but root chooses the activity or a single
     * player row. A field of 0 skips typing for choices that are not text, such as country or
     * players.
     */
    void check(Activity a, int enter, Object root, int field, String value, String toast) {
        click(a, enter);
        toasted(toast);
        if (field != 0) type(root, field, value);
    }

    @Test
    public void enrollTeamChecksThenSubmitsSplitMembers() throws Exception {
        Activity a = open(false);
        int e = R.id.matchenrollteam_enter;
        check(a, e, a, R.id.matchenrollteam_teamname, "猛虎", "未填写战队名称");
        // The country is a picker rather than a text field, so field 0 only checks the toast and
        // pickCountry supplies the value.
        check(a, e, a, 0, null, "未选择战队国家/地区");
        pickCountry(a, a.findViewById(R.id.matchenrollteam_teamcountry_ll));
        check(a, e, a, R.id.matchenrollteam_username, "张三", "未填写真实姓名");
        // "1" is entered only so that the next click reports the format error instead of the
        // empty-field error.
        check(a, e, a, R.id.matchenrollteam_idcard, "1", "未填写身份证");
        check(a, e, a, R.id.matchenrollteam_idcard, "11010519491231002X", "身份证格式不对");
        check(a, e, a, R.id.matchenrollteam_backupphone, "1", "未填写手机号");
        check(a, e, a, R.id.matchenrollteam_backupphone, "13800000000", "手机号码11位");
        check(a, e, a, R.id.matchenrollteam_qq, "12345", "QQ号为5~15位");
        check(a, e, a, R.id.matchenrollteam_wechat, "wx1", "微信号不能为空");
        // With every contact field valid, the only check left is that no players have been filled
        // in yet.
        check(a, e, a, 0, null, "参赛选手未填写");
        click(a, R.id.matchenrollteam_player_ll);
        // The members come back as one list, and is_main decides which list each entry lands in.
        // P1 is main, S1 is substitute, both with seq 1.
        shadowOf(a).receiveResult(next(a, MatchEnrollTeamPlayerActivity.class), Activity.RESULT_OK, new Intent().putExtra("members",
                j("[{'is_main':true,'idName':'P1','seq':1},{'is_main':false,'idName':'S1','seq':1}]")));
        // Once members come back, the player row shows the 已填写 label instead of a count.
        assertEquals("已填写", text(a, R.id.matchenrollteam_player));
        click(a, e);
        toasted("报名成功");
        JSONObject b = body(JOIN);
        // The country id comes from pickCountry, and the real name goes inside the nested contact
        // object.
        assertEquals(11, b.getLong("country_id"));
        assertEquals("张三", b.getJSONObject("contact").getString("real_name"));
        assertEquals("P1", b.getJSONArray("main_members").getJSONObject(0).getString("idName"));
        assertEquals("S1", b.getJSONArray("substitution_members").getJSONObject(0).getString("idName"));
    }

    @Test
    public void editPrefillsTeamAndSendsEnrollId() throws Exception {
        // The saved team has main members only and no substitutes, which is still enough for the
        // label to read 已填写 and for the submit to pass.
        api.put("GET", "/v2019/match/enroll/mobile/team/detail", j("{'enroll_id':42,'team_name':'旧队','country_id':11,"
                + "'contact':{'real_name':'李四','idcard':'11010519491231002X','mobile':'13900000000','qq':'55555','wechat':'w2'},"
                + "'main_members':[{'idName':'P9','is_main':true,'seq':1}]}"));
        Activity a = open(true);
        waitUntil(() -> "旧队".equals(text(a, R.id.matchenrollteam_teamname)));
        assertEquals("已填写", text(a, R.id.matchenrollteam_player));
        click(a, R.id.matchenrollteam_enter);
        toasted("报名成功");
        assertEquals(42, body(JOIN).getLong("enroll_id"));
    }

    @Test
    public void playersScreenChecksMainPlayersAndReturnsMembers() throws Exception {
        // Starts the helper directly with one saved substitute, so row 0 is an empty main player 1
        // and row 1 is the prefilled substitute 1.
        Activity a = start(MatchEnrollTeamPlayerActivity.class, new Intent().putExtra("matchJson", MATCH)
                .putExtra("members", j("[{'is_main':false,'seq':1,'idName':'S1'}]")));
        ViewGroup rows = a.findViewById(R.id.matchenrollteamplayer_ll);
        View main = rows.getChildAt(0);
        assertEquals("替补选手1", text(rows.getChildAt(1), R.id.matchenrollteamplayer_player_title));
        assertEquals("S1", text(rows.getChildAt(1), R.id.matchenrollteamplayer_player_gameid));
        int e = R.id.matchenrollteamplayer_enter;
        // The main player is checked in this order: game ID, empty ID card, ID card format,
        // country, real name, then the custom 位置 field. Each toast names the slot as 主力选手1.
        check(a, e, main, R.id.matchenrollteamplayer_player_gameid, "P1", "主力选手1游戏ID不能为空");
        check(a, e, main, R.id.matchenrollteamplayer_player_idcard, "12", "主力选手1身份证不能为空");
        check(a, e, main, R.id.matchenrollteamplayer_player_idcard, "11010519491231002X", "主力选手1身份证格式不正确");
        check(a, e, main, 0, null, "主力选手1国籍未选择");
        pickCountry(a, main.findViewById(R.id.matchenrollteamplayer_player_country_ll));
        check(a, e, main, R.id.matchenrollteamplayer_player_username, "王五", "主力选手1姓名不能为空");
        check(a, e, main, R.id.matchenrollteamplayer_player_define_value, "上单", "主力选手1位置不能为空");
        click(a, e);
        JSONObject m = new org.json.JSONArray(shadowOf(a).getResultIntent().getStringExtra("members")).getJSONObject(0);
        // In this member object the country id is stored as the string "11", unlike the numeric
        // country_id on the team body.
        assertEquals("11", m.getString("country_id"));
        assertEquals("上单", m.getJSONArray("enroll_attr_list").getJSONObject(0).getString("value"));
    }
}
