/*
 * Activity that hands one share request to the Weibo SDK and reports the outcome back through a
 * Messenger. launch packs the link flag, entity and Messenger into the intent. onCreate unpacks
 * them, registers a WbShareHandler and starts either a link share or, when the Weibo app is
 * installed, an image share. When the SDK returns, onActivityResult passes the result intent to
 * the handler with this activity as the WbShareCallback. The onWbShare callbacks then send a
 * result code to the Messenger and finish. messenger and shareHandler are set in onCreate and read
 * by these later callbacks.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.view.WindowManager
import com.sina.weibo.sdk.WeiboAppManager
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.wegame.common.share.handler.WeboShareHandler

class SinaEntryActivity : Activity(), WbShareCallback {
    var messenger: Messenger? = null
    var shareHandler: WbShareHandler? = null

    companion object {
        /**
         * The entity and Messenger travel as intent extras, so both must be storable in an Intent.
         */
        fun launch(activity: Activity, isShareLink: Boolean, shareEntity: WeiboShareEntity, messener: Messenger) {
            var intent = Intent(activity, SinaEntryActivity::class.java)
            intent.putExtra("isShareLink", isShareLink)
            intent.putExtra("shareEntity", shareEntity)
            intent.putExtra("messenger", messener)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent status flag is added before super.onCreate so the window already has it
        // when the activity is created.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState)
        // Without extras there is nothing to share, so the activity closes at once.
        if (intent.extras == null) {
            finish()
            return
        }

        var shareEntity = intent!!.extras!!.get("shareEntity") as WeiboShareEntity
        var isShareLink = intent!!.extras!!.get("isShareLink") as Boolean
        messenger = intent!!.extras!!.get("messenger") as Messenger
        var packageName = resources.getString(com.tencent.wegame.common.share.weibo.R.string.app_name)

        packageName = packageName ?: ""
        shareHandler = WbShareHandler(this)
        shareHandler!!.registerApp()
        if (isShareLink) {
            WeboShareHandler(this, packageName).shareLink(shareHandler!!, shareEntity)
        } else {
            // Image shares need the installed Weibo app; otherwise a toast is shown and the
            // activity closes without sending any message to the Messenger.
            if (WeiboAppManager.getInstance(this).hasWbInstall()) {
                WeboShareHandler(this, packageName).shareImage(shareHandler!!, shareEntity)
            } else {
                ShareCommonUtils.shareBussDelegator?.showToast(this, "未安装微博app,无法分享图片")
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This activity is passed as the WbShareCallback for the returned data, and finish follows
        // in every case.
        shareHandler?.doResultIntent(data, this)
        finish()
    }

    /**
     * Result codes sent to the caller are 1 for fail, 2 for cancel and 3 for success, and each
     * callback then closes the activity.
     */
    override fun onWbShareFail() {
        val message = Message()
        message.what = 1
        messenger?.send(message)
        finish()
    }

    override fun onWbShareCancel() {
        val message = Message()
        message.what = 2
        messenger?.send(message)
        finish()
    }

    override fun onWbShareSuccess() {
        val message = Message()
        message.what = 3
        messenger?.send(message)
        finish()
    }
}
