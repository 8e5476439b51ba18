/*
 * Adapts Weibo sharing to ChannelShareInterface so the share dialog can use it. Both methods act
 * only on SHARE_TYPE_SINA and ignore every other share type. Each builds a WeiboShareEntity whose
 * link name comes from WeiboShareUtils.mWeiboHao, or is empty when that is null. It then passes
 * the entity, with the Weibo callback stored in the dialog's callback holder, to the Share
 * extension functions.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import android.content.Intent

class WeiboChannelShare : ChannelShareInterface {

    override fun webShare(
        shareType: ShareType,
        activity: Activity,
        title: String,
        summary: String,
        targetUrl: String,
        imgUrl: String?,
        calbackHolder: ShareDialogCallbackHolder
    ) {
        when (shareType) {
            ShareType.SHARE_TYPE_SINA -> {
                val weiboShareEntity =
                    WeiboShareEntity(
                        title,
                        summary,
                        targetUrl,
                        if (imgUrl == null) null else mutableListOf<String>(imgUrl),
                        WeiboShareUtils.getInstance().mWeiboHao ?: ""
                    )
                Share.shareLinkToSinaWeibo(
                    activity,
                    weiboShareEntity,
                    calbackHolder.getWeiboSahreCallBack()
                )
            }
            else -> {}
        }
    }

    override fun imageShare(
        shareType: ShareType,
        activity: Activity,
        imgUrl: String,
        calbackHolder: ShareDialogCallbackHolder
    ) {
        when (shareType) {
            ShareType.SHARE_TYPE_SINA -> {
                // SinaEntryActivity is started before the image share call is made.
                activity.startActivity(Intent(activity, SinaEntryActivity::class.java))
                val weiboShareEntity =
                    WeiboShareEntity("", "", "", imgPaths = mutableListOf<String>(imgUrl), linkName = WeiboShareUtils.getInstance().mWeiboHao ?: "")
                Share.shareImageToSinaWeibo(
                    activity,
                    weiboShareEntity,
                    calbackHolder.getWeiboSahreCallBack()
                )
            }
            else -> {}
        }
    }

}
