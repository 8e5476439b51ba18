/*
 * Shares links and images to Weibo through its SDK. Each public entry creates a WbShareHandler for
 * the activity and registers the app, then passes it to an overload that builds a
 * WeiboMultiMessage. The message text joins an optional @linkName with fields of the entity. At
 * most the first image path is used: it is saved locally and compressed asynchronously, and the
 * message is sent from inside those callbacks.
 */
package com.tencent.wegame.common.share.handler

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.WeiboAppManager
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.wegame.common.share.ShareCommonUtils
import com.tencent.wegame.common.share.ShareHandler
import com.tencent.wegame.common.share.WeiboShareEntity

class WeboShareHandler : ShareHandler<WeiboShareEntity> {
    val context: Activity
    val appName: String

    constructor(context: Activity, appName: String) {
        this.context = context
        this.appName = appName

    }


    /**
     * A new handler is created and registered on every call, so registerApp runs before the
     * overload sends through it.
     */
    override fun shareLink(shareEntity: WeiboShareEntity) {
        var shareHandler = WbShareHandler(context);
        shareHandler.registerApp() // 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
        shareLink(shareHandler, shareEntity)
    }

    override fun shareImage(shareEntity: WeiboShareEntity) {
        var shareHandler = WbShareHandler(context);
        shareHandler.registerApp() // 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
        shareImage(shareHandler,shareEntity);
    }


    fun shareLink(shareHandler: WbShareHandler, shareEntity: WeiboShareEntity) {

        val weiboMessage = WeiboMultiMessage()
        val textObj = TextObject()
        textObj.title = ""
        // With linkName "game", title "Hi", summary " now" and a null url, the text is "@gameHi
        // now". Parts are joined with no separator, and an empty or null linkName drops the @
        // prefix.
        textObj.text = "${if (TextUtils.isEmpty(shareEntity.linkName)) "" else "@${shareEntity.linkName}"}${shareEntity.title}${shareEntity.summary}${shareEntity.url ?: ""}"
        weiboMessage.textObject = textObj
        // If the Weibo client is not installed or there is no image path, the text-only message is
        // sent at once.
        if (!WeiboAppManager.getInstance(context).hasWbInstall()||shareEntity.imgPaths==null||shareEntity.imgPaths!!.isEmpty()) {
            shareHandler.shareMessage(weiboMessage, false)
        } else {
            //分享网页 附带首张图片
            WbSdk.supportMultiImage(context)
            // If shareBussDelegator is null, the safe call skips the block and nothing is shared.
            // Otherwise the first path is saved and compressed with 512000 as the argument, and
            // the message goes out only when that callback delivers the bytes.
            ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPaths!![0]) { localUrl ->
                ShareCommonUtils.compressImage(localUrl, 512000) { imgData ->
                    val imageObj = ImageObject()
                    imageObj.imageData = imgData
                    weiboMessage.imageObject = imageObj
                    shareHandler.shareMessage(weiboMessage, false)
                }
            }
        }
    }

    fun shareImage(shareHandler:WbShareHandler,shareEntity: WeiboShareEntity){

        val weiboMessage = WeiboMultiMessage()
        val textObj = TextObject()
        textObj.title = ""
        // Unlike shareLink, this text leaves out the summary, and actionUrl is set to empty.
        textObj.text = "${if (TextUtils.isEmpty(shareEntity.linkName)) "" else "@${shareEntity.linkName}"}${shareEntity.title}${shareEntity.url ?: ""}"
        textObj.actionUrl = ""
        weiboMessage.textObject = textObj
        if (shareEntity.imgPaths == null || shareEntity.imgPaths!!.isEmpty()) {//没有图片地址 提示后返回
            ShareCommonUtils.shareBussDelegator?.showToast(context, "图片地址为空")
            return
        }
        // Unlike shareLink, there is no text-only fallback here: without the Weibo client, only a
        // toast is shown.
        if (WeiboAppManager.getInstance(context).hasWbInstall()) {
            WbSdk.supportMultiImage(context)
            //分享首张图片
            ShareCommonUtils.shareBussDelegator?.saveImageToLocal(shareEntity.imgPaths!![0]) { localUrl ->
                ShareCommonUtils.compressImage(localUrl, 512000) { imgData ->
                    val imageObj = ImageObject()
                    imageObj.imageData = imgData
                    weiboMessage.imageObject = imageObj
                    shareHandler.shareMessage(weiboMessage, false)
                }
            }
        } else {
            //未安装微博 提示无法分享图片
            ShareCommonUtils.shareBussDelegator?.showToast(context, "未安装微博app,无法分享图片")
        }
    }


}
