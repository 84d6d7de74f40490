/*
 * Tests PersonBridgeManager: storing the profile and logging out, the settings-area screens, and
 * the cache size and clearing flow. The cache tests write files of known size under the djq folder
 * on external storage and empty the app's internal and external cache dirs, so the total comes
 * only from those files. calculateCache and clearCache answer asynchronously, so the tests wait on
 * the callback's invoke count. clearCache lists categories sized at the last calculation, and only
 * ticked ones are deleted.
 */
package com.pelrotor.rn.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import cn.ralretix.android.testsupport.Backend;

import com.facebook.react.bridge.Callback;
import com.pelrotor.rn.RnBridgeTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bridge methods as the JS side calls them on PersonBridgeManager. */
@RunWith(RobolectricTestRunner.class)
public class PersonBridgeManagerTest extends RnBridgeTestBase {

    private PersonBridgeManager pbm;

    @Before
    public void setUp() {
        pbm = module(PersonBridgeManager.class);
    }

    @Test
    public void storeProfileThenLogOut() {
        login();
        Callback cb = new Callback();
        // The uid in the profile matches the logged-in uid 10086.
        pbm.setUserInfo("{\"uid\":10086,\"nick_name\":\"小李\",\"user_name\":\"13900000000\"}", cb);
        assertEquals("ok|小李", arg(cb) + "|" + app.getNickname());
        // Counts the JS calls already made, so the one logout emits can be read at exactly this
        // index.
        int events = ctx.getJSModuleCalls().size();
        pbm.logout(cb);
        assertEquals("true", map(cb).getString("logout"));
        assertFalse(app.isLogin());
        // Logout empties the token and nickname and sets uid to 0, which joins to "|0|".
        assertEquals("|0|", app.getAccess_token() + "|" + app.getUid() + "|" + app.getNickname());
        Object[] emit = ctx.getJSModuleCalls().get(events);
        // The first JS call after logout must be an emit of the DJQloginSuccess event.
        assertEquals("emit DJQloginSuccess", emit[0] + " " + emit[1]);
    }

    @Test
    public void settingPasswordFeedbackAndDraftScreens() {
        pbm.gotoMySetting();
        next("MySettingActivity");
        pbm.gotoChangePassword();
        // Changing the password reuses ForgetNewActivity, told apart by isChangePassword set to
        // "true".
        assertEquals("true", ex(next("ForgetNewActivity"), "isChangePassword"));
        pbm.gotoFeedback();
        next("FeedbackActivity");
        pbm.gotoDraft();
        next("DraftActivity");
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        // 2048 bytes of thumbnails plus 1024 bytes in cameras make 3072 bytes; with both cache
        // dirs emptied, 3072 / 1024 gives "3.00KB".
        File root = new File(Environment.getExternalStorageDirectory(), "djq");
        File thun = write(new File(root, "thun/t1"), 2048);
        write(new File(root, "cameras/c1"), 1024);
        clean(app.getCacheDir());
        clean(app.getExternalCacheDir());
        Callback cb = new Callback();
        pbm.calculateCache(cb);
        // The size is computed off the calling thread, so the test waits for the first answer.
        Backend.until(() -> cb.getInvokeCount() == 1);
        assertEquals("3.00KB", map(cb).getString("cache"));

        pbm.clearCache(cb);
        ShadowLooper.idleMainLooper();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog rows carry sizes: 2.00KB for the thun folder and 1.00KB for the cameras
        // folder.
        assertEquals("[相册缩略图：2.00KB, 临时文件：1.00KB]", Arrays.toString(shadowOf(d).getItems()));
        // Ticking only row 0 and confirming deletes the thumbnail file; the recalculated total
        // drops by 2048 bytes to "1.00KB".
        shadowOf(d).clickOnItem(0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> cb.getInvokeCount() == 2);
        assertFalse(thun.exists());
        assertEquals("1.00KB", map(cb).getString("cache"));
    }

    @Test
    public void twoSizeChecksEachGetTheirAnswer() {
        Callback first = new Callback();
        Callback second = new Callback();
        // Two calculations in flight at once must each answer their own callback once, never one
        // callback twice.
        pbm.calculateCache(first);
        pbm.calculateCache(second);
        Backend.until(() -> first.getInvokeCount() + second.getInvokeCount() == 2);
        assertEquals(1, first.getInvokeCount());
        assertEquals(1, second.getInvokeCount());
    }

    /** Pictures cached after the sizes were shown have no row; clearing the thumbnails leaves them. */
    @Test
    public void clearingThumbnailsKeepsPictures() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "djq");
        write(new File(root, "thun/t1"), 2048);
        clean(app.getCacheDir());
        clean(app.getExternalCacheDir());
        Callback cb = new Callback();
        pbm.calculateCache(cb);
        Backend.until(() -> cb.getInvokeCount() == 1);
        // The picture is written after the sizes were calculated, so the dialog still lists only
        // the thumbnail row.
        File pic = write(new File(root, "pics/p1"), 1024);
        pbm.clearCache(cb);
        ShadowLooper.idleMainLooper();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[相册缩略图：2.00KB]", Arrays.toString(shadowOf(d).getItems()));
        shadowOf(d).clickOnItem(0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> cb.getInvokeCount() == 2);
        assertTrue(pic.exists());
    }

    @Test
    public void reportUserNeedsLogin() {
        pbm.gotoUserAccusation("http://a/1.png", "阿杰", "13800000000");
        next("LoginNewActivity");
        login();
        pbm.gotoUserAccusation("http://a/1.png", "阿杰", "13800000000");
        // Once logged in, the report screen gets type USER plus the nickname, username and avatar
        // URL.
        assertEquals("USER|阿杰|13800000000|http://a/1.png",
                ex(next("ChatAccusationActivity"), "type", "nick_name", "user_name", "avatar_url"));
    }

    /**
     * Creates the parent folders and writes size zero bytes, so the file's length is exactly size.
     */
    private static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /**
     * Empties dir recursively but keeps dir itself; a null dir, or a plain file whose listFiles
     * returns null, is left alone by the loop.
     */
    private static void clean(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            clean(f);
            f.delete();
        }
    }
}
