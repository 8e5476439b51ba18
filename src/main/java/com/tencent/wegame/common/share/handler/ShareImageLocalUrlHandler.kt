/*
 * Gathers local copies of the entity's images before a Weibo multi-image share. Each local path
 * becomes a file Uri in the caller's list, and the message is sent once that list has one entry
 * per image path.
 */
package com.tencent.wegame.common.share.handler

import android.net.Uri
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.wegame.common.share.WeiboShareEntity
import java.io.File

internal class ShareImageLocalUrlHandler constructor(
    private val images: ArrayList<Uri>,
    private val shareEntity: WeiboShareEntity,
    private val weiboMessage: WeiboMultiMessage,
    private val shareHandler: WbShareHandler) : (String) -> Unit {

    override fun invoke(localUrl: String) {
        images.add(Uri.fromFile(File(localUrl)))
        // imgPaths must be non-null here, or !! throws. The send happens only on the call where
        // the count matches exactly, so every expected image must call back once.
        if (images.size == shareEntity.imgPaths!!.size) {
            weiboMessage.multiImageObject.setImageList(images)
            shareHandler.shareMessage(weiboMessage, false)
        }
    }
}
