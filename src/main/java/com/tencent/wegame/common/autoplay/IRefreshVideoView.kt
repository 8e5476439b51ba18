/*
 * Plays one video inside a given ViewGroup for an auto-play list item, building a cloud player
 * lazily on the first play and releasing it on stop. play creates the player through the service
 * manager, sets path, container, mute and listeners, then starts from the progress saved in
 * refreshVideoInfo. stop writes the current position back into refreshVideoInfo, releases the
 * player, clears the container and shows the cover and start icon again. The flags mIsPlaying and
 * isStop are shared by both paths so that repeated calls do nothing.
 */
package com.tencent.wegame.common.autoplay

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.common.log.TLog
import com.tencent.wegame.autoplay.AutoPlayBaseController
import com.tencent.wegame.autoplay.IRefreshMultiMedia
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IPlayerListener
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.business.videoplayer.VideoType

open class IRefreshVideoView(val attachToViewGroup: ViewGroup, val iconVideoStartView: View, val videoCover: View, val refreshVideoInfo: RefreshVideoInfo) : IRefreshMultiMedia {

    private val TAG = "IRefreshVideoView"
    var commVideoPlayer: ICommVideoPlayer? = null
    var iPlayerListener: IPlayerListener? = null
    private var mIsPlaying = false
    private var isPause = false
    private var isStop = false
    private var context: Context = attachToViewGroup.context
    /**
     * Assigning calls deepCopy on the current instance with the new value; the field reference
     * itself is never replaced.
     */
    var videoPlayerMta: VideoPlayerMta = VideoPlayerMta()
        set(value) {
            field.deepCopy(value)
        }

    override fun bind(autoPlayBaseController: AutoPlayBaseController) {
    }

    /**
     * Starts with mobile-data checking on and the mute setting taken from refreshVideoInfo.
     */
    override fun play(view: View) {
        play(true, refreshVideoInfo.isVideoMute)
    }

    fun play(isCheckMobileData: Boolean, isMute: Boolean) {
        // Returns early when a player exists and either the flag or the player reports playing, so
        // a second call does not restart the video.
        if (null != commVideoPlayer && (mIsPlaying || commVideoPlayer!!.isPlaying)) return
        mIsPlaying = true
        // The player and its listeners are built once per play/stop cycle; stop nulls the field so
        // the next play builds a fresh one.
        if (null == commVideoPlayer) {
            TLog.d(TAG, "createCloudPlayer url:${refreshVideoInfo.vidoeUrl}")
            commVideoPlayer = if (videoPlayerMta.contentId == null) {
                WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
                        ?.createCloudPlayer(context)
            } else {
                WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
                        ?.createCloudPlayer(context)
            }
            // If no service or player is available, each safe call below is skipped.
            commVideoPlayer?.setVideoPath(refreshVideoInfo.vidoeUrl, VideoType.VIDEO_TYPE_URL)
            commVideoPlayer?.attachTo(attachToViewGroup)
            commVideoPlayer?.setIsLoopPlay(false)
            commVideoPlayer?.setOutputMute(isMute)
            // The caller's listener must be assigned before this point; one set later is only
            // added after stop and a new play.
            if (iPlayerListener != null) {
                commVideoPlayer?.addPlayerListener(iPlayerListener!!)
            }
            commVideoPlayer?.addPlayerListener(object : SimplePlayerListener() {
                override fun onPlayStart() {
                    super.onPlayStart()
                }

                override fun onRcvFirstFrame() {
                    super.onRcvFirstFrame()
                    // The cover and start icon stay up until the first frame is drawn, then both
                    // hide.
                    setFirstFrameVisible(false)
                }

                override fun onPlayEnd() {
                    super.onPlayEnd()
                    mIsPlaying = false
                    // Resetting the progress makes the next play start from the beginning after
                    // the video ends.
                    refreshVideoInfo.initPlayProgress = 0
                    setFirstFrameVisible(true)
                }

                override fun onResume() {
                    super.onResume()
                    setFirstFrameVisible(false)
                }

                override fun onPlayProgress(currentPlayTime: Float?) {
                    super.onPlayProgress(currentPlayTime)
                }

                override fun onPause() {
                    super.onPause()
                    // The cover hides but the start icon shows, so the paused frame stays visible
                    // under the icon.
                    videoCover.visibility = View.INVISIBLE
                    iconVideoStartView.visibility = View.VISIBLE
                }
            })
        }
        // Passed on every play, not only at creation, so metrics assigned between plays reach the
        // player.
        commVideoPlayer?.setVideoPlayerMta(videoPlayerMta)

        if (isPause) {
            commVideoPlayer?.resumeVideo()
        } else {
            // initPlayProgress is the position stop saved, truncated by toInt; for example a play
            // time of 12.7 is saved as 12.
            commVideoPlayer?.playVideo(isCheckMobileData, refreshVideoInfo.initPlayProgress)
        }

        isPause = false
        isStop = false
    }

    override fun stop(view: View) {
        // Skips when already stopped, or when nothing is playing and no player exists.
        if (isStop || (!mIsPlaying && commVideoPlayer == null)) {
            return
        }

        isStop = true
        TLog.d(TAG, "stopVideo url:${refreshVideoInfo.vidoeUrl}, commVideoPlayer:$commVideoPlayer")
        // Progress is saved only while actually playing, so stopping after the end keeps the 0
        // written by onPlayEnd.
        if (mIsPlaying && commVideoPlayer != null && commVideoPlayer!!.isPlaying) {
            commVideoPlayer?.currentPlayTime?.run {
                refreshVideoInfo.initPlayProgress = this.toInt()
            }
        }

        commVideoPlayer?.release()
        commVideoPlayer = null
        // Removes every child of the container, not only views the player added.
        attachToViewGroup.removeAllViews()
        mIsPlaying = false
        isPause = false
        setFirstFrameVisible(true)
    }

    fun setOutputMute(isMute: Boolean) {
        commVideoPlayer?.setOutputMute(isMute)
    }

    private fun setFirstFrameVisible(isVisible: Boolean) {
        if (isVisible) {
            iconVideoStartView.visibility = View.VISIBLE
            videoCover.visibility = View.VISIBLE
        } else {
            iconVideoStartView.visibility = View.INVISIBLE
            videoCover.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns 0 when no player exists, for example after stop.
     */
    fun getCurrentPlayTime(): Float {
        return commVideoPlayer?.currentPlayTime ?: 0F
    }

    /**
     * Supplied by the list item; initPlayProgress is written by stop and onPlayEnd and read by the
     * next play.
     */
    interface RefreshVideoInfo {
        val vidoeUrl: String?
        val isVideoMute: Boolean
        var initPlayProgress: Int
    }
}
