package com.pelrotor.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.testsupport.Backend;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.pelrotor.util.ClickUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiStandIn;

/** The JS side's view: the home screen is up, and RNTestPackage has built the native modules. */
public abstract class RnBridgeTestBase {

    protected ApiStandIn api;
    protected MainApplication app;
    protected MainNewActivity main;
    private ActivityController<MainNewActivity> home;
    protected List<NativeModule> modules;
    protected ReactApplicationContext ctx;

    @Before
    public void startBridge() {
        api = Backend.start();
        app = MainApplication.getApplication();
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastChangeTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        home = Robolectric.buildActivity(MainNewActivity.class).setup();
        main = home.get();
        Dialog loading = ShadowDialog.getLatestDialog(); // the home tab's, until its banners have come
        Backend.until(() -> loading == null || !loading.isShowing());
        ctx = new ReactApplicationContext(app);
        modules = app.rnTestPackage.createNativeModules(ctx);
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /** The home screen's tabs load in the background: their replies arrive here, not in the next test's set-up;
     *  then the screen goes as Android would end it, so that a late image load lays out nothing. */
    @After
    public void letRepliesArrive() {
        settle();
        home.pause().stop().destroy();
    }

    protected <T> T module(Class<T> c) {
        for (NativeModule m : modules) {
            if (c.isInstance(m)) return c.cast(m);
        }
        throw new AssertionError(c.getName());
    }

    protected void login() {
        app.setAccess_token("tok");
        app.setUid(10086);
        app.setLogin(true);
    }

    /** The next screen started (waiting for a reply from the stand-in if needed), checked to be the named activity. */
    protected Intent next(String activity) {
        Intent[] i = new Intent[1];
        Backend.until(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(activity, i[0].getComponent().getClassName().replaceAll(".*\\.", ""));
        return i[0];
    }

    /** The next screen started, checked to be c, brought up with its Intent as Android would. */
    protected <T extends Activity> ActivityController<T> opened(Class<T> c) {
        return Robolectric.buildActivity(c, next(c.getSimpleName())).setup();
    }

    protected int statusBarPx() {
        return app.getResources().getDimensionPixelSize(app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    protected void noScreen() {
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The extras under keys, joined by "|". */
    protected static String ex(Intent i, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(i.getExtras().get(k));
        return sb.toString();
    }

    /** The values of the map the callback got last, under keys, joined by "|". */
    protected static String got(Callback cb, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(map(cb).toHashMap().get(k));
        return sb.toString();
    }

    /** Lets replies already on their way arrive. */
    protected static void settle() {
        for (int n = 0; n < 20; n++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Object arg(Callback cb) {
        return cb.getLastArgs()[0];
    }

    protected static WritableMap map(Callback cb) {
        assertNotNull(cb.getLastArgs());
        return (WritableMap) cb.getLastArgs()[0];
    }
}
