/*
 * Contract for a channel that shares an image, or a web link with title, summary and optional
 * image, and reports results through the dialog's callback holder.
 */
package com.tencent.wegame.common.share

import android.app.Activity

interface ChannelShareInterface {
     fun imageShare(shareType: ShareType, activity: Activity, imgUrl: String, calbackHolder: ShareDialogCallbackHolder)

   fun webShare(shareType: ShareType,  activity: Activity, title: String,
                         summary: String, targetUrl: String, imgUrl: String?,
                         calbackHolder: ShareDialogCallbackHolder)
}
