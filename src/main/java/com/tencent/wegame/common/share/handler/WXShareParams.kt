/*
 * Builds WeChat SendMessageToWX requests from share entities. Each builder wraps one SDK media
 * object (image, webpage, mini program or emoji) in a WXMediaMessage together with the caller's
 * thumbnail bytes. It then stamps a transaction id, made of a type prefix plus
 * System.currentTimeMillis, and sets the scene passed in. The class holds only a Context, used to
 * turn image files into URIs, so no state carries between calls. compressImage just forwards to
 * ShareCommonUtils, so handlers get thumbnail bytes from the same object.
 */
package com.tencent.wegame.common.share.handler

import android.content.Context
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.share.ShareEntity
import com.tencent.wegame.common.share.WXMiniShareEntity
import com.tencent.wegame.common.share.WXShareEntity
import com.tencent.wegame.common.share.WXShareUtils
import java.io.File

class WXShareParams(private val context: Context) {

    fun getShareImageParams(shareEntity: WXShareEntity, thumbData: ByteArray?, type: Int): SendMessageToWX.Req {
        val imgObj = WXImageObject()

        // When both WXShareUtils checks pass, the image goes as a URI from getFileUri rather than
        // a raw path; a null URI leaves imagePath empty.
        if (WXShareUtils.getInstance().checkVersionValid() && WXShareUtils.getInstance().checkAndroidNotBelowN()) {
            val file = File(shareEntity.imgPath)
            val fileUri = WXShareUtils.getInstance().getFileUri(context, file)
            if (null != fileUri) {
                imgObj.imagePath = fileUri
            } else {
                imgObj.imagePath = ""
            }
        } else {
            imgObj.imagePath = shareEntity.imgPath
        }

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        msg.thumbData = thumbData

        val req = SendMessageToWX.Req()
        // This id is what the handlers pass to messageCallback before sending.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        req.scene = type
        return req
    }

    fun getShareLinkParams(shareEntity: WXShareEntity, thumbData: ByteArray?, type: Int): SendMessageToWX.Req {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareEntity.url
        val msg = WXMediaMessage(webpage)
        msg.title = shareEntity.title

        // TextUtils.isEmpty treats null and "" alike, so a missing summary falls back to the
        // title; for example, title "A" with summary null gives description "A".
        if (!TextUtils.isEmpty(shareEntity.summary)) {
            msg.description = shareEntity.summary
        } else {
            msg.description = shareEntity.title
        }
        msg.thumbData = thumbData

        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = type
        return req
    }

    fun getShareMiniParams(shareEntity: WXMiniShareEntity, thumbData: ByteArray?, type: Int): SendMessageToWX.Req {
        val webpage = WXMiniProgramObject()
        webpage.webpageUrl = shareEntity.url // 兼容低版本的网页链接

        webpage.userName = shareEntity.miniId// 小程序原始id
        webpage.path = shareEntity.miniUrl
        val msg = WXMediaMessage(webpage)

        msg.title = shareEntity.title
        if (!TextUtils.isEmpty(shareEntity.summary)) {
            msg.description = shareEntity.summary
        } else {
            msg.description = shareEntity.title
        }
        msg.thumbData = thumbData

        val req = SendMessageToWX.Req()
        // Mini program requests use the same "webpage" prefix as link requests.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = type
        return req
    }

    fun getShareEmojiParams(shareEntity: ShareEntity, path: String, thumbData: ByteArray?, type: Int): SendMessageToWX.Req {
        val msg = WXMediaMessage()
        msg.title = shareEntity.title
        // Unlike the link builders, this has no title fallback: the description is the summary as
        // given.
        msg.description = shareEntity.summary
        msg.thumbData = thumbData

        val emoji = WXEmojiObject()
        // With no path, the thumbnail bytes themselves become the emoji content.
        if (TextUtils.isEmpty(path)) {
            emoji.emojiData = thumbData
        } else {
            emoji.emojiPath = path
        }
        msg.mediaObject = emoji

        val req = SendMessageToWX.Req()
        req.transaction = "emotion" + System.currentTimeMillis()
        req.message = msg
        req.scene = type
        return req
    }

    /**
     * The callback may receive null bytes; handlers pass them on as a null thumbnail.
     */
    fun compressImage(localImagePath: String, maxImageSize: Int, callback: (ByteArray?)-> Unit) {
        ShareCommonUtils.compressImage(localImagePath, maxImageSize, callback)
    }
}
