/*
 * Forwards a web or image share request to every ChannelShareInterface in a process-wide list, in
 * list order, passing the same callback holder each time.
 */
package com.tencent.wegame.common.share

import android.app.Activity

class ShareDialogChannelShareHolder {

    companion object {
        /**
         * Shared by all instances through the companion object, and filled from outside this
         * class; while it is empty, both share methods do nothing.
         */
        val shareDialogChannelShareList = ArrayList<ChannelShareInterface>()
    }

    fun webShare(
        shareType: ShareType,
        activity: Activity, title: String, summary: String,
        targetUrl: String, imgUrl: String?, calbackHolder: ShareDialogCallbackHolder
    ) {
        shareDialogChannelShareList.forEach {
            it.webShare(shareType, activity, title, summary, targetUrl, imgUrl, calbackHolder)
        }
    }

    fun imageShare(
        shareType: ShareType,
        activity: Activity, imgUrl: String, calbackHolder: ShareDialogCallbackHolder
    ) {
        shareDialogChannelShareList.forEach {
            it.imageShare(shareType, activity, imgUrl, calbackHolder)
        }
    }
}
