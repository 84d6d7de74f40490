/*
 * Exercises the legacy VS screen from both sides. A player submits a score and opens the
 * opponent's profile. An organizer voids the game and uploads a referee screenshot through the
 * token-then-upload path. A failed detail load is retried from the connection-error view. Actions
 * that change the VS run inside reloads with the matchVs key, and settle() follows before the next
 * interaction.
 */
package cn.ralretix.android.matchscore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.PlayerInfoActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.pelrotor.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legacy VS screen as a player, and as an organizer with the screenshot panel. */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreActivityTest extends ScoreTestBase {
    /**
     * Submit control used by the scores() calls in the score panel.
     */
    static final int ENTER = R.id.matchscore_enter_img;

    @Test
    public void playerReportsScoreAndOpensOpponent() throws Exception {
        api.put("POST", "/v2/match/vs/result", OK);
        Activity a = openVs(MatchScoreActivity.class, match("Player", true, "SINGLE"), vs("CREATE", "", ""));
        click(a, R.id.matchscore_menu_dynamic);
        assertTrue(visible(a, R.id.matchscore_dynamic));
        click(a, R.id.matchscore_menu_submit);
        // A tie is refused for single and double elimination, which the SINGLE rule type selects
        // here.
        scores(a, ENTER, "1", "1");
        toasted("单淘赛和双败赛的比分不能相同");
        reloads(a, () -> {
            scores(a, ENTER, "2", "1");
            toasted("操作成功，请耐心等待对方确认");
        }, "matchVs");
        // The result is posted under the player's own enroll_id, 11, and the result Intent returns
        // match id 5 to the caller.
        assertEquals(11, body("/v2/match/vs/result").getLong("enroll_id"));
        assertEquals(5L, shadowOf(a).getResultIntent().getLongExtra("match_id", 0));
        settle();
        click(a, R.id.matchscore_player2_ico);
        // Tapping the second player's icon opens that player's profile by enroll_id 12.
        assertEquals(12L, next(a, PlayerInfoActivity.class).getLongExtra("enroll_id", 0));
    }

    @Test
    public void organizerVoidsAndUploadsScreenshot() throws Exception {
        api.put("POST", "/v1/match/vs/invalidvs", OK);
        Activity a = openVs(MatchScoreActivity.class, match("Organizer", false, "SINGLE"), vs("CREATE", "", ""));
        reloads(a, () -> {
            click(a, R.id.matchscore_menu_cancel);
            confirm();
            toasted("操作成功，对阵已作废");
        }, "matchVs");
        settle();
        // Pre-granting camera and storage lets the image tap go straight to the source dialog
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The token reply points the upload host back at the mock server, so the file upload hits
        // the /oss/upload entry registered next.
        api.put("POST", "/oss/token", j("{'pass':true,'data':{'token':{'host':'" + api.baseUrl() + "oss/upload'}}}"));
        api.put("POST", "/oss/upload", j("{'file_id':'78'}"));
        api.put("POST", "/v2/match/vs/result/img", OK);
        click(a, R.id.matchscore_menu_img);
        HorizontalListView list = a.findViewById(R.id.matchscore_img_referee_listview);
        // Taps cell 0 of the referee image strip, then picks dialog text1, which opens the album
        // picker.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_matchscore_img_img));
        clickDialog(R.id.dialog_setself_text1);
        Intent album = next(a, AlbumActivity.class);
        reloads(a, () -> {
            shadowOf(a).receiveResult(album, Activity.RESULT_OK,
                    new Intent().putExtra("path", new File("src/main/res/drawable/noimage.png").getAbsolutePath()));
            toasted("上传图片成功");
        }, "matchVs");
        // The screenshot record is saved with the organizer role.
        assertEquals("Organizer", body("/v2/match/vs/result/img").getString("role"));
    }

    @Test
    public void refreshAfterFailedDetailLoadsMatchThenVs() {
        // A 500 on the match detail must show the connection-error view even though the VS
        // endpoints would succeed.
        api.put("GET", "/v2019/match/detail/mobile", 500, "{}");
        api.put("GET", "/v3/match/vs/query", vs("CREATE", "", ""));
        api.put("GET", "/v1/match/vs/dynamic", j("{'data':[]}"));
        Activity a = screen(MatchScoreActivity.class, new Intent().putExtra("match_id", 5L).putExtra("vs_id", "vs1"));
        waitUntil(() -> visible(a, R.id.matchscore_connecterror));
        api.put("GET", "/v2019/match/detail/mobile", match("Player", true, "SINGLE"));
        // Refresh reloads the match first and then the VS, and the opponent's name appears only
        // after both succeed.
        click(a, R.id.connecterror_refresh);
        waitUntil(() -> "对手".equals(text(a, R.id.matchscore_player2_name)));
        settle();
    }
}
