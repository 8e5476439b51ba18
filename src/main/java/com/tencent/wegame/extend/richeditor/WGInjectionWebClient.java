/*
 * A WebViewClient whose only override, onPageFinished, just calls the base implementation, so it
 * behaves like the default client.
 */
package com.tencent.wegame.extend.richeditor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WGInjectionWebClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
