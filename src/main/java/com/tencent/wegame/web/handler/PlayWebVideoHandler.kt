/*
 * Places a native video player over a web page and drives it from wgvideoplay URLs the page opens.
 * handle() reads the query values, scales them to pixels by screen density, and either reuses the
 * player stored in videoPlayView's plain tag or creates one through CloudVideoServiceProtocol,
 * then positions the view with RelativeLayout margins. The plain tag holds the IBindUIVideoPlayer
 * and the R.id.web_video_play_view tag holds the current video id; handle, onStop and onDestroy
 * all read them. A scroll listener shifts the view with the page and, after landscape, asks the
 * page to resend the position, which comes back as resp_video_info. setVideoPlayerView must run
 * before a player can be created.
 */
package com.tencent.wegame.web.handler

import android.app.Activity
import android.content.res.Configuration
import android.net.Uri
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import org.json.JSONObject

import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import com.tencent.wegame.web.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener
import com.tencent.wegamex.service.business.videoplayer.VideoInfo

class PlayWebVideoHandler : WebOpenHandler {

    /**
     * Created and registered with the web view service in setPlayerViewListener, on the path that
     * builds a new player.
     */
    private var onScrollListener: WebProxyObserverServiceProtocol.OnScrollChangedListener? = null
    private var videoPlayView: ViewGroup? = null
    var activity: Activity? = null
    private var videoPlayerListener : IVideoPlayerViewListener ?= null
    /**
     * Set by the player's full-screen callbacks; while true the view consumes touches and scroll
     * events do not move it.
     */
    private var isFullScreen = false

    fun setVideoPlayerView(videoView: ViewGroup) {
        videoPlayView = videoView
    }

    fun setVideoPlayerListener(listener:IVideoPlayerViewListener){
        videoPlayerListener = listener
    }

    /**
     * Only the scheme is checked, so both the videoplay and resp_video_info hosts reach handle,
     * along with any other host, which handle ignores.
     */
    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme.equals("wgvideoplay", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        this.activity = activity
        // Query values are in page units; multiplying by dm.density turns them into pixels.
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)

        val uri = Uri.parse(url) ?: return

        val videoId = uri.getQueryParameter("video_id")
        var width = 0f
        // A missing or non-numeric value leaves 0, e.g. width=320 at density 3.0 gives 960f,
        // width=abc gives 0f.
        try {
            width = (uri.getQueryParameter("width")?.toFloat() ?: 0f) * dm.density
        } catch (e: Exception) {
        }

        var height = 0f
        try {
            height = (uri.getQueryParameter("height")?.toFloat() ?: 0f) * dm.density
        } catch (e: Exception) {
        }

        var point_x = 0f
        try {
            point_x = (uri.getQueryParameter("point_x")?.toFloat() ?: 0f) * dm.density
        } catch (e: Exception) {
        }
        var point_y = 0f
        try {
            point_y = (uri.getQueryParameter("point_y")?.toFloat() ?: 0f) * dm.density
        } catch (e: Exception) {
        }

        // Both tags are read once, before either branch changes them, so the checks below see the
        // state left by earlier calls.
        val tag = videoPlayView?.tag
        val videoPlayView_TagId = videoPlayView?.getTag(R.id.web_video_play_view)

