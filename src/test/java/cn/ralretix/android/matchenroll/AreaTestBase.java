/*
 * Holds the shared setup for the enroll and score tests. Unlike MatchTestBase, every test starts
 * already logged in, and waiting is left to Backend.until. Views are found with one helper that
 * takes either an activity or a view as its root. toasted clears the last toast after matching it,
 * so a repeated message has to be shown again. next reads the started screen immediately rather
 * than waiting for it.
 */
package cn.ralretix.android.matchenroll;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.util.ClickUtil;

import org.json.JSONObject;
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

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Enroll and score tests: the stand-in, a logged-in user (uid 7, 阿强), taps and waits. */
public abstract class AreaTestBase {
    public static final String OK = "{\"error_code\":\"REP000\"}";
    protected ApiStandIn api;
    protected MainApplication app;

    @Before
    public void baseSetUp() {
        // A new backend for each test keeps recorded requests apart between tests.
        api = Backend.start();
        app = MainApplication.getApplication();
        app.setAccess_token("tok");
        app.setUid(7);
        app.setNickname("阿强");
        app.setLogin(true);
    }

    /** JSON written with ' for ". */
    public static String j(String s) {
        // Only swaps quote characters; the result must still be valid JSON.
        return s.replace('\'', '"');
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** ClickUtil's fast-tap guard reads the wall clock, so its last tap is cleared. */
    public static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        Backend.tap(v);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void clickDialog(int id) {
        // Taps a view inside the dialog shown most recently.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    public static void type(Object root, int id, String s) {
        view(root, id, TextView.class).setText(s);
    }

    public static String text(Object root, int id) {
        return view(root, id, TextView.class).getText().toString();
    }

    public static boolean visible(Object root, int id) {
        return view(root, id, View.class).getVisibility() == View.VISIBLE;
    }

    static <V extends View> V view(Object root, int id, Class<V> c) {
        // root must be an Activity or a View; any other object fails the cast. c.cast also fails
        // when the view found is not of type c.
        return c.cast(root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id));
    }

    public static void waitUntil(BooleanSupplier done) {
        Backend.until(done);
    }

    public static void toasted(String s) {
        waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
        // The reset makes the next toasted call wait for a new toast instead of matching this one
        // again.
        ShadowToast.reset();
    }

    public JSONObject body(String path) throws Exception {
        waitUntil(() -> api.last(path) != null);
        // Parses the body of the latest request to the path, waiting first until one exists.
        return new JSONObject(api.last(path).body);
    }

    /** The next screen started, checked to be c. */
    public static Intent next(Activity a, Class<?> c) {
        // There is no waiting here, so the tap must already have started the screen by the time
        // this runs.
        Intent i = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }
}
