/*
 * Routes dialog share requests for the two WeChat types to the Share wrappers and ignores every
 * other ShareType without error. Link shares build a WXShareEntity from the title, summary, URL
 * and image. Image shares leave the text fields empty and carry only the image URL. In both cases
 * the WeChat callback stored in the holder, or null if none was set, is passed on.
 */
package com.tencent.wegame.common.share

import android.app.Activity

class WXChannelShare: ChannelShareInterface {
    override fun webShare(shareType: ShareType, activity: Activity, title: String, summary: String, targetUrl: String, imgUrl: String?, calbackHolder: ShareDialogCallbackHolder) {
        when (shareType) {
            ShareType.SHARE_TYPE_WX_FRIEND -> {
                // 分享给好友
                val shareEntity = WXShareEntity(title, summary, targetUrl, imgUrl)
                Share.shareLinkToWeiXinFriends(shareEntity, calbackHolder.getWXShareCallback())
            }
            ShareType.SHARE_TYPE_WX_PYQ -> {
                // 分享朋友圈
                val shareEntity = WXShareEntity(title, summary, targetUrl, imgUrl)
                Share.shareLinkToWeiXinQuan(shareEntity, calbackHolder.getWXShareCallback())
            }
            else -> {}
        }
    }

    /**
     * Here imgUrl is non-null, unlike webShare, where a null image is passed through to the
     * entity.
     */
    override fun imageShare(shareType: ShareType, activity: Activity, imgUrl: String, calbackHolder: ShareDialogCallbackHolder) {
        when (shareType) {
            ShareType.SHARE_TYPE_WX_FRIEND -> {
                // 分享给好友
                val shareEntity = WXShareEntity("", "", "", imgUrl)
                Share.shareImageToWxFriend(shareEntity, calbackHolder.getWXShareCallback())
            }
            ShareType.SHARE_TYPE_WX_PYQ -> {
                // 分享朋友圈
                val shareEntity = WXShareEntity("", "", "", imgUrl)
                Share.shareImageToWxQuan(shareEntity, calbackHolder.getWXShareCallback())
            }
            else -> {}
        }
    }
}
