/*
 * Loads a user's avatar into an ImageView from a user-service callback. On success, the face URL
 * is handed to WGImageLoader on the UI thread; an empty string is used when the user or URL is
 * null. On failure, a null URL is passed instead. In both cases the caller's placeholder drawable
 * is passed along.
 */
package com.tencent.wegame.story

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.business.UserServiceProtocol

class UserHeadCallback(private val imageView: ImageView, private val placeholder: Drawable) : WGServiceCallback<Any> {

    override fun onSuccess(code: Int, result: Any?) {
        onUserLoadedHead(code, result as UserServiceProtocol.User?)
    }

    fun onUserLoadedHead(resultCode: Int, user: UserServiceProtocol.User?) {
        // Resolved before posting, so the Runnable captures a plain String; a null user and a null
        // faceUrl both fall back to the empty string.
        val url = user?.faceUrl()?:""
        MainLooper.runOnUiThread(object : Runnable {
            override fun run() {
                WGImageLoader.displayImage(url, imageView, placeholder)
            }
        })
    }

    override fun onFail(errorMsg: String) {
        // Unlike onUserLoadedHead, this calls the loader directly rather than through MainLooper,
        // so it runs on whichever thread delivers the failure.
        WGImageLoader.displayImage(null, imageView, placeholder)
    }
}