        if (uri.host.equals("videoplay", ignoreCase = true)) {
            val videoTitle = uri.getQueryParameter("video_title")
            val videoUrl = uri.getQueryParameter("video_url")
            val coverUrl = uri.getQueryParameter("video_cover")

            videoPlayView?.visibility = View.VISIBLE

            if (videoPlayView != null && tag != null && tag is IBindUIVideoPlayer) {
                val videoPlayer: IBindUIVideoPlayer = tag
                // Same video id as the current one: return if it is already playing or has no
                // inner player, otherwise resume it; after onStop paused it, a repeat request
                // resumes it.
                if (videoPlayView_TagId != null && videoPlayView_TagId == videoId) {
                    if(videoPlayer.videoPlayer?.isPlaying ?: true){
                        return
                    }

                    videoPlayer.videoPlayer?.resumeVideo()
                } else {
                    // Different id: retag with the new id, stop the old video, load the new info
                    // into the same player and start it.
                    videoPlayView?.setTag(R.id.web_video_play_view, videoId)

                    videoPlayer.videoPlayer?.stopVideo(true)
                    videoPlayer.updateVideoInfo(
                            VideoInfo(
                                    videoTitle,
                                    videoUrl,
                                    0,
                                    coverUrl
                            )
                    )
                    videoPlayer.videoPlayer?.playVideo()
                }
            } else {
                // No player yet: the scroll listener is registered before the player exists, and
                // videoPlayView must be non-null here or the !! throws.
                setPlayerViewListener(videoId ?: "", webViewService)

                val cloudVideoService = WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
                val videoPlayer = cloudVideoService.createBindUICloudPlayer(activity,videoPlayView!!, PlayViewConfig.Build()
                        .needFistTipMoblieDataTipView(false)
                        .needFullScreen(true)
                        .build()
                )

                // Binding the listener before playback starts lets full-screen callbacks update
                // isFullScreen from the first frame.
                setPlayerBindListener(videoPlayer,webViewService)

                // The player goes into the plain tag, which the reuse check, onStop and onDestroy
                // look for.
                videoPlayView?.setTag(videoPlayer)
                videoPlayView?.setTag(R.id.web_video_play_view, videoId)

                videoPlayer?.updateVideoInfo(
                        VideoInfo(
                                videoTitle,
                                videoUrl,
                                0,
                                coverUrl
                        )
                )
                videoPlayer?.videoPlayer?.playVideo()

                // swallow touches while playing full screen
                videoPlayView?.setOnTouchListener(object : View.OnTouchListener{
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        return isFullScreen
                    }

                })
            }

