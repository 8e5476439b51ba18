/*
 * Turns each local file path into a file Uri and adds it to the caller's images list. It never
 * sends anything, so sending the collected images is left to the caller.
 */
package com.tencent.wegame.common.share.handler

import android.net.Uri
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.wegame.common.share.WeiboShareEntity
import java.io.File

internal class ShareLinkLocalUrlHandler(
    private val images: ArrayList<Uri>,
    private val shareEntity: WeiboShareEntity,
    private val weiboMessage: WeiboMultiMessage,
    private val shareHandler: WbShareHandler
) : (String) -> Unit{

    override fun invoke(localUrl: String) {
        images.add(Uri.fromFile(File(localUrl)))
    }
}
