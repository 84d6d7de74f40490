package cn.ralretix.android.matchcreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.bean.Game;
import com.pelrotor.util.ClickUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubs.ApiStandIn;

/** Shared steps of the match-creation tests. JSON in tests is written with ' for ". */
public abstract class MatchCreateTestBase {
    /**
     * Recreated for every test; tests register replies with put and read requests with last or
     * await.
     */
    protected ApiStandIn api;
    protected MainApplication app;

    @Before
    public void baseSetUp() {
        api = Backend.start();
        app = MainApplication.getApplication();
    }

    /**
     * Logs in uid 7, whose username is the phone number 13800000007; the referee test depends on
     * both values.
     */
    protected void login() {
        app.setAccess_token("tok");
        app.setUid(7);
        app.setUsername("13800000007");
        app.setNickname("阿杰");
        app.setLogin(true);
    }

    /**
     * Registers two games, with ids 1 and 3 since the loop steps by 2, named 游戏1 and 游戏3, so a
     * list position and a game id differ.
     */
    protected void games() {
        ArrayList<Game> games = new ArrayList<>();
        for (int id = 1; id <= 3; id += 2) {
            games.add(new Game());
            games.get(games.size() - 1).id = id;
            games.get(games.size() - 1).name = "游戏" + id;
        }
        app.setGames(games);
    }

    /**
     * Turns every ' into ", so a value written this way cannot contain an apostrophe.
     */
    static String json(String s) {
        return s.replace('\'', '"');
    }

    /** An intent with extras given as key, value pairs (String, int, long or boolean values). */
    static Intent extras(Object... kv) {
        Intent i = new Intent();
        // kv must hold an even number of items, keys at even positions. int and long are kept
        // apart, so a screen that reads a long extra must be given a value such as 5L. Any other
        // value is cast to String.
        for (int n = 0; n < kv.length; n += 2) {
            String k = (String) kv[n];
            Object v = kv[n + 1];
            if (v instanceof Integer) i.putExtra(k, (int) v);
            else if (v instanceof Long) i.putExtra(k, (long) v);
            else if (v instanceof Boolean) i.putExtra(k, (boolean) v);
            else i.putExtra(k, (String) v);
        }
        return i;
    }

    static <T extends Activity> T start(Class<T> c, Object... kv) {
        // setup runs create, start and resume and makes the activity visible, so the returned
        // screen has done its start-up work.
        return Robolectric.buildActivity(c, extras(kv).setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** A tap as the user makes it, long after the last one (ClickUtil reads the wall clock). */
    static void click(View v) {
        Backend.tap(v);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The system back key, pressed and released. */
    static void back(Activity a) {
        // Sends key down and then key up, the pair a real press of the key produces.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        // Searches the whole decor view, so it also finds views that findViewById on the activity
        // would; the View overload reads list rows and dialogs the same way.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        // The text of the latest toast in this test, or null if none was shown since the last
        // ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen closed with RESULT_OK; its data. */
    static Intent ok(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    static Intent started(Activity a, Class<?> c) {
        // Takes the next started intent off the queue, so each call uses up one; it fails if that
        // intent targets another screen.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands a result back to the caller of a screen it started for result. */
    static void reply(Activity caller, Intent started, Object... kv) {
        // Delivers the result as the finished screen would, then runs the main looper so the
        // caller's follow-up work is done before the test reads it.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, extras(kv));
        ShadowLooper.idleMainLooper();
    }
}
