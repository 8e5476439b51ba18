package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri

import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface

class WebCloseHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null && uri.scheme.equals("callservice", ignoreCase = true) && uri.host.equals("close_page",ignoreCase = true)
    }

    /**
     * Closes the hosting activity; the URL is not inspected.
     */
    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        activity.finish()
    }
}
