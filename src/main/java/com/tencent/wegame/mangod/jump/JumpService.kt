/*
 * Starts MainActivity from any context, clearing activities above an existing instance, and copies
 * the extras and data URI of an optional incoming intent.
 */
package com.tencent.wegame.mangod.jump

import android.content.Context
import android.content.Intent
import com.tencent.common.log.TLog
import com.tencent.wegame.mangod.MainActivity
import com.tencent.wegamex.service.business.JumpServiceProtocol

class JumpService: JumpServiceProtocol {
    override fun gotoMainActivity(context: Context, passIntent: Intent?) {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        passIntent?.extras?.let {
            // If copying the extras fails, the error is only logged and the activity still starts
            // with the data URI.
            try {
                intent.putExtras(it)
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
        }
        passIntent?.data?.let {
            intent.data = it
        }
        context.startActivity(intent)
    }
}
