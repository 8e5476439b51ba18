/*
 * Watches connectivity broadcasts while a video player is alive, notifies an optional listener and
 * pauses or resumes playback to match the network. The constructor registers the receiver at once
 * and adds a player listener that unregisters it when the player reports destruction.
 * isRegisterNet guards both steps, so repeated register or unregister calls do nothing. Each
 * CONNECTIVITY_ACTION broadcast first reports the mobile-data state to netStatusListener and then
 * applies the pause or resume rule.
 */
package com.tencent.wegame.cloudplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener

class NetStatusService(
    val context: Context,
    val videoPlayer: ICommVideoPlayer
) {
    interface NetStatusListener {
        fun onChange(isMobileDataEnable: Boolean)
    }

    val TAG = "NetStatusService"

    /**
     * Optional callback that gets the mobile-data state on each connectivity broadcast; when it is
     * null, only the pause and resume handling runs.
     */
    var netStatusListener: NetStatusListener? = null

    private val netReceiver = NetworkBroadcastReceiver()
    /**
     * True between a register call and an unregister call, so the context never gets a second
     * register or an unmatched unregister.
     */
    private var isRegisterNet = false
    private val filter = IntentFilter()

    init {
        registerNetReceiver()
        // The receiver stays registered until the player calls onDestory, which ties the
        // receiver's lifetime to the player's.
        videoPlayer.addPlayerListener(object : SimplePlayerListener() {
            override fun onDestory() {
                unRegisterReceiver()
            }
        })
    }

    private inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if(intent == null) return

            val action = intent.action
            if (action != null && action == ConnectivityManager.CONNECTIVITY_ACTION) {
                netStatusListener?.onChange(NetworkStateUtils.isMobileDataEnable(context))
                // Mobile data is checked before Wi-Fi, so when both report as enabled a playing
                // video is paused and never resumed.
                if(NetworkStateUtils.isMobileDataEnable(context)){
                    if(videoPlayer.isPlaying){
                        videoPlayer.pauseVideo()
                    }
                }else if(NetworkStateUtils.isWifiDataEnable(context)){
                    // Only a video in the pausing state is resumed on Wi-Fi, so a video that was
                    // stopped or never started stays as it is.
                    if(videoPlayer.isPausing){
                        videoPlayer.resumeVideo()
                    }else if(videoPlayer.isPlaying){
                    }
                }
            }
        }
    }


    private fun registerNetReceiver() {
        if (!isRegisterNet) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(netReceiver, filter)
            isRegisterNet = true
            TLog.d(TAG, "NetReceiver registerNetReceiver")
        }
    }

    protected fun unRegisterReceiver() {
        if (isRegisterNet) {
            context.unregisterReceiver(netReceiver)
            isRegisterNet = false
            TLog.d(TAG, "NetReceiver unRegisterReceiver")
        }
    }
}
