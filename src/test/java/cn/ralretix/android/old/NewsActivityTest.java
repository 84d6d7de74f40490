/*
 * Opens the in-app web page screen with a url extra and checks which addresses its WebView
 * actually loads.
 */
package cn.ralretix.android.old;

import static cn.ralretix.android.chat.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.ralretix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web page inside the app; only http(s) pages and links load. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * Opens the screen for the given url and returns its WebView.
     */
    private static WebView page(String url) {
        return open(NewsActivity.class, new Intent().putExtra("url", url)).findViewById(R.id.news_webview2);
    }

    @Test
    public void loadsOnlyHttpPages() {
        String url = start().baseUrl() + "news/1.html";
        WebView web = page(url);
        // A tel: link handed to the client must not replace the page, so the last loaded url stays
        // the http one.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // An ftp address is never loaded at all.
        assertNull(shadowOf(page("ftp://files/news.html")).getLastLoadedUrl());
    }
}
