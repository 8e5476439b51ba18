package com.tencent.wegame.common.share

import android.content.Context

/**
 * Facade that forwards everything to ShareCommonUtils.
 */
object Share {

    /**
     * 分享业务层代理（需要调用接口的地方，请通过该对外分享工具类进行调用）
     */
    var shareBussDelegator: ShareBussDelegator?
        get() = ShareCommonUtils.shareBussDelegator
        set(value) {
            // Backed by ShareCommonUtils, so reads here and there see the same delegator.
            ShareCommonUtils.shareBussDelegator = value
        }

    /**
     * 复制链接
     * @param context 上下文
     * @param url 分享链接的文本
     */
    fun shareCopyLink(context: Context, url: String) {
        ShareCommonUtils.shareCopyLink(context, url)
    }

    /**
     * 分享渲染后的图片
     * @param context 上下文
     * @param imgUrl 图片链接
     */
    fun shareToLinkDownloadImage(context: Context, imgUrl: String) = ShareCommonUtils.shareToLinkDownloadImage(context, imgUrl)

}
