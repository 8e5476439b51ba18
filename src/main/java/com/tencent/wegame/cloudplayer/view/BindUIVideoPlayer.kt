/*
 * Binds an ICommVideoPlayer to a player layout and keeps the overlay views in step with playback.
 * The constructor attaches the player to the video layout and builds the title and controller view
 * models from classes in VideoPlayerUIConfig. It may also add a picture-in-picture controller, and
 * it registers two player listeners and a connectivity receiver. Player callbacks and user input
 * (taps, buttons, seek bar, network changes) lead into the state methods setPlayStartState,
 * setPauseState and setPlayEndState. These switch the cover, loading, error tip, mobile data tip,
 * buttons, title and controller together. isInPictureInPictureMode is shared across them, and
 * destory must be called to stop the timer, unregister the receiver and release the player.
 */
package com.tencent.wegame.cloudplayer.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.cloudplayer.R
import com.tencent.wegame.cloudplayer.view.controll.IVideoControllerViewModel
import com.tencent.wegame.cloudplayer.view.controll.WholePageVideoControllerViewModel
import com.tencent.wegame.cloudplayer.view.title.ITitleViewModel
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener
import com.tencent.wegamex.service.business.videoplayer.RenderModeType
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener
import com.tencent.wegamex.service.business.videoplayer.VideoInfo
import com.tencent.wegamex.service.business.videoplayer.VideoType
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

/**
 * Owns no playback logic itself: every play, pause, seek and release goes to videoPlayer, and this
 * class only reacts to its callbacks by changing which overlay views are visible.
 */
class BindUIVideoPlayer : IBindUIVideoPlayer {

    private val context: Activity
    /**
     * Assigned in initBtn during construction; the show and hide helpers dereference it with !!,
     * so the layout must contain R.id.btn_start.
     */
    private var btnStart: View? = null
        private set
    /**
     * Assigned in initBtn alongside btnStart; the layout must contain R.id.btn_pause for the same
     * reason.
     */
    private var btnPause: View? = null
        private set

    private val videoLayout: ViewGroup
    private val coverView: ImageView
    override val videoPlayer: ICommVideoPlayer
    val videoPlayerUIConfig: VideoPlayerUIConfig

    private val videoMoblieDataTipViewHelper: VideoMoblieDataTipViewHelper
    /**
     * Stays null unless the layout has R.id.pic_in_pic and playViewConfig.needPicInPic is true, so
     * every use goes through a null check.
     */
    private var picInPicController: PicInPicController? = null
    private val videoLoadingViewHelper: VideoLoadingViewHelper
    private val videoErrorTipViewHelper: VideoErrorTipViewHelper
    var playerViewListener: IVideoPlayerViewListener? = null

    private var titleViewModel: ITitleViewModel? = null
        private set
    /**
     * Stays null when the config gives no controller class or when reflective instantiation fails,
     * so every caller checks it first.
     */
    private var videoControllerViewModel: IVideoControllerViewModel? = null
    private val videoIntroducationViewHelper: VideoIntroducationViewHelper

