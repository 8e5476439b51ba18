/*
 * Carries out a share for links whose scheme is WebRequestShareHandler.share_schame. The URL host
 * picks the channel, and the query supplies title, sub_title, url and thumb_url plus a few
 * per-channel extras. handle sends each channel to the matching ShareUtil call, or passes QR-code
 * hosts to the web view's listener. It then records a "share" trace event with the channel and
 * url.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri

import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.web.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

class WebShareHandler : WebOpenHandler {
    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        // The scheme match ignores case.
        return uri != null && uri!!.scheme.equals(WebRequestShareHandler.share_schame, ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        /**
         * The host selects the share channel; query parameters: title, sub_title, url, thumb_url
         */
        val uri = Uri.parse(url)
        if (uri != null) {
            // Each missing parameter defaults to an empty string, so ShareUtil is never passed
            // null from these values.
            val title = uri!!.getQueryParameter("title") ?: ""
            val subTitle = uri!!.getQueryParameter("sub_title") ?: ""
            val shareUrl = uri!!.getQueryParameter("url") ?: ""
            val thumbUrl = uri!!.getQueryParameter("thumb_url") ?: ""
            // A missing host gives an empty channel, which is still reported in the trace at the
            // end.
            val channel = uri!!.host ?: ""


            // Each host comparison ignores case, and the first matching branch wins.
            if (channel.equals(WebRequestShareHandler.share_host_wx, ignoreCase = true)) {
                ShareUtil.instance.shareLinkToWeiXinFriends(title, subTitle, shareUrl, thumbUrl)
            } else if (channel.equals(WebRequestShareHandler.share_host_timeline, ignoreCase = true)) {
                ShareUtil.instance.shareLinkToWeiXinQuan(title, subTitle, shareUrl, thumbUrl)
            } else if (channel.equals(WebRequestShareHandler.share_host_qq, ignoreCase = true)) {
                ShareUtil.instance.shareLinkToQQ(activity, title, subTitle, shareUrl, thumbUrl)
            } else if (channel.equals(WebRequestShareHandler.share_host_qzone, ignoreCase = true)) {
                // QZone takes a list of images, so the single thumbnail is wrapped in a
                // one-element list.
                ShareUtil.instance.shareLinkToQZone(activity, title, subTitle, shareUrl, object : ArrayList<String>() {
                    init {
                        add(thumbUrl)
                    }
                })
            } else if (channel.equals(WebRequestShareHandler.share_host_sina, ignoreCase = true)) {
                ShareUtil.instance.shareLinkToSinaWeibo(activity, title, subTitle, shareUrl, thumbUrl)
            } else if (channel.equals(WebRequestShareHandler.share_host_download_image, ignoreCase = true)) {
                // 保存二维码
                val downloadImageUrl = uri!!.getQueryParameter("download_image_url") ?: ""
                // Only this channel reads download_image_url; title, url and thumbnail are not
                // passed here.
                ShareUtil.instance.shareToLinkDownloadImage(activity, downloadImageUrl)
            } else if (channel.equals(WebRequestShareHandler.share_host_copy, ignoreCase = true)) {
                // The copied value is the url parameter, and the success toast is shown right
                // after the call.
                ShareUtil.instance.shareCopyLink(shareUrl)
                // 复制链接
                ToastUtils.showToast(activity.resources.getString(R.string.common_share_copy_success))
            } else if (channel.equals(WebRequestShareHandler.share_host_wx_timeline_qrcode, ignoreCase = true) ||
                    channel.equals(WebRequestShareHandler.share_host_qzone_qrcode, ignoreCase = true) ||
                    channel.equals(WebRequestShareHandler.share_host_sina_qrcode, ignoreCase = true) ||
                    channel.equals(WebRequestShareHandler.share_host_create_qrcode, ignoreCase = true)) {
                // 分享二维码
                if (webViewService is WebProxyObserverServiceProtocol.WebProxyLifecycleObserver) {
                    // Four QR-code hosts are passed on as the full original url, leaving the
                    // listener to parse it. If the web view is not this observer type or has no
                    // listener, nothing is shared, but the trace still runs.
                    if (webViewService.onShareCreateQrcodeListener != null) {
                        webViewService.onShareCreateQrcodeListener!!.onShareCreateQrcode(url)
                    }
                }
            } else if (channel.equals(WebRequestShareHandler.share_host_wx_mini, ignoreCase = true)) {
                // 分享到微信小程序
                val miniUrl = uri!!.getQueryParameter("mini_url") ?: ""
                // mini_url and mini_id are read only for the mini-program channel.
                val miniId = uri!!.getQueryParameter("mini_id") ?: ""
                ShareUtil.instance.shareMiniToWeiXinFriends(title, subTitle, shareUrl, miniUrl, miniId, thumbUrl)
            }

            // Runs for every parsed URL, including hosts that matched no branch. The !! throws if
            // no ReportServiceProtocol service is registered.
            WGServiceManager.findService(ReportServiceProtocol::class.java)!!.traceEvent(activity,
                    "share",
                    "channel", channel,
                    "url", shareUrl)
        }
    }
}
