/*
 * Registers WGVideoView with React Native under the name "WGVideoView" and forwards the isMute,
 * uri, autoPlay, imageUrl and jumpUrl props to the view's setters. When the view is dropped, its
 * player is released.
 */
package com.tencent.wegame.rn.modules.views.video_view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wegame.common.context.ContextHolder

class WGVideoViewManager: SimpleViewManager<WGVideoView>() {
    override fun getName(): String {
        return "WGVideoView"
    }

    /**
     * The current activity is preferred because WGVideoView observes lifecycle events only when
     * its context is a WGActivity; otherwise the application context is used.
     */
    override fun createViewInstance(reactContext: ThemedReactContext?): WGVideoView {
        if (reactContext != null && reactContext!!.currentActivity != null) {
            return WGVideoView(reactContext.currentActivity!!)
        } else {
            return WGVideoView(ContextHolder.getApplicationContext())
        }
    }

    override fun onDropViewInstance(view: WGVideoView?) {
        super.onDropViewInstance(view)
        view?.release()
    }

    @ReactProp(name = "isMute")
    fun setIsMute(view: WGVideoView, isMute: Boolean) {
        view.setIsMute(isMute);
    }

    @ReactProp(name = "uri")
    fun setVideoUrl(view: WGVideoView, uri: String?) {
        // A null uri becomes "", which keeps the player from being built.
        view.setVideoUrl(uri ?: "");
    }

    @ReactProp(name = "autoPlay")
    fun setAutoPlay(view: WGVideoView, autoPlay: Boolean) {
        view.setAutoPlay(autoPlay);
    }

    @ReactProp(name = "imageUrl")
    fun setImageUrl(view: WGVideoView, imageUrl: String?) {
        // A null imageUrl becomes "", which initPlayer counts as set.
        view.setImageUrl(imageUrl ?: "");
    }

    @ReactProp(name = "jumpUrl")
    fun setJumpUrl(view: WGVideoView, jumpUrl: String?) {
        view.setJumpUrl(jumpUrl);
    }
}
