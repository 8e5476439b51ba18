/*
 * Routes share requests to the QQ, QZone, WeChat and Weibo methods of Share. Each share method
 * first stores the caller's listener weakly in that platform's slot, or clears the slot for a null
 * listener. It then hands Share one fixed forwarding callback per platform, which reads the slot
 * only when the result arrives. Because there is one slot per platform, starting a second share on
 * the same platform before the first reports back sends the first result to the second listener. A
 * success on any platform also posts "integral_share_succ" to WGEventCenter.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.Utils
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.share.handler.WXShareCallback

import java.lang.ref.WeakReference

/**
 * 分享管理单例
 *
 */
class ShareUtil {
    /**
     * Weak slots mean a listener that has been garbage-collected gets nothing: get() returns null
     * and the safe call skips the forward. Each slot is overwritten by every share call for its
     * platform.
     */
    var qqShareCallbackParams: WeakReference<IUiListener>? = null
    var wXShareCallbackParams: WeakReference<WXShareCallback>? = null
    var weiboShareCallbackParams: WeakReference<WbShareCallback>? = null

    /**
     * Passed to every WeChat share, so the result reaches whatever listener wXShareCallbackParams
     * holds when the result arrives.
     */
    val wxShareCallback = object : WXShareCallback {
        override fun onSucc() {
            wXShareCallbackParams?.get()?.onSucc()
            // The event is posted after forwarding and does not depend on a caller listener being
            // present, so a success still counts when the slot is empty.
            WGEventCenter.getDefault().post("integral_share_succ", null)
        }

        override fun onCancel() {
            wXShareCallbackParams?.get()?.onCancel()
        }

        override fun onWxRefused() {
            wXShareCallbackParams?.get()?.onWxRefused()
        }

        override fun onFail(msg: String) {
            wXShareCallbackParams?.get()?.onFail(msg)
        }
    }

    /**
     * One instance serves QQ and QZone shares alike, so they share qqShareCallbackParams: a QZone
     * share started after a QQ share takes over its result.
     */
    val qqShareCallback = object : IUiListener {
        override fun onError(e: UiError?) {
            qqShareCallbackParams?.get()?.onError(e)
        }

        override fun onComplete(response: Any?) {
            qqShareCallbackParams?.get()?.onComplete(response)
            WGEventCenter.getDefault().post("integral_share_succ", null)
        }

        // Warnings are neither forwarded to the caller nor posted.
        override fun onWarning(code: Int) {
        }

        override fun onCancel() {
            qqShareCallbackParams?.get()?.onCancel()
        }


    }

    /**
     * Used by both Weibo share methods; only success posts the event, cancel and failure are just
     * forwarded.
     */
    val weiboShareCallback = object : WbShareCallback {
        override fun onWbShareCancel() {
            weiboShareCallbackParams?.get()?.onWbShareCancel()
        }

        override fun onWbShareSuccess() {
            weiboShareCallbackParams?.get()?.onWbShareSuccess()
            WGEventCenter.getDefault().post("integral_share_succ", null)
        }

        override fun onWbShareFail() {
            weiboShareCallbackParams?.get()?.onWbShareFail()
        }

    }

    /**
     * 分享标题+摘要+链接到QQ空间
     *
     * @param activity
     * @param title     标题
     * @param summary   摘要
     * @param targetUrl 跳转链接
     * @param img       图标
     */
    fun shareLinkToQZone(
        activity: Activity, title: String, summary: String, targetUrl: String,
        img: String, callback: IUiListener? = null
    ) {
        // The overload called below sets the callback's slot, or clears it for a null callback.
        shareLinkToQZone(
            activity,
            title,
            summary,
            targetUrl,
            mutableListOf(img),
            callback
        )
    }

    /**
     * Only the first image is sent. For example ["a.png", "b.png"] gives "a.png", while an empty
     * list or null gives "".
     */
    fun shareLinkToQZone(
        activity: Activity,
        title: String,
        summary: String,
        targetUrl: String,
        imgList: List<String>?,
        callback: IUiListener? = null
    ) {
        // The slot is set before the Share call, so a result that arrives at any point after the
        // call finds the new listener.
        qqShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareLinkToQZone(
            activity,
            QQShareEntity(title, summary, targetUrl, imgList?.let {
                if (it.isNotEmpty()) it[0] else ""
            } ?: ""), qqShareCallback
        )
    }

    /**
     * 分享标题+摘要+链接到QQ
     *
     * @param title     标题
     * @param summary   摘要
     * @param targetUrl 跳转链接
     * @param img       图标
     */
    fun shareLinkToQQ(
        activity: Activity,
        title: String,
        summary: String,
        targetUrl: String,
        img: String,
        callback: IUiListener? = null
    ) {
        qqShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareLinkToQQ(
            activity,
            QQShareEntity(title, summary, targetUrl, img), qqShareCallback
        )
    }


