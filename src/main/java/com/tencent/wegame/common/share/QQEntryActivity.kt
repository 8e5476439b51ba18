/*
 * Acts as a bridge Activity for QQ shares. launch packs the mode flags, the entity and a Messenger
 * into the intent. onCreate chooses the QZone or QQ friend handler and a link or image share,
 * passing itself as the IUiListener. The SDK result comes back through onActivityResult into
 * Tencent.onActivityResultData, which dispatches to onComplete, onCancel or onError. Each of these
 * sends a Message back through the messenger, with what set to 3, 2 or 1, and then finishes.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.view.WindowManager

import com.blankj.utilcode.util.ToastUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tencent.wegame.common.share.handler.QQFriendHandler
import com.tencent.wegame.common.share.handler.QQZoneHandler
import com.tencent.wegame.common.share.qq.R

import java.io.Serializable

class QQEntryActivity : Activity(), IUiListener {


    companion object {
        /**
         * The extra keys must match the ones onCreate reads. Casting to Serializable and
         * Parcelable selects the matching putExtra overloads.
         */
        fun launch(activity: Activity, isShareLink: Boolean, isQQZone: Boolean, shareEntity: QQShareEntity, messener: Messenger) {
            var intent = Intent(activity, QQEntryActivity::class.java)
            intent.putExtra("isShareLink", isShareLink)
            intent.putExtra("isQQZone", isQQZone)
            intent.putExtra("shareEntity", shareEntity as Serializable)
            intent.putExtra("messenger", messener as Parcelable)
            activity.startActivity(intent)
        }
    }


    var messenger: Messenger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent status flag is added before super.onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        // When no QQ handler is registered, nothing is read or shared.
        if (QQShareUtils.getInstance().getQQHandler() == null) {
            return
        }

        if (getIntent().getExtras() != null) {
            val shareEntity = getIntent().getExtras().get("shareEntity") as QQShareEntity
            val isShareLink = getIntent().getExtras().get("isShareLink") as Boolean
            val isQQZone = getIntent().getExtras().get("isQQZone") as Boolean
            messenger = getIntent().getExtras().get("messenger") as Messenger
            // If the app name cannot be read, an empty string is used instead.
            val shareAppName = if (getResources().getString(R.string.app_name) != null) getResources().getString(R.string.app_name) else ""
            // Two flags choose among four calls. For example, isShareLink true with isQQZone false
            // runs QQFriendHandler.shareLink.
            if (isShareLink) {
                if (isQQZone) {
                    QQZoneHandler(this, shareAppName, QQShareUtils.getInstance().getQQHandler()!!, this)
                            .shareLink(shareEntity)
                } else {
                    QQFriendHandler(this, shareAppName, QQShareUtils.getInstance().getQQHandler()!!, this)
                            .shareLink(shareEntity)
                }
            } else {
                if (isQQZone) {
                    QQZoneHandler(this, shareAppName, QQShareUtils.getInstance().getQQHandler()!!, this)
                            .shareImage(shareEntity)
                } else {
                    QQFriendHandler(this, shareAppName, QQShareUtils.getInstance().getQQHandler()!!, this)
                            .shareImage(shareEntity)
                }
            }
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ friend / QZone share request codes
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this)
        }

        // The activity finishes after every result, whatever the request code.
        finish()
    }

    /**
     * what=3 carries the SDK response in obj. The send is skipped when no messenger was passed in.
     */
    override fun onComplete(response: Any?) {
        val message = Message()
        message.what = 3
        message.obj = response
        if (messenger != null) {
            messenger!!.send(message)
        }
        finish()
    }

    /**
     * what=2 carries no payload. If send throws, the exception is printed and finish is not
     * reached.
     */
    override fun onCancel() {
        try {
            val message = Message()
            message.what = 2
            if (messenger != null) {
                messenger!!.send(message)
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Only code -19 is handled: it shows a toast asking the user to grant QQ read access to the
     * shared file. The messenger is not notified and the activity does not finish.
     */
    override fun onWarning(code: Int) {
        if (code == -19) {
            ToastUtils.showShort("onWarning: 请授权手Q访问分享的文件的读取权限!")
        }
    }

    /**
     * what=1 carries the UiError in obj.
     */
    override fun onError(uiError: UiError?) {
        val message = Message()
        message.what = 1
        message.obj = uiError
        if (messenger != null) {
            messenger!!.send(message)
        }
        finish()
    }
}
