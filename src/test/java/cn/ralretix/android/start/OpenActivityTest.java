package cn.ralretix.android.start;

import android.content.Intent;
import android.net.Uri;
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
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("djq://open?params=" + Uri.encode(params)));
		OpenActivity a = Robolectric.buildActivity(OpenActivity.class, link).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AppstartActivtiy.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("openType", 0));
		assertEquals(params, next.getStringExtra("params"));
		assertTrue(a.isFinishing());
	}
}
