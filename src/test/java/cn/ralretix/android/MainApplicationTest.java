/*
 * Checks application start-up and the foreground server-time fetch. Starting activities makes the
 * application mark itself open and request the server time. With two activities started, that
 * request is made exactly once. Stopping one of them keeps the application open. The request is
 * answered with a JSON body registered on the object that Backend.start returns.
 */
package cn.ralretix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.ralretix.android.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiStandIn;

/** The process start-up and the server time fetched when the app comes to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void comingToForegroundFetchesServerTime() {
        ApiStandIn api = Backend.start();
        api.put("GET", "/v1/server/time", "{\"server_current_time\":1700000000000}");
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // deviceUUID is already set at process start-up, before any activity has run.
        assertNotNull(MainApplication.deviceUUID);
        assertFalse(app.isOpen);

        MainApplication.serverTime = 0; // a static: an earlier test may have left the very value waited for
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // A second started activity: the single request counted below shows the fetch is not
        // repeated for each activity.
        Robolectric.buildActivity(Activity.class).setup();
        Backend.until(() -> MainApplication.serverTime == 1700000000000L);
        assertTrue(app.isOpen);
        assertEquals(1, api.requests().stream().filter(r -> r.path.equals("/v1/server/time")).count());

        // Only the first activity is stopped; the second one is still started.
        first.pause().stop();
        assertTrue("one activity still started", app.isOpen);
    }
}
