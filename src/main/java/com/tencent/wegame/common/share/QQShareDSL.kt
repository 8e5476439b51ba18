/*
 * Extension functions on Share that set up QQ sharing and forward each share request to the
 * QQShareUtils singleton. initQQ stores the app id and SDK handle on that singleton and adds a
 * QQChannelShare to the share dialog's channel list. A QQ listener can also be parked in the
 * ShareDialogCallbackHolder map under one fixed key, read and written while holding that map's
 * lock.
 */
package com.tencent.wegame.common.share

import android.app.Activity
import com.tencent.tauth.IUiListener

fun Share.initQQ(qqAppId: String, authorities: String) {
    QQShareUtils.getInstance().initQQ(qqAppId, authorities)
    // Makes QQ available as a channel in the share dialog, right after the SDK handle is created.
    ShareDialogChannelShareHolder.shareDialogChannelShareList.add(QQChannelShare())
}

/**
 * Reads back the id that initQQ stored on the singleton.
 */
fun Share.getQQAppId() = QQShareUtils.getInstance().mQShareAppId


fun Share.shareLinkToQZone(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
    QQShareUtils.getInstance().shareLinkToQZone(activity, shareEntity, callback)
}

fun Share.shareLinkToQZone(activity: Activity, shareEntity: QQShareEntity, imgList: List<String>, callback: IUiListener? = null) {
    QQShareUtils.getInstance().shareLinkToQZone(activity, shareEntity, callback)
}

fun Share.shareLinkToQQ(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
    QQShareUtils.getInstance().shareLinkToQQ(activity, shareEntity, callback)
}

fun Share.shareImageToQZone(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
    QQShareUtils.getInstance().shareImageToQZone(activity, shareEntity, callback)
}

fun Share.shareImageToQQFriends(activity: Activity, shareEntity: QQShareEntity, callback: IUiListener? = null) {
    QQShareUtils.getInstance().shareImageToQQFriends(activity, shareEntity, callback)
}

fun ShareDialogCallbackHolder.setQQSahreCallBack(callback: IUiListener) {
    // Locking on the map itself keeps this write from interleaving with the read below; a second
    // call replaces the listener stored earlier under the same key.
    synchronized(getMShareCallbackMap()) {
        getMShareCallbackMap().put("qqcallback", ActionCallback(callback))
    }
}


fun ShareDialogCallbackHolder.getQQSahreCallBack(): IUiListener? {
    synchronized(getMShareCallbackMap()) {
        // Returns null when no QQ listener has been stored; otherwise the stored ActionCallback's
        // callback is cast to IUiListener.
        if (getMShareCallbackMap().get("qqcallback") == null) return null
        val actionCallback = getMShareCallbackMap().get("qqcallback")
        return actionCallback?.callback as IUiListener
    }
}