    /**
     * Set by onPictureInPictureModeChanged. While true, showBtnStart and showBtnPause do nothing
     * and setVideoTitleVisible always hides the title.
     */
    private var isInPictureInPictureMode: Boolean = false

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean?) {
        this.onPictureInPictureModeChanged(isInPictureInPictureMode!!)
    }

    private val isMoblieNetTipViewTipVisible: Boolean
        get() = videoMoblieDataTipViewHelper.isVisible()

    /**
     * True unless a PlayViewConfig exists and explicitly turns the first mobile data tip off. A
     * null config therefore means the tip is wanted.
     */
    private val needFistTipMoblieDataTipView: Boolean
        get() {
            if (videoPlayerUIConfig.playViewConfig != null 
                    && videoPlayerUIConfig.playViewConfig!!.needFistTipMoblieDataTipView == false) {
                return false
            }
            return true
        }

    constructor(context: Activity, videoPlayer: ICommVideoPlayer,
                videoPlayerRootView: View, ajustVideoPlayerLayoutView: View,
                videoPlayerUIConfig: VideoPlayerUIConfig) {
        this.context = context
        this.videoPlayer = videoPlayer
        this.videoPlayerUIConfig = videoPlayerUIConfig

        // find all view
        videoLayout = videoPlayerRootView.findViewById<View>(R.id.video_layout) as ViewGroup

        val videoPlayerUIView = videoPlayerRootView.findViewById<View>(R.id.video_player_ui)
        val titleLayoutView = videoPlayerRootView.findViewById<View>(R.id.video_title_layout)

        // The render mode is set before attachTo, so the player uses ADJUST_RESOLUTION from the
        // moment it joins the video layout.
        videoPlayer.setRenderMode(RenderModeType.ADJUST_RESOLUTION)
        videoPlayer.attachTo(videoLayout)

        createTitleView(titleLayoutView, videoPlayerUIConfig.titleViewModel)

        coverView = videoPlayerUIView.findViewById<View>(R.id.cover) as ImageView

        // Pressing play on the mobile data tip goes through btnStartPlayClick, so it either
        // resumes a paused video or starts a fresh one.
        videoMoblieDataTipViewHelper = VideoMoblieDataTipViewHelper(
            videoPlayerUIView.findViewById(R.id.moblie_net_tip_layout)
        )
        videoMoblieDataTipViewHelper.setPlayClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                btnStartPlayClick()
            }
        })

        initBtn(videoPlayerUIView)
        // Runs before the picture-in-picture block because PicInPicController receives
        // videoControllerViewModel, which is only set here.
        createVideoControllerViewModel(context, videoPlayerUIView, ajustVideoPlayerLayoutView,
                this.videoPlayerUIConfig.videoControllerViewModel, this.videoPlayerUIConfig.playViewConfig)

        //picinpic
        val picRoot = videoPlayerRootView.findViewById<View>(R.id.pic_in_pic)
        if (picRoot != null) {
            if (this.videoPlayerUIConfig.playViewConfig != null && this.videoPlayerUIConfig.playViewConfig!!.needPicInPic) {
                picInPicController = PicInPicController(context, videoPlayerRootView,
                        this, videoControllerViewModel, videoPlayer)
            } else {
                // The picture-in-picture root exists but is not wanted; it is made INVISIBLE, so
                // it keeps its space in the layout.
                picRoot.visibility = View.INVISIBLE
            }
        }


        videoLoadingViewHelper = VideoLoadingViewHelper(videoPlayerUIView.findViewById<View>(R.id.loading))
        videoErrorTipViewHelper = VideoErrorTipViewHelper(videoPlayerUIView.findViewById<View>(R.id.error_tip_layout))
        // Retry hides the error tip and shows the spinner before asking the player to play again;
        // onPlayStart or onError will later clear the spinner.
        videoErrorTipViewHelper.setTryPlayOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                videoErrorTipViewHelper.hide()
                startLoading()
                this@BindUIVideoPlayer.videoPlayer.playVideo()
            }
        })

        videoPlayer.addPlayerListener(object : SimplePlayerListener() {
            override fun onGetResolution(width: Int, height: Int) {

            }

            // For example, with no PlayViewConfig, the player checking mobile data and the device
            // on mobile data, the tip is shown instead of the spinner. Playback then waits for the
            // user to press play on the tip.
            override fun onReadyPlay() {
                if (needFistTipMoblieDataTipView && videoPlayer.isCheckMobileData && NetworkStateUtils.isMobileDataEnable(context)) {
                    showMoblieDataTip()
                } else {
                    startLoading()
                }
            }

            override fun onPlayStart() {
                setPlayStartState()
            }

            // Once the first frame arrives, both buttons are hidden so they do not cover the
            // picture until the user taps.
            override fun onRcvFirstFrame() {
                hideBtnPause()
                hideBtnStart()
            }

            override fun onPause() {
                setPauseState()
            }

            override fun onPlayEnd() {
                hideBtnStart()
                hideBtnPause()
            }

            // Clears the buttons and the spinner so that only the error tip with errormsg remains;
            // its retry listener restarts playback.
            override fun onError(code: Int, errormsg: String) {
                hideBtnPause()
                hideBtnStart()
                cancleLoading()
                videoErrorTipViewHelper.show(errormsg)
            }
        })

        // Taps are ignored while the mobile data tip shows, so the controller cannot be toggled
        // over it. Returning false leaves the event unconsumed, so the view's own touch handling
        // still runs.
        videoPlayerUIView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    if (isMoblieNetTipViewTipVisible) {
                        // do nothing
                    } else {
                        showOrHideController()
                    }
                }
                return false
            }
        })

        // Registered once here and unregistered in destory, so any screen that creates this object
        // must call destory.
        registerNetReceiver()
        // A second listener that keeps the controller informed of the video size and moves the UI
        // into its ended state when playback finishes.
        videoPlayer.addPlayerListener(object : SimplePlayerListener() {
            override fun onGetResolution(width: Int, height: Int) {
                if (videoControllerViewModel != null) {
                    videoControllerViewModel!!.sizeVideoSize(width, height)
                }
            }

            override fun onPlayEnd() {
                setPlayEndState()
            }
        })

        //introducation
        videoIntroducationViewHelper = VideoIntroducationViewHelper(videoPlayerRootView.findViewById(R.id.introducation_layout))
    }

    override fun setVideoPlayerViewListener(videoPlayerViewListener: IVideoPlayerViewListener) {
        this.playerViewListener = videoPlayerViewListener
    }

    /**
     * The class is instantiated by reflection, so it needs a no-argument constructor. Any failure
     * is only logged and leaves titleViewModel null, and a null class hides the title layout
     * entirely. The close action finishes the hosting Activity.
     */
    private fun createTitleView(titleLayoutView: View, titleViewModelClass: Class<out ITitleViewModel>?) {
        try {
            if (titleViewModelClass == null) {
                titleLayoutView.visibility = View.GONE
                return
            }
            titleViewModel = titleViewModelClass.newInstance()

            titleViewModel?.init(titleLayoutView)
            titleViewModel?.setCloseListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    context.finish()
                }
            })
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }

    }

    /**
     * A null videoInfo is ignored. Otherwise the title (empty when missing), mobile data size and
     * cover are shown before the new path is handed to the player.
     */
    override fun updateVideoInfo(videoInfo: VideoInfo?) {
        if (videoInfo != null) {
            setTitle(videoInfo.title ?: "")
            setMoblieDataTip(videoInfo.size)
            setCoverUrl((videoInfo.cover))
            videoPlayer.setVideoPath(videoInfo.url, VideoType.VIDEO_TYPE_URL)
        }
    }

    /**
     * Returns early when there are no introduction entries, which leaves any earlier list and
     * click listener in place. Markers are drawn on the seek bar only when the controller is a
     * WholePageVideoControllerViewModel.
     */
    fun updateVideoControllerPoints(videoInfo: VideoInfo) {

        if (ObjectUtils.isEmpty(videoInfo.videoIntroducationInfos)) {
            return
        }
        if (videoControllerViewModel is WholePageVideoControllerViewModel) {
            (videoControllerViewModel as WholePageVideoControllerViewModel).updateVideoControllerPoints(videoInfo.duration, videoInfo.videoIntroducationInfos)
        }

        videoIntroducationViewHelper.updateIntroducationList(videoInfo.videoIntroducationTitle, videoInfo.videoIntroducationInfos)
        // The listener holds this videoInfo, so position indexes into the same list just shown.
        // Clicking seeks to that entry's position, and the report event is sent only when
        // clickIntroInfoMtaName is non-empty.
        videoIntroducationViewHelper.onItemClickListener = (object : VideoIntroducationViewHelper.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val info = videoInfo.videoIntroducationInfos!!.get(position)
                videoPlayer.seek(info.position.toFloat())
                if (!TextUtils.isEmpty(videoInfo.clickIntroInfoMtaName)) {
                    val protocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
                    protocol!!.traceEvent(context, videoInfo.clickIntroInfoMtaName!!, Properties())
                }
            }
        })
    }

    private fun initBtn(rootView: View) {
        btnStart = rootView.findViewById(R.id.btn_start)
        btnStart!!.setOnClickListener { btnStartPlayClick() }

        btnPause = rootView.findViewById(R.id.btn_pause)
        btnPause!!.setOnClickListener { videoPlayer.pauseVideo() }
    }

    /**
     * A paused player resumes from where it stopped. In any other state the video starts afresh
     * with the loading sequence.
     */
    private fun btnStartPlayClick() {
        if (videoPlayer.isPausing) {
            resumeVideo()
        } else {
            playVideo()
        }
    }

    /**
     * Hides the buttons and the mobile data tip and shows the spinner before playback begins;
     * onPlayStart later clears the spinner and shows the pause button.
     */
    private fun playVideo() {
        startLoading()
        hideBtnStart()
        hideBtnPause()
        videoMoblieDataTipViewHelper.hide()
        videoPlayer.playVideo()
    }

    /**
     * Unlike playVideo, no spinner is shown, and the pause button appears at once because the
     * video is already loaded.
     */
    private fun resumeVideo() {
        videoPlayer.resumeVideo()
        showBtnPause()
        hideBtnStart()
    }

    /**
     * A null class hides the controller view. If reflective instantiation fails, the method
     * returns before any listener is attached, so the seek bar, auto hide and full screen
     * callbacks are never wired.
     */
    private fun createVideoControllerViewModel(context: Activity, rootView: View, ajustVideoPlayerLayoutView: View, videoControllerViewModelClass: Class<out IVideoControllerViewModel>?, playViewConfig: PlayViewConfig?) {
        val videoControllerView = rootView.findViewById<View>(R.id.video_controller)
        if (videoControllerViewModelClass == null) {
            videoControllerView.visibility = View.GONE
            return
        }

        try {
            videoControllerViewModel = videoControllerViewModelClass.newInstance()
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }

        if (videoControllerViewModel == null) {
            return
        }
        videoControllerViewModel!!.setPlayViewConfig(playViewConfig)
        videoControllerViewModel!!.init(context, ajustVideoPlayerLayoutView, videoControllerView, object : VideoControllerViewHepler.GetVideoInfoInterface {
            override fun getDuration(): Float {
                return videoPlayer.duration
            }

            override fun getCurrentPlayTime(): Float {
                return videoPlayer.currentPlayTime
            }
        })
        videoControllerViewModel!!.setSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags update the time label, and a "seekvideo" event is posted for each
            // one. With progress 30, max 100 and duration 200.7, the label shows 60000 ms of
            // 200000 ms, because the duration is cut to whole seconds first.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    WGEventCenter.getDefault().post("seekvideo")
                    videoControllerViewModel?.updatePlayTime((progress * 1.0f / seekBar
                            .max * videoPlayer.duration).toInt() * 1000L, videoPlayer
                            .duration.toInt() * 1000L)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The actual seek happens only when the drag ends, as progress * duration / 100;
            // progress 50 with duration 120 seeks to 60. If the start button was showing, it is
            // swapped for the pause button.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoPlayer.seek(seekBar.progress * videoPlayer.duration / 100)
                if (btnStart!!.visibility == View.VISIBLE) {
                    hideBtnStart()
                    showBtnPause()
                }
            }
        })
        // When the controller's delayed auto hide fires, the buttons, title and picture-in-picture
        // button hide along with it, and the outer listener is told.
        videoControllerViewModel!!.setDelayHideFloatVideoControllerMsgListener(object : VideoControllerViewHepler.DelayHideFloatVideoControllerMsgListener {
            override fun hide() {
                hideBtnPause()
                hideBtnStart()
                setVideoTitleVisible(false)
                playerViewListener?.hideVideoController()
                picInPicController?.hiddenPIcInPicBt()
            }
        })
        // Both callbacks refresh the title and icon first. entryFullScreen reports landscape only
        // when the result is not portrait, and exitFullScreen reports portrait only when the
        // result is portrait.
        videoControllerViewModel!!.setSwitchFullScreenModeListener(object : IVideoControllerViewModel.SwitchFullScreenModeListener {
            override fun entryFullScreen() {
                updateTitleAndFullScreenIcon()
                playerViewListener?.entryFullScreen()
                if (!videoControllerViewModel!!.isPortraitScreen()) {
                    playerViewListener?.entryLandscapeScreen()
                }
            }

            override fun exitFullScreen() {
                updateTitleAndFullScreenIcon()
                playerViewListener?.exitFullScreen()
                if (videoControllerViewModel!!.isPortraitScreen()) {
                    playerViewListener?.entryPortraitScreen()
                }
            }
        })

        videoControllerViewModel!!.initOrientationListener(videoPlayer, context)
    }

    override fun entryPortraitScreen() {
        if (videoControllerViewModel != null) {
            videoControllerViewModel!!.entryPortraitScreen()
        }

    }

    /**
     * Reports false when there is no controller, which setVideoTitleVisible then passes to the
     * title model.
     */
    override fun isPortraitScreen(): Boolean {
        return if (null == videoControllerViewModel) false else videoControllerViewModel!!.isPortraitScreen()
    }

    /**
     * The icon shows the action a tap will take: the full screen icon while windowed and the small
     * screen icon while in full screen. Nothing happens without a controller.
     */
    fun updateTitleAndFullScreenIcon() {
        if (videoControllerViewModel == null) {
            return
        }
        setVideoTitleVisible(true)

        val videoControllerViewModel = videoControllerViewModel
        if (!videoControllerViewModel!!.isFullScreen()) {
            val fullScreenIcon = context.resources.getDrawable(R.drawable.ic_vod_fullscreen)
            videoControllerViewModel.setFullScreenIcon(fullScreenIcon)
        } else {
            val fullScreenIcon = context.resources.getDrawable(R.drawable.ic_vod_smallscreen)
            videoControllerViewModel.setFullScreenIcon(fullScreenIcon)
        }
    }

    //显示移动网络提示.
    private fun showMoblieDataTip() {
        videoMoblieDataTipViewHelper.show()
        hideBtnStart()
        hideBtnPause()
        if (videoControllerViewModel != null) {
            videoControllerViewModel!!.setVisible(false)
        }
        cancleLoading()
    }

    private fun setMoblieDataTip(videoSize: Long) {
        videoMoblieDataTipViewHelper.setSize(videoSize)
    }

    //显示开始按钮
    private fun showBtnStart() {
        // Suppressed in picture-in-picture mode; showing the start button also brings back the
        // picture-in-picture button.
        if (!isInPictureInPictureMode) {
            btnStart!!.visibility = View.VISIBLE
            if (picInPicController != null) {
                picInPicController!!.showPicInPicBt()
            }
        }
    }

    //隐藏开始按钮
    private fun hideBtnStart() {
        // INVISIBLE keeps the button's space in the layout, so showing it again does not shift the
        // other views.
        btnStart!!.visibility = View.INVISIBLE
    }

    //显示暂停按钮
    private fun showBtnPause() {
        // Same rule as showBtnStart: nothing is shown in picture-in-picture mode.
        if (!isInPictureInPictureMode) {
            btnPause!!.visibility = View.VISIBLE
            if (picInPicController != null) {
                picInPicController!!.showPicInPicBt()
            }
        }
    }

    //隐藏暂停按钮
    private fun hideBtnPause() {
        btnPause!!.visibility = View.INVISIBLE
    }

    //显示背景图.
    fun setCoverUrl(url: String?) {
        WGImageLoader.displayImage(url, coverView)
    }

    // 隐藏背景图.
    fun hideCover() {
        coverView.visibility = View.GONE
    }

    fun showCover() {
        coverView.visibility = View.VISIBLE
    }

    //开始环形进度条加载.
    fun startLoading() {
        videoLoadingViewHelper.startLoading()
    }

    fun cancleLoading() {
        videoLoadingViewHelper.cancleLoading()
    }

    /**
     * Puts the UI into its playing state: it clears loading, cover, error and mobile data
     * overlays. The controller is shown only outside picture-in-picture, but its timer starts in
     * either mode.
     */
    fun setPlayStartState() {
        cancleLoading()
        hideCover()
        videoErrorTipViewHelper.hide()
        showBtnPause()
        hideBtnStart()
        setVideoTitleVisible(true)
        videoMoblieDataTipViewHelper.hide()

        val videoControllerViewModel = videoControllerViewModel

        if (!isInPictureInPictureMode) {
            if (videoControllerViewModel != null) {
                videoControllerViewModel.setVisible(true)
            }
            if (videoControllerViewModel != null) {
                videoControllerViewModel.showFloatVideoController()
            }
        }

        if (videoControllerViewModel != null) {
            videoControllerViewModel.playTimer()
        }
    }

    /**
     * Removes the pending auto hide message, so the controller stays visible while paused, and
     * stops the progress timer.
     */
    fun setPauseState() {
        hideBtnPause()
        showBtnStart()
        val videoControllerViewModel = videoControllerViewModel
        if (videoControllerViewModel != null) {
            videoControllerViewModel.removeHideFloatVideoControllerMsg()
        }
        if (videoControllerViewModel != null) {
            videoControllerViewModel.stopTimer()
        }
    }

    /**
     * Stores the flag before passing it on, so the button and title helpers see the new mode at
     * once.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        this.isInPictureInPictureMode = isInPictureInPictureMode
        if (picInPicController != null) {
            picInPicController!!.onPictureInPictureModeChanged(isInPictureInPictureMode)
        }
    }

    /**
     * Stops the timer before releasing the player so that the timer is no longer running once the
     * player is gone. It also unregisters the network receiver and detaches the orientation
     * listener.
     */
    override fun destory() {
        val videoControllerViewModel = videoControllerViewModel
        if (videoControllerViewModel != null) {
            videoControllerViewModel.stopTimer()
        }
        unRegisterReceiver()
        videoPlayer.release()
        if (videoControllerViewModel != null) {
            videoControllerViewModel.resetOrientationListener()
        }
        if (picInPicController != null) {
            picInPicController!!.destroy()
        }
    }

    //隐藏或显示视频播放器的控制器
    fun showOrHideController() {
        val videoControllerViewModel = videoControllerViewModel ?: return

        if (videoControllerViewModel.getFloatVideoControllerVisible()) {
            hideBtnPause()
            hideBtnStart()
            setVideoTitleVisible(false)
            videoControllerViewModel.setFloatVideoControllerVisible(false)
            playerViewListener?.hideVideoController()
            picInPicController?.hiddenPIcInPicBt()
        } else {
            if (videoPlayer.isPausing) {
                showBtnStart()
            } else {
                showBtnPause()
            }

            setVideoTitleVisible(true)
            videoControllerViewModel.setFloatVideoControllerVisible(true)
            playerViewListener?.showVideoController()
        }

    }

    fun setTitle(title: String) {
        if (titleViewModel != null) {
            titleViewModel!!.setTitle(title)
        }
    }

    /**
     * In picture-in-picture mode the title is always hidden. Otherwise the title model gets the
     * current orientation and the requested visibility.
     */
    private fun setVideoTitleVisible(isVisible: Boolean) {
        if (titleViewModel != null) {
            if (isInPictureInPictureMode) {                    //单独为画中画处理
                titleViewModel!!.setVisible(false, false)
            } else {
                titleViewModel!!.setVisible(isPortraitScreen(), isVisible)
            }
        }
    }

    /**
     * Guards registration so the filter action is added and the receiver registered only once. It
     * also keeps unregisterReceiver from running on a receiver that is not registered, which
     * Android rejects with an exception.
     */
    private var isRegisterNet: Boolean = false
    private val netReceiver: NetworkBroadcastReceiver = NetworkBroadcastReceiver()
    private val filter: IntentFilter = IntentFilter()


    /**
     * Reacts only to CONNECTIVITY_ACTION. On mobile data a playing video is paused behind the tip.
     * On Wi-Fi a paused video resumes, and one that is neither paused nor playing is started.
     */
    private inner class NetworkBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action
            if (action != null && ConnectivityManager.CONNECTIVITY_ACTION == action) {
                if (NetworkStateUtils.isMobileDataEnable(context)) {
                    if (videoPlayer.isPlaying) {
                        showMoblieDataTip()
                        videoPlayer.pauseVideo()
                    }
                } else if (NetworkStateUtils.isWifiDataEnable(context)) {
                    if (videoPlayer.isPausing) {
                        resumeVideo()
                    } else if (!videoPlayer.isPlaying) {
                        playVideo()
                    }
                }
            }
        }
    }

    /**
     * Called once from the constructor; the flag makes further calls do nothing.
     */
    private fun registerNetReceiver() {
        if (!isRegisterNet) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(netReceiver, filter)
            isRegisterNet = true
            TLog.d(TAG, "NetReceiver registerNetReceiver")
        }
    }

    /**
     * Called from destory; safe to call repeatedly because the flag is cleared after the first
     * call.
     */
    protected fun unRegisterReceiver() {
        if (isRegisterNet) {
            context.unregisterReceiver(netReceiver)
            isRegisterNet = false
            TLog.d(TAG, "NetReceiver unRegisterReceiver")
        }
    }

    /**
     * Shows the cover and start button so the video can be replayed, stops the timer and pending
     * auto hide, and resets the play time. The controller is then shown through its two-argument
     * setter.
     */
    fun setPlayEndState() {
        hideBtnPause()
        showBtnStart()
        showCover()
        setVideoTitleVisible(true)
        val videoControllerViewModel = videoControllerViewModel
        if (videoControllerViewModel != null) {
            videoControllerViewModel.removeHideFloatVideoControllerMsg()
        }
        if (videoControllerViewModel != null) {
            videoControllerViewModel.stopTimer()
        }
        if (videoControllerViewModel != null) {
            videoControllerViewModel.setFloatVideoControllerVisible(true, false)
        }
        if (videoControllerViewModel != null) {
            videoControllerViewModel.resetPlayTime()
        }
    }

    companion object {

        private val TAG = "BindUIVideoPlayer"
    }
}
