package com.pelrotor.share;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.community.PostShareActivity;

import com.tencent.sample.BaseUIListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubs.ApiStandIn;

/** Share to QQ / QZone / WeChat; a QQ success of a post is counted, and a failed count is harmless. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void sharesAndCountsQzoneSuccess() throws Exception {
        ApiStandIn api = start();
        Activity a = open(Activity.class, new Intent());
        // These statics make a QQ success count as a share of topic 66.
        PostShareActivity.isPost = true;
        PostShareActivity.topic_id = "66";
        ShareUtil.shareToQZone(a, "出装", "看看", api.baseUrl() + "c/66", api.baseUrl() + "img/t.jpg");
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // Acts as QQ reporting success.
        new BaseUIListener(a, true).onComplete(null);
        until(() -> api.last("/v1/topic/share") != null);
        // The sleep and idle let the count's reply be handled before the handler is removed.
        Thread.sleep(300);
        idle(100);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        assertEquals("分享成功", toast());
        assertEquals("QZONE_SUCCESS", api.last("/v1/topic/share").query().get("type"));
        MainApplication app = MainApplication.getApplication();
        // Cleared so that the wait below shows the WeChat share set it again.
        app.wxapi = null;
        ShareUtil.shareToWeChat(a, "赛事", "报名", api.baseUrl() + "m/1", api.baseUrl() + "img/t.jpg", 1);
        until(() -> app.wxapi != null);
    }

    @Test
    public void sharesWithTheIconWhenTheImageUrlGivesNoImage() {
        ApiStandIn api = start();
        api.put("GET", "/img/err", "<html>error</html>");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a page that is no image decodes to null, as on a device
        Activity a = open(Activity.class, new Intent());
        MainApplication app = MainApplication.getApplication();
        app.wxapi = null;
        ShareUtil.shareToWeChat(a, "赛事", "报名", api.baseUrl() + "m/1", api.baseUrl() + "img/err", 0);
        until(() -> app.wxapi != null);
        app.wxapi = null;
        // The mini-program share gets the same image URL.
        ShareUtil.shareToWeChatMini(a, "赛事", "报名", api.baseUrl() + "m/1", api.baseUrl() + "img/err", 0, "pages/m");
        until(() -> app.wxapi != null);
    }
}
