/*
 * Holds one process-wide Weibo share helper that registers the Weibo SDK with the application
 * context and starts SinaEntryActivity for link or image shares. initWeibo stores the app id and
 * installs the SDK. Each share call hands the activity a Messenger whose main-thread Handler turns
 * the reported result codes into WbShareCallback calls.
 */
package com.tencent.wegame.common.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.wegame.common.share.weibo.R

/**
 * The constructor is private, so the single instance comes from getInstance.
 */
class WeiboShareUtils private constructor(){

    /**
     * This is the application context from Utils.getApp(), so the singleton holds no Activity.
     */
    protected val context: Context = Utils.getApp()
    var mWeiboShareAppId: String = ""
    var mWeiboHao: String? = null
    protected var mAppName = ""


    fun shareLinkToSinaWeibo(activity: Activity, shareEntity: WeiboShareEntity, callback: WbShareCallback? = null) {
        // The true flag marks a link share, while shareImageToSinaWeibo passes false to the same
        // entry activity. Codes 1, 2 and 3 map to fail, cancel and success. Any other code is
        // ignored, and so is every code when the callback is null.
        SinaEntryActivity.launch(activity, true, shareEntity,
            Messenger(@SuppressLint("HandlerLeak")
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        1 -> callback?.onWbShareFail()
                        2 -> callback?.onWbShareCancel()
                        3 -> callback?.onWbShareSuccess()
                    }
                }
            })
        )
    }

    fun shareImageToSinaWeibo(activity: Activity, shareEntity: WeiboShareEntity, callback: WbShareCallback? = null) {
        SinaEntryActivity.launch(activity, false, shareEntity, Messenger(@SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1 -> callback?.onWbShareFail()
                    2 -> callback?.onWbShareCancel()
                    3 -> callback?.onWbShareSuccess()
                }
            } })
        )
    }

    fun initWeibo(appId: String) {
        mWeiboShareAppId = appId
        // An empty app id skips SDK installation, but mAppName is still read below.
        if (!TextUtils.isEmpty(mWeiboShareAppId)) {
            WbSdk.install(
                context, AuthInfo(context, mWeiboShareAppId,
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
            )
        }
        mAppName = context.resources.getString(R.string.app_name) ?: ""
    }

    companion object {

        /**
         * The nested holder object builds the instance on first access.
         */
        private val instance: WeiboShareUtils = WXShareUtilHolder.holder

        fun getInstance(): WeiboShareUtils {
            return instance
        }

        private object WXShareUtilHolder {
            val holder = WeiboShareUtils()
        }
    }
}
