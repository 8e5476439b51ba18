/*
 * Shares links and images to the WeChat timeline scene (WXSceneTimeline). Both methods check that
 * WeChat is installed, have ShareCommonUtils.shareBussDelegator save the image locally, and
 * continue in its callback with the local path. WXShareParams then compresses that file into
 * thumbnail bytes and builds the request. shareLink still sends without a thumbnail when no local
 * path comes back, while shareImage stops with a log entry, because the image is the content
 * itself. Each request's transaction id goes to messageCallback just before sendReq on the IWXAPI.
 */
package com.tencent.wegame.common.share.handler

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.share.ShareHandler
import com.tencent.wegame.common.share.WXShareEntity
import com.tencent.wegame.common.share.wx.R

class WXQuanHandler(
    val context: Context,
    val appName: String,
    val mWXHandler: IWXAPI, val messageCallback: WxMessageCallback? = null
) : ShareHandler<WXShareEntity> {
    /**
     * 32 * 1024 = 32768, the size limit handed to compressImage for thumbData.
     */
    private val WX_MAX_THUMB_SIZE = 32 * 1024

    override fun shareLink(shareEntity: WXShareEntity) {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_wx))
            return
        }
        // A null imgPath is sent as an empty string; a null delegator makes the safe call skip the
        // share silently.
        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath ?: "") { requestCode->
            val params = WXShareParams(context)

            if (TextUtils.isEmpty(requestCode)) {
                val req = params.getShareLinkParams(shareEntity, null, SendMessageToWX.Req.WXSceneTimeline)
                if (null != req) {
                    messageCallback?.returnTransaction(req.transaction)
                    mWXHandler.sendReq(req)
                }
            } else {

                params.compressImage(requestCode, WX_MAX_THUMB_SIZE) { thumbData->
                    val req = params.getShareLinkParams(shareEntity, thumbData, SendMessageToWX.Req.WXSceneTimeline)
                    if (null != req) {
                        messageCallback?.returnTransaction(req.transaction)
                        mWXHandler.sendReq(req)
                    }
                }
            }
        }
    }

    override fun shareImage(shareEntity: WXShareEntity) {
        // Checked before the install check, so a share with no image returns without showing any
        // toast.
        if (TextUtils.isEmpty(shareEntity.imgPath)) {
            return
        }

        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ShareCommonUtils.shareBussDelegator?.showToast(context, context.resources.getString(R.string.common_no_wx))
            return
        }

        ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPath ?: "") { requestCode->
            val params = WXShareParams(context)

            if (TextUtils.isEmpty(requestCode)) {
                Log.e("WXQuanHandler", "img is null")
            } else {
                // Overwrites the caller's entity with the local path, because getShareImageParams
                // reads shareEntity.imgPath for the image itself.
                shareEntity.imgPath = requestCode
                params.compressImage(requestCode, WX_MAX_THUMB_SIZE) { thumbData->

                    val req = params.getShareImageParams(shareEntity, thumbData, SendMessageToWX.Req.WXSceneTimeline)
                    if (null != req) {
                        messageCallback?.returnTransaction(req.transaction)
                        mWXHandler.sendReq(req)
                    }
                }
            }
        }

    }

}
