/*
 * Tests the screenshot viewer, which sorts a VS's images into three grids: player A's, player B's,
 * and any other uploader's under the referee heading. It also tests the edit screen that lists
 * only the current user's images plus a trailing add cell. img() and extras() build the VS JSON
 * and the launch Intent, with player uids 7 and 9. tap() and count() reach into grid adapters
 * directly. The viewer hands edits off to MatchScoreImgMyActivity and takes its returned
 * matchvsJson. The edit screen asks for permissions before offering the album, deletes by image
 * URL, and treats an upload that returns file_id "0" as failed.
 */
package cn.ralretix.android.matchscore;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;

import cn.ralretix.android.R;
import cn.ralretix.android.img.ImagePagerActivity;

import com.example.MultiAlbum.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screenshots grouped by uploader, upload or delete my screenshots. */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreImgActivityTest extends ScoreTestBase {

    /**
     * Builds one image entry whose URL is served by the mock server, for example id 1 gives
     * baseUrl plus i1.png.
     */
    String img(int id, int uid) {
        return "{'id':" + id + ",'uid':" + uid + ",'img_url':'" + api.baseUrl() + "i" + id + ".png'}";
    }

    /**
     * Player A is uid 7 and player B is uid 9; images from any other uid count as the referee's.
     */
    Intent extras(String imgs) {
        return new Intent().putExtra("is_player_referee", true).putExtra("is_start", true).putExtra("user_role", "Player")
                .putExtra("matchvsJson", vs("CREATE", "", imgs)).putExtra("player_a_uid", 7L).putExtra("player_b_uid", 9L)
                .putExtra("match_id", 5L).putExtra("vs_id", "vs1").putExtra("player2_nickname", "对手");
    }

    /** Taps view id in cell i of a grid. */
    static void tap(Activity a, int grid, int i, int id) {
        // A negative index counts from the end: with 2 cells, -1 maps to position 1, the add cell.
        GridView g = a.findViewById(grid);
        click(g.getAdapter().getView(i < 0 ? g.getCount() + i : i, null, g).findViewById(id));
    }

    static int count(Activity a, int grid) {
        return ((GridView) a.findViewById(grid)).getAdapter().getCount();
    }

    @Test
    public void groupsByUploaderAndOpensMyScreenshots() {
        // Uid 7 goes to list 1, uid 9 to list 2 under the opponent's nickname, and uid 3 to list 3
        // under 裁判.
        Activity a = start(MatchScoreImgActivity.class, extras(img(1, 7) + "," + img(2, 9) + "," + img(3, 3)));
        assertEquals("对手", text(a, R.id.matchscoreimg_nickname2));
        assertEquals("裁判", text(a, R.id.matchscoreimg_nickname3));
        assertEquals(1, count(a, R.id.matchscoreimg_list3));
        tap(a, R.id.matchscoreimg_list1, 0, R.id.adapter_matchscoreimg_img);
        // Tapping an image opens the pager with that image's URL first.
        assertEquals(api.baseUrl() + "i1.png", next(a, ImagePagerActivity.class).getStringArrayListExtra("urls").get(0));
        click(a, R.id.matchscoreimg_edit);
        shadowOf(a).receiveResult(next(a, MatchScoreImgMyActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("matchvsJson", vs("CREATE", "", img(1, 7) + "," + img(4, 7))));
        // The returned VS JSON replaces the grids, so list 1 now holds both uid-7 images, and the
        // viewer passes RESULT_OK on to its own caller.
        assertEquals(2, count(a, R.id.matchscoreimg_list1));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void refereeEditsOnlyRefereeScreenshots() {
        // Acting as uid 3 in the Referee role, only images uploaded by uid 3 are editable.
        app.setUid(3);
        Activity a = start(MatchScoreImgMyActivity.class, extras(img(1, 7) + "," + img(2, 9) + "," + img(3, 3)).putExtra("user_role", "Referee"));
        assertEquals(2, count(a, R.id.matchscoreimgmy_list)); // image 3 and the add cell
    }

    @Test
    public void grantingPermissionsOpensThePicker() {
        // With no images, the add cell is the only cell, and tapping it raises a permission
        // request.
        Activity a = start(MatchScoreImgMyActivity.class, extras(""));
        tap(a, R.id.matchscoreimgmy_list, -1, R.id.adapter_matchscoreimg_img);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(r.requestedPermissions);
        // Passes two grant results, matching the two permissions the other tests pre-grant.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Granting the permissions leads to the source dialog, whose first option is the album.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("相册", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_setself_text1));
    }

    /**
     * Serves fileId as the upload reply, taps the add cell, picks the album and returns a real
     * file, then checks the toast.
     */
    void upload(Activity a, String fileId, String toast) {
        api.put("POST", "/oss/upload", j("{'file_id':'" + fileId + "'}"));
        tap(a, R.id.matchscoreimgmy_list, -1, R.id.adapter_matchscoreimg_img);
        clickDialog(R.id.dialog_setself_text1);
        shadowOf(a).receiveResult(next(a, AlbumActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("path", new File("src/main/res/drawable/noimage.png").getAbsolutePath()));
        toasted(toast);
        settle();
    }

    @Test
    public void deletesAndUploadsMyScreenshots() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        api.put("DELETE", "/v1/match/vs/result/img", OK);
        api.put("GET", "/v3/match/vs/query", vs("CREATE", "", ""));
        Activity a = start(MatchScoreImgMyActivity.class, extras(img(1, 7) + "," + img(2, 9)));
        // One of the user's own images plus the add cell.
        assertEquals(2, count(a, R.id.matchscoreimgmy_list));
        tap(a, R.id.matchscoreimgmy_list, 0, R.id.adapter_matchscoreimg_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toasted("删除成功");
        // After the delete, only the add cell remains.
        waitUntil(() -> count(a, R.id.matchscoreimgmy_list) == 1);
        // The delete is keyed by the image URL, not by its id.
        assertEquals(api.baseUrl() + "i1.png", api.last("/v1/match/vs/result/img").query().get("key"));
        // After the delete, the result Intent carries the VS JSON served by the query endpoint.
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("matchvsJson").contains("决赛"));

        api.put("POST", "/oss/token", j("{'pass':true,'data':{'token':{'host':'" + api.baseUrl() + "oss/upload'}}}"));
        api.put("POST", "/v2/match/vs/result/img", OK);
        // An upload reply with file_id "0" is reported as a failure. The retry with 77 succeeds
        // and sends 77 as upload_id.
        upload(a, "0", "上传图片失败");
        reloads(a, () -> upload(a, "77", "上传图片成功"), "matchVs");
        assertEquals("77", body("/v2/match/vs/result/img").getString("upload_id"));
    }
}
