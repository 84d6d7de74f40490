package cn.ralretix.android.start;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralretix.android.main.MainNewActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

	@Test
	public void linkOnColdStartGoesThroughSplash() {
		String params = "{\"params\":{\"topicId\":\"t42\"}}";
		// The params JSON is URL-encoded into the query, so the assertion below shows that the
		// screen decodes it back.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("djq://open?params=" + Uri.encode(params)));
		OpenActivity a = Robolectric.buildActivity(OpenActivity.class, link).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AppstartActivtiy.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("openType", 0));
		assertEquals(params, next.getStringExtra("params"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void linkWithoutParamsWhileMainScreenIsBehind() {
		// Builds a running task whose base is the main screen and whose top is the splash, and
		// installs it as the ActivityManager's task list.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainNewActivity.class);
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), AppstartActivtiy.class);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
		OpenActivity a = Robolectric.buildActivity(OpenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("djq://open"))).setup().get();
		// In this case no further screen is started.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}
}
