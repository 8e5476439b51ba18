/*
 * Lets React Native scripts share a web link or an image through the app's share UI. Both methods
 * run on the main thread, need a current activity, and settle their Promise once the share UI has
 * been launched rather than when the user finishes sharing. Web links go through the share
 * extension with a builder block. Images use a ShareDialog obtained from StoryServiceProtocol
 * through WGServiceManager, and its share panel is revealed shortly after the dialog is shown.
 */
package com.tencent.wegame.rn.modules.logics

import android.view.View

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.common.share.share
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.StoryServiceProtocol
import com.tencent.wegame.rn.R

/**
 * description : 分享
 */
class SocialShareModule(reactContext: ReactApplicationContext):ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "SocialShareModule"
    }

    @ReactMethod
    fun shareWebLink(webLink: String,thumbUrlString: String?,title:String?,desc: String?,promise: Promise){
        AppExecutors.getInstance().mainThread().execute {
            // Without an activity, the promise is rejected with the code "NO_ACTIVITY" and nothing
            // is shown.
            if (currentActivity == null){
                promise.reject("NO_ACTIVITY", "No current activity")
                return@execute
            }
            currentActivity!!.share({
                // this.title is needed because the method parameter title would otherwise shadow
                // the builder's property.
                this.title = title
                content = desc
                shareUrl = webLink
                imageUrl = thumbUrlString
            })
            // The promise resolves as soon as the share call returns, with no result from the
            // user's choice.
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun shareImageUri(imageUri:String,promise: Promise){
        AppExecutors.getInstance().mainThread().execute {
            try {
            // A failed service lookup, a missing activity or a failed cast to ShareDialog throws
            // into the catch below, which rejects the promise.
            val imageShareDialog = WGServiceManager.findService(StoryServiceProtocol::class.java).getDarkShareDialog(currentActivity!!) as ShareDialog

            imageShareDialog.setImageShareParams(
                object : ArrayList<ShareType>() {
                    init {
                        add(ShareType.SHARE_TYPE_WX_FRIEND)
                        add(ShareType.SHARE_TYPE_WX_PYQ)
                        add(ShareType.SHARE_TYPE_QQ)
                        add(ShareType.SHARE_TYPE_QZONE)
                        add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
                        add(ShareType.SHARE_TYPE_SINA)
                    }
                },
                imageUri
            )
            // When shown, the dialog is made full-window first, and the share_layout view is made
            // visible 500 ms later on the main thread.
            imageShareDialog.setOnShowListener {
                imageShareDialog.fullWindows()
                AppExecutors.getInstance().mainThread().executeDelay(Runnable {
                    val shareLayout = imageShareDialog.findViewById<View>(R.id.share_layout)
                    shareLayout.visibility = View.VISIBLE
                },500)
            }
            imageShareDialog.show()
            // The promise resolves right after show(), before the delayed reveal and before any
            // target is picked.
            promise.resolve(null)
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }
}
