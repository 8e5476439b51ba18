/*
 * Handles a tap on a feed item's top author area. When the source has a user id, it opens that
 * user's personal center page; otherwise it follows the source's own intent string. Both cases
 * then send trace event 105011. The context and source info are fixed at construction, so each
 * instance serves one feed item.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.story.entity.SrcInfo
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

import java.util.Properties

class FeedsTopLayoutClickListener(val context: Context, val srcInfo: SrcInfo): View.OnClickListener {

    override fun onClick(v: View?) {
        // Starting an activity needs an Activity, so with any other context the tap does nothing,
        // not even the report.
        if (context !is Activity) {
            return
        }

        val keyValues = Properties()
        keyValues.put("module", "Feeds流")

        if (!TextUtils.isEmpty(srcInfo.userId)) {
            var businseeName = "wegame_personal_center_guest"
            val ownUserId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            // Matching the signed-in user's id picks the owner page instead of the guest page.
            if (ownUserId == srcInfo.userId) {
                businseeName = "wegame_personal_center"
            }
            val userCenterUrl = "wgxpage://react_launcher?business_name=${businseeName}&user_id=${srcInfo.userId}"
            var canResolveIntent = false
            val context = this.context as Activity
            val intent = Intent()
            intent.data = Uri.parse(userCenterUrl)
            try {
                // The page is started only when some activity resolves the URI, so an unhandled
                // scheme is skipped instead of throwing.
                canResolveIntent = intent.resolveActivity(context.packageManager) != null
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }

            if (canResolveIntent) {
                context.startActivity(intent)
            }
            keyValues.put("src_type", "作者")
        } else if (!TextUtils.isEmpty(srcInfo.intent)) {
            IntentUtils.handleIntent(context, srcInfo.intent)
            keyValues.put("src_type", "栏目")
        }
        // src_type is left out of the report when both the user id and the intent are empty.
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(
                context, "105011", keyValues)
    }
}
