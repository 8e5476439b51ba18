package com.tencent.wegame.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface

class LoginWebOpenHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme.equals("wgxfunction", true) && uri.host.equals("login", true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val wgSchemeUrl = "wgxpage://" + "login"
        val intent = Intent()
        intent.data = Uri.parse(wgSchemeUrl)
        var validAddress = false
        try {
            // A failed resolution or an exception leaves validAddress false, so no activity is
            // started.
            if (intent.resolveActivity(activity.packageManager) != null) {
                validAddress = true
            }
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
        if (validAddress) {
            activity.startActivity(intent)
        }
    }
}
