/*
 * Runs the splash against the sample backend and checks where it goes once loading ends. The first
 * test leaves the first-start flag unset, so the guide is started before the home screen. The
 * second test sets the flag false and expects only the home screen. Intents are read in start
 * order, since each getNextStartedActivity call removes one.
 */
package cn.ralretix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash loads the start-up data, then opens the home screen and hands on a deep link. */
@RunWith(RobolectricTestRunner.class)
public class AppstartActivtiyTest {

    @Test
    public void firstStartOpensHomeWithLinkAndGuide() {
        Backend.start();
        // openType 1 and the params JSON are what the splash must pass on to the home screen
        // unchanged.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), AppstartActivtiy.class)
                .putExtra("openType", 1).putExtra("params", "{\"params\":{\"topicId\":5}}");
        AppstartActivtiy splash = Robolectric.buildActivity(AppstartActivtiy.class, link).setup().get();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Loading is asynchronous, so Backend.until runs the main looper until the splash
        // finishes.
        Backend.until(splash::isFinishing);

        assertTrue(app.isInit());
        // The three games come from the sample start-up data.
        assertEquals(3, app.getGames().size());
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("openType", 0));
        assertEquals("{\"params\":{\"topicId\":5}}", home.getStringExtra("params"));
    }

    @Test
    public void laterStartSkipsGuide() {
        Backend.start();
        // Writing the flag false in the "config" preferences marks the app as started before.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean(MainApplication.PREF_KEY_FIRST, false).commit();
        AppstartActivtiy splash = Robolectric.buildActivity(AppstartActivtiy.class).setup().get();
        Backend.until(splash::isFinishing);
        assertEquals(MainNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Null shows that no guide followed the home screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
