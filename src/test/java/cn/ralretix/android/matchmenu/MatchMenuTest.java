/*
 * Tests the match menu screen, which offers state changes, editing or withdrawing an enrollment,
 * and match tools depending on the status, actions and roles in the match JSON. menu() builds a
 * match through MatchTestBase.match(), serves it as the detail response and passes it as
 * matchJson. Destructive actions go through a confirm dialog, and delete arms only after a
 * countdown. On success the menu sets RESULT_OK and, when enrollment opens, also raises
 * MainActivity.MY_NEED_REFRESH.
 */
package cn.ralretix.android.matchmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralretix.android.R;
import cn.ralretix.android.main.MainActivity;
import cn.ralretix.android.matchcreate.MatchCreateFirstActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchdetail.MatchTestBase;
import cn.ralretix.android.matchenroll.MatchEnrollPersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Change match state, withdraw/edit own enrollment, open match tools. */
@RunWith(RobolectricTestRunner.class)
public class MatchMenuTest extends MatchTestBase {
    static final String DETAIL = "/v2019/match/detail/mobile";

    /**
     * Serves the same JSON from the detail GET and from the matchJson extra, so the screen sees
     * one consistent match whichever source it reads. extra adds more match fields, such as a
     * rule_list.
     */
    MatchMenuActivity menu(String status, String actions, String roles, String extra) {
        String m = match(status, actions, roles, extra);
        put("GET", DETAIL, m);
        return start(MatchMenuActivity.class, id5().putExtra("matchJson", m));
    }

    @Test
    public void organizerOpensEnrollmentAfterConfirm() {
        login();
        put("PATCH", "/v1/match/enroll_start", OK);
        // Reset first because the flag is static; otherwise the final assert could pass on a value
        // left by an earlier test.
        MainActivity.MY_NEED_REFRESH = false;
        MatchMenuActivity a = menu("VERIFIED", "'Edit_Reg_Bgn'", "'Organizer'", null);
        assertEquals("管理", text(a, R.id.matchmenu_title));
        click(a, R.id.matchmenu_enrollstart);
        click(dialog(R.id.dialog_enterinfo_enter));
        toasted("报名已开始");
        // The PATCH carries the login token as an access_token query parameter.
        assertEquals("tok", query("/v1/match/enroll_start", "access_token"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(MainActivity.MY_NEED_REFRESH && a.isFinishing());
    }

    @Test
    public void deleteIsArmedOnlyAfterCountdown() {
        login();
        put("PATCH", "/v1/match/close", OK);
        click(menu("CREATE", "'Edit_Match_Del'", "'Organizer'", null), R.id.matchmenu_matchclose);
        View enter = dialog(R.id.dialog_enterinfo_enter);
        // The confirm button first shows a 3-second countdown in its label, and a click during it
        // must send nothing, as the null last request shows.
        assertEquals("确认（3s）", text(enter, R.id.dialog_enterinfo_enter));
        click(enter);
        assertNull(api.last("/v1/match/close"));
        // The label drops the countdown only when the button is armed, and only a click after that
        // deletes match 5.
        waitUntil(() -> "确认".equals(text(enter, R.id.dialog_enterinfo_enter)));
        click(enter);
        toasted("比赛已删除");
        assertEquals("5", query("/v1/match/close", "id"));
    }

    @Test
    public void playerEditsOrWithdrawsEnrollment() {
        login();
        put("POST", "/v3/match/enroll/delete/app", OK);
        // A player's title reads 参赛 instead of 管理, and Edit_Enroll_Mod opens the person enrollment
        // screen in edit mode.
        MatchMenuActivity a = menu("ENROLL_START", "'Edit_Enroll_Cancel','Edit_Enroll_Mod'", "'Player'", null);
        assertEquals("参赛", text(a, R.id.matchmenu_title));
        click(a, R.id.matchmenu_editenroll);
        assertTrue(started(a, MatchEnrollPersonActivity.class).getBooleanExtra("isEdit", false));
        a = menu("ENROLL_START", "'Edit_Enroll_Cancel'", "'Player'", null);
        click(a, R.id.matchmenu_cancelenroll);
        click(dialog(R.id.dialog_enterinfo_enter));
        toasted("撤销报名成功");
        // The withdraw request sends the user id as a one-element uid_list.
        assertTrue(sent("/v3/match/enroll/delete/app").contains("\"uid_list\":[7]"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void toolsOpenDetailOrEditorAndRefuseMultiSingle() {
        login();
        put("GET", DETAIL, match("ENROLL_START", "'Edit_Match_Manage'", "'Organizer'", null));
        MatchMenuActivity a = start(MatchMenuActivity.class, id5());
        // the menu is built from the fetched detail (the layout's own title already reads 管理): no editing offered
        waitUntil(() -> a.findViewById(R.id.matchmenu_edit).getVisibility() == View.GONE);
        assertEquals("管理", text(a, R.id.matchmenu_title));
        click(a, R.id.matchmenu_manage);
        // Manage opens the detail screen on tab index 2.
        assertEquals(2, started(a, MatchDetailNewActivity.class).getIntExtra("pose", 0));
        MatchMenuActivity b = menu("ENROLL_START", "'Edit_Match_Mod'", "'Organizer'", null);
        click(b, R.id.matchmenu_edit);
        Intent i = started(b, MatchCreateFirstActivity.class);
        // The editor receives the full match JSON, checked here by the name Cup that match() puts
        // in it.
        assertTrue(i.getBooleanExtra("isEdit", false) && i.getStringExtra("matchJson").contains("Cup"));
        // A MULTISINGLE rule changes the edit row's text, and tapping it shows an alert instead of
        // opening the editor.
        b = menu("ENROLL_START", "'Edit_Match_Mod'", "'Organizer'", "'rule_list':[{'rule_type':'MULTISINGLE'}]");
        assertEquals("请访问官网进行编辑赛事", text(b, R.id.matchmenu_edit_info));
        click(b, R.id.matchmenu_edit);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("暂不支持编辑"));
    }
}
