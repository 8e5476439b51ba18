package com.tencent.wegame.web.handler

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wgx.utils.toast.ToastUtils

class WebRequestShareImageHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        return Uri.parse(url).scheme.equals("wgshareimage", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        // Only WGActivity hosts are served; links opened from any other activity are dropped
        // without feedback.
        if (activity !is WGActivity) return

        val uri = Uri.parse(url)
        // wgshareimage://share_image?share_type=a|b|c&image_url=xxxx

        if ("share_image" == uri.host) {
            // A missing share_type becomes an empty string, and the next line stops on it.
            val shareType = uri.getQueryParameter("share_type") ?: ""
            if (TextUtils.isEmpty(shareType)) return

            // For example, "wx|qq|" splits to ["wx", "qq", ""] and the trailing empty entry is
            // dropped, leaving two. "|||" ends up empty and is rejected below. The list only
            // serves this check, because the dialog's channels are fixed in showShareDialog.
            val shareTypes = shareType.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
            if (shareTypes.isEmpty()) return

            // A missing image_url becomes an empty string, which is still handed to the loader.
            val imageUrl = uri.getQueryParameter("image_url") ?: ""

            WGImageLoader.loadImage(activity, imageUrl, object : WGImageLoader.LoadImageListener {

                override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                    // The saved file path is what the dialog shares, while the in-memory bitmap is
                    // kept for the save-to-gallery choice.
                    ViewSnapshotUtils.saveImageToAppData(activity, bitmap, object : ViewSnapshotUtils.SaveImageCallback {
                        override fun onSucc(isSucc: Boolean, imagePath: String) {
                            // isSucc is not read here; showShareDialog returns early when the path
                            // is empty.
                            showShareDialog(activity, bitmap, imagePath, webViewService)
                        }
                    })
                }

                override fun onLoadFailed(code: Int, url: String) {
                    ToastUtils.showToast("获取图片失败")
                }

            })
        }
    }

    private fun showShareDialog(activity: Activity, bitmap: Bitmap, imagePath: String, webViewService: WebViewServiceInterface) {
        // An empty path means no dialog is shown at all.
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val dialog = ShareDialog(activity)
        // Relabels the download-image button; the other buttons keep the dialog's own titles.
        dialog.setShareButtonTitles(object : HashMap<ShareType, String>() {
            init {
                put(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE, "保存二维码")
            }
        })
        // The dialog offers these six channels in this order and shares the file at imagePath.
        dialog.setImageShareParams(object : ArrayList<ShareType>() {
            init {
                add(ShareType.SHARE_TYPE_WX_FRIEND)
                add(ShareType.SHARE_TYPE_WX_PYQ)
                add(ShareType.SHARE_TYPE_QQ)
                add(ShareType.SHARE_TYPE_QZONE)
                add(ShareType.SHARE_TYPE_SINA)
                add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
            }
        }, imagePath)
        // The download-image type returns true. Every other type sets the reload flag below and
        // returns false.
        dialog.setBeforeShareItemClickCallBack(object : ShareItemClickCallBack {
            override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                if (type === ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) {
                    // Saves the in-memory bitmap to the gallery, not the file in app storage, and
                    // toasts success or failure.
                    ViewSnapshotUtils.saveImageToGallery(activity, bitmap) { isSucc, path ->
                        if (isSucc) {
                            ToastUtils.showToast("图片已保存至相册")
                        } else {
                            ToastUtils.showToast("保存图片失败")
                        }
                    }
                    return true
                } else if (type === ShareType.SHARE_TYPE_WX_FRIEND) {
                    // Builds a JS call of the form share_schame("share_host_wx"), with the channel
                    // host as its single string argument. The same pattern repeats for each
                    // channel below.
                    webViewService.callJs(
                        WebRequestShareHandler.share_schame +
                                "(\"" + WebRequestShareHandler.share_host_wx + "\")"
                    )
                } else if (type === ShareType.SHARE_TYPE_WX_PYQ) {

                    webViewService.callJs(
                        WebRequestShareHandler.share_schame +
                                "(\"" + WebRequestShareHandler.share_host_timeline + "\")"
                    )
                } else if (type === ShareType.SHARE_TYPE_QQ) {

                    webViewService.callJs(
                        WebRequestShareHandler.share_schame +
                                "(\"" + WebRequestShareHandler.share_host_qq + "\")"
                    )
                } else if (type === ShareType.SHARE_TYPE_QZONE) {

                    webViewService.callJs(
                        WebRequestShareHandler.share_schame +
                                "(\"" + WebRequestShareHandler.share_host_qzone + "\")"
                    )
                } else if (type === ShareType.SHARE_TYPE_SINA) {

                    webViewService.callJs(
                        WebRequestShareHandler.share_schame +
                                "(\"" + WebRequestShareHandler.share_host_sina + "\")"
                    )
                } else if (type === ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) {

                    webViewService.callJs(
                        WebRequestShareHandler.share_schame +
                                "(\"" + WebRequestShareHandler.share_host_download_image + "\")"
                    )
                }

                // Puts to_reload_url_flag = "1" on the hosting activity's intent for every type
                // that gets past the download branch.
                activity.intent.putExtra("to_reload_url_flag", "1")
                return false
            }
        })
        // Runs on every dismissal of the dialog, so the page receives wgsharecancel() whenever the
        // dialog closes.
        dialog.setOnDismissListener { dialog -> webViewService.callJs("wgsharecancel()") }
        dialog.show()
    }
}
