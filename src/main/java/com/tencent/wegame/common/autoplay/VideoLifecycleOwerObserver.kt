/*
 * Stops list auto-play video whenever a music play broadcast arrives, while the observed lifecycle
 * is between create and destroy. Add it to a lifecycle owner whose create and destroy match this
 * activity, and set autoPlayListViewController before broadcasts are expected; while it is null,
 * matching broadcasts do nothing.
 */
package com.tencent.wegame.common.autoplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.tencent.common.log.TLog
import com.tencent.wegame.autoplay.AutoPlayListViewController

class VideoLifecycleOwerObserver(val activity: Activity): LifecycleObserver{
    val TAG: String = "VideoLifecycleOwerObserver"
    var autoPlayListViewController: AutoPlayListViewController? = null

    /**
     * Only the two actions added to the filter are registered; anything else reaching here is
     * logged and dropped.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            TLog.d(TAG, "Received intent with action $action")

            if (TextUtils.isEmpty(action)) {
                return
            }

            if (action == "com.tencent.wegame.musicplayer.play" || action == "music.action.play") {
                autoPlayListViewController?.stopVideo()
            } else {
                TLog.w(TAG, "Unknown intent ignored. Action=$action")
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun bindedLifecyleOwnerOnCreate() {
        TLog.d(TAG, "bindedLifecyleOwnerOnCreate")
        val filter = IntentFilter()
        filter.addAction("com.tencent.wegame.musicplayer.play")
        filter.addAction("music.action.play")
        // Registration must pair with the destroy callback: unregistering a receiver that was
        // never registered makes unregisterReceiver throw IllegalArgumentException.
        activity.registerReceiver(receiver, filter)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun bindedLifecyleOwnerOnDestroy() {
        TLog.d(TAG, "bindedLifecyleOwnerOnDestroy")
        activity.unregisterReceiver(receiver)
    }

}
