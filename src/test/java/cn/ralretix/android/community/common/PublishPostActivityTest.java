/*
 * Tests the post editor screen with user 7 signed in by start. Covered cases: publishing a new
 * post with an uploaded picture, the expression panel filled by the app's start-up load, the draft
 * saved on pause along with input the screen refuses, updating an existing post, and sending a
 * failed update again. Each test registers responses on api, opens the screen, waits 1.5 s of
 * looper time so its rows exist, and drives it through the Ui helpers. It then checks the request
 * bodies and query values sent, the screen started next, and the latest toast.
 */
package cn.ralretix.android.community.common;

import static cn.ralretix.android.community.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.PostPublishShareActivity;

import com.pelrotor.receiver.ListenNetStateReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PublishPostActivityTest {
    /**
     * forumId comes back as the forumId query value of the create request, and forumName appears
     * in the release-to label.
     */
    private final Intent newPost = new Intent().putExtra("forumId", "f1").putExtra("forumName", "王者荣耀");

    @Before
    public void up() {
        start();
    }

    private static Intent picked(String path) {
        // Shapes the reply the way the picture picker returns it: a select_result list holding one
        // file path.
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path)));
    }

    @Test
    public void publishNewPostWithImage() throws Exception {
        // The three responses chain: the token gives the upload host, /upload gives uploadId u1
        // that the create body must carry, and create returns topic id t9 that the share screen
        // must receive.
        api.put("POST", "/oss/token", "{\"pass\":true,\"data\":{\"token\":{\"host\":\"{{base}}upload\"}}}");
        api.put("POST", "/upload", "{\"pass\":true,\"data\":{\"previewUrl\":\"{{base}}1.png\",\"uploadId\":\"u1\",\"filename\":\"1.png\"}}");
        api.put("POST", "/v1/topic/create", "{\"result\":\"t9\"}");
        PublishPostActivity a = open(PublishPostActivity.class, newPost);
        idle(1500);
        assertEquals("发布至：王者荣耀", text(a, R.id.tv_release_to));
        type(field(a, 0, R.id.ed_post_title), "我的标题");
        // With only the title filled, publishing stays disabled; the body text typed next is what
        // enables it.
        assertFalse(a.findViewById(R.id.tv_publish).isEnabled());
        type(field(a, 1, R.id.adapter_post_text), "正文内容");
        assertTrue(a.findViewById(R.id.tv_publish).isEnabled());
        // tv_number reads 4 after both four-character entries.
        assertEquals("4", text(a, R.id.tv_number));

        // A real 20×10 PNG is written so that the picked path exists; the draft test shows that a
        // missing path is refused with a toast.
        File png = new File(Environment.getExternalStorageDirectory(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting camera and storage permission lets the tap go straight to the picker, started
        // for result with request code 1002.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a.findViewById(R.id.iv_picture));
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked(png.getPath()));
        // Waits for the upload request only; row 2 is the picture row added after the title (0)
        // and body (1) rows.
        sent("/upload");
        // as a user would, publish once the picture shows as uploaded (the screen refuses it before)
        RecyclerView rows = a.findViewById(R.id.edit_rl);
        until(() -> rows.findViewHolderForAdapterPosition(2) != null && rows.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.ll_upload_progress).getVisibility() == View.GONE);
        tap(a.findViewById(R.id.tv_publish));
        String body = sent("/v1/topic/create");
        assertTrue(body, body.contains("我的标题") && body.contains("正文内容") && body.contains("\"image_upload_id\":\"u1\""));
        assertEquals("f1", query("/v1/topic/create", "forumId"));
        assertEquals("t9", started(a, PostPublishShareActivity.class).getStringExtra("topicId"));
        assertEquals("发布成功", toast());
    }

    @Test
    public void expressionPanelShowsWhatTheStartLoaded() {
        // Delivering the connectivity broadcast by hand starts the application's start-up load.
        new ListenNetStateReceiver().onReceive(MainApplication.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        File last = new File(Environment.getExternalStorageDirectory(), "djq/expression/doge_ok.png");
        // Waits until the application reports init and the last expression file has bytes on disk,
        // so the panel has images to show.
        until(() -> MainApplication.getApplication().isInit() && last.length() > 0);
        PublishPostActivity a = open(PublishPostActivity.class, newPost);
        idle(1500);
        EditText body = field(a, 1, R.id.adapter_post_text);
        tap(a.findViewById(R.id.iv_expression));
        // Two page indicators are expected for the loaded expressions.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.view_pager_index)).getChildCount());
        GridView page = (GridView) ((ViewPager) a.findViewById(R.id.play_edit_viewpage)).getChildAt(0);
        assertEquals(4, page.getAdapter().getCount()); // smile, cry, angry and the delete key
        // Tapping the first cell inserts its code into the body row found above.
        page.performItemClick(null, 0, 0);
        assertEquals("[smile]", body.getText().toString());
    }

    @Test
    public void draftSavedOnPauseAndMistakesRefused() {
        // Keeps the controller so the test can drive pause, stop and destroy itself.
        ActivityController<PublishPostActivity> c = Robolectric.buildActivity(PublishPostActivity.class, newPost).setup();
        idle(1500);
        // The title is 31 characters, one more than the 30 named in the refusal toast.
        type(field(c.get(), 0, R.id.ed_post_title), "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        assertEquals("已达字数上限（30个字数）", toast());
        // Calls onActivityResult directly with request code 1002 and a path that does not exist;
        // the screen answers with a toast instead of adding a picture.
        c.get().onActivityResult(1002, Activity.RESULT_OK, picked("/nope.png"));
        assertEquals("图片不存在", toast());
        c.pause().stop().destroy();
        // Tearing the screen down writes the draft under djq/draft, named by uid 7 set in start.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "djq/draft/7").exists());
        assertTrue(MainApplication.getIsDraughtRedPoint());
        assertEquals("中断的文章已自动保存至“草稿箱”", toast());
    }

    @Test
    public void updateExistingPost() {
        api.put("POST", "/v1/topic/content/update", "{\"result\":\"t1\"}");
        String post = "{\"topic_id\":\"t1\",\"title\":\"旧标题\",\"contents\":[{\"type\":\"TEXT\",\"content\":\"旧正文\"},"
                + "{\"type\":\"IMG\",\"link_url\":\"http://127.0.0.1/x.png\",\"image_width\":10,\"image_height\":10}]}";
        // isDraught 2 with a post JSON opens the editor in update mode; the publish label changes
        // to match.
        PublishPostActivity a = open(PublishPostActivity.class, new Intent().putExtra("isDraught", 2).putExtra("post", post));
        idle(1500);
        assertEquals("更新", text(a, R.id.tv_publish));
        // Called only to wait until the body row exists before publishing.
        field(a, 1, R.id.adapter_post_text);
        tap(a.findViewById(R.id.tv_publish));
        String body = sent("/v1/topic/content/update");
        // The unchanged text and image link from the passed post must be sent back in the update
        // body.
        assertTrue(body, body.contains("旧正文") && body.contains("x.png"));
        assertEquals("t1", query("/v1/topic/content/update", "topicId"));
        // A successful update finishes the screen with RESULT_OK.
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("更新成功", toast());
    }

    @Test
    public void failedUpdateIsSentAgainOnRetry() {
        // The first update answers 500, which makes the post_fail view appear.
        api.put("POST", "/v1/topic/content/update", 500, "{\"errorno\":500,\"errormsg\":\"忙\"}");
        String post = "{\"topic_id\":\"t1\",\"title\":\"旧标题\",\"contents\":[{\"type\":\"TEXT\",\"content\":\"旧正文\"}]}";
        PublishPostActivity a = open(PublishPostActivity.class, new Intent().putExtra("isDraught", 2).putExtra("post", post));
        idle(1500);
        field(a, 1, R.id.adapter_post_text);
        tap(a.findViewById(R.id.tv_publish));
        until(() -> a.findViewById(R.id.post_fail).getVisibility() == View.VISIBLE);
        // Registering the success response again replaces the failing one, so tapping post_fail
        // resends and now succeeds.
        api.put("POST", "/v1/topic/content/update", "{\"result\":\"t1\"}");
        tap(a.findViewById(R.id.post_fail));
        until(a::isFinishing);
        assertEquals("更新成功", toast());
    }
}
