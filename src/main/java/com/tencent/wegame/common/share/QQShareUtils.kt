/*
 * Process-wide singleton that holds the QQ SDK handle and starts QQEntryActivity for each of four
 * share kinds. initQQ records the app id, creates the Tencent instance from the application
 * context and reads the app name. Each share call wraps its optional listener in a Messenger
 * passed to the activity. That Messenger's main-looper Handler turns incoming message codes into
 * listener calls.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.blankj.utilcode.util.Utils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tencent.wegame.common.share.qq.R

class QQShareUtils private constructor() {
    /**
     * QQ分享ID
     */
    var mQShareAppId: String = ""

    protected var mQQHandler: Tencent? = null

    /**
     * APP的名称
     */
    protected var mAppName: String = ""

    /**
     * Taken from Utils.getApp() when the singleton is built, so it is the application rather than
     * an activity.
     */
    protected val context: Context = Utils.getApp()

    fun initQQ(appId: String, authorities: String) {
        mQShareAppId = appId
        mQQHandler = Tencent.createInstance(appId, context, authorities)
        // Falls back to an empty name if the resource lookup yields null.
        mAppName = context.getResources().getString(R.string.app_name) ?: ""
    }

    fun getQQHandler(): Tencent? {
        return mQQHandler
    }

    private fun getMessenger(callback: IUiListener? = null): Messenger {
        // Bound to the main looper, so listener callbacks run on the UI thread whichever thread
        // sends the message.
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // 1: error, 2: cancel, 3: complete
                when (msg.what) {
                    1 -> {
                        // A non-null obj is cast to UiError; when obj is null the listener
                        // receives onError(null).
                        msg.obj?.let { callback?.onError(msg.obj as UiError) } ?: {
                            callback?.onError(null)
                        }()
                    }
                    2 -> {
                        callback?.onCancel()
                    }
                    // The completion payload is passed through unchanged, and any what value other
                    // than 1, 2 or 3 is ignored.
                    3 -> {
                        callback?.onComplete(msg.obj)
                    }
                }
            }
        }
        return Messenger(handler)
    }

    /**
     * The two flags pick the share kind: the first is true for links and false for images, the
     * second is true for QZone and false for QQ friends, as the four callers show.
     */
    fun shareLinkToQZone(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
        QQEntryActivity.launch(
            activity
            , true
            , true
            , shareEntity
            , getMessenger(callback))
    }

    fun shareImageToQZone(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
        QQEntryActivity.launch(
            activity
            , false
            , true
            , shareEntity
            , getMessenger(callback))
    }

    fun shareLinkToQQ(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
        QQEntryActivity.launch(
            activity
            , true
            , false
            , shareEntity
            , getMessenger(callback))
    }

    fun shareImageToQQFriends(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
        QQEntryActivity.launch(
            activity
            , false
            , false
            , shareEntity
            , getMessenger(callback))
    }

    companion object {
        /**
         * The nested holder object supplies the one shared instance, created when the companion is
         * first used.
         */
        private val instance = QQShareUtilHolder.holder

        fun getInstance(): QQShareUtils {
            return instance
        }

        private object QQShareUtilHolder {
            val holder = QQShareUtils()
        }
    }


}
