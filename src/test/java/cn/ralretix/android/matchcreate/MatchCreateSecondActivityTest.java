package cn.ralretix.android.matchcreate;

import static cn.ralretix.android.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import cn.ralretix.android.main.MainActivity;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.testsupport.Backend;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pelrotor.rn.Module.CommonBridgeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/** Publish a new match and save edits of a not-started match (step 2); add a referee by phone. */
@RunWith(RobolectricTestRunner.class)
public class MatchCreateSecondActivityTest extends MatchCreateTestBase {

    /**
     * A single reward entry (rank 1, unit 1, reward 500), used as the reward screen's answer in
     * both form tests.
     */
    private static final String RMB = json("[{'rank':1,'unit':1,'reward':'500'}]");

    /**
     * The match loaded in edit mode: id 5, organizer uid 9, a SINGLE stage capped at 16, two
     * referees where uid 12 is a zone mayor, a QQ contact, and an action list of five grants. The
     * edit test also serves it back as the match detail after the update.
     */
    private static final String EDIT = json("{'id':5,'name':'春季杯','organizer':{'uid':9},'is_team':true,'appoint_referee':true,"
            + "'rule_list':[{'rule_type':'SINGLE','stage':1,'max_enroll_count':16}],'reward_list':[{'rank':1,'unit':1}],'vs_life_cycle':3600,"
            + "'referee_list':[{'uid':11,'nick_name':'裁判甲'},{'uid':12,'is_zone_mayor':true}],'contacts':{'qq':'12345'},"
            + "'current_acl_status':{'match_actions':{'actions':['Edit_Match_Priz','Edit_Match_Sch','Edit_Judge_Mod','Edit_Match_Inf','Edit_Reg_Lim']}}}");

    /** Started as step 1 starts it: a team match, single elimination, limited enrolment. */
    private static MatchCreateSecondActivity open(boolean edit) {
        // The extras are the same in both modes; match_id is 5 only when edit is true.
        return start(MatchCreateSecondActivity.class, "game_id", 3, "isTeam", true, "rule", "SINGLE", "is_nolimited_enroll", false,
                "teambody_define", json("[{'remark':'段位','input_values':'王者'}]"), "person_define", "[]",
                "isEdit", edit, "matchJson", EDIT, "match_id", edit ? 5L : 0L);
    }

    /**
     * Registers the nickname lookup reply, then taps add and waits until a toast appears or the
     * edit box is cleared. The toast is reset first so that a toast left by an earlier call cannot
     * end the wait early.
     */
    private void addReferee(MatchCreateSecondActivity a, String phone, String reply) {
        api.put("GET", "/v1/match/user/nickname", json(reply));
        type(a, matchcreatesecond_referee_add_edittext, phone);
        ShadowToast.reset();
        click(a, matchcreatesecond_referee_add_ico);
        Backend.until(() -> toast() != null || text(a, matchcreatesecond_referee_add_edittext).isEmpty());
    }

    @Test
    public void publishNewMatchSendsFormAndOpensIt() throws Exception {
        login();
        Callback js = new Callback(); // JS opens creation through the bridge
        // MainNewActivity is set up before gotoMatchCreate is called on the bridge module with the
        // callback; at the end the callback receives the new match id.
        Robolectric.buildActivity(MainNewActivity.class).setup();
        for (NativeModule m : app.rnTestPackage.createNativeModules(new ReactApplicationContext(app))) {
            if (m instanceof CommonBridgeManager) ((CommonBridgeManager) m).gotoMatchCreate(js);
        }
        MatchCreateSecondActivity a = open(false);
        assertEquals("阿杰", text(a, matchcreatesecond_referee_organizer_nickname));
        // Enter is pressed after each fix, so the validation toasts are seen in order: name, group
        // count, main player count, then organizer QQ.
        click(a, matchcreatesecond_enter);
        assertEquals("赛事名称不能为空", toast());
        click(a, matchcreatesecond_matchname_bt);
        reply(a, started(a, MatchCreateSecondTextActivity.class), "content", "春季杯");
        // 1500 lies outside the allowed range of 4 to 1024.
        type(a, matchcreatesecond_group_maxcount_edittext, "1500");
        click(a, matchcreatesecond_enter);
        assertEquals("最大报名队伍数为4~1024", toast());
        type(a, matchcreatesecond_group_maxcount_edittext, "16");
        click(a, matchcreatesecond_reward_ll);
        reply(a, started(a, MatchCreateSecondRewardActivity.class), "rewardjson", RMB, "content", "人民币");
        type(a, matchcreatesecond_enroll_main_edittext, "21");
        click(a, matchcreatesecond_enter);
        assertEquals("主力成员在1~20人之间", toast());
        // One tap of the minus button takes 21 to 20, the maximum, which the body later shows as
        // team_main_players.
        click(a, matchcreatesecond_enroll_main_jian);
        click(a, matchcreatesecond_enter);
        assertEquals("办赛者QQ必须填写", toast());
        click(a, matchcreatesecond_organizer_qq_bt);
        reply(a, started(a, MatchCreateSecondOrganizerActivity.class), "content", "12345", "open", true);
        addReferee(a, "13900000011", "{'uid':11,'phone':'13900000011','nick_name':'裁判甲'}");
        // The enrolment start is set through the date dialog to a day in the past, and then auto
        // start is switched on.
        click(a, matchcreatesecond_time_enrollstart_bt);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(matchcreatesecond_date_datepicker)).updateDate(2020, 0, 1);
        click(date.findViewById(matchcreatesecond_date_enter));
        click(a, matchcreatesecond_time_enrollstart_auto);

