/*
 * Holds the shared setup and steps for the match detail tests. Every test gets a new backend from
 * Backend.start() and starts logged out; login() switches to uid 7. Responses are registered with
 * put and match(), screens are started fully with start(), and taps go through click(). Checks use
 * the polling waitUntil, which alternates short sleeps with running the main looper, so that
 * asynchronous loads can arrive before assertions read views or recorded requests.
 */
package cn.ralretix.android.matchdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.util.ClickUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ApiStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the match detail / menu tests. JSON is written with ' for ". */
public abstract class MatchTestBase {
    /**
     * A reply body carrying error_code REP000, used wherever a POST only has to succeed.
     */
    public static final String OK = "{'error_code':'REP000'}";
    protected ApiStandIn api;

    @Before
    public void baseSetUp() {
        // A new backend for each test keeps the responses and recorded requests of one test from
        // leaking into the next.
        api = Backend.start();
        MainApplication.getApplication().setLogin(false);
    }

    protected void login() {
        MainApplication.getApplication().setAccess_token("tok");
        // Tests expect this uid 7 in queries and bodies such as uid_list.
        MainApplication.getApplication().setUid(7);
        MainApplication.getApplication().setLogin(true);
    }

    protected void put(String method, String path, String json) {
        // Converts ' to " so that responses can be written without escapes.
        api.put(method, path, json.replace('\'', '"'));
    }

    /**
     * Builds the detail JSON for match 5 named "Cup", with 3 enrolled out of 16. roles and actions
     * go inside JSON arrays, so callers pass already-quoted items such as "'Player'". extra, when
     * not null, is appended after a comma as more keys. Quotes are converted over the whole
     * result, including the caller's parts.
     */
    public static String match(String status, String actions, String roles, String extra) {
        return ("{'id':5,'name':'Cup','status':'" + status + "','enroll_count':3,'max_enroll_count':16,'zone_id':'-1','stages':1,'stage_no':1,"
                + "'hostname':'Org','organizer':{'nick_name':'Org'},'summary':'Sum','custom_property_list':[{'content':'Bo3'}],"
                + "'reward_list':[{'rank':1,'friendly_reward':'500'}],'current_acl_status':{'user_roles':[" + roles
                + "],'match_actions':{'actions':[" + actions + "]}}" + (extra == null ? "" : "," + extra) + "}").replace('\'', '"');
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs the activity through create, start and resume, so its first requests fire
        // before start returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static Intent id5() {
        return new Intent().putExtra("match_id", 5L);
    }

    /** ClickUtil (wall clock) rejects taps within 1 s, so its memory is cleared before each tap. */
    public static void click(View v) {
        // Advancing the clock by 1100 ms, which is more than the 1 s window, lets every tap pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        Backend.tap(v);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static View dialog(int id) {
        // Finds the view in the dialog shown most recently.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row pos of a list (headers counted), built fresh with its listeners. */
    public static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    public static void waitUntil(BooleanSupplier done) {
        // The condition is checked before each sleep, so it runs up to 2001 rounds of 10 ms, about
        // 20 s, before failing. After each sleep the main looper is idled, so posted callbacks and
        // UI updates from responses get to run.
        for (int n = 0; !done.getAsBoolean(); n++) {
            if (n > 2000) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public String sent(String path) {
        // Waits for the first request to the path and then returns the body of the last one.
        waitUntil(() -> api.last(path) != null);
        return api.last(path).body;
    }

    public String query(String path, String name) {
        waitUntil(() -> api.last(path) != null);
        // Returns null when the last request has no parameter of that name.
        return api.last(path).query().get(name);
    }

    public static void toasted(String s) {
        waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Intent started(Activity a, Class<?> c) {
        // A one-element array lets the lambda store the intent it found, since lambdas may only
        // capture effectively final locals.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // consumed only once and the calls must follow the order of the taps.
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        return i[0];
    }
}
