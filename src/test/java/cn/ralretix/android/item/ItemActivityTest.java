/*
 * Checks that ItemActivity, given an "items" array and a "type", returns the tapped row's index as
 * "choose" along with the same type, and that it finishes straight away when opened without items
 * or when the user is logged out.
 */
package cn.ralretix.android.item;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pick one item from a list. */
@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

    @Test
    public void returnsPickedIndexAndTypeOnlyWithItemsAndLogin() {
        start();
        Intent in = new Intent().putExtra("items", new String[] {"上单", "中单", "下路"}).putExtra("type", "pos");
        ItemActivity a = open(ItemActivity.class, in);
        ListView list = a.findViewById(R.id.item_list);
        // The row is built by the list's own adapter, so tapping it picks index 2, the third item.
        tap(list.getAdapter().getView(2, null, list));
        tap(a.findViewById(R.id.item_enter));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("choose", -1));
        assertEquals("pos", shadowOf(a).getResultIntent().getStringExtra("type"));
        // No "items" extra: the screen finishes at once.
        assertTrue(open(ItemActivity.class, new Intent()).isFinishing());
        MainApplication.getApplication().setLogin(false);
        // The same intent that worked above fails once login is false, so the finish comes from
        // the login check alone.
        assertTrue(open(ItemActivity.class, in).isFinishing());
    }
}