            // Width is rounded half up, height gets 4 extra pixels and the top margin is moved up
            // by 2; e.g. point_y=100 at density 3.0 gives a top margin of 298.
            val layoutParams = RelativeLayout.LayoutParams((width + 0.5f).toInt()
                    , (height + 4).toInt())
            layoutParams.setMargins((point_x + 0.5f).toInt(), (point_y - 2).toInt(), 0, 0)
            videoPlayView?.layoutParams = layoutParams
        } else if (uri.host.equals("resp_video_info", ignoreCase = true) &&
                videoPlayView != null && tag != null && tag is IBindUIVideoPlayer) {

            // resp_video_info only moves an existing player whose id matches; its size is kept.
            // The cast relies on the RelativeLayout params set by an earlier videoplay call.
            if (videoPlayView_TagId != null && videoPlayView_TagId == videoId) {
                val layoutParams = videoPlayView?.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins((point_x + 0.5f).toInt(), (point_y - 2).toInt(), 0, 0)
                videoPlayView?.layoutParams = layoutParams
            }
        }
    }

    /**
     * Records the full-screen state before forwarding each player UI event to the listener given
     * through setVideoPlayerListener, if any.
     */
    private fun setPlayerBindListener(bindUIVideoPlayer:IBindUIVideoPlayer,webViewService: WebViewServiceInterface){
        if(videoPlayView == null){
            return
        }

        bindUIVideoPlayer.setVideoPlayerViewListener(object:IVideoPlayerViewListener{

            override fun exitFullScreen() {
                isFullScreen = false
                videoPlayerListener?.exitFullScreen()
            }

            override fun entryFullScreen() {
                isFullScreen = true
                videoPlayerListener?.entryFullScreen()
            }

            override fun entryLandscapeScreen() {
                videoPlayerListener?.entryLandscapeScreen()
            }

            override fun entryPortraitScreen() {
                videoPlayerListener?.entryPortraitScreen()
            }

            override fun showVideoController() {
                videoPlayerListener?.showVideoController()
            }

            override fun hideVideoController() {
                videoPlayerListener?.hideVideoController()
            }

        })
    }

    private fun setPlayerViewListener(videoId: String, webViewService: WebViewServiceInterface) {
        // With a service that is not a WebProxyLifecycleObserver no listener is registered and the
        // player stays where handle put it.
        if (webViewService !is WebProxyObserverServiceProtocol.WebProxyLifecycleObserver) {
            return
        }

        onScrollListener = object : WebProxyObserverServiceProtocol.OnScrollChangedListener {
            // Remembered per listener and starting as portrait, so the first landscape-to-portrait
            // change can be detected.
            var currentOrientation = Configuration.ORIENTATION_PORTRAIT

            override fun isOnlyNotifyScrollChanged(view: View?): Boolean {
                return true
            }

            override fun onPageEnd(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {
            }

            override fun onPageTop(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {
            }

            override fun onScrollChanged(view: View?, webHeight: Float, l: Int, t: Int, oldl: Int, oldt: Int) {
                // back from landscape: ask the page to report the video position again
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    currentOrientation = view!!.resources.configuration.orientation
                    if (view.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // JSONObject.quote makes the id a JavaScript string literal, e.g. abc
                        // becomes "abc", so the page's REQ_VIDEO_INFO gets it intact; the page
                        // replies with resp_video_info.
                        webViewService.callJs("REQ_VIDEO_INFO(${JSONObject.quote(videoId)})")
                    }
                    // While in landscape, and on the first event after it, the margin is not
                    // shifted.
                    return
                }

                // Recorded on every other event so the next one can tell whether landscape was
                // entered.
                currentOrientation = view!!.resources.configuration.orientation

                if(isFullScreen){
                    return
                }

                // The margin change is posted to the main thread, where view layout must be
                // changed.
                AppExecutors.getInstance().mainThread().execute(object : Runnable{
                    override fun run() {
                        if (videoPlayView == null) {
                            return
                        }

                        TLog.d("PlayWebVideoHandler", "onScrollChanged t=$t;(oldt - t)=" + (oldt - t))
                        val layoutParams = videoPlayView?.layoutParams as RelativeLayout.LayoutParams
                        // Moves the view by the scroll delta: going from t=100 to t=160 gives oldt
                        // - t = -60, so the top margin drops by 60 and the player moves up with
                        // the content.
                        layoutParams.setMargins(layoutParams.leftMargin
                                , layoutParams.topMargin + (oldt - t), 0, 0)

                        if (layoutParams.topMargin < 0 || layoutParams.topMargin > view.measuredHeight - layoutParams.height) {
                            //滑出屏幕
                            val tag = videoPlayView?.tag
                            if (videoPlayView != null && tag != null && tag is IBindUIVideoPlayer) {
                                val videoPlayer = tag
                            }
                        }

                        // The shifted margins are applied whether or not the view has left the
                        // visible area.
                        videoPlayView?.layoutParams = layoutParams
                    }

                })
            }


        }
        (webViewService as WebProxyObserverServiceProtocol.WebProxyLifecycleObserver).addOnScrollChangedListener(onScrollListener!!)
    }

    /**
     * Only pauses; both tags stay, so a later videoplay for the same id resumes the same player.
     */
    fun onStop() {
        if (videoPlayView != null) {
            if (videoPlayView?.tag is IBindUIVideoPlayer) {
                val videoPlayer = videoPlayView?.getTag() as IBindUIVideoPlayer
                videoPlayer?.videoPlayer?.pauseVideo()
            }
        }
    }

    /**
     * Destroys the player, hides the view and clears the plain tag, so the next videoplay creates
     * a new player; the id tag is left as it was.
     */
    fun onDestroy() {
        if (videoPlayView != null) {
            if (videoPlayView?.tag is IBindUIVideoPlayer) {
                val videoPlayer = videoPlayView?.getTag() as IBindUIVideoPlayer
                videoPlayer.destory()

                videoPlayView?.visibility = View.GONE
                videoPlayView?.tag = null
            }
        }
    }

}
