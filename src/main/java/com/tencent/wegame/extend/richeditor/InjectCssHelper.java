/*
 * Reads a CSS file, either from the app assets or from a file path, and injects it into the page
 * shown in a WebView by appending a style element to the document head. Both methods follow the
 * same steps: return on a null view or empty path, read the file into one buffer, Base64-encode
 * it, then run a JavaScript snippet through loadUrl. If opening or reading fails, or nothing is
 * read, no script is run and the page is left unchanged.
 */
package com.tencent.wegame.extend.richeditor;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * css 动态注入，方便动态修改中间页
 */
public class InjectCssHelper {
    private final static String TAG = InjectCssHelper.class.getSimpleName();

    /**
     * 从 assets 读取 css 进行注入
     */
    public static void injectCssInAssets(WebView webPage, String cssCachePath) {
        if (webPage == null) {
            return;
        }
        if (TextUtils.isEmpty(cssCachePath)) {
            return;
        }
        InputStream is = null;
        String css = null;
        try {
            is = webPage.getResources().getAssets().open(cssCachePath);
            // The buffer is sized from available() and filled by a single read; a read of zero or
            // -1 bytes leaves css null, so an empty file injects nothing.
            byte[] buffer = new byte[is.available()];
            if (is.read(buffer) > 0) {
                // NO_WRAP keeps the encoded text on one line, so it can sit inside the
                // single-quoted JavaScript string literal built below.
                css = Base64.encodeToString(buffer, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            // A failure such as a missing asset is logged here and leaves css null, so the method
            // ends without touching the page.
            Log.e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        if (!TextUtils.isEmpty(css)) {
            Log.d(TAG, "inject css in assets: " + cssCachePath);
            // atob gives back the raw bytes as a binary string; escape followed by
            // decodeURIComponent turns those bytes into UTF-8 text, so non-ASCII characters in the
            // CSS survive the round trip.
            webPage.loadUrl("javascript:"
                    + "(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var style = document.createElement('style');"
                    + "style.type = 'text/css';"
                    + "style.innerHTML = decodeURIComponent(escape(window.atob('" + css + "')));"
                    + "parent.appendChild(style)"
                    + "})();");
        }
    }

    /**
     * 从 SD 卡读取 css 进行注入
     */
    public static void injectCssInSdcard(WebView webPage, String cssCachePath) {
        if (webPage == null) {
            return;
        }
        if (TextUtils.isEmpty(cssCachePath)) {
            return;
        }
        FileInputStream is = null;
        String css = null;
        try {
            is = new FileInputStream(new File(cssCachePath));
            byte[] buffer = new byte[is.available()];
            if (is.read(buffer) > 0) {
                css = Base64.encodeToString(buffer, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        if (!TextUtils.isEmpty(css)) {
            Log.d(TAG, "inject css: " + cssCachePath);
            webPage.loadUrl("javascript:"
                    + "(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var style = document.createElement('style');"
                    + "style.type = 'text/css';"
                    + "style.innerHTML = decodeURIComponent(escape(window.atob('" + css + "')));"
                    + "parent.appendChild(style)"
                    + "})();");
        }
    }
}
