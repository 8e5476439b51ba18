/*
 * Wraps a TXVodPlayer and the view it draws into behind the shared ICommVideoPlayer interface. The
 * constructor builds the player, its config and its view, so every other method can assume they
 * exist. Player events pass through dispatchEvent to each registered IPlayerListener and then to
 * the optional VideoUserActionListener. The mVideoPause flag is shared by pause, resume, seek and
 * play-end handling to decide whether the player needs a resume call. A stored start position is
 * applied only once the first frame arrives.
 */
package com.tencent.wegame.cloudplayer

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.wegame.cloudplayer.service.VideoUserActionListener
import com.tencent.wegame.cloudplayer.utils.TCVideoCacheUtil
import com.tencent.wegame.cloudplayer.view.ReactVideoView
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegamex.service.business.cloudvideo.PlayerConfig
import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IPlayerListener
import com.tencent.wegamex.service.business.videoplayer.RenderModeType
import com.tencent.wegamex.service.business.videoplayer.VideoType
import kotlin.properties.Delegates

class CloudVideoPlayer @JvmOverloads constructor(val mContext: Context, val isVideoViewInReactNative: Boolean = false) :
    ICommVideoPlayer {

    private var playerConfig: PlayerConfig? = null

    private var mVideoPlayerMta: VideoPlayerMta? = null

    override fun getVideoPlayerMta(): VideoPlayerMta? = mVideoPlayerMta

    override fun setVideoPlayerMta(videoPlayerMta: VideoPlayerMta?) {
        mVideoPlayerMta = videoPlayerMta
    }

    /**
     * Path passed to startPlay; it stays null until setVideoPath is called.
     */
    private var mVideoPath: String? = null

    private var mTXVodPlayer: TXVodPlayer? = null

    private var mTXVodPlayConfig: TXVodPlayConfig? = null

    var videoUserActionListener: VideoUserActionListener? = null

    /**
     * Position to seek to once the first I-frame arrives; zero means start from the beginning, and
     * play end resets it to zero.
     */
    var initPlayPlayProgress: Int = 0

    private var mTXCloudVideoView: TXCloudVideoView? = null

    /**
     * True after a user pause or a non-looping play end; resumeVideo calls the player's resume
     * only while this is set.
     */
    private var mVideoPause: Boolean = false

    /**
     * Remembered from the last playVideo call so that resumeVideo applies the same mobile-data
     * gate.
     */
    private var checkMobileData: Boolean = false

    /**
     * Read from playerConfig on every play end, so setIsLoopPlay takes effect at the next end
     * without reconfiguring the player.
     */
    private val isLoopPlay: Boolean
        get() = playerConfig?.isLoopPlay ?: false

    private var isRcvFirstFrame: Boolean = false

    // 监听视频类型的修改动作,并同步到播放器配置.
    private var mVideoType: VideoType by Delegates.observable(VideoType.VIDEO_TYPE_URL) { _, _old, _new ->
        updateVideoTypeToPlayer()
    }

    /**
     * Reached from the mVideoType observer, so it relies on mTXVodPlayer and mTXVodPlayConfig
     * already being built by initPlayer.
     */
    internal fun updateVideoTypeToPlayer() {
        updateVideoTypeConfig()
        mTXVodPlayer!!.setConfig(mTXVodPlayConfig)
    }

    /**
     * Only the URL type sets the cache folder. The item limit is copied only when it is positive,
     * so a zero limit keeps the config's own value. Other types leave the config unchanged.
     */
    private fun updateVideoTypeConfig() {
        if (mVideoType == VideoType.VIDEO_TYPE_URL) {
            mTXVodPlayConfig!!.cacheFolderPath = TCVideoCacheUtil.downloadVideoCacheFolderPath
            if (TCVideoCacheUtil.maxDownloadVideoCacheItems > 0) {
                mTXVodPlayConfig!!.maxCacheItems = TCVideoCacheUtil.maxDownloadVideoCacheItems
            }
        }
    }

    private val playerListenerList: ArrayList<IPlayerListener> = ArrayList()
    /**
     * Declared before the init block, so initPlayer sees FULL_FILL_SCREEN; a later setRenderMode
     * call applies the mode directly.
     */
    private var renderMode: RenderModeType = RenderModeType.FULL_FILL_SCREEN

    init {
        initPlayer()
    }

    private fun initPlayer() {
        playerConfig = PlayerConfig()

        mTXVodPlayer = TXVodPlayer(mContext)
        mTXVodPlayConfig = TXVodPlayConfig()
        // 开启播放器精准seek，提高seek的准确性
        mTXVodPlayConfig?.setEnableAccurateSeek(true)


        // Inside React Native the ReactVideoView subclass is used; otherwise a plain
        // TXCloudVideoView is used.
        mTXCloudVideoView = if (isVideoViewInReactNative) ReactVideoView(
            mContext
        ) else TXCloudVideoView(mContext)

        mTXVodPlayer!!.setPlayerView(mTXCloudVideoView)

        // 开启硬件解码
        mTXVodPlayer!!.enableHardwareDecode(true)
        mTXVodPlayer!!.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        if (renderMode == RenderModeType.FULL_FILL_SCREEN) {
            mTXVodPlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        } else {
            mTXVodPlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        }

        //  依据播放类型配置播放器;
        updateVideoTypeConfig()
        // Applied before any startPlay so that the cache settings are in effect for the first
        // load.
        mTXVodPlayer!!.setConfig(mTXVodPlayConfig)

        mTXCloudVideoView!!.disableLog(true)
        mTXVodPlayer!!.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(txVodPlayer: TXVodPlayer, event: Int, bundle: Bundle) {
                dispatchEvent(event, bundle)
            }

            override fun onNetStatus(txVodPlayer: TXVodPlayer, bundle: Bundle) {
            }
        })
        videoUserActionListener?.onPlayerCreate()
    }

    /**
     * Assigned -1 here.
     */
    private var lastEvent: Int = -1

    /**
     * With no listeners registered, only play end is handled (loop or mark paused), and the
     * VideoUserActionListener is not notified. Otherwise each listener gets the event first, and
     * then the action listener hears about completion or progress.
     */
    private fun dispatchEvent(event: Int, bundle: Bundle) {
        if (ObjectUtils.isEmpty(playerListenerList)) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

                if (isLoopPlay) {
                    mTXVodPlayer!!.resume()
                } else {
                    mVideoPause = true
                }
            }
            return
        }

        for (playerListener in playerListenerList) {
            dispatchEvent(playerListener, event, bundle)
        }

        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            videoUserActionListener?.onAutoComplete()
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            videoUserActionListener?.onPlayProgress(currentPlayTime)
        }
    }

    /**
     * Maps the SDK event codes to listener callbacks. A null listener is ignored. Resolution width
     * and height come from EVT_PARAM1 and EVT_PARAM2.
     */
    private fun dispatchEvent(playerListener: IPlayerListener?, event: Int, bundle: Bundle) {
        playerListener ?: return
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            val width = bundle.getInt(TXLiveConstants.EVT_PARAM1)
            val height = bundle.getInt(TXLiveConstants.EVT_PARAM2)
            playerListener.onGetResolution(width, height)

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            playerListener.onPlayStart()

        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            TLog.d(TAG, "videoProgress: $initPlayPlayProgress")
            // For example, with initPlayPlayProgress set to 30, the first frame triggers
            // seek(30f), and seek resumes the player first if it is not playing.
            if (initPlayPlayProgress != 0) {
                this.seek(initPlayPlayProgress.toFloat())
            }
            playerListener.onRcvFirstFrame()
            isRcvFirstFrame = true
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

            playerListener.onPlayEnd()
            if (isLoopPlay) {
                mTXVodPlayer!!.resume()
            } else {
                mVideoPause = true
            }
            // Cleared so that a replay after the end starts from the beginning, not from the old
            // start position.
            initPlayPlayProgress = 0;

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            playerListener.onPlayProgress(currentPlayTime)
        } else if (isErrorEvent(event)) {
            // Falls back to the given default text when the bundle has no EVT_MSG.
            playerListener.onError(event, bundle.getString(TXLiveConstants.EVT_MSG, "视频播放失败"))
        }
    }


    /**
     * Returns true only for the six codes in the array; any other event code is not reported
     * through onError.
     */
    private fun isErrorEvent(event: Int): Boolean {
        val eventArray =
            intArrayOf(-2301, -2302, -2303, -2304, -2305, -2306)
        for (errorAt in eventArray) {
            if (event == errorAt) {
                return true
            }
        }
        return false
    }


    /**
     * Assigning mVideoType triggers its observer, which rewrites the cache config and pushes it to
     * the player.
     */
    override fun setVideoPath(videoPath: String, videoType: VideoType) {
        this.mVideoPath = videoPath
        this.mVideoType = videoType
    }

    override fun getVideoPath(): String? {
        return mVideoPath
    }

    override fun attachTo(mGroupView: ViewGroup) {
        mGroupView.addView(mTXCloudVideoView)
    }

    override fun playVideo() {
        playVideo(false)
    }

    override fun playVideo(isCheckMobileData: Boolean) {

        playVideo(isCheckMobileData, 0)
    }

    override fun playVideo(isCheckMobileData: Boolean, initPlayPlayProgress: Int) {
        this.checkMobileData = isCheckMobileData
        // A call while playback is running does nothing, and the new start position is discarded.
        if (mTXVodPlayer!!.isPlaying) {
            return
        }

        // Listeners hear onReadyPlay before the mobile-data gate, so they may get it even when
        // playback does not start.
        for (playerListener in playerListenerList) {
            playerListener.onReadyPlay()
        }


        /**
         * 如果指定了进度，则从指定的地方开始播放
         */

        val mobileData = NetworkUtils.isMobileData()
        // When the caller asks for the check and mobile data is enabled, playback is not started.
        if (isCheckMobileData && NetworkStateUtils.isMobileDataEnable(mContext)) {
            return
        }
        TLog.d(TAG, "startPlay start")
        val result = mTXVodPlayer!!.startPlay(mVideoPath)
        TLog.d(TAG, "startPlay end")
        // A nonzero result from startPlay is only logged. mVideoPause is still cleared and
        // onPlayByUser still fires.
        if (result != 0) {
            TXLog.e(TAG, "playVideo result:$result")
        } else {
            // Stored only on a successful start; the seek itself waits for
            // PLAY_EVT_RCV_FIRST_I_FRAME.
            this.initPlayPlayProgress = initPlayPlayProgress
            TLog.d(TAG, "playVideo videoProgress:$initPlayPlayProgress")
        }
        mVideoPause = false
        videoUserActionListener?.onPlayByUser()

    }

    override fun resumeVideo() {

        if (checkMobileData && NetworkStateUtils.isMobileDataEnable(mContext)) {
            return
        }


        // The view is resumed and listeners are notified even when the player was not paused.
        mTXCloudVideoView!!.onResume()


        for (playerListener in playerListenerList) {
            playerListener.onResume()
        }
        // Resume is called only after a pause or a non-looping end, so a playing video is not
        // resumed twice.
        if (mVideoPause) {
            mTXVodPlayer!!.resume()
            mVideoPause = false
        }

        videoUserActionListener?.onResumeByUser()
    }

    override fun isPausing(): Boolean {
        return mVideoPause
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        mTXVodPlayer!!.setAutoPlay(autoPlay)
    }

    override fun pauseVideo() {
        // The view is paused every time, but the player pause and onPause callbacks happen only on
        // the change from playing to paused.
        mTXCloudVideoView!!.onPause()
        if (mTXVodPlayer!!.isPlaying && !mVideoPause) {
            mTXVodPlayer!!.pause()
            mVideoPause = true
            for (playerListener in playerListenerList) {
                playerListener.onPause()
            }
        }

        videoUserActionListener?.onPauseByUser()
    }


    override fun stopVideo(clearLastFrame: Boolean) {
        try {
            // Any exception from stopPlay is logged and swallowed, so onStopByUser is still
            // reached.
            mTXVodPlayer!!.stopPlay(clearLastFrame)
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }

        videoUserActionListener?.onStopByUser()
    }

    override fun release() {
        // Release order: the view is destroyed, the listener is detached, playback is stopped with
        // the last frame cleared, and then listeners and the action listener are told.
        mTXCloudVideoView!!.onDestroy()
        // The VOD listener is cleared before stopPlay runs.
        mTXVodPlayer!!.setVodListener(null)

        stopVideo(true)



        for (playerListener in playerListenerList) {
            playerListener.onDestory()
        }

        videoUserActionListener?.onRelease()
    }

    override fun setOutputMute(isMute: Boolean) {
        mTXVodPlayer!!.setMute(isMute)
    }

    override fun setIsLoopPlay(isLoopPlay: Boolean) {
        playerConfig!!.isLoopPlay = isLoopPlay
    }


    override fun addPlayerListener(iPlayerListener: IPlayerListener) {
        playerListenerList.add(iPlayerListener)
    }

    /**
     * Stored for later reads and applied to the player at once.
     */
    override fun setRenderMode(renderMode: RenderModeType) {
        this.renderMode = renderMode
        if (renderMode == RenderModeType.FULL_FILL_SCREEN) {
            mTXVodPlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        } else {
            mTXVodPlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        }
    }

    override fun getDuration(): Float {
        return mTXVodPlayer!!.duration
    }

    /**
     * Returns 0 when no player exists; otherwise it returns the player's current playback
     * position.
     */
    override fun getCurrentPlayTime(): Float {

        if (mTXVodPlayer == null) {
            return 0f
        }

        return mTXVodPlayer!!.currentPlaybackTime
    }

    /**
     * A seek on a stopped or paused player first goes through resumeVideo, including its
     * mobile-data gate and listener callbacks.
     */
    override fun seek(progress: Float) {
        if (!mTXVodPlayer!!.isPlaying) {
            resumeVideo()
        }
        mTXVodPlayer!!.seek(progress)
    }

    override fun isCheckMobileData(): Boolean {
        return checkMobileData
    }

    override fun isPlaying(): Boolean {
        return mTXVodPlayer!!.isPlaying
    }

    override fun setRenderRotation(rotation: Int) {
        mTXVodPlayer!!.setRenderRotation(rotation)
    }

    companion object {

        private val TAG = "CloudVideoPlayer"

    }


}
