/*
 * Drives the image screens under Robolectric against an ApiStandIn that setUp starts fresh for
 * each test: the swipe pager and its page counter, saving a photo before and after its cached file
 * exists, deleting a screenshot through a DELETE request, the HD view and its back key, rotating a
 * camera photo, and the image test list. Each test opens a screen with an Intent built from the
 * three image URLs under the api's base URL, acts on views by id, then checks toasts, started
 * intents, result intents or the query of the last recorded request.
 */
package cn.ralretix.android.img;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ListView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.StringUtils;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ApiStandIn;

/** Browse and save images, delete a screenshot, HD image, camera photo, image test screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    private ApiStandIn api;
    private ArrayList<String> urls;

    @Before
    public void setUp() {
        api = start();
        // Three URLs ending a.jpg, b.jpg and c.jpg; the tests take prefixes of this list, so index
        // 1 is always b.jpg.
        urls = new ArrayList<>(Arrays.asList(api.baseUrl() + "img/a.jpg", api.baseUrl() + "img/b.jpg", api.baseUrl() + "img/c.jpg"));
    }

    private ImagePagerActivity pager(int count, Intent i) {
        // subList is only a view of urls, and putStringArrayListExtra needs an ArrayList, so the
        // prefix is copied; count 0 gives an empty "urls" list.
        return open(ImagePagerActivity.class, i.putStringArrayListExtra("urls", new ArrayList<>(urls.subList(0, count))));
    }

    /** Long press, "保存到相册": first before the image is cached, then after. */
    private static void saveTwice(View photo, String url) throws Exception {
        // The first save comes before any cached file exists for the URL, so the screen answers
        // with the not-loaded toast instead of saving.
        longPress(photo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("图片未加载完成..", toast());
        // The cache key is built with width and height 0, and a PNG is put at its MD5 path, so the
        // second save finds a loaded image; only the file name is kept, because the saved copy is
        // expected under /djq/photo/ with that name.
        String name = png(MyImageLord.getLocalMD5Path(MyImageLord.getCacheKey(url, 0, 0)), 8, 8).getName();
        longPress(photo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The save-path toast may come after the tap returns, so it is polled rather than read
        // once.
        until(() -> toast().startsWith("保存路径为：") && toast().endsWith("/djq/photo/" + name));
    }

    @Test
    public void pagerCountsSavesAndOpensHd() throws Exception {
        ImagePagerActivity a = pager(3, new Intent().putExtra("position", 1));
        // The "position" extra is zero-based: position 1 of three pages reads (2/3).
        assertEquals("(2/3)", text(a, R.id.imagepager_title));
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("(3/3)", text(a, R.id.imagepager_title));
        ImagePagerActivity one = pager(1, new Intent());
        // With a single URL the page dots are hidden.
        assertEquals(View.GONE, one.findViewById(R.id.imagepager_viewpoints).getVisibility());
        saveTwice(one.findViewById(R.id.viewphotoview_photoview), urls.get(0));
        tap(one.findViewById(R.id.viewphotoview_hd));
        assertEquals(urls.get(0), shadowOf(one).getNextStartedActivity().getStringExtra("url"));
        // An empty URL list makes the pager finish at once.
        assertTrue(pager(0, new Intent()).isFinishing());
    }

    @Test
    public void pagerDeletesAScreenshot() {
        api.put("DELETE", "/v1/match/vs/result/img", "{\"error_code\":\"REP000\"}");
        // Position 1 of two URLs with canDelete selects b.jpg for deletion under match id 5.
        Intent in = new Intent().putExtra("position", 1).putExtra("id", 5L).putExtra("canDelete", true)
                .putStringArrayListExtra("urls", new ArrayList<>(urls.subList(0, 2)));
        // Built through a controller rather than open so the test can end the screen itself at its
        // last line.
        ActivityController<ImagePagerActivity> c = Robolectric.buildActivity(ImagePagerActivity.class, in).setup();
        ImagePagerActivity a = c.get();
        tap(a.findViewById(R.id.imagepager_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "删除成功".equals(toast()));
        Map<String, String> q = api.last("/v1/match/vs/result/img").query();
        assertEquals("5", q.get("match_id"));
        // The request's key is the URL of the page being shown, not its index.
        assertEquals(urls.get(1), q.get("key"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // After the delete only one page is left, so the counter becomes (1/1).
        assertEquals("(1/1)", text(a, R.id.imagepager_title));
        c.pause().stop().destroy(); // as Android ends the screen: the new page's late image load lays out nothing
    }

    @Test
    public void hdImageSavesAndGoesBackToPager() throws Exception {
        ImageHDActivity a = open(ImageHDActivity.class, new Intent().putExtra("url", urls.get(1))
                .putStringArrayListExtra("urls", urls).putExtra("position", 1).putExtra("uid", 3));
        // The HD screen caches its image under the URL with "org" appended, so the cache key for
        // saveTwice must be built from that string.
        saveTwice(a.findViewById(R.id.imagehd_photoview), urls.get(1) + "org");
        // The back key does not simply finish: it starts the pager again, handing on the URL list
        // and the uid 3 it was given.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(urls, back.getStringArrayListExtra("urls"));
        assertEquals(3, back.getIntExtra("uid", 0));
    }

    @Test
    public void cameraPhotoIsRotatedAndReturned() throws Exception {
        File photo = png("djq/cameras/1700000000000", 60, 40);
        SharedPreferences prefs = MainApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the camera flag and file path are in place before
        // PhotoChooseActivity reads them on opening.
        prefs.edit().putBoolean("camera", true).putString("filePath", photo.getPath()).commit();
        PhotoChooseActivity a = open(PhotoChooseActivity.class, new Intent());
        tap(a.findViewById(R.id.photochoose_clockwise));
        // The rotated file sits beside the photo and is named by the MD5 of the path with the
        // angle appended, so a 90 degree turn hashes the path followed by "90".
        File rotated = new File(photo.getParent(), StringUtils.getMD5(photo.getPath() + 90) + ".png");
        // Rotation finishes after the tap returns; the enter button is only tested once the
        // rotated file exists and the button is enabled.
        until(() -> rotated.isFile() && a.findViewById(R.id.photochoose_enter).isEnabled());
        tap(a.findViewById(R.id.photochoose_enter));
        assertEquals(rotated.getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
        // The default true means the check fails if the camera key is gone; the screen must write
        // false.
        assertFalse(prefs.getBoolean("camera", true));
    }

    @Test
    public void imageTestScreenFillsList() {
        ImageTestActivity a = open(ImageTestActivity.class, new Intent());
        tap(a.findViewById(R.id.test1));
        // The first test button fills the list with 8 rows.
        assertEquals(8, ((ListView) a.findViewById(R.id.test_list)).getAdapter().getCount());
        tap(a.findViewById(R.id.test2));
        assertEquals("", a.findViewById(R.id.test1).getTag());
    }
}
