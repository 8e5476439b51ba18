/*
 * Drives one cloud video player for a game card, playing it inside a container and switching a
 * start icon and cover view to match playback. The player is created on the first startPlayer
 * call, and the flags loading, paused and stopped turn repeated calls into no-ops. stopVideo
 * releases the player and drops it, so the next start builds and attaches a new one. Listener
 * callbacks from the player run setViewsVisibility and clear loading, which lets startPlayer run
 * again after playback ends or pauses.
 */
package com.tencent.wegame.gamelibrary.multimedia

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.business.videoplayer.VideoType

class IRefreshVideoView : IRefreshMultiMedia {

    private val startIconView: View
    private val coverView: View
    private val container: ViewGroup
    private var player: ICommVideoPlayer? = null

    private var loading = false
    private var stopped = false
    private var paused = false

    private val tag = "IRefreshVideoView"

    private val videoUrl: String
    private val context: Context

    private val gameInfo: GameInfo

    constructor(
            attachToViewGroup: ViewGroup,
            iconVideoStartView: View,
            videoCover: View,
            gameInfo: GameInfo) {
        this.startIconView = iconVideoStartView
        this.coverView = videoCover
        this.container = attachToViewGroup

        // The !! throws if the game has no video URL, so only games with a video may be wrapped.
        this.videoUrl = gameInfo.getGameVideo()!!

        this.gameInfo = gameInfo

        this.context = attachToViewGroup.context
    }

    override fun stopVideo() {
        // stopped makes repeated stop calls no-ops until startPlayer clears it on a successful
        // start.
        if (!stopped) {

            stopped = true

            TLog.d(tag, "stopVideo url:${videoUrl}")

            if (player != null) {

                player?.release()

            }

            // Dropping the reference makes the next startPlayer create, configure and attach a
            // fresh player.
            player = null
            loading = false
            paused = false

            // Shows the icon and cover again so the card looks like a still thumbnail.
            setViewsVisibility(true)

        }
    }

    override fun playVideo() {
        // Mobile-data checking is on here, and the game's own mute flag sets the initial mute.
        startPlayer(true, gameInfo.isMute)
    }

    /**
     * Passing cacheMobile as false skips the mobile-data preference check. mute applies only when
     * this call creates the player.
     */
    fun startPlayer(cacheMobile: Boolean, mute: Boolean) {
        if (cacheMobile && NetworkStateUtils.isMobileDataEnable(context)) {
            val cacheServiceProtocol = WGServiceManager.findService(CacheServiceProtocol::class.java)
            val autoPlayOnMobileNetData = cacheServiceProtocol.get("close_video_switch", String::class.java)
            // On mobile data, playback is skipped when the cached setting is missing or equals
            // "1". An early return here leaves stopped unchanged.
            if (autoPlayOnMobileNetData == null || autoPlayOnMobileNetData == "1") {
                return
            }
        }

        // Returns early so repeated scroll callbacks never restart a player that is loading or
        // playing. stopVideo, playback end and pause clear loading.
        if (player != null) {
            if (loading) {
                return
            }
            if (player!!.isPlaying()) {
                return
            }
        }
        // Set before the player exists, so a call that arrives during setup returns at the loading
        // check above.
        loading = true
        if (player == null) {
            TLog.d(tag, "createCloudPlayer url:${videoUrl}")
            // If the service lookup yields null, player stays null and the ?. calls below do
            // nothing.
            player = WGServiceManager.findService(CloudVideoServiceProtocol::class.java)?.createCloudPlayer(context)
            player?.setVideoPath(videoUrl, VideoType.VIDEO_TYPE_URL)
            player?.attachTo(container)
            player?.setIsLoopPlay(false)
            player?.setOutputMute(mute)

            // Overlays are hidden once playback starts or the first frame arrives, and restored
            // when playback ends.
            player?.addPlayerListener(object : SimplePlayerListener() {
                override fun onPlayStart() {
                    super.onPlayStart()
                    setViewsVisibility(false)
                }

                override fun onRcvFirstFrame() {
                    super.onRcvFirstFrame()
                    setViewsVisibility(false)
                }

                override fun onPlayEnd() {
                    super.onPlayEnd()
                    loading = false
                    setViewsVisibility(true)
                }

                override fun onPause() {
                    super.onPause()
                    loading = false
                    // On pause, only the start icon is hidden. The cover keeps whatever visibility
                    // it had.
                    startIconView.visibility = View.INVISIBLE
                }
            })
        }
        // paused chooses between resuming the current stream and a new playVideo(false) call.
        if (paused) {
            TLog.d(tag, "playVideo start url:${videoUrl}")
            player?.resumeVideo()
            TLog.d(tag, "playVideo end url:${videoUrl}")
        } else {
            TLog.d(tag, "playVideo start url:${videoUrl}")
            player?.playVideo(false)
            TLog.d(tag, "playVideo end url:${videoUrl}")
        }
        paused = false
        // Clearing stopped lets the next stopVideo release the player.
        stopped = false
    }

    /**
     * Does nothing before a player exists. A later player takes its mute from startPlayer.
     */
    fun setMuted(mute: Boolean) {
        player?.setOutputMute(mute)
    }

    /**
     * INVISIBLE keeps the views' layout space, so the card does not resize when video starts.
     */
    private fun setViewsVisibility(visible: Boolean) {
        if (visible) {
            startIconView.visibility = View.VISIBLE
            coverView.visibility = View.VISIBLE
        } else {
            startIconView.visibility = View.INVISIBLE
            coverView.visibility = View.INVISIBLE
        }
    }
}
