package com.tencent.wegame.hall

import android.content.Intent
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.opensdk.OpenSDK

/**
 * 大厅页(主tab页)的基类
 */
open class HallActivity : WGActivity() {

    /**
     * Opens the jump that LaunchActivity handed on (a push, a deep link or LaunchActivity.createPendingIntent),
     * once: the extras are removed so a recreated page does not open it again.
     */
    protected fun handlePendingIntent(isCreate: Boolean, intent: Intent?) {
        intent ?: return
        val pending = intent.getParcelableExtra<Intent>("pending_intent")?.dataString
                ?: intent.getStringExtra("pending_intent_src_url")
        intent.removeExtra("pending_intent")
        intent.removeExtra("pending_intent_src_url")
        if (!pending.isNullOrEmpty()) {
            OpenSDK.getInstance().handle(this, pending)
        }
    }
}
