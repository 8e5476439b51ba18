/*
 * An open handler that also receives the web view service, which may be null.
 */
package com.tencent.wegame.framework.opensdk;

import android.app.Activity;

import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface;

public interface WebOpenHandler extends OpenHandler {

    void handle(Activity activity, String code, WebViewServiceInterface webViewService);

}