    /**
     * Title, summary and link are empty strings; the entity carries only the image URL.
     */
    fun shareImageToQZone(
        activity: Activity,
        imgUrl: String,
        callback: IUiListener? = null
    ) {
        qqShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareImageToQZone(activity, QQShareEntity("", "", "", imgUrl), qqShareCallback)
    }

    /**
     * The entity is built the same way as for QZone images, with only imgUrl filled in.
     */
    fun shareImageToQQFriends(
        activity: Activity,
        imgUrl: String,
        callback: IUiListener? = null
    ) {
        qqShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareImageToQQFriends(activity, QQShareEntity("", "", "", imgUrl), qqShareCallback)
    }


    /**
     * Unlike the QQ methods, the WeChat methods take no Activity; Share is called with just the
     * entity and the forwarder.
     */
    fun shareLinkToWeiXinFriends(
        title: String, summary: String,
        url: String, imgPath: String, callback: WXShareCallback? = null
    ) {
        wXShareCallbackParams = callback?.let { WeakReference(it) }

        Share.shareLinkToWeiXinFriends(
            WXShareEntity(title, summary, url, imgPath),
            wxShareCallback
        )
    }

    fun shareLinkToWeiXinQuan(
        title: String, summary: String,
        url: String, imgPath: String, callback: WXShareCallback? = null
    ) {
        wXShareCallbackParams = callback?.let { WeakReference(it) }

        Share.shareLinkToWeiXinQuan(
            WXShareEntity(title, summary, url, imgPath),
            wxShareCallback
        )
    }

    /**
     * 分享图片到wx朋友
     */
    fun shareImageToWxFriend(imgPath: String, callback: WXShareCallback? = null) {
        wXShareCallbackParams = callback?.let { WeakReference(it) }

        Share.shareImageToWxFriend(WXShareEntity("", "", "", imgPath), wxShareCallback)
    }

    /**
     * 分享图片到wx朋友圈
     */
    fun shareImageToWxQuan(imgPath: String, callback: WXShareCallback? = null) {
        wXShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareImageToWxQuan(WXShareEntity("", "", "", imgPath), wxShareCallback)
    }

    /**
     * The entity takes imgPath before miniId and miniUrl, and miniId before miniUrl, an order that
     * differs from this method's parameters.
     */
    fun shareMiniToWeiXinFriends(
        title: String, summary: String,
        webUrl: String, miniUrl: String, miniId: String, imgPath: String, callback: WXShareCallback? = null
    ) {
        wXShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareMiniToWeiXinFriends(
            WXMiniShareEntity(title, summary, webUrl, imgPath, miniId, miniUrl),
            wxShareCallback
        )
    }

    /**
     * 分享gif到wx朋友
     *
     * @param context
     * @param imgPath
     */
    fun shareImageEmojiToWxFriend(
        context: Context, title: String, summary: String, imgPath: String
        , callback: WXShareCallback? = null
    ) {
        // The link field is left empty; only title, summary and image path reach Share.
        wXShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareImageEmojiToWxFriend(
            context,
            WXShareEntity(title, summary, "", imgPath), wxShareCallback
        )
    }

    /**
     * A single image is wrapped in a one-element list. Share.weiboLinkName is used when set,
     * otherwise "".
     */
    fun shareLinkToSinaWeibo(
        activity: Activity, title: String, summary: String, targetUrl: String,
        img: String, callback: WbShareCallback? = null
    ) {
        weiboShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareLinkToSinaWeibo(
            activity,
            WeiboShareEntity(
                title, summary,
                targetUrl, mutableListOf(img), Share.weiboLinkName ?: ""
            ),
            weiboShareCallback
        )
    }

    /**
     * Builds the same entity as the Weibo link share; only the Share method called differs.
     */
    fun shareImageToSinaWeibo(
        activity: Activity, title: String, summary: String, targetUrl: String,
        img: String, callback: WbShareCallback? = null
    ) {
        weiboShareCallbackParams = callback?.let { WeakReference(it) }
        Share.shareImageToSinaWeibo(
            activity,
            WeiboShareEntity(
                title, summary,
                targetUrl, mutableListOf(img), Share.weiboLinkName ?: ""
            ),
            weiboShareCallback
        )
    }

    /**
     * Uses the application context from Utils.getApp(), so the caller needs no Activity or
     * Context, and no share callback is involved.
     */
    fun shareCopyLink(url: String) {
        Share.shareCopyLink(Utils.getApp(), url)
    }

    /**
     * 保存图片到系统相册：
     * 分享功能加入保存，功能
     * @param context 上下文
     * @param imgUrl  图片url,或者本地文件路径
     */
    fun shareToLinkDownloadImage(context: Context, imgUrl: String) {
        // Only delegates to Share. No callback slot is touched and no success event is posted.
        Share.shareToLinkDownloadImage(context, imgUrl)
    }

    companion object {

        /**
         * The holder object is initialised on first access, and that first access happens when the
         * companion is initialised. All callers therefore share one ShareUtil and its three
         * listener slots.
         */
        val instance: ShareUtil = ShareUtilHolder.holder

        private object ShareUtilHolder {
            val holder = ShareUtil()
        }
    }
}
