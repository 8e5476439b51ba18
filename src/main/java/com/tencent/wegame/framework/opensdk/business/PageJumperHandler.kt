package com.tencent.wegame.framework.opensdk.business

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.tencent.common.log.TLog
import com.tencent.wegame.framework.opensdk.NormalOpenHandler

/**
 * Routes wgxpage links to Activities. A caller checks canHandle and then calls handle.
 */
class PageJumperHandler: NormalOpenHandler {
    /**
     * Null or empty URLs are rejected before parsing, and the scheme must match exactly.
     */
    override fun canHandle(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val uri = android.net.Uri.parse(url)
        return uri?.scheme == "wgxpage"
    }

    /**
     * handle does not recheck the scheme. It silently skips a null activity, an empty url, or a
     * link with no resolvable Activity.
     */
    override fun handle(activity: Activity?, url: String?) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            val intent = Intent()
            // The !! cannot throw, since the isEmpty check above excludes null.
            intent.data = Uri.parse(url!!)

            var canResolve = false
            try {
                canResolve = (intent.resolveActivity(activity.packageManager) != null)
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }

            if (canResolve) {
                activity.startActivity(intent)
            }
        }
    }
}