        api.put("POST", "/v2019/match/detail/mobile/create", json("{'result':'88'}"));
        click(a, matchcreatesecond_enter); // auto start lies in the past: the user must confirm
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报名开始世纪早于当前时间，请您手动开始报名", shadowOf(d).getTitle().toString());
        // The negative button picks manual start; the form still submits, and the body carries
        // is_auto_enrollstart false.
        click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        Backend.until(a::isFinishing);
        JSONObject body = new JSONObject(api.last("/v2019/match/detail/mobile/create").body);
        assertEquals(16, body.getJSONObject("single_rule").getInt("max_enroll_count"));
        assertEquals(20, body.getJSONObject("team_inputs").getInt("team_main_players"));
        assertEquals("12345", body.getJSONObject("organizer_contact").getString("qq"));
        assertEquals(11, body.getJSONArray("referee_list").getJSONObject(0).getLong("uid"));
        String start = text(a, matchcreatesecond_time_enrollstart_text);
        // The posted start time equals the shown text parsed as a local time, in milliseconds
        // since the epoch.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime(), body.getLong("enroll_start_time"));
        assertFalse(body.getBoolean("is_auto_enrollstart"));
        assertEquals("创建成功", toast());
        // The id 88 from the create reply opens the match detail screen.
        assertEquals(88L, started(a, MatchDetailNewActivity.class).getLongExtra("match_id", 0));
        assertEquals("88", js.getLastArgs()[0]);
        ok(a);
    }

    @Test
    public void saveEditsOfNotStartedMatch() throws Exception {
        login();
        api.put("GET", "/v1/match/user/show", json("{'uid':9,'nick_name':'主办方A'}"));
        // Edit mode fills the fields from EDIT. The name button is hidden and the summary button
        // shown; EDIT's action list has no Edit_Match_Name.
        MatchCreateSecondActivity a = open(true);
        assertEquals("春季杯", text(a, matchcreatesecond_matchname_text));
        assertEquals("16", text(a, matchcreatesecond_group_maxcount_edittext));
        assertFalse(shown(a, matchcreatesecond_matchname_bt));
        assertTrue(shown(a, matchcreatesecond_summary_bt));
        assertFalse(shown(a, matchcreatesecond_time_submit_bt));
        LinearLayout referees = a.findViewById(matchcreatesecond_referee_referee_ll);
        // Child 1 is the zone-mayor referee, uid 12, which shows a two-line 赛区/区长 label.
        assertEquals("赛区\n区长", text(referees.getChildAt(1), matchcreatesecond_referee_text));
        // The organizer nickname comes from the user show request for uid 9, so the test waits for
        // it.
        Backend.until(() -> "主办方A".equals(text(a, matchcreatesecond_referee_organizer_nickname)));

        // Changing the group count from 16 to 32 marks the reward as needing confirmation, and
        // enter is refused until the reward screen answers again.
        type(a, matchcreatesecond_group_maxcount_edittext, "32");
        assertEquals("赛制或人数发生变化，请确认奖励", text(a, matchcreatesecond_reward_text));
        click(a, matchcreatesecond_enter);
        assertEquals("请确认奖励", toast());
        click(a, matchcreatesecond_reward_ll);
        reply(a, started(a, MatchCreateSecondRewardActivity.class), "rewardjson", RMB, "content", "人民币");

        api.put("POST", "/v2019/match/detail/mobile/update", "{}");
        api.put("GET", "/v2019/match/detail/mobile", EDIT);
        // The flag is cleared first, so the assertion after the save proves that the save set it.
        MainActivity.MY_NEED_REFRESH = false;
        click(a, matchcreatesecond_enter);
        Backend.until(a::isFinishing);
        JSONObject body = new JSONObject(api.last("/v2019/match/detail/mobile/update").body);
        assertEquals(5, body.getLong("match_id"));
        assertEquals(32, body.getJSONObject("single_rule").getInt("max_enroll_count"));
        assertEquals(1, body.getJSONArray("referee_list").length()); // the zone mayor stays out
        assertEquals("编辑成功", toast());
        assertTrue(MainActivity.MY_NEED_REFRESH);
        ok(a);
    }

    @Test
    public void addRefereeChecksPhoneOwnerDuplicatesAndLimit() {
        login();
        MatchCreateSecondActivity a = open(false);
        LinearLayout referees = a.findViewById(matchcreatesecond_referee_referee_ll);
        // Each toast is read right after its addReferee call, since the next call resets it. 123
        // is refused as a malformed phone number.
        addReferee(a, "123", "{}");
        assertEquals("手机号码输入有误", toast());
        // The logged-in user's own phone number is refused.
        addReferee(a, "13800000007", "{}");
        assertEquals("您已经是本场裁判", toast());
        addReferee(a, "13900000011", "{'uid':11,'nick_name':'裁判甲'}");
        assertEquals("裁判甲", text(referees.getChildAt(0), matchcreatesecond_referee_nickname));
        // A second lookup returning uid 11 is a duplicate. uid 7 under another number is the
        // current user. uid 0 shows the server's error_description.
        addReferee(a, "13900000011", "{'uid':11}");
        assertEquals("已经添加的该裁判", toast());
        addReferee(a, "13900000012", "{'uid':7}");
        assertEquals("您已经是本场的裁判", toast());
        addReferee(a, "13900000013", "{'uid':0,'error_description':'用户不存在'}");
        assertEquals("用户不存在", toast());
        // 裁判甲 plus uids 20 to 28 make 10 referees, so uid 29 is refused with the limit toast.
        for (int i = 20; i < 30; i++) {
            addReferee(a, "139000000" + i, "{'uid':" + i + "}");
        }
        assertEquals("添加裁判不能超过10个", toast());
        // Deleting the first row takes the count from 10 to 9.
        click(referees.getChildAt(0).findViewById(matchcreatesecond_referee_delete));
        assertEquals(9, referees.getChildCount());
    }
}
