package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri

import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.LoginServiceProtocol

class UserWrittenOffHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null && uri.scheme.equals("wgwebcallback", ignoreCase = true) && uri.host.equals("user_written_off", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        // Nothing in the URL is read; any match logs out.
        val loginService = WGServiceManager.findService(LoginServiceProtocol::class.java!!)
        loginService.logout()
    }
}
