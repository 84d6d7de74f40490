package cn.ralretix.android.matchscore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.AreaTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Match 5 and its VS "vs1": the user (uid 7, enroll 11) against uid 9 (enroll 12). */
public abstract class ScoreTestBase extends AreaTestBase {

    static String match(String role, boolean playerReferee, String rule) {
        return j("{'id':5,'status':'START','rule':'" + rule + "','is_player_referee':" + playerReferee
                + ",'user_role':['" + role + "']}");
    }

    static String vs(String status, String playerStatus, String imgs) {
        String side = "'enroll_id_a':11,'enroll_id_b':12,'enroll_uid_a':7,'enroll_uid_b':9,'vs_status':'" + status
                + "','player_status':'" + playerStatus + "'";
        return j("{'pattern_title':'决赛','group_name':'A组','round_seq':1,'vs_seq':2,'vs_index':3,'img_list':[" + imgs + "],"
                + "'enroll_list':[{'enroll_id':11,'uid':7,'full_name':'阿强'," + side + "},"
                + "{'enroll_id':12,'uid':9,'full_name':'对手','id_name':'B#2'," + side + "}]}");
    }

    <T extends Activity> T openVs(Class<T> c, String match, String vs) {
        api.put("GET", "/v2019/match/detail/mobile", match);
        api.put("GET", "/v3/match/vs/query", vs);
        api.put("GET", "/v1/match/vs/dynamic", j("{'data':[{'type':'system','body':'比赛开始'}]}"));
        T a = screen(c, new Intent().putExtra("match_id", 5L).putExtra("vs_id", "vs1"));
        waitUntil(() -> "对手".equals(text(a, R.id.matchscore_player2_name)) && events(a) == 1);
        settle();
        return a;
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a VS screen that is destroyed after the test, as Android does, which stops its 1 s ticker thread. */
    <T extends Activity> T screen(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        screens.add(ac);
        return ac.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> ac : screens) ac.pause().stop().destroy();
    }

    /** Rows of the event list (its header not counted). */
    static int events(Activity a) {
        ListView lv = a.findViewById(R.id.matchscore_listview);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Runs step, whose success makes the screen reload (replace) the given fields, and waits until it has shown them. */
    static void reloads(Activity a, Runnable step, String... fields) {
        Object[] before = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) before[i] = ReflectionHelpers.getField(a, fields[i]);
        step.run();
        waitUntil(() -> {
            for (int i = 0; i < fields.length; i++) if (ReflectionHelpers.getField(a, fields[i]) == before[i]) return false;
            return true;
        });
    }

    /** Waits until no loading dialog shows. */
    static void settle() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The menu header that the new VS screen puts in its event list. */
    static View menu(Activity a, int id) {
        ListView lv = a.findViewById(R.id.matchscore_listview);
        for (int i = 0; ; i++) {
            View h = ((HeaderViewListAdapter) lv.getAdapter()).getView(i, null, lv).findViewById(id);
            if (h != null) return h;
        }
    }

    static void scores(Activity a, int enter, String s1, String s2) {
        type(a, R.id.matchscore_score_player1, s1);
        type(a, R.id.matchscore_score_player2, s2);
        click(a, enter);
    }

    static void confirm() {
        clickDialog(R.id.dialog_enterinfo_enter);
    }

    /** The 3 s countdown of a clear-scores dialog, then its confirm. */
    static void confirmAfterCountdown() {
        waitUntil(() -> "确认".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_enterinfo_enter)));
        confirm();
    }
}
