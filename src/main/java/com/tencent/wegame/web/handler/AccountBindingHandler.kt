/*
 * Handles a web page's request to make sure the account has a bound phone. canHandle accepts the
 * scheme in any letter case. handle acts only for the phone host: it asks the phone-bind service
 * to launch binding when needed and afterwards calls the page's named JavaScript function.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri

import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol

/**
 * wgaccountbinding://phone?page_key=<key>&callback=<js function>: makes sure the account has a
 * bound phone (opening the bind page when it has none), then calls the page's callback.
 */
class AccountBindingHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null && uri.scheme.equals("wgaccountbinding", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val uri = Uri.parse(url)
        if (!"phone".equals(uri.host, ignoreCase = true)) {
            return
        }
        val callback = uri.getQueryParameter("callback")
        WGServiceManager.findService(PhoneBindServiceProtocol::class.java)
            .launchPhoneBindIfNecessary(activity, uri.getQueryParameter("page_key") ?: "web") {
                // The callback is called only when it is a dotted identifier such as app.onBound.
                // Anything with parentheses, spaces or quotes, such as alert(1), is dropped.
                if (callback != null && Regex("^[A-Za-z_\$][\\w\$]*(\\.[A-Za-z_\$][\\w\$]*)*\$").matches(callback)) {
                    webViewService.callJs("$callback()")
                }
            }
    }
}
