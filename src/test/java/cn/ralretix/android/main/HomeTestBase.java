package cn.ralretix.android.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.testsupport.Backend;

import com.pelrotor.util.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ApiStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-area tests: the stand-in, login, taps, waiting and reading the screen. */
@Config(qualifiers = "w360dp-h1200dp")
public abstract class HomeTestBase {
    public static final String FEED = "{\"feed_type\":\"TOPIC\",\"happen_time\":1716170000000,\"uid\":20001,"
            + "\"topic_id\":\"t1\",\"topic_name\":\"新赛季打野思路全解析\",\"forum_name\":\"综合讨论\"}";
    protected ApiStandIn api;
    protected MainApplication app;

    @Before
    public void baseSetUp() {
        api = Backend.start();
        app = MainApplication.getApplication();
    }

    protected void login() {
        app.setAccess_token("tok");
        app.setUid(10086);
        app.setNickname("电竞小王");
        app.setLogin(true);
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    protected final List<ActivityController<?>> ticking = new ArrayList<>();

    /** As start, for a screen whose own thread ticks until the screen is destroyed: after the test it is ended
     *  as Android would end it, so that its ticks do not reach later tests. */
    protected <T extends Activity> T startTicking(Class<T> c, Intent i) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
        ticking.add(ctl);
        idle();
        return ctl.get();
    }

    @After
    public void endTicking() {
        for (ActivityController<?> c : ticking) c.pause().stop().destroy();
    }

    public static void idle() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        ShadowLooper.idleMainLooper();
    }

    /** A tap; ClickUtil reads the real clock, so its last-tap times are cleared first. */
    public static void click(View v) {
        Backend.tap(v);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Every text shown under v, each followed by "|". */
    public static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    public static void waitUntil(BooleanSupplier done) {
        Backend.until(done);
    }

    public static void showsText(View v, String s) {
        waitUntil(() -> shown(v).contains(s));
    }

    /** The query values of the last request for path under keys, joined by "|". */
    public String q(String path, String... keys) {
        String s = "";
        for (String k : keys) s += (s.isEmpty() ? "" : "|") + api.last(path).query().get(k);
        return s;
    }

    public static void toasted(String s) {
        waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Intent waitNext(Activity a) {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }
}
