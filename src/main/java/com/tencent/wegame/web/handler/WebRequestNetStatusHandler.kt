/*
 * Handles wgnetstatus URLs. It acts only when the host is exactly request_netstatus and the web
 * view service also implements WebProxyLifecycleObserver; in that case it calls requestNetStatus
 * on the service. For any other host or service type it does nothing.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol

class WebRequestNetStatusHandler : WebOpenHandler{
    override fun canHandle(url: String): Boolean {
        return Uri.parse(url).scheme.equals("wgnetstatus", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val uri = Uri.parse(url)
        if ("request_netstatus" == uri.host) {
            if (webViewService is WebProxyObserverServiceProtocol.WebProxyLifecycleObserver) {
                (webViewService as WebProxyObserverServiceProtocol.WebProxyLifecycleObserver).requestNetStatus()
            }
        }
    }
}
