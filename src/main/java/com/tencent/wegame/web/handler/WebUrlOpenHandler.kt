/*
 * Opens http and https URLs inside the app. It wraps the URL in an app-scheme link and passes that
 * link to OpenSDK.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.web.R

class WebUrlOpenHandler: WebOpenHandler {
    override fun canHandle(url: String): Boolean {
        return url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface?) {
        val scheme = activity.resources.getString(R.string.app_page_scheme)
        val _url = "$scheme://web?url=${Uri.encode(url)}&actionBar=1"
        // Exceptions from OpenSDK are printed and swallowed, so the caller never learns that the
        // open failed.
        try {
            OpenSDK.getInstance().handle(activity, _url)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
