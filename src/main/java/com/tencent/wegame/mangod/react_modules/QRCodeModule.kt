/*
 * Generates a QR code image for a URL, saves it to app storage and resolves the JavaScript promise
 * with the saved file path. The promise is never rejected: a generation error, a failed save or an
 * empty path all resolve null, so callers must check for null.
 */
package com.tencent.wegame.mangod.react_modules

import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.SizeUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.common.log.TLog
import com.tencent.qt.barcode.BarcodeGen
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.framework.app.thread.AppExecutors

class QRCodeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun imageForUrl(url: String, width: Float, promise: Promise) {
        try {
            // width arrives in dp and is converted to pixels, then used for both sides, so the
            // image is square.
            val encodeDPI = SizeUtils.dp2px(width)
            val pic = BarcodeGen.Factory.get().genBarcode(url, encodeDPI, encodeDPI, 12, 0, "UTF-8", Color.WHITE)
            ViewSnapshotUtils.saveImageToAppData(reactApplicationContext, pic) { ret: Boolean, path: String? ->
                AppExecutors.getInstance().mainThread().execute{
                    if (ret && !TextUtils.isEmpty(path)) {
                        promise.resolve(path)
                    } else {
                        promise.resolve(null)
                    }
                }

            }
        } catch (e: Throwable) {
            AppExecutors.getInstance().mainThread().execute{
                promise.resolve(null)
            }
            TLog.e("QRCodeModule", e.message)
        }
    }

    override fun getName(): String {
        return "QRCodeModule"
    }
}
