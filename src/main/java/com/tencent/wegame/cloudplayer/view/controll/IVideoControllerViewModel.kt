/*
 * Declares the contract for a video controller model that covers two jobs: the floating controller
 * panel and switching the player between normal and full-screen layouts. The panel side shows or
 * hides the controller, runs its auto-hide timer, updates the play time and takes a seek-bar
 * listener. The layout side takes the video's size, switches into or out of full screen, and can
 * follow the device orientation. Layout changes are reported back through the nested
 * SwitchFullScreenModeListener.
 */
package com.tencent.wegame.cloudplayer.view.controll

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import com.tencent.wegame.cloudplayer.view.VideoControllerViewHepler
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

interface IVideoControllerViewModel {

    fun getFloatVideoControllerVisible(): Boolean

    fun setFloatVideoControllerVisible(visible: Boolean)

    fun isFullScreen(): Boolean

    fun setPlayViewConfig(playViewConfig: PlayViewConfig?)

    fun init(context: Activity,
             ajustVideoPlayerLayoutView : View,     //需要调整布局以改变视频区域的View
             videoControllerView: View,
             getVideoInfoInterface: VideoControllerViewHepler.GetVideoInfoInterface)

    //设置是否支持可横竖屏
    fun setExpandEnable(enable: Boolean)

    //设置播放进度监听器
    fun setSeekBarChangeListener(seekBarChangeListener: SeekBar.OnSeekBarChangeListener)

    //更新播放时间
    fun updatePlayTime(playTime: Long, allTime: Long)

    //重置播放时间
    fun resetPlayTime()

    //自动隐藏超时
    fun setDelayHideFloatVideoControllerMsgListener(delayHideFloatVideoControllerMsgListener: VideoControllerViewHepler.DelayHideFloatVideoControllerMsgListener)

    //切换横竖屏
    fun setSwitchFullScreenModeListener(switchFullScreenModeListener: SwitchFullScreenModeListener)

    //初始化重力感应横竖屏
    fun initOrientationListener(player: ICommVideoPlayer, context: Context)

    //设置切换图标
    fun setFullScreenIcon(drawable: Drawable)

    //视频大小
    fun sizeVideoSize(width: Int, height: Int)

    //切换竖屏
    fun entryPortraitScreen()

    //是否处于竖屏状态
    fun isPortraitScreen(): Boolean

    fun setVisible(visible: Boolean)

    fun showFloatVideoController()

    fun playTimer()

    fun removeHideFloatVideoControllerMsg()

    fun stopTimer()

    fun resetOrientationListener()

    /**
     * This overload adds a flag that says whether the auto-hide delay should also run after the
     * visibility changes.
     */
    fun setFloatVideoControllerVisible(visible: Boolean, delayHide: Boolean)

    /**
     * In the implementation shown, entryFullScreen fires after a switch to landscape or to
     * portrait full screen. exitFullScreen fires after a return to the normal portrait layout.
     */
    interface SwitchFullScreenModeListener {

        //切换成横屏
        fun entryFullScreen()

        //切换竖屏
        fun exitFullScreen()

    }

}
