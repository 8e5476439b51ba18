/*
 * Prepares a WebView to host one of four bundled editor pages and later tears it down. The named
 * init variants differ only in which asset HTML they load; all go through init(WebView, String),
 * which sets scrolling, caching, JavaScript and text zoom before loading the page. release
 * disables JavaScript, blanks the page, clears clients and listeners, detaches the view and
 * destroys it, in that order.
 */
package com.tencent.wegame.extend.richeditor;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WGRichEditorSetting {

    private static final String TAG = "WGRichEditorSetting";

    private static final String COMMON_EDITOR_HTML = "file:///android_asset/wegame/wgeditor.html";
    private static final String STRATEGY_EDITOR_HTML = "file:///android_asset/wegame/strategy/strategy.html";
    private static final String STRATEGY_DETAIL_HTML = "file:///android_asset/wegame/strategy/strategy-detail.html";
    private static final String EVALUATION_EDITOR_HTML = "file:///android_asset/wegame/evaluation/evaluation.html";

    public static void init(WebView uiWebPage) {
        init(uiWebPage, COMMON_EDITOR_HTML);
    }

    public static void initForStrategy(WebView uiWebPage) {
        init(uiWebPage, STRATEGY_EDITOR_HTML);
    }

    public static void initForStrategyDetail(WebView uiWebPage) {
        init(uiWebPage, STRATEGY_DETAIL_HTML);
    }

    public static void initForEvaluation(WebView uiWebPage) {
        init(uiWebPage, EVALUATION_EDITOR_HTML);
    }

    public static void init(WebView uiWebPage, String editorHtmlUrl) {
        // Any exception, including one from a null view, is logged at debug level and ends setup,
        // so the page may not be loaded.
        try {
            uiWebPage.setVerticalScrollBarEnabled(false);
            uiWebPage.setHorizontalScrollBarEnabled(false);
            uiWebPage.getSettings().setAppCacheEnabled(false);
            uiWebPage.getSettings().setJavaScriptEnabled(true);
            // Fixes text scaling at 100 percent so the system font-size setting does not enlarge
            // the editor page.
            uiWebPage.getSettings().setTextZoom(100);
            // removeJavascriptInterface exists only from API 11, hence the version check; it drops
            // the three listed interface names if they are registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                uiWebPage.removeJavascriptInterface("searchBoxJavaBridge_");
                uiWebPage.removeJavascriptInterface("accessibility");
                uiWebPage.removeJavascriptInterface("accessibilityTraversal");
            }
            // setWebContentsDebuggingEnabled exists only from API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This is a static switch that turns on remote debugging for every WebView in the
                // process, so it is only turned on in debuggable builds.
                if ((uiWebPage.getContext().getApplicationInfo().flags
                        & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            uiWebPage.loadUrl(editorHtmlUrl);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * 释放 WebView：<br>
     * 1、关闭 JavaScript，清空内容，去掉一切 Listener <br>
     * 2、从 parent 中 remove<br>
     * 3、销毁 WebView<br>
     *
     * @param webview 需要 destroy 的 WebView
     */
    public static void release(WebView webview) {
        if (null == webview) {
            return;
        }
        try {
            // JavaScript is turned off and an empty page loaded first, so the editor page stops
            // running before its clients are cleared.
            webview.getSettings().setJavaScriptEnabled(false);
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.setWebViewClient(null);
            webview.setWebChromeClient(null);
            webview.setOnClickListener(null);
            webview.setOnLongClickListener(null);
            webview.setOnTouchListener(null);
            webview.removeAllViews();
            // The view is taken out of its parent before destroy, since a WebView should not be
            // destroyed while still attached to a view hierarchy.
            if (webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.destroy();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
