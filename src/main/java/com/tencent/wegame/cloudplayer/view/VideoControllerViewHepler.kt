/*
 * Drives a video player's control overlay from views found under the given root view. It shows a
 * "current / total" time label and a 0–100 seek bar. A timer feeds both once per second, reading
 * playback time through GetVideoInfoInterface and posting each tick to the main thread. Showing
 * the floating controls queues a handler message that hides them 3 seconds later and then calls
 * the registered DelayHideFloatVideoControllerMsgListener. Touching the seek bar cancels that
 * pending hide, and releasing it shows the controls and restarts the countdown.
 */
package com.tencent.wegame.cloudplayer.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.common.log.TLog
import com.tencent.wegame.cloudplayer.R
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.business.videoplayer.VideoIntroducationInfo
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * The root view must contain expand_layout, because initView dereferences it with !! during
 * construction. Later calls also use !! on the other views it looks up, except
 * video_positions_view, which is accessed null-safely.
 */
class VideoControllerViewHepler(private val videoControllerView: View, private val getVideoInfoInterface: GetVideoInfoInterface) {
    companion object {
        /**
         * The only message code that MyHandler acts on. Removing and sending by this code keeps at
         * most one pending hide at a time.
         */
        val HIDE_FLOAT_VIDEOCONTROLLER = 1
        private val TAG = "VideoControllerViewHepler"
    }

    private var videoControllerFloatView: View? = null
    private var seekBarViewHelper: SeekBarViewHelper? = null
    private var playTimeView: TextView? = null
    private var seekBarChangeListener: SeekBar.OnSeekBarChangeListener? = null
    private var expandView: ImageView? = null
    private var expandLayoutView: View? = null
    private var expandViewOnOnClickListener: View.OnClickListener? = null
    private var videoPositionsView: VideoPositionsView? = null

    private var timer: Timer? = null

    private val context: Context = videoControllerView.context

    /**
     * Assigned in init after initView. The seek-bar callbacks that reach it only run when the user
     * touches the bar, which happens after construction.
     */
    private val handler: MyHandler

    interface GetVideoInfoInterface {
        fun getCurrentPlayTime(): Float
        fun getDuration(): Float
    }

    init {
        initView()
        handler = MyHandler(this)
    }

    fun getFloatVideoControllerVisible(): Boolean {
        // Throws if video_controller_float was not found under the root view.
        return videoControllerFloatView!!.visibility == View.VISIBLE
    }

    /**
     * Always restarts the 3-second hide countdown when visible is true.
     */
    fun setFloatVideoControllerVisible(visible: Boolean) {
        setFloatVideoControllerVisible(visible, true)
    }

    fun setExpandViewOnOnClickListener(expandViewOnOnClickListener: View.OnClickListener) {
        this.expandViewOnOnClickListener = expandViewOnOnClickListener
    }

    /**
     * Called by MyHandler right after the automatic hide. It does nothing if no listener has been
     * set.
     */
    fun notifyDelayHideFloatVideoControllerMsgListener() {
        if (null != delayHideFloatVideoControllerMsgListener) {
            delayHideFloatVideoControllerMsgListener!!.hide()
        }
    }

    private var delayHideFloatVideoControllerMsgListener: DelayHideFloatVideoControllerMsgListener? = null

    fun setDelayHideFloatVideoControllerMsgListener(delayHideFloatVideoControllerMsgListener: DelayHideFloatVideoControllerMsgListener) {
        this.delayHideFloatVideoControllerMsgListener = delayHideFloatVideoControllerMsgListener
    }

    interface DelayHideFloatVideoControllerMsgListener {
        fun hide()
    }

    fun setSeekBarChangeListener(seekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener
    }

