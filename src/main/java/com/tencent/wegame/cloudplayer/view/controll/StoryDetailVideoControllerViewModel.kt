/*
 * Controller model for the story-detail player, built on two helpers that init creates.
 * VideoControllerViewHepler does all the panel work, and SwitchFullScreenHelper resizes the
 * adjusted layout view. On each expand-button click, the class picks the target layout from the
 * stored video size and from whether that view already fills its parent. The optional
 * VideoOrientationHelper routes sensor rotations into the same entry methods, so the listener is
 * notified the same way for both. Call setPlayViewConfig before init so expand-enable is applied.
 * Call init before any panel method, because they dereference the helper with !!. Call
 * sizeVideoSize before switching.
 */
package com.tencent.wegame.cloudplayer.view.controll

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.tencent.wegame.cloudplayer.utils.SwitchFullScreenHelper
import com.tencent.wegame.cloudplayer.utils.VideoOrientationHelper
import com.tencent.wegame.cloudplayer.view.VideoControllerViewHepler
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

class StoryDetailVideoControllerViewModel : IVideoControllerViewModel {

    /**
     * Stays null until init runs. Until then, every delegating method that uses !! throws a
     * NullPointerException.
     */
    private var videoControllerViewHepler: VideoControllerViewHepler? = null//视频控制器界面处理管理类
    private var switchFullScreenHelper: SwitchFullScreenHelper? = null//横竖屏切换处理类
    private var videoOrientationHelper: VideoOrientationHelper? = null //重力感应横竖屏切换
    private var playViewConfig: PlayViewConfig? = null//播放配置
    private var switchFullScreenModeListener: IVideoControllerViewModel.SwitchFullScreenModeListener? = null//切换横竖屏回调

    private var context: Activity? = null
    private var ajustVideoPlayerLayoutView: View? = null//自定义视频播放器
    /**
     * Both sizes start at 0, so isPortraitVideo is false until sizeVideoSize is called, and a
     * click before that takes the landscape path.
     */
    private var videoWith: Int = 0//视频宽度
    private var videoHeight: Int = 0//视频高度

    //当前是否为竖屏播放
    private var isPortraitScreen = true


    /**
     * 是否竖屏状态
     */
    override fun isPortraitScreen(): Boolean {
        return isPortraitScreen
    }

    /**
     * 设置是否竖屏播放
     */
    fun setPortraitScreen(isPortraitScreen: Boolean) {
        if (this.isPortraitScreen() != isPortraitScreen) {
            this.isPortraitScreen = isPortraitScreen
        }
    }

    /**
     * 设置播放相关参数
     */
    override fun setPlayViewConfig(playViewConfig: PlayViewConfig?) {
        this.playViewConfig = playViewConfig
    }

    /**
     * 获取悬浮控制器显示状态
     */
    override fun getFloatVideoControllerVisible(): Boolean {
        return videoControllerViewHepler!!.getFloatVideoControllerVisible()
    }

    /**
     * 设置显示悬浮控制器界面
     */
    override fun setFloatVideoControllerVisible(visible: Boolean) {
        videoControllerViewHepler!!.setFloatVideoControllerVisible(visible)
    }

