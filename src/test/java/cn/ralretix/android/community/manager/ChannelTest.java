/*
 * Tests the channel screens against a forum list of two entries, a (enabled) and c. Following
 * channel c saves the follow list and keeps the screen open, while tapping channel a returns it
 * with isChange set. A failed save shows the server's error message as a toast. The pull-up panel
 * returns the hot channel without saving anything.
 */
package cn.ralretix.android.community.manager;

import static cn.ralretix.android.community.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.ralretix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /** Cell at adapter position: 0 header, 1 关注, 2 热门, 3 A, 4 header, 5 C. */
    private static View cell(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recy);
        until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void forums() {
        start();
        // Only a carries enabled true, which decides which section each forum's cell appears in,
        // per the cell map above.
        api.put("GET", "/v1/forum/game/list/all", "[{\"forum_id\":\"a\",\"enabled\":true},{\"forum_id\":\"c\"}]");
        api.put("POST", "/v1/forum/follow/save", "ok");
    }

    @Test
    public void pickAndFollowChannels() {
        forums();
        ChannelNewActivity a = Robolectric.buildActivity(ChannelNewActivity.class).setup().get();
        tap(cell(a, 5));
        String body = sent("/v1/forum/follow/save");
        // Cell 5 is c. The save must list it at index 3 and contain no false value.
        assertTrue(body, body.contains("\"c\"") && body.contains("\"index\":3") && !body.contains("false"));
        // Tapping a, which is already shown as followed, closes the screen with a result.
        tap(cell(a, 3));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("a", shadowOf(a).getResultIntent().getStringExtra("forum_id"));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isChange", false));
    }

    @Test
    public void failedSaveIsShown() {
        forums();
        // Replaces the save response from forums, so the tap on c gets a 500 whose errormsg is
        // expected as the toast.
        api.put("POST", "/v1/forum/follow/save", 500, "{\"errorno\":1,\"errormsg\":\"保存失败\"}");
        ChannelNewActivity a = Robolectric.buildActivity(ChannelNewActivity.class).setup().get();
        tap(cell(a, 5));
        until(() -> "保存失败".equals(toast()));
    }

    @Test
    public void pullUpPanelReturnsPickedChannel() {
        forums();
        // The panel is given window focus before its cells are tapped.
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class).setup().windowFocusChanged(true).get();
        tap(cell(a, 2));
        until(a::isFinishing);
        assertEquals("热门", shadowOf(a).getResultIntent().getStringExtra("forum_id"));
        // A null last request proves that picking from the panel sent no follow save.
        assertNull(api.last("/v1/forum/follow/save"));
    }
}
