/*
 * Shared helpers for the chat tests. start signs in a fixed session on MainApplication: token, uid
 * 7, username 13800000000 and logged in. Only then does it start Backend, so screens opened later
 * find that session. open builds an activity and runs it through setup. tap, longPress, idle and
 * until advance the main looper or wait on a condition. toast, text and png read results or create
 * image files.
 */
package cn.ralretix.android.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.util.ClickUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiStandIn;

/** Steps of the chat / image / RN area tests: signed-in user 7, screens, taps, waits. */
public final class Steps {
    /**
     * Sets the session first, then starts the backend and returns its handle for registering
     * replies.
     */
    public static ApiStandIn start() {
        MainApplication app = MainApplication.getApplication();
        app.setAccess_token("tok");
        app.setUid(7);
        app.setUsername("13800000000");
        app.setLogin(true);
        return Backend.start();
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** ClickUtil times taps by the wall clock: its last tap is cleared. */
    public static void tap(View v) {
        // Both timestamps are reset, since either may hold back a click; idle(0) then runs what
        // the click posted without moving the clock.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastChangeTime", 0L);
        v.performClick();
        idle(0);
    }

    public static void longPress(View v) {
        // Sends only ACTION_DOWN at (5,5), with no UP, then advances the looper 2 s so a
        // long-press timeout can fire.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(2000);
    }

    public static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs each task that falls due; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void until(BooleanSupplier cond) {
        Backend.until(cond);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static File png(String path, int w, int h) throws Exception {
        // A path starting with / is used as is; any other path, for example a/b.png, is placed
        // under the external storage directory.
        File f = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // A new BufferedImage starts with every pixel zero, so the file is a black w×h image.
        javax.imageio.ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
