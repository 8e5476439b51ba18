package com.tencent.wegame.common.share

import android.app.Activity

open class DefaultImageShareAciton(val activity: Activity,
                                   var shareImage: String,
                                   val shareDialogCallbackHolder: ShareDialogCallbackHolder) : ShareAciton {
    override fun share(shareType: ShareType) {

        if (shareImage.indexOf("file://") > -1) {
            shareImage = shareImage.replace("file://", "")
            if (!shareImage.startsWith("/")) {
                shareImage = "/" + shareImage
            }
        }
        when (shareType) {

        //下载图片单独处理,其余类型交给渠道分享
            ShareType.SHARE_TYPE_DOWNLOAD_IMAGE -> Share.shareToLinkDownloadImage(activity, shareImage)
            else -> mShareDialogChannelShareHolder.imageShare(shareType, activity, shareImage, shareDialogCallbackHolder)
        }

    }

    private var mShareDialogChannelShareHolder: ShareDialogChannelShareHolder = ShareDialogChannelShareHolder()
}
