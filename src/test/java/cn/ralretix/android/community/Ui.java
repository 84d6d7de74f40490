/*
 * Shared helpers for the Robolectric community tests. start signs user 7 in on the application and
 * keeps the result of Backend.start in the static api, so sent and query need start to have run
 * first. Taps clear ClickUtil's timing, then run the main looper briefly. Waits poll a condition
 * while advancing the looper clock, and screen helpers wait for RecyclerView rows or read the
 * activity's queue of started intents.
 */
package cn.ralretix.android.community;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.util.ClickUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiStandIn;

/** Shared steps of the community tests: stand-in, signed-in user 7, screens, taps and waits. */
public final class Ui {
    public static ApiStandIn api;

    public static ApiStandIn start() {
        MainApplication app = MainApplication.getApplication();
        app.setAccess_token("tok");
        app.setUid(7);
        app.setLogin(true);
        return api = Backend.start();
    }

    public static <T extends Activity> T open(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /** ClickUtil times taps by the wall clock, so its last tap is cleared first. */
    private static void fresh() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastChangeTime", 0L);
    }

    public static void tap(View v) {
        fresh();
        v.performClick();
        // The 50 ms of looper time lets work posted by the click handler run before the caller
        // checks the result.
        idle(50);
    }

    public static void type(EditText e, String s) {
        fresh();
        e.requestFocus();
        // getSelectionStart gives -1 when there is no cursor, so Math.max inserts at 0; no idle
        // follows, so a toast checked right after must come from a text watcher that ran during
        // the insert.
        e.getText().insert(Math.max(0, e.getSelectionStart()), s);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (its clock 20 ms on a round) until condition holds; fails after about 20 s. */
    public static void until(BooleanSupplier condition) {
        // The 2000 rounds advance the looper clock by 40 s in all. The real 10 ms sleep gives
        // other threads wall-clock time, which looper idling alone does not.
        for (int i = 0; i < 2000; i++) {
            if (condition.getAsBoolean()) return;
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    public static String sent(String path) {
        until(() -> api.last(path) != null);
        // last(path) returns the newest request, so once a later request reaches the same path,
        // the earlier body can no longer be read.
        return api.last(path).body;
    }

    public static String query(String path, String name) {
        sent(path);
        return api.last(path).query().get(name);
    }

    public static EditText field(Activity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.edit_rl);
        // Rows are bound on a later layout pass, so the holder can be null just after the screen
        // opens.
        until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String next(Activity a) {
        // Each call takes one intent off Robolectric's queue of started screens, so repeated calls
        // walk forward through it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for a to start c (skipping other screens it started) and returns the intent. */
    public static Intent started(Activity a, Class<?> c) {
        Intent[] found = new Intent[1];
        until(() -> {
            // Every intent drained before the match is consumed, so later next or started calls
            // see only screens started after it.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(c.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
