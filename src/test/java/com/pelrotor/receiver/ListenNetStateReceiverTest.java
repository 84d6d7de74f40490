/*
 * Runs the start-up load by giving ListenNetStateReceiver a connectivity broadcast, waits for the
 * application's init flag, then reads what the load left on MainApplication. setUp starts a fresh
 * backend for each test, and tests register replies for the paths they change before calling
 * load(). A saved token and uid also make the load query /v1/match/user/show, and that answer
 * decides whether the login is kept or cleared.
 */
package com.pelrotor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.testsupport.Backend;
import cn.ralretix.android.user.LoginActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStandIn;

/** The start-up load of expressions, countries, error descriptions and games, and the check of a saved login. */
@RunWith(RobolectricTestRunner.class)
public class ListenNetStateReceiverTest {

    private ApiStandIn api;
    private MainApplication app;

    @Before
    public void setUp() {
        api = Backend.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Polls isInit through Backend.until, so the assertions read the finished load and not what
     * existed when onReceive returned.
     */
    private void load() {
        new ListenNetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.until(() -> app.isInit());
    }

    @Test
    public void withoutSavedLoginLoadsReferenceDataAndFinishes() {
        load();
        assertEquals(3, app.getGames().size());
        assertEquals("中国|韩国", app.getCountryMap().get(1L).name + "|" + app.getCountryMap().get(11L).name);
        assertEquals("比赛报名已截止", MainApplication.errorData.errors.get("MAT201"));
        assertEquals("doge|5", MainApplication.expressions.expressionCategory.get(1).category + "|" + MainApplication.expressions.expressions.size());
        File panelFile = new File(Environment.getExternalStorageDirectory(), "djq/expression/doge_ok.png");
        // The panel image is waited for on its own, beyond isInit, before the expression names are
        // read.
        Backend.until(() -> panelFile.length() > 0);
        assertEquals("smile.png", app.getExpressionNames()[0]);
        assertFalse(app.isLogin());
        // Without a saved token, the user check is never requested.
        assertTrue(api.requests().stream().noneMatch(r -> r.path.equals("/v1/match/user/show")));
    }

    @Test
    public void failedCountryListLeavesStartGoing() {
        api.put("GET", "/v1/match/baseinfo/country", 404, "{}");
        load();
        assertEquals(3, app.getGames().size());
        // A 404 on the country list leaves the countries empty while the games still load, so init
        // goes on past that failure.
        assertTrue(app.getCountries().isEmpty());
    }

    @Test
    public void validSavedLoginIsKept() {
        app.setAccess_token("tok");
        app.setUid(7);
        api.put("GET", "/v1/match/user/show", "{\"uid\":7,\"nick_name\":\"阿杰\",\"user_name\":\"13800000000\"}");
        load();
        assertTrue(app.isLogin());
        assertEquals("阿杰", app.getNickname());
        assertEquals("tok", api.last("/v1/match/user/show").query().get("access_token"));
    }

    @Test
    public void expiredSavedLoginSignsOut() {
        app.setAccess_token("old");
        app.setUid(7);
        // A 401 with SYS101 must sign out: uid back to 0, the expiry toast shown, and
        // LoginActivity started from the application context.
        api.put("GET", "/v1/match/user/show", 401, "{\"error_code\":\"SYS101\",\"error_description\":\"expired\"}");
        load();
        assertFalse(app.isLogin());
        assertEquals(0, app.getUid());
        assertEquals("登录已经过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
