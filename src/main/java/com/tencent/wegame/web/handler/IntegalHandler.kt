/*
 * Reports a points task for the signed-in user when a web page asks. handle parses work_id, checks
 * the session service for a login, then passes the title, user id, work id and target user to the
 * integral service.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri

import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * wgintegral://do_work?work_id=<IntegralWorkID>&title=<toast title>&to_user_id=<user>: reports a
 * point-earning task the page's user did (a share, a praise, ...). Needs a signed-in user.
 */
class IntegalHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null && uri.scheme.equals("wgintegral", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val uri = Uri.parse(url)
        // A missing or non-numeric work_id, such as "abc", ends handling before any service is
        // looked up.
        val workId = uri.getQueryParameter("work_id")?.toIntOrNull() ?: return
        val session = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // Without a session service or a signed-in user, nothing is reported.
        if (session == null || !session.isUserLoggedIn()) {
            return
        }
        // A missing integral service skips the report, and a missing title or to_user_id is sent
        // as an empty string.
        WGServiceManager.findService(IntegralServiceProtocol::class.java)?.doIntegralWork(
            uri.getQueryParameter("title") ?: "", session.userId(), workId,
            uri.getQueryParameter("to_user_id") ?: ""
        )
    }
}
