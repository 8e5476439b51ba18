/*
 * Shares a WeChat mini program card into a chat session (WXSceneSession). shareLink checks that
 * WeChat is installed, then asks ShareCommonUtils.shareBussDelegator to save the entity's image
 * locally and continues in its callback with the local path. WXShareParams compresses that file
 * into thumbnail bytes and builds the request, or builds it with a null thumbnail when the path is
 * empty. The request's transaction id goes to messageCallback, and then sendReq is called on the
 * IWXAPI passed to the constructor.
 */
package com.tencent.wegame.common.share.handler

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.share.ShareHandler
import com.tencent.wegame.common.share.WXMiniShareEntity
import com.tencent.wegame.common.share.wx.R

/**
 * @brief 分享微信小程序
 */
class WXMiniHandler(
    val context: Context,
    val appName: String,
    val mWXHandler: IWXAPI, val messageCallback: WxMessageCallback? = null
) : ShareHandler<WXMiniShareEntity> {
    /**
     * Size limit of 32 * 1024 = 32768 passed to compressImage for the thumbnail bytes.
     */
    private val WX_MAX_THUMB_SIZE = 32 * 1024
    override fun shareLink(shareEntity: WXMiniShareEntity) {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_wx))
            return
        }
        // If shareBussDelegator is null, the safe call skips the share without a toast or
        // callback; the lambda argument is the saved local image path, despite its name.
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath) { requestCode->
            val params = WXShareParams(context)

            if (TextUtils.isEmpty(requestCode)) {
                val req = params.getShareMiniParams(shareEntity, null, SendMessageToWX.Req.WXSceneSession)
                if (null != req) {
                    messageCallback?.returnTransaction(req.transaction)
                    mWXHandler.sendReq(req)
                }
            } else {

                params.compressImage(requestCode, WX_MAX_THUMB_SIZE) { thumbData ->
                    val req = params.getShareMiniParams(shareEntity, thumbData, SendMessageToWX.Req.WXSceneSession)
                    if (null != req) {
                        messageCallback?.returnTransaction(req.transaction)
                        mWXHandler.sendReq(req)
                    }
                }
            }
        }

    }

    override fun shareImage(shareEntity: WXMiniShareEntity) {

    }

}
