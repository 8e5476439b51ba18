/*
 * Plays one video inside a given container: the first play() creates a cloud player through the
 * service manager, and stop() releases it. Three flags steer the flow. mIsPlaying blocks a second
 * start, isPause makes play() resume instead of restarting, and isStop lets stop() run once until
 * the next play(). The playback position is kept in RefreshVideoInfo, which outlives the player:
 * it is written on pause and on stop while playing, and reset to 0 at the end, so a new player can
 * start where the last one stopped. The start icon and the cover show while playback is idle and
 * hide once frames arrive.
 */
package com.tencent.wegame.common.multimedia

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IPlayerListener
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.business.videoplayer.VideoType

/**
 * attachToViewGroup receives the player's view and is cleared on stop; iconVideoStartView and
 * videoCover are toggled together by setFirstFrameVisible, except in the onPause callback.
 */
open class IRefreshVideoView(val attachToViewGroup: ViewGroup, val iconVideoStartView: View, val videoCover: View,
                             val refreshVideoInfo: RefreshVideoInfo) : IRefreshMultiMedia {

	private val TAG = "IRefreshVideoView"
	/**
	 * Null until the first play() and again after stop(); the next play() creates a new instance.
	 */
	var commVideoPlayer: ICommVideoPlayer? = null
	private var context: Context

	private var mIsPlaying: Boolean = false
	private var isPause: Boolean = false
	private var isStop: Boolean = false
	/**
	 * Only read when play() creates the player, so it must be set before that; it is registered
	 * ahead of the internal listener.
	 */
	var iPlayerListener: IPlayerListener? = null

	// 赋值时拷贝内容到已有对象
	var videoPlayerMta: VideoPlayerMta = VideoPlayerMta()
		set(value) {
			field.deepCopy(value)
		}

	/**
	 * Supplies the URL and mute flag, and stores a progress value that survives player release and
	 * becomes the start position of playVideo.
	 */
	interface RefreshVideoInfo {
		val vidoeUrl: String?
		fun setInitPlayProgress(initPlayProgress: Int)
		fun getInitPlayProgress(): Int
		fun isVideoMute(): Boolean
	}

	init {
		context = attachToViewGroup.context
	}

	override fun isPlaying(): Boolean {
		return mIsPlaying
	}

	override fun pause() {
		commVideoPlayer?.pauseVideo()
		//记录进度
		refreshVideoInfo.setInitPlayProgress(commVideoPlayer?.currentPlayTime!!.toInt())
		TLog.d(TAG, "pauseVideo")
		mIsPlaying = false
		// Makes the next play() call resumeVideo on the same player instead of playVideo.
		isPause = true
	}

	override fun stop() {
		// Repeated stops are ignored until play() clears isStop.
		if (isStop) {
			return
		}
		// Nothing was ever started, so there is nothing to release.
		if (!mIsPlaying && commVideoPlayer == null) {
			return
		}
		isStop = true
		TLog.d(TAG, "stopVideo url:" + refreshVideoInfo.vidoeUrl)
		// Progress is saved only while actually playing; after pause() it was already saved.
		if (mIsPlaying && commVideoPlayer != null && commVideoPlayer!!.isPlaying) {
			val position = commVideoPlayer?.currentPlayTime
			if (position != null) {
				refreshVideoInfo.setInitPlayProgress(position.toInt())
			}
		}
		commVideoPlayer?.release()
		commVideoPlayer = null
		// Clears the container so the released player's view does not stay; the next play()
		// attaches a new one.
		attachToViewGroup.removeAllViews()
		mIsPlaying = false
		// The old player is gone, so the next play() must start from the saved progress via
		// playVideo, not resume.
		isPause = false
		setFirstFrameVisible(true)
	}

	/**
	 * play() refuses to start video while this returns true.
	 */
	fun isMusicPlay(): Boolean {
		var musicPlayerServiceProtocol =
				WGServiceManager.findService(MusicPlayerServiceProtocol::class.java)
		return musicPlayerServiceProtocol.getState() == 3
	}

	override fun play() {
		// The default entry point applies the mobile-data check and takes the mute flag from
		// RefreshVideoInfo.
		play(true, refreshVideoInfo.isVideoMute())
	}

	/**
	 * Guards run in order: music playing, then mobile data with the cache switch, then an already
	 * running player; each returns without changing any flag.
	 */
	fun play(adaptMobilePlay: Boolean, isMute: Boolean) {
		if (isMusicPlay()) {
			return
		}
		if (adaptMobilePlay && NetworkStateUtils.isMobileDataEnable(context)) {
			// 屏蔽4g播放功能
			val result = WGServiceManager.findService(CacheServiceProtocol::class.java).get(
					"close_video_switch", String::class.java)
			// A missing switch value blocks playback just like "1"; any other value lets it
			// continue.
			if (result == null || result == "1") {
				return
			}
		}
		if (commVideoPlayer != null && (mIsPlaying || commVideoPlayer!!.isPlaying)) {
			return
		}
		mIsPlaying = true
		if (commVideoPlayer == null) {
			TLog.d(TAG, "createCloudPlayer url:" + refreshVideoInfo.vidoeUrl)
			commVideoPlayer =
					if (videoPlayerMta.contentId == null)
						WGServiceManager.findService(CloudVideoServiceProtocol::class.java)?.createCloudPlayer(
								context)
					else
						WGServiceManager.findService(CloudVideoServiceProtocol::class.java)?.createCloudPlayer(
								context)

			commVideoPlayer?.setVideoPath(refreshVideoInfo.vidoeUrl, VideoType.VIDEO_TYPE_URL)
			commVideoPlayer?.attachTo(attachToViewGroup)
			commVideoPlayer?.setIsLoopPlay(false)
			commVideoPlayer?.setOutputMute(isMute)
			if (iPlayerListener != null) {
				commVideoPlayer?.addPlayerListener(iPlayerListener!!)
			}


			commVideoPlayer?.addPlayerListener(object : SimplePlayerListener() {
				override fun onPlayStart() {
					super.onPlayStart()

				}

				// Progress is reset to 0 so the next play() starts from the beginning, and the
				// idle views come back.
				override fun onPlayEnd() {
					super.onPlayEnd()
					mIsPlaying = false
					refreshVideoInfo.setInitPlayProgress(0)
					setFirstFrameVisible(true)
				}

				override fun onResume() {
					super.onResume()
					setFirstFrameVisible(false)
				}

				// Unlike setFirstFrameVisible(true), only the icon is shown here; the cover stays
				// hidden.
				override fun onPause() {
					super.onPause()
					videoCover?.visibility = View.INVISIBLE
					iconVideoStartView?.visibility = View.VISIBLE
				}

				override fun onPlayProgress(currentTime: Float?) {
					super.onPlayProgress(currentTime)
				}

				// Cover and icon are hidden when the first frame arrives, not when playback is
				// requested.
				override fun onRcvFirstFrame() {
					super.onRcvFirstFrame()
					setFirstFrameVisible(false)
				}
			})

		}
		TLog.d(TAG, "play url:" + refreshVideoInfo.vidoeUrl + ", videoProgress:" + refreshVideoInfo.getInitPlayProgress())
		// Example: pause at 12.7 saves 12; a later stop() skips saving because mIsPlaying is
		// false, so the next play() creates a player and calls playVideo with 12.
		if (isPause) {
			commVideoPlayer?.resumeVideo()
		} else {
			commVideoPlayer?.playVideo(false, refreshVideoInfo.getInitPlayProgress())
		}
		isPause = false
		isStop = false
	}


	fun setOutputMute(isMute: Boolean) {
		commVideoPlayer?.setOutputMute(isMute)
	}

	/**
	 * Returns 0f when no player exists, such as before play() or after stop().
	 */
	val currentPlayTime: Float
		get() = commVideoPlayer?.currentPlayTime ?: 0f


	private fun setFirstFrameVisible(isShow: Boolean) {
		if (isShow) {
			iconVideoStartView?.visibility = View.VISIBLE
			videoCover?.visibility = View.VISIBLE
		} else {
			iconVideoStartView?.visibility = View.INVISIBLE
			videoCover?.visibility = View.INVISIBLE
		}
	}
}
