/*
 * Tests RNTestViewController's bridge methods: status bar height, user and country info, closing
 * the RN screen, and the avatar upload from camera or album. Pickers are started for result on the
 * main activity, and the test answers them with the path of the project's noimage.png. An upload
 * chains a token request, a file upload and an avatar request that carries the returned file id.
 * The tests register each route's reply with api.put beforehand and read what was sent with
 * api.last.
 */
package com.pelrotor.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.ralretix.android.img.PhotoChooseActivity;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.testsupport.Backend;

import com.example.MultiAlbum.AlbumActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.pelrotor.receiver.ListenNetStateReceiver;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Bridge methods as the JS side calls them on RNTestViewController. */
@RunWith(RobolectricTestRunner.class)
public class RNTestViewControllerTest extends RnBridgeTestBase {

    private RNTestViewController rtvc;

    @Before
    public void setUp() {
        rtvc = module(RNTestViewController.class);
    }

    @Test
    public void statusUserAndCountries() {
        // getStatusHeight is static and needs no module instance.
        assertEquals(statusBarPx(), RNTestViewController.getStatusHeight());
        app.setNickname("电竞小王");
        app.setTouxiang("http://a/1.png");
        Callback cb = new Callback();
        rtvc.getUserInfo(cb);
        // With only nickname and avatar set, gender_str comes back as "m".
        assertEquals("电竞小王|http://a/1.png|m", got(cb, "nick_name", "avatar_url", "gender_str"));
        // The country list needs the app initialized, so the connectivity broadcast is sent and
        // the test waits for isInit.
        new ListenNetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.until(app::isInit);
        rtvc.getCountryInfo(cb);
        WritableMap first = map(cb).getArray("countruList").getMap(0);
        // The first country's id is read as a double, so 1 shows as "1.0".
        assertEquals("1.0|中国", first.getDouble("id") + "|" + first.getString("value"));
    }

    @Test
    public void dismissClosesRnScreen() {
        // dismissVC finishes the RNTestActivity built here without being handed it.
        RNTestActivity a = Robolectric.buildActivity(RNTestActivity.class).setup().get();
        rtvc.dismissVC();
        assertTrue(a.isFinishing());
    }

    @Test
    public void avatarFromCameraUploaded() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        api.put("POST", "/oss/token", "{\"pass\":true,\"data\":{\"token\":{\"host\":\"{{base}}oss/upload\",\"dir\":\"d\"}}}");
        // An upload answering file_id "0" counts as failed: the failure toast shows and the
        // promise stays unresolved.
        api.put("POST", "/oss/upload", "{\"file_id\":\"0\"}");
        String png = new File("src/main/res/drawable/noimage.png").getAbsolutePath();
        Promise p = new Promise();
        rtvc.tabkeImageToOSS(p);
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        // The camera pick opens PhotoChooseActivity with request code MainNewActivity.CAMERA.
        assertEquals(PhotoChooseActivity.class.getName() + " " + MainNewActivity.CAMERA, r.intent.getComponent().getClassName() + " " + r.requestCode);
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("path", png));
        Backend.until(() -> "上传头像失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isResolved());

        // Registering /oss/upload again replaces the earlier reply, so the album upload gets id
        // 77.
        api.put("POST", "/oss/upload", "{\"file_id\":\"77\"}");
        api.put("POST", "/v1/user/oss-avatar", "{\"pass\":true}");
        rtvc.earnAlbumImageToOSS(p);
        r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName() + " " + MainNewActivity.ALBUM, r.intent.getComponent().getClassName() + " " + r.requestCode);
        // The album pick opens AlbumActivity with request code ALBUM and feedback set to true.
        assertTrue(r.intent.getBooleanExtra("feedback", false));
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("path", png));
        Backend.until(p::isResolved);
        assertEquals("设置头像成功", ShadowToast.getTextOfLatestToast());
        // The promise resolves with the avatar response body as a string.
        assertEquals("{\"pass\":true}", p.getValue());
        assertEquals("77", new JSONObject(api.last("/v1/user/oss-avatar").body).getString("upload_id"));
        // The token request carries the uid as a query parameter and type USER_AVATAR in its body.
        assertEquals("10086|USER_AVATAR", api.last("/oss/token").query().get("uid") + "|" + new JSONObject(api.last("/oss/token").body).getString("type"));
    }

    @Test
    public void failedUploadRejectsAndAPickWithoutImageUploadsNothing() {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first pick's upload must fail and reject; the second pick returns no path at all.
        Promise failed = new Promise(), empty = new Promise();
        rtvc.earnAlbumImageToOSS(failed);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", new File("src/main/res/drawable/noimage.png").getAbsolutePath()));
        Backend.until(failed::isRejected); // the stand-in has no upload token
        rtvc.earnAlbumImageToOSS(empty);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(empty.isRejected());
        // The empty pick must reject without asking for a token, so only one /oss/token request is
        // recorded, the one from the failed pick.
        assertEquals(1, api.requests().stream().filter(q -> q.path.startsWith("/oss/token")).count());
    }
}
