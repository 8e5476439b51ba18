/*
 * Runs after a snapshot has been saved and shares the saved image to the channel chosen by
 * shareType: WeChat Moments, QQ zone or Sina Weibo. Any other channel, and a null shareType, does
 * nothing.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.text.TextUtils
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.ShareUtil
import com.tencent.wegame.common.utils.ViewSnapshotUtils

class ShareQrCodeSaveCallback constructor(private val shareType: ShareType?,
                                          private val activity: Activity,
                                          private val storyTitle: String?,
                                          private val storySubTitle: String?,
                                          private val shareUrl: String): ViewSnapshotUtils.SaveImageCallback {
    override fun onSucc(isSucc: Boolean, imagePath: String) {
        // An empty path returns early, whatever isSucc says.
        if (TextUtils.isEmpty(imagePath)) { return }
        when (shareType) {
            // 微信朋友圈
            ShareType.SHARE_TYPE_WX_PYQ_QRCODE -> ShareUtil.instance.shareImageToWxQuan(imagePath, null)
            // QQ空间
            ShareType.SHARE_TYPE_QZONE_QRCODE -> ShareUtil.instance.shareImageToQZone(activity, imagePath, null)
            // The Weibo share also carries the title, subtitle and URL. Both title fields must be
            // non-null here, or the !! throws.
            ShareType.SHARE_TYPE_SINA_QRCODE -> ShareUtil.instance.shareImageToSinaWeibo(activity, storyTitle!!, storySubTitle!!, shareUrl, imagePath)
            else -> {
            }
        }
    }
}
