/*
 * Drives a whole-page video controller: playback, seek, timer and visibility calls pass straight
 * to a VideoControllerViewHepler built in init, while this class decides when the expand button is
 * enabled, from the video size and PlayViewConfig. Orientation switches go through
 * SwitchFullScreenHelper acting on the layout view given to init. Both the expand-button click and
 * sensor rotation reported by VideoOrientationHelper end in the landscape or portrait entry
 * methods, which update isPortraitScreen and notify the SwitchFullScreenModeListener. init must
 * run before any forwarding method, because those dereference the helper with !! and throw
 * NullPointerException while it is null.
 */
package com.tencent.wegame.cloudplayer.view.controll

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegame.cloudplayer.utils.SwitchFullScreenHelper
import com.tencent.wegame.cloudplayer.utils.VideoOrientationHelper
import com.tencent.wegame.cloudplayer.view.VideoControllerViewHepler
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.VideoIntroducationInfo

class WholePageVideoControllerViewModel : IVideoControllerViewModel {

    private var videoControllerViewHepler: VideoControllerViewHepler? = null

    private var ajustVideoPlayerLayoutView: View? = null

    private var context: Activity? = null

    /**
     * 当前屏幕方向是否为竖屏
     */
    private var isPortraitScreen: Boolean = true

    /**
     * 当前是否为竖屏
     */
    override fun isPortraitScreen(): Boolean = isPortraitScreen

    /**
     * Only the two entry methods call this, after the helper has switched, and the expand click
     * reads the flag back to decide which way to toggle.
     */
    fun setPortraitScreen(isPortraitScreen: Boolean) {
        if (isPortraitScreen() != isPortraitScreen) {
            this.isPortraitScreen = isPortraitScreen
        }
    }

    /**
     * 全屏模式切换的回调
     */
    private var switchFullScreenModeListener: IVideoControllerViewModel.SwitchFullScreenModeListener? = null

    /**
     * 全屏切换工具
     */
    private var switchFullScreenHelper: SwitchFullScreenHelper? = null

    /**
     * Written only by sizeVideoSize; both stay 0 until then.
     */
    private var video_width: Int = 0

    private var video_height: Int = 0

    /**
     * 播放视图配置
     */
    private var playViewConfig: PlayViewConfig? = null

    /**
     * 是否设置了视频选择节点
     */
    private var hasVideoIntroducationInfoList: Boolean = false

    /**
     * 视频方向监听帮助类
     */
    private var videoOrientationHelper: VideoOrientationHelper? = null

    override fun getFloatVideoControllerVisible(): Boolean {
        return videoControllerViewHepler!!.getFloatVideoControllerVisible()
    }

    override fun setFloatVideoControllerVisible(visible: Boolean) {
        videoControllerViewHepler!!.setFloatVideoControllerVisible(visible)
    }

