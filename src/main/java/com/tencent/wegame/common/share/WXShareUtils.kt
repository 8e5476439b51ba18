/*
 * Holds one process-wide instance that drives WeChat SDK sharing for friends, moments
 * (WXQuanHandler), mini programs and emoji images. initWX must run first: it stores the app id and
 * FileProvider authority, then creates and registers the IWXAPI, and every share method
 * dereferences mWXHandler with !!, so sharing earlier throws. Each share method builds a handler
 * from mAppName and that IWXAPI, and the handler reports the transaction id it used through
 * returnTransaction. A non-null callback is then stored weakly under that id. When the SDK result
 * comes back, onWxShareResult looks the callback up by transaction and dispatches on the error
 * code.
 */
package com.tencent.wegame.common.share

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.Utils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.wegame.common.share.handler.WXFriendHandler
import com.tencent.wegame.common.share.handler.WXMiniHandler
import com.tencent.wegame.common.share.handler.WXQuanHandler
import com.tencent.wegame.common.share.handler.WXShareCallback
import com.tencent.wegame.common.share.handler.WxMessageCallback
import com.tencent.wegame.common.share.wx.R

import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

class WXShareUtils private constructor() {
    /**
     * Taken from Utils.getApp() once, when the singleton is built, and used by every share method
     * except the emoji one.
     */
    protected val context: Context = Utils.getApp()
    /**
     * Stays empty until initWX; getFileUri passes it to FileProvider as the authority.
     */
    private var mAuthorities: String = ""
    protected var mAppName: String = ""
    /**
     * Null until initWX runs; each share method reads it with !!.
     */
    var mWXHandler: IWXAPI? = null
    var mWXAppId = ""

    /**
     * Keyed by the SDK transaction id. The weak references stop the singleton from keeping callers
     * alive, so a callback collected before the result arrives is silently skipped.
     */
    var mWXShareCallbackMap: HashMap<String, WeakReference<WXShareCallback>> =
        HashMap<String, WeakReference<WXShareCallback>>()

    /**
     * The nested object is initialised on first access, so the JVM builds exactly one
     * WXShareUtils, lazily.
     */
    private object WXShareUtilHolder {
        val holder = WXShareUtils()
    }

    companion object {
        private val instance: WXShareUtils = WXShareUtilHolder.holder

        fun getInstance(): WXShareUtils {
            return instance
        }
    }

    /**
     * Calling this again replaces the app id, the authority and the handler for all later shares.
     */
    fun initWX(appId: String, authorities: String) {
        mWXAppId = appId
        mAuthorities = authorities
        mWXHandler = WXAPIFactory.createWXAPI(context, appId)
        mWXHandler!!.registerApp(mWXAppId)
        mAppName = context.resources.getString(R.string.app_name) ?: ""
    }

    fun onWxShareResult(resp: BaseResp?) {
        // A null response is ignored.
        resp ?: return
        // The entry is removed before dispatch, so each transaction is answered at most once. It
        // is also removed for error codes not listed below, which then drop the callback without
        // calling it.
        mWXShareCallbackMap.remove(resp.transaction ?: "")?.get()?.let { callback ->
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    callback.onSucc()
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    callback.onWxRefused()
                }
                BaseResp.ErrCode.ERR_UNSUPPORT -> {
                    callback.onFail(resp.errStr)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    callback.onCancel()
                }
            }
        }
    }

    /**
     * 分享图文到微信好友
     *
     */
    fun shareLinkToWeiXinFriends(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null
    ) {
        // The handler chooses the transaction id and hands it back through returnTransaction;
        // nothing is stored when callback is null.
        WXFriendHandler(
            context, mAppName,
            mWXHandler!!, object : WxMessageCallback {
                override fun returnTransaction(transaction: String) {
                    if (callback != null) {
                        // A repeated transaction id overwrites the earlier callback.
                        mWXShareCallbackMap.put(transaction, WeakReference<WXShareCallback>(callback))
                    }
                }
            }
        ).shareLink(shareEntity)
    }

    /**
     * 分享图文到微信朋友圈
     */
    fun shareLinkToWeiXinQuan(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null
    ) {
        WXQuanHandler(
            context,
            mAppName,
            mWXHandler!!, object : WxMessageCallback {
                override fun returnTransaction(transaction: String) {
                    if (callback != null) {
                        mWXShareCallbackMap.put(transaction, WeakReference<WXShareCallback>(callback))
                    }
                }
            }).shareLink(shareEntity)
    }

    /**
     * 图片分享到朋友
     */
    fun shareImageToWxFriend(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null

    ) {
        WXFriendHandler(
            context, mAppName,
            mWXHandler!!, object : WxMessageCallback {
                override fun returnTransaction(transaction: String) {
                    if (callback != null) {
                        mWXShareCallbackMap.put(transaction, WeakReference<WXShareCallback>(callback))
                    }
                }
            }
        ).shareImage(shareEntity)
    }

    /**
     * 图片分享到微信朋友圈
     */
    fun shareImageToWxQuan(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null
    ) {
        WXQuanHandler(
            context, mAppName, mWXHandler!!, object : WxMessageCallback {
                override fun returnTransaction(transaction: String) {
                    if (callback != null) {
                        mWXShareCallbackMap.put(transaction, WeakReference<WXShareCallback>(callback))
                    }
                }
            }
        ).shareImage(shareEntity)
    }

    /**
     * Mini-program shares go through WXMiniHandler.shareLink with a WXMiniShareEntity.
     */
    fun shareMiniToWeiXinFriends(
        shareEntity: WXMiniShareEntity,
        callback: WXShareCallback? = null
    ) {
        WXMiniHandler(
            context, mAppName,
            mWXHandler!!, object : WxMessageCallback {
                override fun returnTransaction(transaction: String) {
                    if (callback != null) {
                        mWXShareCallbackMap.put(transaction, WeakReference<WXShareCallback>(callback))
                    }
                }
            }
        ).shareLink(shareEntity)
    }

    /**
     * 图片表情分享到朋友
     */
    fun shareImageEmojiToWxFriend(
        context: Context, shareEntity: WXShareEntity,
        callback: WXShareCallback? = null
    ) {
        // Uses the context passed in, not the singleton's application context.
        WXFriendHandler(
            context, mAppName,
            mWXHandler!!, object : WxMessageCallback {
                override fun returnTransaction(transaction: String) {
                    if (callback != null) {
                        mWXShareCallbackMap.put(transaction, WeakReference<WXShareCallback>(callback))
                    }
                }
            }
        ).shareImageEmojiToWxFriend(shareEntity)
    }

    /*
     * 通过 FileProvider 生成文件 Uri，并授权微信读取
     */
    fun getFileUri(context: Context, file: File?): String? {
        // A null or missing file returns null.
        if (file != null && file.exists()) {
            // FileProvider throws IllegalArgumentException if the file lies outside the paths
            // configured for mAuthorities.
            val fileUri = FileProvider.getUriForFile(
                context, mAuthorities,
                file
            )
            // Grants read access on this URI to the package named com.tencent.mm.
            context.grantUriPermission(
                "com.tencent.mm", fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            return fileUri.toString()
        }
        return null
    }


    fun checkVersionValid(): Boolean {
        // When initWX has not run, this falls back to 0 and returns false; otherwise it compares
        // the reported API level against a fixed threshold.
        return (mWXHandler?.getWXAppSupportAPI() ?: 0) >= 0x27000D00
    }

    /**
     * True on Android 7.0 (API 24) and later.
     */
    fun checkAndroidNotBelowN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }
}
