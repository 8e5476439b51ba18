/*
 * Handles wgdownimage URLs. It reads download_image_url, using an empty string when the parameter
 * is missing, and shows an alert dialog titled for saving the image. The listener passes the URL
 * to ShareUtil.shareToLinkDownloadImage only when the clicked button index is -2, which is
 * DialogInterface.BUTTON_NEGATIVE.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wgx.utils.dialog.DialogUtils

class WebDownImageHandler : WebOpenHandler {
    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null && uri.scheme.equals("wgdownimage", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val uri = Uri.parse(url)
        if (uri != null) {
            val share_image_url = uri.getQueryParameter("download_image_url") ?: ""
            DialogUtils.showAlertDialog(activity, null, "保存图片", "确定",
                    "取消", DialogInterface.OnClickListener { dialogInterface, i ->
                if (i == -2) {
                    ShareUtil.instance.shareToLinkDownloadImage(activity, share_image_url)
                }
            })
        }
    }
}
