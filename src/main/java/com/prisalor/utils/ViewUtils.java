/*
 * Helpers for platform intents and web views: opening a prefilled email in a mail app, and
 * preparing a WebView with JavaScript on and zoom off.
 */
package com.prisalor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ViewUtils {

    public static void email(Context context, String[] to, String subject, String text) {
        // ACTION_SENDTO with bare mailto: data limits the choice to email apps; the recipients go
        // in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With no email app installed, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    public static void plugWebViewWithoutZooming(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Turning off the built-in controls as well removes both pinch zoom and the on-screen zoom
        // buttons.
        settings.setBuiltInZoomControls(false);
    }
}
