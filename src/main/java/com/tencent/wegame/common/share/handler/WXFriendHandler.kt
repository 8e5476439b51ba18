/*
 * Sends links, images and emoji to a WeChat chat session (WXSceneSession) through IWXAPI. Each
 * path checks that the WeChat package is installed and then asks the share delegator to save the
 * image locally, and the rest of the work runs in its callback. The saved file is compressed to a
 * thumbnail byte array capped at WX_MAX_THUMB_SIZE, and WXShareParams builds the SendMessageToWX
 * request from it. Before each sendReq, the request's transaction is passed to messageCallback if
 * one was given.
 */
package com.tencent.wegame.common.share.handler

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.wegame.common.share.ShareCommonUtils.ImageFormat
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.share.ShareHandler
import com.tencent.wegame.common.share.WXShareEntity
import com.tencent.wegame.common.share.wx.R

class WXFriendHandler(val context: Context, val appName: String, val mWXHandler: IWXAPI, val messageCallback: WxMessageCallback? = null) : ShareHandler<WXShareEntity> {

    /**
     * Byte cap passed to every compression call: 32 * 1024 = 32768 bytes.
     */
    private val WX_MAX_THUMB_SIZE = 32 * 1024

    override fun shareLink(shareEntity: WXShareEntity) {
        if(!AppUtils.isAppInstalled("com.tencent.mm")){
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_wx))
            return
        }
        // A null imgPath becomes an empty string, so the delegator is still asked and the link
        // share can continue without an image.
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath ?: "") { path ->
            val params = WXShareParams(context)

            if (TextUtils.isEmpty(path)) {
                // When no local image is available, the link is built with a null thumbnail
                // instead of being dropped.
                val shareLinkParams = params.getShareLinkParams(shareEntity, null, SendMessageToWX.Req.WXSceneSession)
                if (shareLinkParams != null) {
                    // The transaction is reported before sendReq, so the callback holds it before
                    // WeChat can answer.
                    messageCallback?.returnTransaction(shareLinkParams.transaction)
                    mWXHandler.sendReq(shareLinkParams)
                }
            } else {
                // The request is built and sent only inside the compression callback, after the
                // thumbnail bytes exist.
                params.compressImage(path, WX_MAX_THUMB_SIZE,
                        { bs ->
                            val shareLinkParams = params.getShareLinkParams(shareEntity, bs, SendMessageToWX.Req.WXSceneSession)
                            if (shareLinkParams != null) {
                                messageCallback?.returnTransaction(shareLinkParams.transaction)
                                mWXHandler.sendReq(shareLinkParams)
                            }
                        })
            }
        }
    }

    override fun shareImage(shareEntity: WXShareEntity) {
        // Unlike shareLink, an empty path ends the call here, before the install check and with no
        // toast.
        if (TextUtils.isEmpty(shareEntity.imgPath)) {
            return
        }
        if(!AppUtils.isAppInstalled("com.tencent.mm")){
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_wx))
            return
        }
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath ?: "") { path ->
            val params = WXShareParams(context)

            if (!TextUtils.isEmpty(path)) {
                // This changes the caller's entity so that getShareImageParams reads the saved
                // local path.
                shareEntity.imgPath = path

                // This path compresses with ShareCommonUtils.compressImage, while the link and
                // emoji paths use WXShareParams.compressImage.
                ShareCommonUtils.compressImage(path, WX_MAX_THUMB_SIZE,
                        { bs ->
                            val shareImageParams = params.getShareImageParams(shareEntity, bs, SendMessageToWX.Req.WXSceneSession)
                            if (shareImageParams != null) {
                                messageCallback?.returnTransaction(shareImageParams.transaction)
                                mWXHandler.sendReq(shareImageParams)
                            }
                        })
            } else {
                // A failed save is only logged, and the user is not told.
                Log.e(WXFriendHandler::class.java.simpleName, "img is null")
            }
        }
    }

    /**
     * Sends the image as a WeChat emoji message to a chat session, choosing by the file's detected
     * format whether the path is passed along.
     */
    fun shareImageEmojiToWxFriend(shareEntity: WXShareEntity) {
        if(!AppUtils.isAppInstalled("com.tencent.mm")){
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_wx))
            return
        }
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath ?: "") { path ->
            val params = WXShareParams(context)

            if (!TextUtils.isEmpty(path)) {
                params.compressImage(path, WX_MAX_THUMB_SIZE,
                        { bs ->
                            val bss = ShareCommonUtils.imageDataWithFilePath(path)
                            // The block runs only when the bytes were read; if the file cannot be
                            // read, the share is dropped without a log or toast.
                            bss?.also {
                                // GIFs are shared from the file path, other formats as data only
                                val format = ShareCommonUtils.imageFormat(it)
                                val shareImageParams = params.getShareEmojiParams(shareEntity, if (format == ImageFormat.GIF) path else "", bs, SendMessageToWX.Req.WXSceneSession)
                                if (shareImageParams != null) {
                                    messageCallback?.returnTransaction(shareImageParams.transaction)
                                    mWXHandler.sendReq(shareImageParams)
                                }
                            }
                        })
            } else {
                // The tag is this class's simple name, and nothing else reports the failed save.
                Log.e(WXFriendHandler::class.java.simpleName, "img is null")
            }
        }
    }
}
