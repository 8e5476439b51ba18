/*
 * Opens the image viewer from JavaScript with a list of URLs and a starting index. The JS array is
 * converted to Strings on the main thread, and the viewer is then launched on the current
 * activity.
 */
package com.tencent.wegame.rn.modules.logics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.tencent.imagewatcher.ImageWatchActivity
import com.tencent.wegame.framework.app.thread.AppExecutors

class ImageBrowserModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun launch(imageUrls: ReadableArray, defaultIndex: Int) {
        // An empty array returns before any main-thread work is queued.
        if (imageUrls.size() == 0) {
            return
        }
        AppExecutors.getInstance().mainThread().execute {
            val urlList = imageUrls.toArrayList()
            // Each element is cast to String, so an array holding a non-string entry throws inside
            // the main-thread task.
            val urls = Array<String>(imageUrls.size()) {
                urlList[it] as String
            }
            if (urls.isEmpty()) {
                return@execute
            }
            // defaultIndex is passed on unchecked, so keeping it inside the list is up to the
            // caller.
            ImageWatchActivity.launch(currentActivity, defaultIndex, urls.toMutableList(), true)
        }
    }

    override fun getName(): String {
        return "ImageBrowserModule"
    }
}