    /**
     * 是否处于全屏模式
     */
    override fun isFullScreen(): Boolean {
        // Judged from the layout view's params alone, not from isPortraitScreen: true only when
        // width and height are both MATCH_PARENT; a null view or null layoutParams yields false.
        return ajustVideoPlayerLayoutView.let {
            if (it == null) false
            else it.layoutParams?.height == ViewGroup.LayoutParams.MATCH_PARENT
                    && it.layoutParams?.width == ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun setPlayViewConfig(playViewConfig: PlayViewConfig?) {
        this.playViewConfig = playViewConfig
    }

    override fun init(
        context: Activity,
        ajustVideoPlayerLayoutView: View,
        videoControllerView: View,
        getVideoInfoInterface: VideoControllerViewHepler.GetVideoInfoInterface
    ) {
        this.context = context
        this.ajustVideoPlayerLayoutView = ajustVideoPlayerLayoutView

        // Each init builds a new helper. The expand click toggles on the stored flag: in portrait
        // it enters landscape at rotation 270, otherwise it returns to portrait.
        videoControllerViewHepler = VideoControllerViewHepler(videoControllerView, getVideoInfoInterface)
        videoControllerViewHepler!!.setExpandViewOnOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isPortraitScreen()) {
                    entryLandscapeScreen()
                } else {
                    entryPortraitScreen()
                }
            }
        })
        switchFullScreenHelper = SwitchFullScreenHelper(context, ajustVideoPlayerLayoutView)
    }

    override fun sizeVideoSize(width: Int, height: Int) {
        video_width = width
        video_height = height

        // Expand enablement is recomputed on every size report, using the newly stored dimensions.
        updateExpandEnable(width, height)
    }

    fun updateExpandEnable(width: Int, height: Int) {
        // Checks run in order: a config with needFullScreen false disables expand and stops; a
        // null config skips this check entirely.
        playViewConfig?.let {
            if (!it.needFullScreen) {
                setExpandEnable(false)
                return
            }
        }

        //如果是视频列表，不需要必须横屏支持
        if (hasVideoIntroducationInfoList) return

        // Landscape or square video enables expand: 1920x1080 and 720x720 enable it, 1080x1920
        // disables it.
        if (width >= height) {
            setExpandEnable(true)
        } else {
            setExpandEnable(false)
        }
    }

    override fun setExpandEnable(enable: Boolean) {
        videoControllerViewHepler!!.setExpandEnable(enable)
    }

    override fun setSeekBarChangeListener(seekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        videoControllerViewHepler!!.setSeekBarChangeListener(seekBarChangeListener)
    }

    override fun updatePlayTime(playTime: Long, allTime: Long) {
        videoControllerViewHepler!!.updatePlayTime(playTime, allTime)
    }

    override fun setDelayHideFloatVideoControllerMsgListener(delayHideFloatVideoControllerMsgListener: VideoControllerViewHepler.DelayHideFloatVideoControllerMsgListener) {
        videoControllerViewHepler!!.setDelayHideFloatVideoControllerMsgListener(
            delayHideFloatVideoControllerMsgListener
        )
    }

    /**
     * 进入横屏模式
     */
    private fun entryLandscapeScreen() {
        // A button-triggered switch always uses rotation 270; the sensor path at
        // entryLandscapeFullScreen passes its own rotation instead.
        switchFullScreenHelper?.entryLandscapeFullScreen(270)
        setPortraitScreen(false)
        switchFullScreenModeListener?.entryFullScreen()
    }

    /**
     * 进入竖屏模式
     */
    override fun entryPortraitScreen() {
        switchFullScreenHelper?.entryPortraitNormalScreen()
        setPortraitScreen(true)
        switchFullScreenModeListener?.exitFullScreen()
    }

    override fun setFullScreenIcon(drawable: Drawable) {
        videoControllerViewHepler!!.setFullScreenIcon(drawable)
    }

    override fun setVisible(visible: Boolean) {
        videoControllerViewHepler!!.setVisible(visible)
    }

    override fun showFloatVideoController() {
        videoControllerViewHepler!!.showFloatVideoController()
    }

    override fun playTimer() {
        videoControllerViewHepler!!.playTimer()
    }

    override fun removeHideFloatVideoControllerMsg() {
        videoControllerViewHepler!!.removeHideFloatVideoControllerMsg()
    }

    override fun stopTimer() {
        videoControllerViewHepler!!.stopTimer()
    }

    override fun setFloatVideoControllerVisible(visible: Boolean, delayHide: Boolean) {
        videoControllerViewHepler!!.setFloatVideoControllerVisible(visible, delayHide)
    }

    override fun resetPlayTime() {
        videoControllerViewHepler!!.resetPlayTime()
    }

    override fun setSwitchFullScreenModeListener(switchFullScreenModeListener: IVideoControllerViewModel.SwitchFullScreenModeListener) {
        this.switchFullScreenModeListener = switchFullScreenModeListener
    }

    override fun initOrientationListener(player: ICommVideoPlayer, context: Context) {
        // The callbacks route the helper back into this class, so sensor-driven switches update
        // the same flag and listener as button-driven ones. Each call creates and enables a new
        // helper; resetOrientationListener disables only the one currently held.
        videoOrientationHelper = VideoOrientationHelper(object : VideoOrientationHelper.IVideoScreenSet {
            override fun isPortraitVideo(): Boolean = this@WholePageVideoControllerViewModel.isPortraitVideo()

            override fun entryLandscapeFullScreen(rotation: Int) {
                this@WholePageVideoControllerViewModel.entryLandscapeFullScreen(rotation)
            }

            override fun entryPortraitScreen() {
                this@WholePageVideoControllerViewModel.entryPortraitScreen()
            }


        }, player, context)
        videoOrientationHelper?.enableOrientationListener()
    }

    override fun resetOrientationListener() {
        videoOrientationHelper?.disableOrientation()
    }

    fun isPortraitVideo(): Boolean {
        // Uses strict comparison, so square video counts as not portrait, and before sizeVideoSize
        // (0 by 0) this returns false.
        return video_height > video_width
    }

    fun updateVideoControllerPoints(videoTotalTime: Int, introducationInfoList: ArrayList<VideoIntroducationInfo>?) {
        // ObjectUtils.isEmpty treats both null and an empty list as empty, so the flag is true
        // only for a list with at least one entry.
        hasVideoIntroducationInfoList = !ObjectUtils.isEmpty(introducationInfoList)
        videoControllerViewHepler!!.updateVideoControllerPoints(videoTotalTime, introducationInfoList)
    }

    /**
     * 根据传感器角度，自动进入横屏
     */
    private fun entryLandscapeFullScreen(rotation: Int) {
        // Follows the same three steps as entryLandscapeScreen, but with the rotation supplied by
        // the orientation helper.
        switchFullScreenHelper?.entryLandscapeFullScreen(rotation)
        setPortraitScreen(false)
        switchFullScreenModeListener?.entryFullScreen()
    }
}
