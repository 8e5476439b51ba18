/*
 * Carries out a link share for one chosen share type, using only the first image of the list. The
 * image-download and copy-link types are handled directly through Share. Every other type goes to
 * ShareDialogChannelShareHolder.webShare.
 */
package com.tencent.wegame.common.share

import android.app.Activity

import com.tencent.wegame.common.share.core.R

open class DefaultUrlShareAciton(
val activity: Activity,
val title: String,
val summary: String,
val targetUrl: String,
val mShareImgs: List<String>?,
val shareDialogCallbackHolder: ShareDialogCallbackHolder) : ShareAciton {

    private var mShareDialogChannelShareHolder = ShareDialogChannelShareHolder()

    override fun share(shareType: ShareType) {
        // If the list is null or empty, imgUrl stays an empty string and that string is passed on.
        var imgUrl = ""
        if (mShareImgs != null && mShareImgs.isNotEmpty()) {
            imgUrl = mShareImgs[0]
        }
        when (shareType) {
            ShareType.SHARE_TYPE_DOWNLOAD_IMAGE -> Share.shareToLinkDownloadImage(activity, imgUrl)
            ShareType.SHARE_TYPE_COPY -> {
                Share.shareCopyLink(activity, targetUrl)
                // The success toast only appears when a business delegator is set.
                Share.shareBussDelegator?.run {
                    this.showToast(activity,activity.getString(R.string.common_share_copy_success))
                }
            }
            else -> mShareDialogChannelShareHolder.webShare(shareType, activity, title, summary, targetUrl, imgUrl, shareDialogCallbackHolder)
        }
    }
}
