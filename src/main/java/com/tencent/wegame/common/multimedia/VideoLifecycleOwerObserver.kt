/*
 * Stops the scrolling video list's playback whenever a music-play broadcast arrives while the
 * bound lifecycle owner is alive. The receiver is registered on the activity when the owner
 * reaches ON_CREATE and unregistered at ON_DESTROY. scrollingPlaySimpleVideoListHelper is assigned
 * by the caller; while it is null, a matching broadcast is only logged.
 */
package com.tencent.wegame.common.multimedia

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import com.tencent.common.log.TLog

class VideoLifecycleOwerObserver(val activity: Activity) : LifecycleObserver {
    val TAG = "VideoLifecycleOwerObserver"
    var scrollingPlaySimpleVideoListHelper: ScrollingPlaySimpleVideoListHelper? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun bindedLifecyleOwnerOnCreate() {
        TLog.d(TAG, "bindedLifecyleOwnerOnCreate")
        // 监听音乐播放，如果音乐播放了，视频应该停止播放
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.tencent.wegame.musicplayer.play")
        intentFilter.addAction("music.action.play")
        activity.registerReceiver(receiver, intentFilter)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun bindedLifecyleOwnerOnDestroy() {
        TLog.d(TAG, "bindedLifecyleOwnerOnDestroy")
        // Relies on the registration made at ON_CREATE, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        activity.unregisterReceiver(receiver)
    }

    /**
     * Built when the observer is constructed, so the same instance exists for both the register
     * and unregister calls.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            TLog.d(TAG, "Received intent with action " + action)
            if (!TextUtils.isEmpty(action)) {
                when (action) {
                    "com.tencent.wegame.musicplayer.play", "music.action.play" -> scrollingPlaySimpleVideoListHelper?.stopVideo()
                    else -> TLog.d(TAG, "Unknown intent ignored. Action=$action")
                }
            }
        }
    }
}
