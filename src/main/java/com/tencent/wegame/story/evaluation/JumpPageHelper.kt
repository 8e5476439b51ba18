/*
 * Opens a URI string as an ACTION_VIEW intent. A null context or empty scheme returns quietly, and
 * a failure such as no matching activity is logged instead of thrown.
 */
package com.tencent.wegame.story.evaluation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.tencent.common.log.TLog

object JumpPageHelper {
    @JvmStatic
    fun open(context: Context?, scheme: String?) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(scheme)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            TLog.e("JumpPageHelper", e.message)
        }
    }
}
