/*
 * Checks that the four-page guide shows its start button only on the last page, and that tapping
 * the button closes the guide.
 */
package cn.ralretix.android.start;

import android.support.v4.view.ViewPager;
import android.view.*;
import cn.ralretix.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void swipeToTheLastPageAndStart() {
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.guide_viewpager);
		// One indicator dot per page.
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.guide_viewpoints)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.guide_use).getVisibility());
		// Index 3 is the last of the four pages.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.guide_use).getVisibility());
		a.findViewById(R.id.guide_use).performClick();
		assertTrue(a.isFinishing());
	}
}
