/*
 * Tests the report, share, Weibo and QR code screens. Most of them are opened with the intent from
 * share(), which carries match 5, the name "Cup" and the organizer "Org". The share screen behaves
 * differently depending on its extras: a plain match share, isLink for copying a URL, and isPost
 * for a topic share that is counted on the server.
 */
package cn.ralretix.android.matchdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ralretix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Report, match share, post/link share, Weibo, QR code. */
@RunWith(RobolectricTestRunner.class)
public class MatchShareTest extends MatchTestBase {
    static final String ACCUSE = "/v1/app/accusation/submit";

    /**
     * Builds the intent extras that the report, share and QR screens read for the match name and
     * the organizer nickname.
     */
    static Intent share() {
        return id5().putExtra("match_name", "Cup").putExtra("nickname", "Org");
    }

    @Test
    public void reportNeedsTextThenPostsIt() {
        login();
        // The first reply fails with desc "dup", and that desc is shown as the toast. The test
        // then replaces the reply with a success and submits again.
        put("POST", ACCUSE, "{'success':false,'desc':'dup'}");
        MatchAccusationActivity a = start(MatchAccusationActivity.class, share());
        assertEquals("主办方：Org", text(a, R.id.matchaccusation_nickname));
        View enter = a.findViewById(R.id.matchaccusation_enter);
        EditText value = a.findViewById(R.id.matchaccusation_value);
        // The submit button stays disabled while the text is empty and is disabled again once the
        // text is cleared.
        assertFalse(enter.isEnabled());
        value.setText("x");
        click(enter);
        toasted("dup");
        put("POST", ACCUSE, "{'success':true}");
        click(enter);
        toasted("操作成功，我们将尽快处理，感谢您对电竞圈的支持！");
        String body = sent(ACCUSE);
        // The report is tied to match 5 through resId and sent with type MATCH.
        assertTrue(body, body.contains("\"resId\":5") && body.contains("\"type\":\"MATCH\""));
        value.setText("");
        assertFalse(enter.isEnabled());
    }

    @Test
    public void matchShareOpensQrWeiboAndReport() {
        login();
        MatchShareActivity a = start(MatchShareActivity.class, share());
        click(a, R.id.matchshare_link);
        started(a, MatchCodeShareActivity.class);
        // Opening the QR screen finishes the share screen, so each later step starts a fresh
        // instance.
        assertTrue(a.isFinishing());
        a = start(MatchShareActivity.class, share());
        click(a, R.id.matchshare_weibo);
        Intent i = started(a, WBShareActivity.class);
        assertEquals("关注“Cup”，查看更多信息！", i.getStringExtra("content"));
        // The QR URL ends with the match id, 5.
        assertTrue(i.getStringExtra("qcode_url").endsWith("=5"));
        a = start(MatchShareActivity.class, share());
        click(a, R.id.matchshare_accusation);
        assertEquals("Org", started(a, MatchAccusationActivity.class).getStringExtra("nickname"));
    }

    @Test
    public void linkShareCopiesAndPostShareIsCounted() {
        MatchShareActivity a = start(MatchShareActivity.class, new Intent().putExtra("isLink", true).putExtra("url", "u"));
        // In link mode the report entry is hidden, and the link button copies the url extra and
        // leaves the screen open.
        assertEquals(View.GONE, a.findViewById(R.id.matchshare_accusation).getVisibility());
        click(a, R.id.matchshare_link);
        toasted("复制成功");
        assertEquals("u", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertFalse(a.isFinishing());
        a = start(MatchShareActivity.class, new Intent().putExtra("isPost", true).putExtra("topic_id", "t8"));
        click(a, R.id.matchshare_qq);
        // A QQ share from a post is reported to /v1/topic/share with the type QQ and the topic_id
        // from the extras.
        assertEquals("QQ", query("/v1/topic/share", "type"));
        assertEquals("t8", query("/v1/topic/share", "topic_id"));
    }

    @Test
    public void weiboWithoutClientSaysSoAndCloses() {
        // Without a Weibo client the activity finishes during setup and shows a toast saying so.
        assertTrue(start(WBShareActivity.class, new Intent()).isFinishing());
        toasted("微博客户端未安装");
    }

    @Test
    public void qrCodeShowsAndSaves() {
        MatchCodeShareActivity a = start(MatchCodeShareActivity.class, share());
        assertEquals("Cup", text(a, R.id.matchcodeshare_matchname));
        // The QR code is drawn into the ImageView as a BitmapDrawable.
        assertTrue(((ImageView) a.findViewById(R.id.matchcodeshare_code)).getDrawable() instanceof BitmapDrawable);
        click(a, R.id.matchcodeshare_save);
        toasted("保存成功");
    }
}
