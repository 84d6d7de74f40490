/*
 * Opens the React Native host screen with a route JSON and checks that it hands that route on,
 * registers itself with the application and closes on back.
 */
package cn.ralretix.android.rn;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;

import android.content.Intent;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A React-Native page (hero detail) opened natively. */
@RunWith(RobolectricTestRunner.class)
public class RnActivityTest {

    @Test
    public void hostsRoutedPage() {
        start();
        String route = "{\"page\":\"heroDetail\",\"params\":{\"esoteric_id\":3}}";
        RnActivity a = open(RnActivity.class, new Intent().putExtra("route", route));
        // The fragment placed in view_content keeps the route string unchanged.
        assertEquals(route, ReflectionHelpers.getField(a.getSupportFragmentManager().findFragmentById(R.id.view_content), "route"));
        // The application holds the host screen that is open.
        assertSame(a, MainApplication.getApplication().rnActivity);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
