/*
 * Extension functions on Share and ShareDialogCallbackHolder that forward each WeChat action to
 * the WXShareUtils singleton. initWX must run first: it sets up the app id and authorities, then
 * registers a WXChannelShare so share dialogs can offer WeChat. The holder extensions store and
 * read the WeChat callback under the key "wxcallback" in the holder's map. They lock on that map
 * so that a set and a get do not interleave.
 */
package com.tencent.wegame.common.share

import android.content.Context
import com.tencent.wegame.common.share.handler.WXShareCallback

// Share 的 Wrapper

/**
 * 初始化微信
 */
fun Share.initWX(wxAppId: String, authorities: String) {
    WXShareUtils.getInstance().initWX(wxAppId, authorities)

    ShareDialogChannelShareHolder.shareDialogChannelShareList.add(WXChannelShare())
}


/**
 * 获取微信AppId
 */
fun Share.getWXAppId() = WXShareUtils.getInstance().mWXAppId


/**
 * 分享到微信-链接-好友
 */
fun Share.shareLinkToWeiXinFriends(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null) {
    WXShareUtils.getInstance().shareLinkToWeiXinFriends(shareEntity, callback)
}

/**
 * 分享到微信-链接-朋友圈
 */
fun Share.shareLinkToWeiXinQuan(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null) {
    WXShareUtils.getInstance().shareLinkToWeiXinQuan(shareEntity, callback)
}

/**
 * 分享到微信-图片-好友
 */
fun Share.shareImageToWxFriend(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null) {
    WXShareUtils.getInstance().shareImageToWxFriend(shareEntity, callback)
}

/**
 * 分享到微信-图片-朋友圈
 */
fun Share.shareImageToWxQuan(
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null) {
    WXShareUtils.getInstance().shareImageToWxQuan(shareEntity, callback)
}

/**
 * 分享到微信-小程序-好友
 */
fun Share.shareMiniToWeiXinFriends(
        shareEntity: WXMiniShareEntity,
        callback: WXShareCallback? = null) {
    WXShareUtils.getInstance().shareMiniToWeiXinFriends(shareEntity, callback)
}

/**
 * 分享到微信-表情-好友
 */
fun Share.shareImageEmojiToWxFriend(
        context: Context,
        shareEntity: WXShareEntity,
        callback: WXShareCallback? = null) {
    // Emoji sharing takes a Context, unlike the other forwards.
    WXShareUtils.getInstance().shareImageEmojiToWxFriend(context, shareEntity, callback)
}

// ShareDialogCallbackHolder 的 Wrapper
fun ShareDialogCallbackHolder.setWXShareCallback(callback: WXShareCallback) {
    // Setting the callback again replaces the earlier one, because the map holds one entry per
    // key.
    synchronized(getMShareCallbackMap()) {
        getMShareCallbackMap()["wxcallback"] = ActionCallback<WXShareCallback>(callback)
    }
}

// ShareDialogCallbackHolder
fun ShareDialogCallbackHolder.getWXShareCallback(): WXShareCallback? {
    synchronized(getMShareCallbackMap()) {
        // Returns null when nothing was set; otherwise it unwraps the ActionCallback to the stored
        // callback.
        if (getMShareCallbackMap()["wxcallback"] != null) {
            return (getMShareCallbackMap()["wxcallback"] as ActionCallback<WXShareCallback>?)?.callback as WXShareCallback
        } else {
            return null
        }
    }
}
