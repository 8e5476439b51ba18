/*
 * Routes the QQ and QZone share types to the matching Share call, for either a link or an image.
 * The content is wrapped in a QQShareEntity and the callback comes from the holder's
 * getQQSahreCallBack. Any other share type is ignored.
 */
package com.tencent.wegame.common.share

import android.app.Activity

class QQChannelShare : ChannelShareInterface {
    /**
     * web 链接分享处理
     */
    override fun webShare(shareType: ShareType, activity: Activity, title: String, summary: String, targetUrl: String, imgUrl: String?, calbackHolder: ShareDialogCallbackHolder) {
        when (shareType) {
            // A null image URL becomes an empty string, so QQShareEntity always receives a
            // non-null value.
            ShareType.SHARE_TYPE_QQ -> Share.shareLinkToQQ(activity, QQShareEntity(title, summary, targetUrl, imgUrl?:""), calbackHolder.getQQSahreCallBack())
            ShareType.SHARE_TYPE_QZONE -> Share.shareLinkToQZone(activity, QQShareEntity(title, summary, targetUrl, imgUrl?:""), calbackHolder.getQQSahreCallBack())
            else -> {}
        }
    }

    /**
     * 图片分享处理
     */
    override fun imageShare(shareType: ShareType, activity: Activity, imgUrl: String, calbackHolder: ShareDialogCallbackHolder) {
        when (shareType) {
            // Image shares leave the title, summary and link empty and carry only the image URL.
            ShareType.SHARE_TYPE_QQ -> Share.shareImageToQQFriends(activity, QQShareEntity("", "", "", imgUrl),  calbackHolder.getQQSahreCallBack())
            ShareType.SHARE_TYPE_QZONE -> Share.shareImageToQZone(activity, QQShareEntity("", "", "", imgUrl),  calbackHolder.getQQSahreCallBack())
            else -> {}
        }
    }
}
