/*
 * Handles a tap on a channel in the QR code share sheet. The save-image channel saves the page
 * bitmap to the gallery, toasts the outcome and reports a download event. Every other channel only
 * reports its name.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wgx.utils.toast.ToastUtils
import java.util.Properties

class ShareQrCodeItemClickCallBack constructor(private val activity: Activity, private val pageImageBitmap: Bitmap): ShareItemClickCallBack {
    /**
     *
     * @param view   按钮的View
     * @param type   点击的分享渠道类型
     */
    override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
        if (type === ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) {
            // The toast shown depends only on isSucc.
            ViewSnapshotUtils.saveImageToGallery(activity, pageImageBitmap) { isSucc, imagePath ->
                if (isSucc) {
                    var toastMsg = "图片已保存至相册"
                    ToastUtils.showToast(toastMsg)
                } else {
                    ToastUtils.showToast("保存图片失败")
                }
            }
            // 保存二维码点击事件上传
            ReportUtils.reportEvent(activity, ReportUtils.STORY_HOME_PAGE_DOWN_QRCODE)
            // Returns true only for the save-image channel.
            return true
        } else {
            val properties = Properties()
            // The channel is reported by its enum constant name, for example SHARE_TYPE_QQ.
            properties[ReportUtils.STORY_SHARE_CHANNEL_PARAM] = type.name
            // 分享点击事件上传
            ReportUtils.reportStoryPropertiesEvent(activity, ReportUtils.SHARE_QRCODE_EVENT, properties)
            // Returns false for every channel other than save-image.
            return false
        }
    }

}
