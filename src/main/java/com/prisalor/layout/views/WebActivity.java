/*
 * Shows either a web page or an HTML fragment passed in the launching intent, and hands some links
 * off to other apps. initViews reads the "URL" extra first. PDF addresses are wrapped in a hosted
 * viewer. Video links with a "v=" parameter and several media or social hosts go out as
 * ACTION_VIEW intents, and the activity finishes. Anything else loads in the WebView. Without a
 * URL it decodes and renders the "WEB_DATA" extra as HTML, and with neither it shows a toast and
 * finishes. The WebViewClient routes mailto and tel links to other apps, and back navigation walks
 * the WebView history first.
 */
package com.prisalor.layout.views;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prisalor.layout.R;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;

public class WebActivity extends CommonView {

    private WebView webView;
    /**
     * Prefix put in front of a PDF address so the WebView loads a viewer page for the document
     * rather than the raw file; the PDF address is appended as is, without encoding.
     */
    private String GOOGLE_DOCS_WRAPPER = "http://docs.google.com/gview?embedded=true&url=";
    private String PDF_TYPE = ".pdf";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up R.id.webview, so it runs after super.onCreate; it may finish the
        // activity before anything loads.
        initViews();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.webview_layout;
    }
    
    private void initViews() {     
        webView = (WebView)findViewById(R.id.webview);        
        // When both extras are present the URL extra wins and WEB_DATA is ignored.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getStringExtra("URL") != null)) {
            showProgressBar();
            String url = getIntent().getExtras().getString("URL");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                        String url) {
                    // Returning true means this client handled the link and the WebView does not
                    // load it; a null url stays false, so the WebView handles it.
                    boolean result = false;
                    if (url != null) {
                        // This uses contains rather than startsWith, so a URL with "mailto:"
                        // anywhere in it is treated as mail. Only the parsed recipient is passed
                        // on, and the other two arguments are null.
                        if (url.contains("mailto:")) {
                            MailTo mt = MailTo.parse(url);
                            ViewUtils.email(WebActivity.this,
                                    new String[] { mt.getTo() },
                                    null,
                                    null);
                            result = true;
                        } else if (url.contains("tel:")) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse(url)));
                            result = true;
                        } else {
                            result = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                    return result;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Ends the progress shown in initViews once a page has loaded.
                    stopProgressBar();
                }
            });

            if (url.endsWith(PDF_TYPE)) {
                url = GOOGLE_DOCS_WRAPPER + url;
            } else if (url.contains("youtube") && url.contains("v=")) {
                String videoId;
                int indexOfVideoId = url.indexOf("v=");
                if (indexOfVideoId != -1) {
                    // skip the "v=" prefix
                    videoId = url.substring(indexOfVideoId + 2);

                    // Everything after the first "v=" becomes the id, so ".../watch?v=abc&t=5"
                    // gives "abc&t=5", and that whole tail is put back after "watch?v=".
                    Intent videoClient = new Intent(Intent.ACTION_VIEW);
                    videoClient
                            .setData(Uri.parse("http://youtube.com/watch?v=" + videoId));
                    startActivity(videoClient);
                    // finish then return, so the activity does not stay open empty behind the
                    // external app and the WebView never loads.
                    finish();
                    return;
                }
            } else if (url.contains("youtube.com")
                    || url.contains("http://snd.sc/")
                    || url.contains("soundcloud.com")
                    || url.contains("twitter.com") || url.contains("mp3")
                    || url.contains("m3u")) {

                // YouTube links that reach here have no "v=" parameter; they, the audio links and
                // the social links open in whatever app handles ACTION_VIEW for them.
                Intent externalIntent = new Intent(Intent.ACTION_VIEW);
                externalIntent.setData(Uri.parse(url));
                startActivity(externalIntent);
                finish();
                return;
            } 
            
            ViewUtils.plugWebViewWithoutZooming(webView);   
            webView.loadUrl(url);
        } else if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getStringExtra("WEB_DATA") != null)) {
            ViewUtils.plugWebViewWithoutZooming(webView);   
            String description = getIntent().getStringExtra("WEB_DATA");
            // A null base URL gives relative links in the fragment nothing to resolve against; the
            // text goes through StringUtils.decode before it is rendered.
            webView.loadDataWithBaseURL(null, StringUtils.decode(description), "text/html", "utf-8", null);
        } else {
            Toast.makeText(getApplicationContext(), R.string.webview_failure_data, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
         // Back steps through the page history and closes the activity only when there is no
         // earlier page.
         if ((webView != null) && webView.canGoBack()) {
             webView.goBack();
         } else {
             super.onBackPressed();
         }
    }
    
}
