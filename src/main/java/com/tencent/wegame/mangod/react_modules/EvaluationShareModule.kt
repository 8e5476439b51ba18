/*
 * React Native bridge module that opens the app's share dialog for an evaluation page.
 * shareEvaluation sets up a ShareDialog with seven share targets, the page url, the title, the
 * description and a one-item image list, then shows it. A callback runs before each share item
 * click is handled. For the QR code target it posts an event to the JS side and returns true; for
 * every other target it returns false.
 */
package com.tencent.wegame.mangod.react_modules

import android.os.Bundle
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import java.util.Arrays

class EvaluationShareModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * This is the module name JS uses to find the module; shareEvaluation is the only method it
     * exposes.
     */
    override fun getName(): String {
        return "EvaluationShareModule"
    }

    @ReactMethod
    fun shareEvaluation(url: String, thumbUrlString: String, title: String, desc: String) {
        // The dialog is built on the main thread. Nothing is shown if no activity is
        // attached when this runs.
        AppExecutors.getInstance().mainThread().execute {
            val activity = currentActivity ?: return@execute
            val shareDialog = ShareDialog(activity)
            val shareTypeList = Arrays.asList(
                ShareType.SHARE_TYPE_WX_FRIEND,
                ShareType.SHARE_TYPE_WX_PYQ,
                ShareType.SHARE_TYPE_QQ,
                ShareType.SHARE_TYPE_QZONE,
                ShareType.SHARE_TYPE_SINA,
                ShareType.SHARE_TYPE_COPY,
                ShareType.SHARE_TYPE_CREATE_QRCODE
            )
            // An anonymous ArrayList subclass whose only element is the thumbnail URL.
            val imageList = object : ArrayList<String>() {
                init {
                    add(thumbUrlString)
                }
            }
            shareDialog.setWebShareParams(shareTypeList, title, desc, url, imageList)
            shareDialog.setBeforeShareItemClickCallBack(object :ShareItemClickCallBack{
                override fun onShareItemClickCallBack(view: View, type: ShareType): Boolean {
                    // The check uses identity comparison (===), which works because ShareType
                    // values are compared as single instances.
                    if (type === ShareType.SHARE_TYPE_CREATE_QRCODE) {
                        // The event named message_share_evaluation_qr_code is sent with an empty
                        // Bundle and an empty string as its last argument.
                        WGServiceManager.findService(ReactNativeServiceProtocol::class.java).postEventToJsModule("message_share_evaluation_qr_code", Bundle(), "")
                        return true
                    }
                    return false
                }

            })

            shareDialog.show()
        }

    }
}
