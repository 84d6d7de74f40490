/*
 * Checks the app's own photo picker using the shared chat test steps. start() prepares the app,
 * png() writes images under djq/photo, and appAlbum() waits for the single album, opens it and
 * returns its grid. One test picks a photo, rotates it in the preview dialog and expects the
 * rotated copy's path as the result. The other starts with need 1 and expects the second pick to
 * be refused with a toast. Each test destroys its controller at the end.
 */
package com.example.MultiAlbum;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.*;

import cn.ralretix.android.R;

import com.pelrotor.util.StringUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pick one photo from the app's own album, rotate it, return its path; the picker's limit. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static GridView appAlbum(AlbumActivity a) {
        ListView albums = a.findViewById(R.id.list_view);
        // Exactly one album row is expected, the folder holding the test's PNGs, and the picker
        // titles it 电竞圈.
        until(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        albums.performItemClick(null, 0, 0);
        assertEquals("电竞圈", text(a, R.id.title));
        return a.findViewById(R.id.grid_view);
    }

    private static void pick(GridView grid, int n) {
        // The row view is built from the adapter directly and its toggle is tapped, so no layout
        // pass of the grid is needed.
        tap(grid.getAdapter().getView(n, null, grid).findViewById(R.id.album_grid_toggle));
    }

    @Test
    public void picksRotatedPhoto() throws Exception {
        start();
        File photo = png("djq/photo/shot.png", 30, 20);
        ActivityController<AlbumActivity> c = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("feedback", true)).setup();
        AlbumActivity a = c.get();
        pick(appAlbum(a), 0);
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        tap(d.findViewById(R.id.dialog_photoimg_clockwise));
        // The rotated copy goes into the cameras folder beside photo. It is named by the MD5 of
        // the source path with the angle 90 appended, e.g. the MD5 of ".../djq/photo/shot.png90"
        // followed by .png.
        String rotated = photo.getParentFile().getParent() + "/cameras/" + StringUtils.getMD5(photo.getPath() + 90) + ".png";
        // The test waits for both the rotated file and an enabled enter button before confirming.
        until(() -> new File(rotated).isFile() && d.findViewById(R.id.dialog_photoimg_enter).isEnabled());
        tap(d.findViewById(R.id.dialog_photoimg_enter));
        assertEquals(rotated, shadowOf(a).getResultIntent().getStringExtra("path"));
        c.pause().stop().destroy(); // as Android ends the finished picker: its grid's late image loads lay out nothing
    }

    @Test
    public void pickerStopsAtItsLimit() throws Exception {
        start();
        String one = png("djq/photo/a.png", 10, 10).getPath();
        png("djq/photo/b.png", 10, 10);
        ActivityController<AlbumActivity> c = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("need", 1)).setup();
        AlbumActivity a = c.get();
        GridView grid = appAlbum(a);
        // Grid order is not assumed, so the index of a.png is looked up before it is picked first.
        int first = grid.getAdapter().getItem(0).equals(one) ? 0 : 1;
        pick(grid, first);
        pick(grid, 1 - first);
        // With need 1 the second pick is refused with 只能选择1张图片, and finishing returns only the
        // first path.
        assertEquals("只能选择1张图片", toast());
        tap(a.findViewById(R.id.finish_button));
        assertEquals(one, shadowOf(a).getResultIntent().getStringArrayListExtra("select_result").get(0));
        c.pause().stop().destroy();
    }
}
