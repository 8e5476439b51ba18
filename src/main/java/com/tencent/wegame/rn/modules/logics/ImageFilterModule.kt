/*
 * Finds a representative color for an image URL. The image is loaded through WGImageLoader, with
 * the load started on the main thread. The loader's callback settles the promise: on success
 * ColorUtils samples the bitmap and the color is resolved as a hex string, and on failure the
 * promise is rejected.
 */
package com.tencent.wegame.rn.modules.logics

import android.graphics.Bitmap
import android.graphics.Color

import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.ColorUtils
import com.tencent.wegame.framework.app.thread.AppExecutors

class ImageFilterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun getThemeColorWithUrl(url: String, promise: Promise) {
        AppExecutors.getInstance().mainThread().execute {
            WGImageLoader.loadImage(Utils.getApp(), url, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                    val color = ColorUtils.getBitmapDeepColorFor4x4(bitmap)
                    // Only red, green and blue are written, each as two lowercase hex digits, so
                    // alpha is dropped; for example red 255, green 16, blue 0 gives "#ff1000".
                    val colorStr = String.format("#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color))
                    promise.resolve(colorStr)
                }

                override fun onLoadFailed(errorCode: Int, url: String?) {
                    // The rejection always uses code "-1" and a fixed message; the loader's
                    // errorCode is not passed on.
                    promise.reject("-1", "image download err")
                }
            })
        }
    }

    override fun getName(): String {
        return "ImageFilterModule"
    }


}
