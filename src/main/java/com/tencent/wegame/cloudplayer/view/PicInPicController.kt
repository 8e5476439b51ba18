/*
 * Adds Android picture-in-picture support to a video player screen, with overlay buttons that
 * follow the play state. On Android O and later the constructor builds two sets of RemoteAction
 * buttons: rewind, pause and forward for playing, and rewind, play and forward for paused. A click
 * on the pic_in_pic layout creates a broadcast receiver, shapes the window like the video layout
 * and enters picture-in-picture with the set that matches the player. The host activity must
 * forward onPictureInPictureModeChanged: entering registers the receiver and records the activity
 * in a static weak reference, and leaving unregisters the receiver and clears the reference.
 * Player callbacks and button broadcasts swap the action set and push new params, so the middle
 * button tracks playback.
 */
package com.tencent.wegame.cloudplayer.view

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import android.view.View
import android.view.ViewGroup

import com.tencent.wegame.cloudplayer.R
import com.tencent.wegame.cloudplayer.view.controll.IVideoControllerViewModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IPlayerListener
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.lang.ref.WeakReference

class PicInPicController(val activity: Activity,
                         val videoRootView: View,
                         val uiVideoPlayer: BindUIVideoPlayer,
                         val videoControllerViewModel: IVideoControllerViewModel?,
                         private val videoPlayer: ICommVideoPlayer) {

    private val videoControllView: View
    /**
     * Shared by the click handler, the player listener and the receiver, each of which sets the
     * actions and then rebuilds the params; it is assigned only on Android O and later.
     */
    lateinit var builder: PictureInPictureParams.Builder
    private val picInPicLayout: ViewGroup
    private val picInPicBt: View
    /**
     * Three buttons shown while the video plays, in the order rewind, pause, forward.
     */
    val playIngActions = ArrayList<RemoteAction>()
    /**
     * Three buttons shown while the video is paused, in the order rewind, play, forward.
     */
    val pauseIngActions = ArrayList<RemoteAction>()
    /**
     * A new receiver is built on each entry click, registered when the window enters
     * picture-in-picture and unregistered and nulled when it leaves.
     */
    private var mReceiver: BroadcastReceiver? = null

    companion object {
        const val TAG = "PicInPicController"
        const val PIP_PLAY_ACTION = "PIP_PLAY_ACTION"
        const val PIP_PAUSE_ACTION = "PIP_PAUSE_ACTION"
        const val PIP_FORWARD_ACTION = "PIP_FORWARD_ACTION"
        const val PIP_PREVIOUS_ACTION = "PIP_PREVIOUS_ACTION"
        const val PIP_CLOSE_ACTION = "PIP_CLOSE_ACTION"
        /**
         * Static, so any later controller can finish the activity that is currently in
         * picture-in-picture; the weak reference does not keep that activity alive.
         */
        var picInPicActivity: WeakReference<Activity>? = null

        /**
         * Every call uses request code 0, but Intent equality compares the action, so each action
         * string gets its own PendingIntent while repeated calls with the same action share one.
         */
        fun createActionIntent(activity: Activity, action: String): PendingIntent {

            return PendingIntent.getBroadcast(activity, 0, Intent(action)
                    , 0)
        }

        fun closePicInPicActivity() {
            // Returns when nothing is recorded or the recorded activity has already been
            // collected.
            if (picInPicActivity == null || picInPicActivity?.get() == null) return
            picInPicActivity?.let {
                it.get()?.finish()
            }
        }
    }

    init {
        videoControllView = videoRootView.findViewById<View>(R.id.video_controller)
        picInPicLayout = videoRootView.findViewById<ViewGroup>(R.id.pic_in_pic)
        picInPicBt = videoRootView.findViewById<View>(R.id.pic_in_pic_bt)
        // Below Android O the entry button is hidden and no listener, actions or builder are set
        // up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hiddenPIcInPicBt()
        } else {
            setPlayListener()
            //创建预览视频完成（播放中）需要展示的actions（按钮）
            var pauseIcon = Icon.createWithResource(activity, R.drawable.ic_pause_64dp)
            var playIcon = Icon.createWithResource(activity, R.drawable.ic_play_arrow_64dp)
            var forwardIcon = Icon.createWithResource(activity, R.drawable.ic_fast_forward_64dp)
            var previousIcon = Icon.createWithResource(activity, R.drawable.ic_fast_rewind_64dp)
            // The strings "1" to "6" are passed as both the title and the content description of
            // each action.
            playIngActions.add(RemoteAction(previousIcon, "1", "1", createActionIntent(activity, PIP_PREVIOUS_ACTION)))
            playIngActions.add(RemoteAction(pauseIcon, "2", "2", createActionIntent(activity, PIP_PAUSE_ACTION)))
            playIngActions.add(RemoteAction(forwardIcon, "3", "3", createActionIntent(activity, PIP_FORWARD_ACTION)))
            //创建预览视频完成（暂停中）需要展示的actions（按钮）
            pauseIngActions.add(RemoteAction(previousIcon, "4", "4", createActionIntent(activity, PIP_PREVIOUS_ACTION)))
            pauseIngActions.add(RemoteAction(playIcon, "5", "5", createActionIntent(activity, PIP_PLAY_ACTION)))
            pauseIngActions.add(RemoteAction(forwardIcon, "6", "6", createActionIntent(activity, PIP_FORWARD_ACTION)))

            builder = PictureInPictureParams.Builder()
            showPicInPicBt()

            picInPicLayout.setOnClickListener {

                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(this.activity,"130003")

                // Requires Android O for the picture-in-picture calls, even though this branch
                // already runs only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    initReceiver()
                    // Hides the floating controls so they are not captured in the small window.
                    if (videoControllerViewModel?.getFloatVideoControllerVisible() == true) {
                        //隐藏浮动控制面板
                        uiVideoPlayer.showOrHideController()
                    }

                    //设置预览窗口的宽高比例
                    val videoLayout = videoRootView.findViewById<View>(R.id.video_layout)
                    // A 1080 by 608 video layout, for example, gives a 1080/608 aspect ratio for
                    // the window.
                    val rational = Rational(videoLayout.width, videoLayout.height)
                    builder?.setAspectRatio(rational)
                    // A playing video gets the set whose middle button is pause; a paused one gets
                    // play.
                    if (uiVideoPlayer.videoPlayer.isPlaying) {
                        builder?.setActions(playIngActions)
                    } else {
                        builder?.setActions(pauseIngActions)
                    }
                    this.activity.enterPictureInPictureMode(builder.build())
                }
            }
        }

        //关闭已存在的画中画页面
        closePicInPicActivity()
    }

    /**
     * Start switches the window to the playing buttons, and error or end switches it to the paused
     * buttons; the other callbacks do nothing.
     */
    private fun setPlayListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        videoPlayer.addPlayerListener(object : IPlayerListener {
            override fun onPlayStart() {
                builder?.setActions(playIngActions)
                activity.setPictureInPictureParams(builder?.build())
            }

            override fun onDestory() { }
            override fun onPause() { }
            override fun onResume() { }
            override fun onReadyPlay() { }
            override fun onGetResolution(width: Int, height: Int) { }
            override fun onPlayProgress(currentPlayTime: Float?) {}
            override fun onRcvFirstFrame() { }
            override fun onError(errorCode: Int, errormsg: String?) {
                builder?.setActions(pauseIngActions)
                activity.setPictureInPictureParams(builder?.build())
            }
            override fun onPlayEnd() {
                builder?.setActions(pauseIngActions)
                activity.setPictureInPictureParams(builder?.build())
            }
        })
    }

    /**
     * Only builds the receiver; registering it waits for onPictureInPictureModeChanged.
     */
    private fun initReceiver() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == null) return
                when (intent.action) {
                    // Closing goes through destroy, which unregisters this receiver and clears the
                    // static reference.
                    PIP_CLOSE_ACTION -> destroy()
                    PIP_PAUSE_ACTION -> {
                        // The buttons switch before the player pauses, so the window shows play at
                        // once.
                        builder?.setActions(pauseIngActions)
                        activity.setPictureInPictureParams(builder?.build())
                        uiVideoPlayer.videoPlayer.pauseVideo()
                    }
                    PIP_PREVIOUS_ACTION -> {
                        // At 3.2 this gives -1.8, which is clamped to 0 so the seek never goes
                        // before the start.
                        var currentTime = uiVideoPlayer.videoPlayer.getCurrentPlayTime() - 5
                        if (currentTime < 0) {
                            currentTime = 0f
                        }
                        uiVideoPlayer.videoPlayer.seek(currentTime)
                        builder?.setActions(playIngActions)
                        activity.setPictureInPictureParams(builder?.build())
                    }
                    PIP_PLAY_ACTION -> {
                        builder?.setActions(playIngActions)
                        activity.setPictureInPictureParams(builder?.build())
                        uiVideoPlayer.videoPlayer.resumeVideo()
                    }
                    PIP_FORWARD_ACTION -> {
                        // Adds 5 in the player's time units; this code sets no upper bound.
                        var currentTime = uiVideoPlayer.videoPlayer.getCurrentPlayTime() + 5
                        uiVideoPlayer.videoPlayer.seek(currentTime)
                        builder?.setActions(playIngActions)
                        activity.setPictureInPictureParams(builder?.build())
                    }
                }
            }
        }
    }

    /**
     * Must be called by the host activity whenever its picture-in-picture mode changes.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        if (isInPictureInPictureMode) {
            picInPicActivity = WeakReference(activity)
            picInPicLayout.visibility = View.INVISIBLE
            // Switches the player to its portrait layout and hides the controls, leaving only the
            // video in the small window.
            uiVideoPlayer.entryPortraitScreen()
            videoControllView.visibility = View.INVISIBLE
            val filter = IntentFilter()
            filter.addAction(PIP_PLAY_ACTION)
            filter.addAction(PIP_PAUSE_ACTION)
            filter.addAction(PIP_FORWARD_ACTION)
            filter.addAction(PIP_PREVIOUS_ACTION)
            filter.addAction(PIP_CLOSE_ACTION)
            // Registers the receiver made by the latest entry click.
            activity.registerReceiver(mReceiver, filter)
        } else {
            // The entry layout stays invisible after leaving; it shows again only through
            // showPicInPicBt.
            picInPicLayout.visibility = View.INVISIBLE
            videoControllView.visibility = View.VISIBLE
            outPicInPic()
        }
    }

    fun showPicInPicBt() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            picInPicLayout.visibility = View.VISIBLE
        }
    }

    fun hiddenPIcInPicBt() {
        picInPicLayout.visibility = View.INVISIBLE
    }

    private fun outPicInPic() {
        if (mReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver was never registered, as when the
                // button was clicked but the window never entered picture-in-picture; the
                // exception is caught and ignored.
                activity.unregisterReceiver(mReceiver)
            } catch (e: Exception) {
            }

            mReceiver = null
        }
        picInPicActivity = null
    }

    fun destroy() {
        outPicInPic()
    }


}
