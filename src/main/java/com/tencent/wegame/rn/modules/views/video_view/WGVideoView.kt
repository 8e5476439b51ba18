/*
 * Hosts a cloud video player inside a FrameLayout for React Native and builds the player once both
 * the video URL and the cover image URL are known. Each prop setter stores its value and calls
 * initPlayer. initPlayer creates, configures and optionally starts the player only while prepared
 * is false, and then sets prepared to true. The setters and lifecycle callbacks touch the player
 * only while prepared is true, and release clears it again. Clicks either open the jump URL or
 * start playback.
 */
package com.tencent.wegame.rn.modules.views.video_view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.context.ContextHolder
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.RenderModeType
import com.tencent.wegamex.service.business.videoplayer.VideoType

class WGVideoView(appContext: Context): FrameLayout(appContext), View.OnClickListener {
    /**
     * lateinit and assigned only in initPlayer, so reading it before the player is built throws;
     * the setters and the lifecycle callbacks check prepared first.
     */
    private lateinit var player: ICommVideoPlayer
    private var videoUrl: String?= null
    private var imageUrl: String? = null
    private var jumpUrl: String? = null
    private var autoPlay: Boolean = false
    /**
     * True from player creation until release.
     */
    private var prepared: Boolean = false
    private var isMute: Boolean = false
    private val context: Context = appContext

    /**
     * The manager passes "" for a null uri, and initPlayer treats "" as not set.
     */
    public fun setVideoUrl(videoUrl: String): Unit {
        this.videoUrl = videoUrl
        initPlayer()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        // A player built before this prop arrived starts now, on Wi-Fi only, as at creation.
        if (prepared && autoPlay && !player.isPlaying && NetworkStateUtils.isWifiDataEnable(context)) {
            player.playVideo()
        }
        // Props may arrive in any order, so each setter tries to build the player once the URLs
        // are present.
        initPlayer()
    }

    fun setImageUrl(imageUrl: String) {
        this.imageUrl = imageUrl
        initPlayer()
    }

    /**
     * Only read on click, so there is no need to try building the player here.
     */
    fun setJumpUrl(jumpUrl: String?) {
        this.jumpUrl = jumpUrl
    }

    fun setIsMute(isMute: Boolean) {
        this.isMute = isMute
        if (prepared) {
            player.setOutputMute(isMute)
        }
        initPlayer()
    }

    fun initPlayer() {
        // Only a null imageUrl blocks creation: imageUrl "" builds a player with an empty cover,
        // but videoUrl "" does not build one.
        if (!prepared && videoUrl != null && videoUrl != "" && imageUrl != null) {
            // Set before building, so prop setters called later skip creation and reach the
            // existing player instead.
            prepared = true
            val service: CloudVideoServiceProtocol =
                WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
                player = service.createCloudPlayer(
                    ContextHolder.getApplicationContext(),
                    this,
                    PlayViewConfig
                        .Build()
                        .isVideoViewInReactNative(true)
                        .imageUrl(imageUrl)
                        .onClickListener(this)
                        .build()
                )
                player
                    .setVideoPath(videoUrl, VideoType.VIDEO_TYPE_URL)
                player.setRenderMode(RenderModeType.ADJUST_RESOLUTION)
                // Later isMute values reach the player through setIsMute.
                player.setOutputMute(isMute)
                // Only start playback automatically on Wi-Fi
                val isWifi = NetworkStateUtils.isWifiDataEnable(context)
                if (autoPlay && isWifi) {
                    player.playVideo()
                }
                // Lifecycle pausing happens only when the view was created with a WGActivity
                // context; release happens on that activity's destroy or when the view is dropped.
                if (context is WGActivity) {
                    (context as WGActivity).lifecycle.addObserver(object :
                        LifecycleObserver {
                        @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
                        fun onResume() {
                            // Resumes only playback that is paused; a player that never started
                            // stays idle.
                            if (prepared && player.isPausing) {
                                player.resumeVideo()
                            }
                        }

                        @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
                        fun onPause() {
                            if (prepared && player.isPlaying) {
                                player.pauseVideo()
                            }
                        }

                        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                        fun onDestroy() {
                            release()
                        }
                    })
                }
            }
        }

    /**
     * Stops and releases a built player once, on whichever comes first: the view being dropped or
     * its activity being destroyed. A released player is no longer paused or resumed.
     */
    fun release() {
        if (prepared) {
            // Cleared first, so a second call, such as a view drop after activity destroy, does
            // nothing; a later prop setter would then build a new player.
            prepared = false
            player.stopVideo(false)
            player.release()
        }
    }

    override fun onClick(v: View?) {
        // A non-null jumpUrl always takes precedence over starting playback.
        if (jumpUrl != null) {
            IntentUtils.handleIntent(context, jumpUrl)
        } else {
            player.playVideo()
        }
    }
}
