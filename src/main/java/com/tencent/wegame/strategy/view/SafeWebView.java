package com.tencent.wegame.strategy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the strategy and piece pages and the rich editor: a system WebView without the
 * script interfaces that older system WebViews add by themselves.
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(context);
        removeSystemInterfaces();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSystemInterfaces();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeSystemInterfaces();
    }

    private void removeSystemInterfaces() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}
