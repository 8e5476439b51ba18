package com.tencent.wegame.story.view

import android.app.Activity
import android.text.TextUtils
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.common.utils.ViewSnapshotUtils

/**
 * 保存二维码回调
 */
internal class QrCodeSaveCallback(private val type: ShareType,
                                  private val activity: Activity,
                                  private val title: String,
                                  private val content: String) : ViewSnapshotUtils.SaveImageCallback {

    /**
     * The flag z is ignored; sharing depends only on a non-empty image path. Types other than the
     * three QR-code ones do nothing.
     */
    override fun onSucc(z: Boolean, imagePath: String) {
        if (!TextUtils.isEmpty(imagePath)) {
            when (type) {
                ShareType.SHARE_TYPE_WX_PYQ_QRCODE -> ShareUtil.getInstance().shareImageToWxQuan(imagePath)
                ShareType.SHARE_TYPE_QZONE_QRCODE -> ShareUtil.getInstance().shareImageToQZone(activity, imagePath)
                ShareType.SHARE_TYPE_SINA_QRCODE -> ShareUtil.getInstance().shareImageToSinaWeibo(activity, title, content, "", imagePath)
                else -> {
                }
            }
        }
    }

}
