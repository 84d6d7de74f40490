/*
 * Tests RNTestActivity's avatar flow directly, without the bridge. setUp calls start() from Steps
 * to bring up the api routes, grants the camera and storage permissions, and opens the activity.
 * Each test calls a pick method, answers the started picker through the shadow activity, and
 * checks the toast, the promise and the avatar request the api recorded.
 */
package com.pelrotor.rn;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.example.MultiAlbum.AlbumActivity;
import com.facebook.react.bridge.Promise;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiStandIn;

/** The RN "extraView" screen's avatar change: pick, upload, set avatar. */
@RunWith(RobolectricTestRunner.class)
public class RNTestActivityTest {
    private ApiStandIn api;
    private RNTestActivity a;

    @Before
    public void setUp() throws Exception {
        api = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = open(RNTestActivity.class, new Intent());
    }

    /**
     * Answers the pending picker request with RESULT_OK and a 40x40 PNG under djq/photo, and
     * returns the picker's short class name so the caller can tell album from camera.
     */
    private String picked() throws Exception {
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("path", png("djq/photo/me.png", 40, 40).getPath()));
        return req.getComponent().getShortClassName();
    }

    @Test
    public void albumPictureBecomesAvatar() throws Exception {
        // The token's host points back at the api's own oss/up route, so the upload lands there;
        // its file_id f88 must then arrive as upload_id in the avatar request.
        api.put("POST", "/oss/token", "{\"pass\":true,\"data\":{\"token\":{\"host\":\"" + api.baseUrl() + "oss/up\"}}}");
        api.put("POST", "/oss/up", "{\"file_id\":\"f88\"}");
        api.put("POST", "/v1/user/oss-avatar", "{\"pass\":true}");
        Promise promise = new Promise();
        a.earnAlbumImageToOSS(promise);
        assertEquals(AlbumActivity.class.getName(), picked());
        until(promise::isResolved);
        assertEquals("设置头像成功", toast());
        assertEquals("f88", new JSONObject(api.last("/v1/user/oss-avatar").body).getString("upload_id"));
    }

    @Test
    public void failedCameraUploadIsReported() throws Exception {
        // The camera pick must start PhotoChooseActivity; the test then polls until the failure
        // toast appears.
        a.tabkeImageToOSS(new Promise());
        assertTrue(picked().endsWith("PhotoChooseActivity"));
        until(() -> "上传头像失败android".equals(toast()));
    }

    @Test
    public void cancelledOrEmptyPickRejectsAndLeavesNoDialog() {
        Promise cancelled = new Promise(), empty = new Promise();
        // A cancelled result and an OK result without a path must both reject their promise and
        // leave no dialog showing.
        a.earnAlbumImageToOSS(cancelled);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        a.earnAlbumImageToOSS(empty);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(cancelled.isRejected() && empty.isRejected());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing());
    }
}
