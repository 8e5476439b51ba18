/*
 * Prepares a WebView to host the bundled editor page and later tears it down. init applies view
 * and script settings before loading the asset page. release disables scripting, blanks the page,
 * detaches clients and listeners, and destroys the view, after which the WebView must not be used.
 */
package com.tencent.wegame.richeditor;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

public class RichEditorSetting {
    private static final String EDITOR_HTML = "file:///android_asset/qmui/qmuieditor.html";

    public static void init(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        // Must be on, because every editor command and every page report runs as script.
        webView.getSettings().setJavaScriptEnabled(true);
        // Fixes text zoom at 100 percent so the system font scale does not resize editor text.
        webView.getSettings().setTextZoom(100);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This setting is process-wide and enables remote debugging for every WebView in the
            // app, so it is only turned on in debuggable builds.
            if ((webView.getContext().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // Loaded last, so every setting above applies to the first load of the editor page.
        webView.loadUrl(EDITOR_HTML);
    }

    public static void release(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(false);
        // Replaces the editor page with empty HTML before clients are detached and the view is
        // destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setOnClickListener(null);
        webView.setOnLongClickListener(null);
        webView.setOnTouchListener(null);
        webView.removeAllViews();
        webView.destroy();
    }
}
