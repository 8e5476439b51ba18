/*
 * Shows a story whose background is a video: a 16:9 cloud player at the top, the story info banner
 * below it, and a comment preview from the comment service. onCreateView builds the layout and
 * player. On the first visible call, onVisible wires the full-screen listener, loads the video and
 * applies any saved seek position; on later visible calls it only resumes. onInvisible pauses and
 * stores the play position in the story entity. The fullScreen flag, set by the player listener,
 * lets dismissGameInfoList turn a back press into leaving full screen.
 */
package com.tencent.wegame.story

import android.content.res.ColorStateList
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.story.databinding.VideoStoryDetailLayoutBinding
import com.tencent.wegame.story.view.StoryViewHelper
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CommentServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener
import com.tencent.wegamex.service.business.videoplayer.VideoInfo

class VideoStoryDetailFragment : StoryDetailFragment() {
    private var player: IBindUIVideoPlayer? = null
    private var binding: VideoStoryDetailLayoutBinding? = null
    private var videoInfo: VideoInfo? = null

    private var fullScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.PI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.video_story_detail_layout, container, false)
        // Cleared so the first onVisible after a new view sets up the listener and loads the video
        // again.
        videoInfo = null

        binding = DataBindingUtil.bind(
                rootView!!.findViewById(R.id.activity_video_layout))

        val playerContainer = rootView!!.findViewById<FrameLayout>(R.id.web_video_play_view)
        val banner = binding!!.storyInfoLl
        val playerParams = playerContainer.layoutParams
        playerParams.width = DeviceUtils.getScreenWidth(context)
        // Height follows width at 16:9, e.g. width 1080 gives 1080 * 9 / 16 = 607.5, truncated to
        // 607.
        playerParams.height = (DeviceUtils.getScreenWidth(context) * 9f / 16f).toInt()
        playerContainer.layoutParams = playerParams

        // Releases any player from an earlier view before creating one bound to the new container.
        player?.destory()
        player = WGServiceManager.findService(CloudVideoServiceProtocol::class.java).createBindUICloudPlayer(activity, playerContainer)

        val bannerParmas = banner.layoutParams as RelativeLayout.LayoutParams
        // Pushes the banner down by the player height so it starts just below the video.
        bannerParmas.topMargin = playerParams.height
        binding!!.storyInfoLl.layoutParams = bannerParmas

        // With no org info an empty URL is passed to the loader.
        val orgImgUrl = storyEntity?.source_org_info?.org_img ?: ""
        WGImageLoader.displayImage(orgImgUrl, binding!!.orgImg)

        binding!!.setContext(context)
        binding!!.setEntity(storyEntity)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshCommentFragment()
    }

    fun refreshCommentFragment() {
        val commentService = WGServiceManager.findService(CommentServiceProtocol::class.java)

        val container = rootView?.findViewById<ViewGroup>(R.id.comment_fragment)
        commentService.getPartOfPageComment(activity, GlobalConfig.commentType,
                storyEntity?.content_id ?: "", object : WGServiceCallback {
            override fun onSuccess(retCode: Int, data: Any?) {
                // The comments arrive as ready-made views, which are added on the UI thread.
                showComments(retCode, data as List<View>)
            }

            // On failure the container keeps whatever it already shows.
            override fun onFail(errorMsg: String) {

            }

            fun showComments(retCode: Int, result: List<View>) {
                MainLooper.runOnUiThread(Runnable {
                    // An empty result leaves the current comment views in place instead of
                    // clearing them.
                    if (result.size > 0) {
                        container?.removeAllViews()
                        for (view in result) {
                            container?.addView(view)
                        }
                    }
                })
            }
        })


    }

    override fun onVisible() {
        super.onVisible()

        defaultBg?.setVisibility(View.INVISIBLE)
        super.applyTheme(false)


        // videoInfo doubles as a first-visit flag: null means the video has not been loaded since
        // onCreateView.
        if (videoInfo == null) {
            player?.setVideoPlayerViewListener(object : IVideoPlayerViewListener {

                // Holds the title colors captured on entering full screen so exitFullScreen can
                // restore them; still null if full screen was never entered.
                private var savedTextColors: ColorStateList? = null

                override fun entryPortraitScreen() {

                }

                override fun entryLandscapeScreen() {

                }

                override fun exitFullScreen() {
                    backButton?.setVisibility(View.VISIBLE)
                    shareButton?.setVisibility(View.VISIBLE)

                    webTitle?.setVisibility(View.INVISIBLE)
                    hideCommentBanner()
                    MainLooper.getInstance().postDelayed(Runnable { hideCommentBanner() }, 1000)
                    if (savedTextColors != null) {
                        webTitle?.setTextColor(savedTextColors)
                    }
                    rootView?.setOnTouchListener(null)
                    this@VideoStoryDetailFragment.fullScreen = false
                }

                override fun entryFullScreen() {
                    backButton?.setVisibility(View.VISIBLE)
                    shareButton?.setVisibility(View.INVISIBLE)

                    webTitle?.setVisibility(View.VISIBLE)
                    showCommentBanner()
                    MainLooper.getInstance().postDelayed(Runnable { showCommentBanner() }, 1000)
                    // Captured before the title is forced to opaque white.
                    savedTextColors = webTitle?.getTextColors()
                    webTitle?.setTextColor(Color.argb(255, 255, 255, 255))
                    // Returning true consumes every touch on the root view while in full screen;
                    // exitFullScreen removes the listener.
                    rootView?.setOnTouchListener(View.OnTouchListener { v, event -> true })
                    this@VideoStoryDetailFragment.fullScreen = true
                }

                override fun showVideoController() {
                    titleLayout?.setVisibility(View.VISIBLE)
                    backButton?.setVisibility(View.VISIBLE)
                }

                override fun hideVideoController() {
                    titleLayout?.setVisibility(View.INVISIBLE)
                    backButton?.setVisibility(View.INVISIBLE)
                }
            })

            videoInfo = VideoInfo(storyEntity?.title,
                    storyEntity?.bg_info?.video_url,
                    storyEntity?.bg_info?.file_size ?: 0L,
                    storyEntity?.bg_info?.img_url)

            player?.updateVideoInfo(videoInfo)

            player?.videoPlayer?.playVideo(true)

            // Seeks when a position was saved by onInvisible, or when the entity is null, which
            // seeks to 0; the seek waits 500 ms after playVideo and the position is then reset so
            // it is used once.
            if (storyEntity == null || storyEntity!!.seekTime != 0f) {
                MainLooper.getInstance().postDelayed(Runnable {
                    player?.videoPlayer?.seek(storyEntity?.seekTime ?: 0f)
                    storyEntity?.seekTime = 0f
                }, 500)
            }

        } else {
            // Later visits continue from the current position without reloading the video.
            player?.videoPlayer?.resumeVideo()
        }

        shareButton?.setVisibility(View.VISIBLE)
        StoryViewHelper.initStoryShareWebButton(activity, shareButton, storyEntity)

        hideCommentBanner()
        // Tapping the title scrolls the root view back to the top.
        webTitle?.setOnClickListener(View.OnClickListener {
            rootView?.scrollTo(0, 0)
        })
    }

    override fun onInvisible() {
        super.onInvisible()

        player?.videoPlayer?.pauseVideo()
        // Stores the position only when no saved seek is pending, so an unused position, e.g. 12.5
        // from an earlier hide, is not overwritten.
        if (storyEntity != null && storyEntity!!.seekTime == 0f) {
            storyEntity?.seekTime = player?.videoPlayer?.currentPlayTime
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only after the base class has finished its own destroy.
        player?.destory()
    }

    override fun dismissGameInfoList(): Boolean {
        // In full screen, back switches the player to portrait and reports true as handled;
        // otherwise the base class decides.
        if (fullScreen) {
            player?.entryPortraitScreen()
            return true
        } else {
            return super.dismissGameInfoList()
        }
    }

    companion object
}
