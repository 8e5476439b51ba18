/*
 * Shows a story's video in a 16:9 player at the top of the screen, with the story details and a
 * partial comment list in a scroll panel below it, on top of StoryDetailFragment. onCreateView
 * sizes the player area, creates a cloud player bound to it, places the detail panel under it and
 * links scroll events to showing or hiding the comment bar. onVisible starts playback only while
 * videoInfo is null and otherwise resumes it. onStop pauses the video and can store the play time
 * in gameStoryEntity.seekTime, which the next first start seeks to. The player's full-screen
 * callbacks set isFullScreen, which onBackPressed reads.
 */
package com.tencent.wegame.story.detail

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.resource.GlobalConfig
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.VideoStoryDetailLayoutBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.view.DetailScrollView
import com.tencent.wegame.story.view.ScrollViewListener
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CommentServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol
import com.tencent.wegamex.service.business.cloudvideo.PlayViewConfig
import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer
import com.tencent.wegamex.service.business.videoplayer.IVideoPlayerViewListener
import com.tencent.wegamex.service.business.videoplayer.VideoInfo

class VideoStoryDetailFragment: StoryDetailFragment() {
    companion object {
        const val TAG = "VideoStoryDetailFragment"
    }

    /**
     * The fragment owns this player. It is destroyed in onDestroy, and also before a new one is
     * created in onCreateView.
     */
    private var bindUIVideoPlayer: IBindUIVideoPlayer? = null
    /**
     * Null means the current view has not started playback yet. onVisible uses this to choose
     * between a first start (listener, video info, play, optional seek) and a plain resume.
     */
    private var videoInfo: VideoInfo? = null
    private var rootViewBinding: VideoStoryDetailLayoutBinding? = null
    /**
     * Set by the player listener when full screen is entered or left. onBackPressed reads it.
     */
    private var isFullScreen = false
    private var storyInfoLayout: DetailScrollView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.PI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.video_story_detail_layout, container, false)
        // A new view gets a new player, so the next onVisible must run the first-start path again.
        videoInfo = null
        rootViewBinding = DataBindingUtil.bind(rootView!!.findViewById(R.id.activity_video_layout))
        val webVideoPlayView = rootView?.findViewById<FrameLayout>(R.id.web_video_play_view)
        val lp = webVideoPlayView!!.layoutParams
        // player area is full screen width with a 16:9 ratio
        lp.width = ScreenUtils.getScreenWidth()
        // Example: a 1080 px wide screen gives 1080*9/16 = 607.5, which is truncated to 607 px.
        lp.height = (ScreenUtils.getScreenWidth()*9f/16f).toInt()
        webVideoPlayView.layoutParams = lp
        val service = WGServiceManager.findService(CloudVideoServiceProtocol::class.java)
        val viewConfig: PlayViewConfig = PlayViewConfig.Build()
                .needPicInPic(true)
                .build()
        // Destroys any player left from an earlier view before this view's player replaces it.
        bindUIVideoPlayer?.destory()
        bindUIVideoPlayer = service.createBindUICloudPlayer(activity!!, webVideoPlayView, viewConfig)

        val layoutParams = rootViewBinding?.storyInfoLl?.layoutParams as RelativeLayout.LayoutParams
        // The top margin equals the player height, so the detail panel starts right under the
        // video.
        layoutParams.topMargin = lp.height
        rootViewBinding?.storyInfoLl?.layoutParams = layoutParams
        rootViewBinding?.context = context
        rootViewBinding?.storyEntity = gameStoryEntity

        storyInfoLayout = rootView!!.findViewById<DetailScrollView>(R.id.story_info_ll)
        // downScroller shows the comment bar and upScroller hides it. Reaching the top or the end
        // of the panel always shows it again.
        storyInfoLayout?.setScrollViewListener(object: ScrollViewListener(){
            override fun downScroller(
                scrollView: DetailScrollView,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int,
                distance: Int
            ) {
                showCommentLayout()
            }

            override fun upScroller(
                scrollView: DetailScrollView,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int,
                distance: Int
            ) {
                hideCommentLayout()
            }

            override fun onPageTop(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                showCommentLayout()
            }

            override fun onPageEnd(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                showCommentLayout()
            }

        })

        initSrcInfoView()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshCommentFragment()
        StatusBarHelper.setStatusBarFontDark(false, activity!!.window)
    }

    fun refreshCommentFragment() {
        val commentService = WGServiceManager.findService(CommentServiceProtocol::class.java)
        val commentContainer = rootView?.findViewById<ViewGroup>(R.id.comment_fragment)

        // Asks for up to 10 comment views for the story's content_id. An empty string is passed
        // when the entity or its id is null.
        commentService.getPartOfPageComment(activity!!, GlobalConfig.gCommentAppIdForStory, gameStoryEntity?.content_id?:"",
                10, object :WGServiceCallback<List<View>> {
            override fun onSuccess(code: Int, result: List<View>) {
                val executor = AppExecutors.getInstance().mainThread()
                // The view changes are posted to the main-thread executor, so they run there
                // whatever thread the callback arrives on.
                executor.execute(Runnable {
                    // An empty result keeps the comments already shown. onFail does nothing, so
                    // old comments also stay on failure.
                    if (result.isNotEmpty()) {
                        commentContainer?.removeAllViews()
                        for (commentView in result) {
                            commentContainer?.addView(commentView)
                        }
                    }
                })
            }

            override fun onFail(errorMsg: String) {

            }
        })

    }

    override fun updateStoryInfo(storyEntity: GameStoryEntity?) {
        super.updateStoryInfo(storyEntity)
        // After the parent updates the entity, the organisation detail views are filled again from
        // it.
        initOrgDetailInfo()
    }

    override fun onVisible() {
        super.onVisible()
        loadingView?.visibility = View.INVISIBLE
        setTitleBarBackground(false)
        // First start for this view. The listener is attached only once per player, because
        // videoInfo is set just below.
        if (videoInfo == null) {
            bindUIVideoPlayer?.setVideoPlayerViewListener(object : IVideoPlayerViewListener{
                var titleOldColor: ColorStateList? = null
                override fun exitFullScreen() {
                    backButton?.visibility = View.VISIBLE
                    shareButton?.visibility = View.VISIBLE
                    titleOrgLayout?.visibility = View.INVISIBLE
                    pariseButton?.visibility = View.VISIBLE
                    showCommentLayout()
                    val mainThread = AppExecutors.getInstance().mainThread()
                    // Runs showCommentLayout again 1000 ms later, as well as immediately.
                    mainThread.executeDelay(Runnable {
                        showCommentLayout()
                    },1000)
                    // Removes the touch blocker that entryFullScreen installs.
                    rootView?.setOnTouchListener(null)
                    isFullScreen=false
                }

                override fun entryFullScreen() {
                    backButton?.visibility = View.VISIBLE
                    shareButton?.visibility = View.INVISIBLE
                    titleOrgLayout?.visibility = View.VISIBLE
                    pariseButton?.visibility = View.INVISIBLE
                    hideCommentLayout()
                    val mainThread = AppExecutors.getInstance().mainThread()
                    mainThread.executeDelay(Runnable {
                        hideCommentLayout()
                    },1000)
                    // swallow all touches while in full screen
                    rootView?.setOnTouchListener { v, event ->  true}
                    isFullScreen = true
                }

                override fun showVideoController() {
                    titleBarParent?.visibility = View.VISIBLE
                    backButton?.visibility = View.VISIBLE
                }

                override fun hideVideoController() {
                    titleBarParent?.visibility = View.INVISIBLE
                    backButton?.visibility = View.INVISIBLE
                }

                override fun entryLandscapeScreen() {

                }

                override fun entryPortraitScreen() {

                }
            })
            // A missing file size becomes 0.
            videoInfo = VideoInfo(gameStoryEntity?.title, gameStoryEntity?.bg_info?.video_url,
                    gameStoryEntity?.bg_info?.file_size?:0, gameStoryEntity?.bg_info?.img_url)
            bindUIVideoPlayer?.updateVideoInfo(videoInfo)
            updateVideoMta()
            bindUIVideoPlayer?.videoPlayer?.playVideo(true)

            // A non-zero seekTime is a position to return to. The player seeks there 500 ms after
            // play starts, and the value is then cleared. A null entity also passes this check,
            // and the delayed seek then goes to 0.
            if ((gameStoryEntity?.seekTime!=0f)) {
                AppExecutors.getInstance().mainThread().executeDelay(Runnable {
                    bindUIVideoPlayer?.videoPlayer?.seek(gameStoryEntity?.seekTime?:0f)
                    gameStoryEntity?.seekTime = 0f
                },500)
            }
        } else {
            updateVideoMta()
            // Clears any stored position, because the player resumes from where it paused.
            gameStoryEntity?.seekTime = 0f
            bindUIVideoPlayer?.videoPlayer?.resumeVideo()
        }

        shareButton?.visibility = View.VISIBLE
        StoryViewHelper.initStoryDetailShareButton(activity!!, shareButton, gameStoryEntity)
        showCommentLayout()
    }

    private fun updateVideoMta() {
        gameStoryEntity?.let {
            bindUIVideoPlayer?.videoPlayer?.setVideoPlayerMta(VideoPlayerMta.Build()
                    .moduleName(it.source)
                    .contentId(it.content_id)
                    .apply {
                        // Only stories whose source equals FeedsConstant.STORY ask the player to
                        // report user actions.
                        if (FeedsConstant.STORY == it.source)
                        isNeedReportUserAction(true)
                    }
                    .build())
        }

    }

    override fun onStop() {
        super.onStop()
        // Marks the fragment invisible through the parent's hook before pausing playback.
        super.onInVisible()
        bindUIVideoPlayer?.videoPlayer?.pauseVideo()
        // Saves the current position only if no seek is still pending. Example: a stop before the
        // 500 ms delayed seek runs keeps the earlier seekTime instead of overwriting it with an
        // early play time. A null play time is stored as 0.
        if (gameStoryEntity?.seekTime == 0f) {
            gameStoryEntity?.seekTime = bindUIVideoPlayer?.videoPlayer?.getCurrentPlayTime()?:0f
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player together with the fragment.
        bindUIVideoPlayer?.destory()
    }

    override fun onBackPressed(): Boolean {
        // In full screen, Back returns the player to portrait and consumes the event, so the page
        // stays open.
        if (isFullScreen) {
            bindUIVideoPlayer?.entryPortraitScreen()
            return true
        }
        return super.onBackPressed()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Forwards picture-in-picture changes to the player, which was built with
        // needPicInPic(true).
        bindUIVideoPlayer?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }
}
