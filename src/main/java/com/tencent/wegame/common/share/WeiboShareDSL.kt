/*
 * Provides Share extension functions that forward to the WeiboShareUtils singleton. It also adds a
 * pair that stores and reads the Weibo callback under one fixed key in the dialog holder's shared
 * map, locking that map for each access.
 */
package com.tencent.wegame.common.share

import android.app.Activity

import com.sina.weibo.sdk.share.WbShareCallback

fun Share.initWeibo(weiboAppId: String) {
    WeiboShareUtils.getInstance().initWeibo(weiboAppId)
    // Each call adds another WeiboChannelShare, so calling this twice lists Weibo twice.
    ShareDialogChannelShareHolder.shareDialogChannelShareList.add(WeiboChannelShare())
}

val Share.weiboAppId: String
    get() {
        return WeiboShareUtils.getInstance().mWeiboShareAppId
    }

var Share.weiboLinkName: String
    get() {
        return WeiboShareUtils.getInstance().mWeiboHao ?: ""
    }
    set(value) {
        WeiboShareUtils.getInstance().mWeiboHao = value
    }



fun Share.shareLinkToSinaWeibo(
    activity: Activity,
    shareEntity: WeiboShareEntity,
    callback: WbShareCallback? = null
) {
    WeiboShareUtils.getInstance().shareLinkToSinaWeibo(activity, shareEntity, callback)
}

fun Share.shareImageToSinaWeibo(
    activity: Activity,
    shareEntity: WeiboShareEntity,
    callback: WbShareCallback? = null
) {
    WeiboShareUtils.getInstance().shareImageToSinaWeibo(activity, shareEntity, callback)
}

fun ShareDialogCallbackHolder.setWeiboSahreCallBack(callback: WbShareCallback) {
    synchronized(getMShareCallbackMap()) {
        // Replaces any Weibo callback stored earlier.
        getMShareCallbackMap().put("weibocallback", ActionCallback<Any>(callback))
    }
}

fun ShareDialogCallbackHolder.getWeiboSahreCallBack() :WbShareCallback? {
    synchronized(getMShareCallbackMap()) {
        if (getMShareCallbackMap().get("weibocallback") == null) {
            return null
        } else {
            val weiboCallback  = getMShareCallbackMap().get("weibocallback")
            // Returns the stored object cast to WbShareCallback.
            return weiboCallback?.callback as WbShareCallback
        }
    }
}