    /**
     * 获取全屏状态
     */
    override fun isFullScreen(): Boolean {
        // Full screen means both layout-param dimensions are MATCH_PARENT. A null view or null
        // params compares unequal and gives false. For example, width MATCH_PARENT with height 600
        // gives false.
        return ajustVideoPlayerLayoutView?.layoutParams?.height == ViewGroup.LayoutParams.MATCH_PARENT && ajustVideoPlayerLayoutView?.layoutParams?.width == ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 初始化
     */
    override fun init(context: Activity, ajustVideoPlayerLayoutView: View, videoControllerView: View, getVideoInfoInterface: VideoControllerViewHepler.GetVideoInfoInterface) {
        this.context = context
        this.ajustVideoPlayerLayoutView = ajustVideoPlayerLayoutView

        //视频控制器
        videoControllerViewHepler = VideoControllerViewHepler(videoControllerView, getVideoInfoInterface)

        //横竖屏切换按钮点击
        videoControllerViewHepler!!.setExpandViewOnOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // For a portrait video such as 720x1280, a click leaves full screen for normal
                // portrait, or otherwise enters portrait full screen. For a landscape video such
                // as 1920x1080, a click leaves full screen the same way, or otherwise enters
                // landscape full screen. Both full-screen cases share the same exit.
                if (isPortraitVideo()) {//竖屏视频
                    if (isFullScreen()) {//竖屏中全屏
                        entryPortraitScreen()
                    } else {
                        entryPortraitFullScreen()
                    }
                } else {
                    if (isFullScreen()) {//横屏中全屏
                        entryPortraitScreen()
                    } else {
                        entryLandscapeFullScreen(270)
                    }
                }
            }
        })

        //只用横竖屏切换按钮
        playViewConfig?.apply {
            //横竖屏切换使能
            setExpandEnable(playViewConfig!!.needFullScreen)
        }

        //切换横竖屏
        switchFullScreenHelper = SwitchFullScreenHelper(context, ajustVideoPlayerLayoutView)
    }

    /**
     * android 传感器控制横竖屏切换
     */
    override fun initOrientationListener(player: ICommVideoPlayer, context: Context) {
        // An adapter that sends sensor-driven decisions into this class's own isPortraitVideo and
        // entry methods, so listener callbacks match those from button clicks.
        videoOrientationHelper = VideoOrientationHelper(object : VideoOrientationHelper.IVideoScreenSet{
            override fun isPortraitVideo(): Boolean {
                return this@StoryDetailVideoControllerViewModel.isPortraitVideo()
            }

            override fun entryLandscapeFullScreen(rotation: Int) {
                this@StoryDetailVideoControllerViewModel.entryLandscapeFullScreen(rotation)
            }

            override fun entryPortraitScreen() {
                this@StoryDetailVideoControllerViewModel.entryPortraitScreen()
            }
        }, player, context)
        videoOrientationHelper?.enableOrientationListener()
    }


    /**
     * 重置横竖屏切换
     */
    override fun resetOrientationListener() {
        // Only disables the sensor listener. It does nothing if initOrientationListener was never
        // called.
        videoOrientationHelper?.disableOrientation()
    }

    /**
     * 是否竖屏视频
     */
    fun isPortraitVideo(): Boolean {
        // Uses strict greater-than, so a square video such as 1080x1080 counts as landscape.
        return videoHeight > videoWith
    }

    /**
     * 设置视频播放宽高（可根据视频宽高自动判断是否竖屏视频）
     */
    override fun sizeVideoSize(width: Int, height: Int) {
        // Only stores the size. The layout does not change until the next click or sensor callback
        // uses it.
        videoWith = width
        videoHeight = height
    }

    /**
     * 设置是否支持横竖屏切换
     */
    override fun setExpandEnable(enable: Boolean) =
        videoControllerViewHepler!!.setExpandEnable(enable)

    /**
     * 设置进度条拖动监听
     */
    override fun setSeekBarChangeListener(seekBarChangeListener: SeekBar.OnSeekBarChangeListener) =
        videoControllerViewHepler!!.setSeekBarChangeListener(seekBarChangeListener)

    /**
     * 更新播放时间
     */
    override fun updatePlayTime(playTime: Long, allTime: Long) {
        videoControllerViewHepler!!.updatePlayTime(playTime, allTime)
    }

    /**
     * 控制面板自动隐藏超时监听
     */
    override fun setDelayHideFloatVideoControllerMsgListener(delayHideFloatVideoControllerMsgListener: VideoControllerViewHepler.DelayHideFloatVideoControllerMsgListener) {
        videoControllerViewHepler!!.setDelayHideFloatVideoControllerMsgListener(delayHideFloatVideoControllerMsgListener)
    }

    /**
     * 切换成全屏/切换成横屏
     */
    private fun entryLandscapeFullScreen(rotation: Int) {
        // The helper call is skipped with ?. before init, but the listener is still notified. The
        // rotation value is passed through unchanged.
        switchFullScreenHelper?.entryLandscapeFullScreen(rotation)
        switchFullScreenModeListener?.entryFullScreen()
    }

    /**
     * 进入竖屏全屏
     */
    private fun entryPortraitFullScreen() {
        switchFullScreenHelper?.entryPortraitFullScreen()
        switchFullScreenModeListener?.entryFullScreen()
    }

    /**
     * 切换竖屏
     */
    override fun entryPortraitScreen() {
        // Also the shared exit path from both full-screen modes. It reports exitFullScreen on
        // every call, even if the layout was already normal.
        switchFullScreenHelper?.entryPortraitNormalScreen()
        switchFullScreenModeListener?.exitFullScreen()
    }

    /**
     * 切换横竖屏按钮
     */
    override fun setFullScreenIcon(drawable: Drawable) {
        videoControllerViewHepler!!.setFullScreenIcon(drawable)
    }

    /**
     * 设置控制器显示/隐藏
     */
    override fun setVisible(visible: Boolean) =
        videoControllerViewHepler!!.setVisible(visible)

    /**
     * 刷新视频控制器，如果处于不可见状态，则变成可见状态
     */
    override fun showFloatVideoController() {
        videoControllerViewHepler!!.showFloatVideoController()
    }

    /**
     * 启动控制器自动隐藏计时
     */
    override fun playTimer() {
        // The timer and hide-message methods below only delegate. The scheduling itself lives in
        // VideoControllerViewHepler.
        videoControllerViewHepler!!.playTimer()
    }

    /**
     *  去掉隐藏指令
     */
    override fun removeHideFloatVideoControllerMsg() {
        videoControllerViewHepler!!.removeHideFloatVideoControllerMsg()
    }

    /**
     * 停止控制器自动隐藏计时
     */
    override fun stopTimer() {
        videoControllerViewHepler!!.stopTimer()
    }

    /**
     * 设置控制器显示隐藏，并且可选是否执行延迟隐藏
     */
    override fun setFloatVideoControllerVisible(visible: Boolean, delayHide: Boolean) {
        videoControllerViewHepler!!.setFloatVideoControllerVisible(visible, delayHide)
    }

    /**
     * 进度条重置
     */
    override fun resetPlayTime() {
        videoControllerViewHepler!!.resetPlayTime()
    }

    /**
     * 设置横竖屏切换监听
     */
    override fun setSwitchFullScreenModeListener(switchFullScreenModeListener: IVideoControllerViewModel.SwitchFullScreenModeListener) {
        // The only place the listener is stored. Switches made before this is set notify nobody.
        this.switchFullScreenModeListener = switchFullScreenModeListener
    }
}
