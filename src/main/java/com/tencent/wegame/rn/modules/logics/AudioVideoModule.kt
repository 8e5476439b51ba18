/*
 * Starts the cloud video player from JavaScript, either from a bare URL or from a map whose keys
 * are the companion constants. The bare-URL form wraps the URL into such a map and calls
 * playVideo, so both forms end in the same main-thread task. That task reads the map, fills a
 * VideoInfo and asks the cloud video service to open its player on the current activity.
 */
package com.tencent.wegame.rn.modules.logics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.VideoInfo

class AudioVideoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * These keys must match what JS callers send; only video_url is read without a presence check.
     */
    companion object {
        const val VIDEO_TITLE_KEY = "title"
        const val VIDEO_COVER_KEY = "img_url"
        const val VIDEO_SIZE_KEY = "video_size"
        const val VIDEO_DURATION_KEY = "video_sec"
        const val VIDEO_URL_KEY = "video_url"
    }

    @ReactMethod
    fun playVideoUrl(videoUrl: String) {
        val map = WritableNativeMap()
        map.putString(VIDEO_URL_KEY, videoUrl)
        playVideo(map)
    }

    @ReactMethod
    fun playVideo(videoInfoMap: ReadableMap) {
        // The map is read and the player launched on the main thread, not on the bridge thread
        // that calls this method.
        AppExecutors.getInstance().mainThread().execute {
            // Missing optional keys fall back to an empty title and cover, size 0 and duration 0;
            // for example a map from playVideoUrl yields a VideoInfo with only the URL set.
            val title = if (videoInfoMap.hasKey(VIDEO_TITLE_KEY)) videoInfoMap.getString(VIDEO_TITLE_KEY)!! else ""
            val coverUrl = if (videoInfoMap.hasKey(VIDEO_COVER_KEY)) videoInfoMap.getString(VIDEO_COVER_KEY)!! else ""
            val videoSize = if (videoInfoMap.hasKey(VIDEO_SIZE_KEY)) videoInfoMap.getInt(VIDEO_SIZE_KEY).toLong() else 0
            val duration = if (videoInfoMap.hasKey(VIDEO_DURATION_KEY)) videoInfoMap.getInt(VIDEO_DURATION_KEY) else 0
            val videoUrl = videoInfoMap.getString(VIDEO_URL_KEY)

            val videoInfo = VideoInfo(title, videoUrl, videoSize, coverUrl)
            // A zero or negative duration leaves VideoInfo's own duration value untouched.
            if (duration > 0) {
                videoInfo.duration = duration
            }
            WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
                .launchCloudPlayActivity(currentActivity, videoInfo)
        }
    }

    override fun getName(): String {
        return "AudioVideoModule"
    }
}