    private fun initView() {
        videoControllerFloatView = videoControllerView.findViewById(R.id.video_controller_float)
        seekBarViewHelper = SeekBarViewHelper(videoControllerView)
        playTimeView = videoControllerView.findViewById(R.id.play_time)
        expandView = videoControllerView.findViewById(R.id.expand)
        expandLayoutView = videoControllerView.findViewById(R.id.expand_layout)
        // The listener field is read at click time, so a listener set after construction still
        // takes effect.
        expandLayoutView!!.setOnClickListener { v -> if (null != expandViewOnOnClickListener) expandViewOnOnClickListener!!.onClick(v) }
        // Forwards every seek-bar event to the external listener when one is set. On top of that,
        // it cancels the auto-hide while the user drags and restarts it on release.
        seekBarViewHelper!!.setSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (seekBarChangeListener != null) {
                    seekBarChangeListener!!.onProgressChanged(seekBar, progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (seekBarChangeListener != null) {
                    seekBarChangeListener!!.onStartTrackingTouch(seekBar)
                }
                removeHideFloatVideoControllerMsg()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBarChangeListener != null) {
                    seekBarChangeListener!!.onStopTrackingTouch(seekBar)
                }
                // This schedules a new hide, so the controls stay on screen for 3 seconds after
                // the finger lifts.
                setFloatVideoControllerVisible(true)
            }
        })
        videoPositionsView = videoControllerView.findViewById(R.id.video_positions_view)
    }

    /**
     * Disabling hides the button with INVISIBLE and replaces the float view's right padding with
     * dimen D3. Enabling keeps whatever right padding is current, so an earlier D3 value is not
     * undone.
     */
    fun setExpandEnable(enable: Boolean) {
        expandLayoutView!!.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        if (videoControllerFloatView != null) {
            videoControllerFloatView!!.setPadding(videoControllerFloatView!!.paddingLeft,
                    videoControllerFloatView!!.paddingTop,
                    if (enable) videoControllerFloatView!!.paddingRight else videoControllerFloatView!!
                            .resources.getDimension(R.dimen.D3).toInt(),
                    videoControllerFloatView!!.paddingBottom)
        }
    }

    /**
     * Stops any earlier timer first, so repeated calls never leave two timers ticking. The first
     * tick runs immediately and the rest follow every 1000 ms.
     */
    fun playTimer() {
        stopTimer()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // Timer runs on its own thread, so the reading and the view update are posted
                    // to the main thread.
                    AppExecutors.getInstance().mainThread().execute {
                        val currentPlayTime = getVideoInfoInterface.getCurrentPlayTime().let {
                            if (it <= 0) {
                                0f
                            } else {
                                it
                            }
                        }
                        val duration = getVideoInfoInterface.getDuration().let {
                            if (it <= 0) {
                                0f
                            } else {
                                it
                            }
                        }
                        // Values are treated as seconds. Negatives clamp to 0 and toInt truncates,
                        // so 12.9 becomes 12.
                        updateTimeProgress(currentPlayTime.toInt(), duration.toInt())
                    }
                } catch (e: Throwable) {
                    TLog.printStackTrace(e)
                }
            }
        }, 0, 1000)
    }

    /**
     * Cancelling stops future ticks only. A tick already posted to the main thread can still
     * update the views.
     */
    fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Timer updates are skipped while the seek-bar helper reports isSeeking, so they do not
     * override the user's drag.
     */
    fun updateTimeProgress(playTime: Int, allTime: Int) {
        if (seekBarViewHelper!!.isSeeking) {
            return
        }
        updatePlayTime(playTime.toLong() * 1000, allTime.toLong() * 1000)

        // Integer percentage: 45 s of 120 s gives 4500 / 120 = 37. A zero duration yields 0
        // instead of dividing by zero.
        val progress = if (allTime > 0) playTime * 100 / allTime else 0

        seekBarViewHelper!!.setProgress(progress)
    }

    /**
     * Takes milliseconds. For example, 75000 and 3725000 give "01:15 / 1:02:05".
     */
    fun updatePlayTime(playTime: Long, allTime: Long) {
        playTimeView!!.text = formatPlayTime(playTime) + " / " + formatPlayTime(allTime)
    }

    private fun formatPlayTime(time: Long): String {
        return getTimeStr((time / 1000).toInt())
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. 3725 gives h=1, m=(3725-3600)/60=2 and
     * s=5. Hours are not padded and are omitted when zero.
     */
    private fun getTimeStr(timeInt: Int): String {
        val h = (timeInt / 3600).toLong()
        val m = (timeInt - h * 3600) / 60
        val s = timeInt - h * 3600 - m * 60
        val hStr = if (h < 10) {
            h.toString()
        } else {
            "" + h
        }
        // minutes and seconds are zero-padded to two digits
        val mStr = if (m < 10) {
            "0$m"
        } else {
            "" + m
        }
        val sStr = if (s < 10) {
            "0$s"
        } else {
            "" + s
        }
        return if (h > 0) {
            "$hStr:$mStr:$sStr"
        } else {
            "$mStr:$sStr"
        }
    }

    /**
     * Hiding uses INVISIBLE, so the controller keeps its place in the layout.
     */
    fun setVisible(visible: Boolean) {
        if (visible) {
            videoControllerView.visibility = View.VISIBLE
        } else {
            videoControllerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets the position to 0 using the clamped duration. Like any updateTimeProgress call, it is
     * ignored while the user is seeking.
     */
    fun resetPlayTime() {
        updateTimeProgress(0, getVideoInfoInterface.getDuration().let {
            if (it <= 0) {
                0f
            } else {
                it
            }
        }.toInt())
    }

    fun showFloatVideoController() {
        setFloatVideoControllerVisible(true)
    }

    fun hideFloatVideoController() {
        setFloatVideoControllerVisible(false)
    }

    fun removeHideFloatVideoControllerMsg() {
        handler.removeMessages(HIDE_FLOAT_VIDEOCONTROLLER)
    }

    /**
     * The countdown restarts before the unchanged-visibility check, so calling this while already
     * visible still extends the display time. The early return skips redundant toggles. The
     * helper's progress bar is shown exactly when the floating controls are hidden.
     */
    fun setFloatVideoControllerVisible(visible: Boolean, delayHide: Boolean) {
        if (visible && delayHide) {
            delayHideFloatVideoControllerView()
        }
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visibility == videoControllerFloatView!!.visibility) {
            return
        }
        videoControllerFloatView!!.visibility = visibility
        seekBarViewHelper!!.setProgressBarVisible(!visible)
    }

    /**
     * Removing first keeps only one hide queued, and the 3000 ms delay counts from the latest
     * call.
     */
    fun delayHideFloatVideoControllerView() {
        handler.removeMessages(HIDE_FLOAT_VIDEOCONTROLLER)
        handler.sendEmptyMessageDelayed(HIDE_FLOAT_VIDEOCONTROLLER, 3000)
    }

    fun setFullScreenIcon(drawable: Drawable) {
        expandView!!.setImageDrawable(drawable)
    }

    /**
     * Each marker is position / videoTotalTime, so 30 of 120 gives 0.25, and every marker is
     * white. A null list sends an empty list to refreshPoints.
     */
    fun updateVideoControllerPoints(videoTotalTime: Int, introducationInfoList: ArrayList<VideoIntroducationInfo>?) {
        val points = ArrayList<VideoPositionsView.Point>()
        if (introducationInfoList != null) {
            for (videoIntroducationInfo in introducationInfoList) {
                points.add(VideoPositionsView.Point(videoIntroducationInfo.position.toFloat() / (videoTotalTime * 1f), context.resources.getColor(R.color.white)))
            }
        }
        videoPositionsView?.refreshPoints(points)
    }

    /**
     * Handler() binds to the constructing thread's Looper, so the helper must be built on a thread
     * that has one. The weak reference keeps a queued message from holding the helper; if the
     * helper is collected, the message is dropped.
     */
    private class MyHandler(videoControllerViewHepler: VideoControllerViewHepler) : Handler() {
        private val videoControllerViewHeplerWeakReference: WeakReference<VideoControllerViewHepler> = WeakReference(videoControllerViewHepler)

        override fun dispatchMessage(msg: Message) {
            val videoControllerViewHepler = videoControllerViewHeplerWeakReference.get() ?: return
            when (msg.what) {
                HIDE_FLOAT_VIDEOCONTROLLER -> {
                    videoControllerViewHepler.hideFloatVideoController()
                    videoControllerViewHepler.notifyDelayHideFloatVideoControllerMsgListener()
                }
            }
        }
    }
}
