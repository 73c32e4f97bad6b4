/*
 * Checks the web screen against Robolectric's shadows: what the WebView loads for a page, a PDF or
 * URL-encoded HTML, how its client routes mail, phone and other links, how media links go to
 * another app, and how back presses walk history before finishing. No page is fetched, so the
 * tests call the WebViewClient callbacks themselves.
 */
package com.prisalor.layout.views;

import static com.prisalor.Screens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisalor.layout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String PAGE = "http://www.example.com/page";

    @Test
    public void loadsThePageInTheWebViewWithProgressAndBackHistory() {
        // URL and TAB_LABEL are the extras the screen reads, and the label becomes the title.
        WebActivity activity = start(WebActivity.class, "URL", PAGE, "TAB_LABEL", "News");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("News", activity.getTitle());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().supportZoom());
        // The progress dialog shown on start stays open until onPageFinished, which the test calls
        // itself because the shadow loads nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With two history entries, the first back press steps back to PAGE and keeps the screen;
        // the second, with nothing left to go back to, finishes it.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory("http://www.example.com/next");
        activity.onBackPressed();
        assertEquals(PAGE, webView.getOriginalUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsPdfThroughTheDocsViewer() {
        WebActivity activity = start(WebActivity.class, "URL", "http://www.example.com/menu.pdf");
        WebView webView = activity.findViewById(R.id.webview);
        // The .pdf URL is loaded inside the docs viewer, with the original URL appended unencoded.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.example.com/menu.pdf",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mediaLinksOpenOutsideAndCloseTheScreen() {
        WebActivity video = start(WebActivity.class, "URL", "http://www.youtube.com/watch?v=abc123");
        Intent videoIntent = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, videoIntent.getAction());
        assertEquals("http://youtube.com/watch?v=abc123", videoIntent.getDataString());
        assertTrue(video.isFinishing());

        WebActivity sound = start(WebActivity.class, "URL", "http://soundcloud.com/band/song");
        assertEquals("http://soundcloud.com/band/song", shadowOf(sound).getNextStartedActivity().getDataString());
        assertTrue(sound.isFinishing());
    }

    @Test
    public void mailAndPhoneLinksOpenTheComposerAndTheDialer() {
        WebActivity activity = start(WebActivity.class, "URL", PAGE);
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A true result means the client handled the link and the WebView will not load it; the
        // mailto address arrives as the one-element EXTRA_EMAIL array.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] { "info@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // An ordinary http link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.example.com/other"));
    }

    @Test
    public void showsDecodedHtmlOrClosesWithAToastWithoutContent() {
        // WEB_DATA is form-encoded: %3C and %3E become angle brackets and + becomes a space,
        // giving <p>Open daily</p>.
        WebActivity activity = start(WebActivity.class, "WEB_DATA", "%3Cp%3EOpen+daily%3C%2Fp%3E");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("<p>Open daily</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // With neither URL nor WEB_DATA, the screen shows the failure string as a toast and
        // finishes.
        WebActivity empty = start(WebActivity.class);
        assertEquals(empty.getString(R.string.webview_failure_data), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
