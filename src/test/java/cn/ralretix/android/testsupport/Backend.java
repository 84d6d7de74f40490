package cn.ralretix.android.testsupport;

import cn.ralretix.android.community.PostPublishShareActivity;

import android.view.View;

import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ClickUtil;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiStandIn;

/**
 * Starts the API stand-in with the sample documents of stubs/data and points every base address the
 * app selects (MainApplication.isTest false: the *_OFFICIAL bases) at it, keeping their paths.
 *
 * One stand-in serves the whole test JVM: HttpMethodUtils builds its Retrofit client once, with the
 * base URL of that moment, so the port must not change. start() again only clears what the last
 * test put and recorded. Do not stop() it.
 */
public final class Backend {

    private static ApiStandIn api;

    private Backend() {
    }

    public static synchronized ApiStandIn start() {
        if (api == null) {
            api = new ApiStandIn().start(new File(System.getProperty("stubs.data", "stubs/data")));
        } else {
            api.reset();
        }
        pointAt(api);
        return api;
    }

    /** Runs the main looper until cond holds (background requests post their replies to it); a view that is
     *  not there yet (NullPointerException) counts as not holding. Fails after ~20 s. */
    public static void until(BooleanSupplier cond) {
        until(cond, 20);
    }

    /** As until(cond), failing after about the given seconds. */
    public static void until(BooleanSupplier cond, int seconds) {
        for (int i = 0; i < seconds * 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                if (cond.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException notYet) {
                // the screen has not built that view yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** A user's tap: ClickUtil.isFastDoubleClick times taps by the wall clock, so its last taps are cleared first. */
    public static void tap(View v) {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastChangeTime", 0L);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The base assignments; each keeps the path of the address it replaces. */
    public static void pointAt(ApiStandIn api) {
        String base = api.baseUrl(); // http://127.0.0.1:<port>/

        HttpUtil.MATCH_DOMAIN_OFFICIAL = base.substring(0, base.length() - 1);
        HttpUtil.MATCH_IP_OFFICIAL = base + "v1/";
        HttpUtil.MATCH_IP2_OFFICIAL = base + "v2/";
        HttpUtil.MATCH_IP3_OFFICIAL = base + "v3/";
        HttpUtil.MATCH_IP4_OFFICIAL = base + "v4/";
        HttpUtil.POLLING_IP_OFFICIAL = base + "v1/";
        HttpUtil.CHAT_OFFICIAL = base + "v1/";
        HttpUtil.VERIFICATIONCODE_IP_OFFICIAL = base + "v1/verificationCode";
        HttpUtil.GETKEY_IP_OFFICIAL = base + "v1/getKey";
        HttpUtil.OSS_TOKEN_OFFICIAL_URL = base + "oss/token?uid=";
        HttpUtil.CODE_IP_OFFICIAL = base + "joinH5.html?id=";
        HttpUtil.TRACKING_IP_OFFICIAL = base + "tracking/_t.gif";
        HttpUtil.WECHAT_URL = base + "sns/oauth2/access_token";
        HttpUtil.WECHAT_USERINFO_URL = base + "sns/userinfo";
        HttpUtil.XMPP_IP_OFFICIAL = "127.0.0.1";
        HttpUtil.XMPP_PORT_OFFICIAL = api.port();

        HttpMethodUtils.OnLine_BASE_URL = base;

        PostPublishShareActivity.shareComnonURL = base + "community/community.html?articleId=";
        PostPublishShareActivity.shareStrategyUL = base + "community/esoteric.html?articleId=";

    }
}
