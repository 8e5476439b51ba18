/*
 * Hosts a story detail screen, opened from a deep-link URI, as a ViewPager of detail fragments
 * that the adapter builds from a list of GameStoryEntity. onCreate reads storyId, editTemp, source
 * and seekTime from the URI, and the URI host can override editTemp. It then either reuses a list
 * saved in the instance state or fetches the story over the network. loadStory runs a story-detail
 * query and, when the server reports a video or audio type, hands off to loadMediaStory, which
 * builds the entity from a media-detail query. Both paths share currentStoryId, editTemp and
 * storyInfoList, and they feed the adapter, so initViewPage must run before any of them touches
 * detailPagerAdapter.
 */
package com.tencent.wegame.story.detail

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.common.ui.swipe.SwipeHelper
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.SrcInfo
import com.tencent.wegame.story.protocol.QueryMediaDetailProtocol
import com.tencent.wegame.story.protocol.QueryStoryDetailProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.musicplayer.MusicInfo
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils
import java.util.ArrayList

/**
 * Also lets child views turn ViewPager swiping on or off through setAbleScroll.
 */
class StoryDetailViewPageActivity : WGActivity(), WGViewPager.IRefreshAbleScrollViewPager {

    /**
     * Created in initViewPage; every later use dereferences it with !!, so it must not be touched
     * before that call.
     */
    private var detailPagerAdapter: StoryDetailViewPageAdapter? = null
    /**
     * Holds the pages handed to the adapter; it is saved and restored across recreation so the
     * story need not be fetched again.
     */
    private var storyInfoList: ArrayList<GameStoryEntity>? = null

    private var storyDetailViewPage: ViewPager? = null

    private var currentStoryId: String = ""
    /**
     * Story layout type: 1 and 4 render as article pages, 2 as video, 3 as audio, and any other
     * value takes the article path.
     */
    private var editTemp: Int = 0
    /**
     * Playback start position taken from the URI; only the video entity receives it.
     */
    private var seekTime: Float = 0.toFloat()

    private var source: String? = ""

    override fun getPageName(): String? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_story_detail_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restores the list written by onSaveInstanceState; it stays null on a fresh launch, which
        // sends onCreate down the network-fetch path.
        storyInfoList = savedInstanceState?.getSerializable("storyInfoList") as ArrayList<GameStoryEntity>?
        super.onCreate(savedInstanceState)
    }

    override fun onCreate() {
        // If the base setup throws, the activity logs the error and closes rather than running
        // with an incomplete layout.
        try {
            super.onCreate()
        } catch (e: Exception) {
            TLog.printStackTrace(e)
            finish()
            return
        }

        DeviceUtils.setFullScreenDisplayCutout(this)

        findViewById<View>(R.id.story_detail_default_view).visibility = View.VISIBLE

        // The status-bar spacer only takes on real height when the translucent status bar is
        // enabled, so content is not drawn under the system bar.
        val statusBarHeight = if (enableTranslucentStatusBar()) StatusBarHelper.getStatusBarHeight(this).toFloat() else 0F
        val statusBarView = findViewById<View>(R.id.nav_status_bar)
        statusBarView?.let {
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = statusBarHeight.toInt()
            it.layoutParams = layoutParams
            it.visibility = View.VISIBLE
        }

        storyDetailViewPage = findViewById(R.id.view_page)

        // With no storyId in the URI, the id becomes an empty string and is still sent in the
        // queries.
        currentStoryId = intent.data?.getQueryParameter("storyId") ?: ""

        try {
            // A missing or non-numeric editTemp leaves 0.
            editTemp = intent.data?.getQueryParameter("editTemp")?.toIntOrNull() ?: 0

            val deepLinkHost = intent.data?.host

            // A known host wins over the editTemp query parameter; for example, story_video with
            // editTemp=4 ends as 2. A null host fails every check, because Kotlin's nullable
            // equals returns false.
            if (deepLinkHost.equals("story_web")) {
                editTemp = 1
            } else if (deepLinkHost.equals("story_video")) {
                editTemp = 2
            } else if (deepLinkHost.equals("story_audio")) {
                editTemp = 3
            } else if (deepLinkHost.equals("story_news")) {
                editTemp = 4
            }

            source = intent.data?.getQueryParameter("source")

        } catch (e: Exception) {
        }

        try {
            // A value like "12.5" gives 12.5f, while a non-numeric value throws inside the try and
            // leaves 0.
            seekTime = intent.data?.getQueryParameter("seekTime")?.toFloat()?.toFloat() ?: 0F
        } catch (e: Exception) {
        }

        val swipeHelper = SwipeHelper(this)
        swipeHelper.onActivityCreate()
        swipeHelper.onPostCreate()
        swipeHelper.setSwipeEdge(1)

        // Runs before the saved-list branch below, which dereferences the adapter with !!.
        initViewPage()

        findViewById<View>(R.id.web_back_bt).setOnClickListener {
            finish()
        }

        // Restored pages are shown at index 0 without animation, and the first entity is pushed to
        // its fragment again.
        if (!ObjectUtils.isEmpty(storyInfoList)) {
            detailPagerAdapter!!.setPages(storyInfoList)
            storyDetailViewPage!!.setCurrentItem(0, false)
            detailPagerAdapter!!.updateStoryInfo(0, storyInfoList!![0])
        } else {
            editTemp = 0
            createDefaultPageInfo()
            when (editTemp) {
                1, 4 -> loadStory()
                3, 2 -> loadMediaStory()
                else -> loadStory()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written while the list is still null, so a recreation before any load
        // succeeds fetches again.
        if (storyInfoList != null) {
            outState.putSerializable("storyInfoList", storyInfoList)
        }
    }

    override fun setAbleScroll(ableScroll: Boolean) {
        // Has no effect unless the layout inflated a WGViewPager.
        if (storyDetailViewPage is WGViewPager) {
            (storyDetailViewPage as WGViewPager).ableScroll = ableScroll
        }
    }

    override fun onBackPressed() {
        // The visible fragment gets the first chance to consume the back press, for example to
        // leave a nested state; the activity only closes when that fragment returns false.
        val fragment = detailPagerAdapter?.currentDetailFragment(storyDetailViewPage?.currentItem ?: 0)
        if (fragment is StoryDetailFragment) {
            if (fragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Hides the like button area while in picture-in-picture and shows it again on return.
        if(isInPictureInPictureMode){
            findViewById<View >(R.id.parise_button_layout).visibility = View.GONE
        }else{
            findViewById<View >(R.id.parise_button_layout).visibility = View.VISIBLE
        }
    }

    override fun addRightBarButton(resid: Int): View? {
        // Ignores resid and hands back the share button from the layout, or null when the layout
        // has none.
        return findViewById(R.id.web_share_bt) ?: return null
    }


    /**
     * Left empty on purpose, so callers cannot replace the title text.
     */
    override fun setTitle(title: CharSequence) {}

    private fun initViewPage() {
        detailPagerAdapter = StoryDetailViewPageAdapter(supportFragmentManager)

        storyDetailViewPage?.adapter = detailPagerAdapter

        // Keeps one page on each side of the current one alive in memory.
        storyDetailViewPage?.offscreenPageLimit = 1
    }

    private fun createDefaultPageInfo() {
        // Only article types (1 and 4) get a placeholder page. That gives the adapter a count of
        // 1, so a later successful load only updates page 0 instead of calling setPages.
        if (editTemp == 1 || editTemp == 4) {
            val storyInfoList = ArrayList<GameStoryEntity>()
            val storyEntity = GameStoryEntity()
            storyEntity.title = if (editTemp == 4) "快讯" else ""
            storyEntity.content_id = currentStoryId
            storyEntity.edit_temp = editTemp

            storyInfoList.add(storyEntity)
            detailPagerAdapter!!.setPages(storyInfoList)
        }
    }

    private fun loadStory() {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

        QueryStoryDetailProtocol().postReq(
                QueryStoryDetailProtocol.Param(sessionService.userId(), currentStoryId, sessionService.userAccountType()),
                object : ProtocolCallback<QueryStoryDetailProtocol.Result> {
                    override fun onSuccess(result: QueryStoryDetailProtocol.Result) {
                        // The callback can arrive after the activity is destroyed. A null entity
                        // is dropped silently, leaving the default view visible.
                        if (isDestroyed || result.storyEntity == null) {
                            return
                        }

                        // The server's edit_temp replaces the value from the URI and decides
                        // whether a media query follows.
                        editTemp = result.storyEntity!!.edit_temp

                        when (editTemp) {
                            1, 4 -> {
                                initStoryEntitySrcInfo(result.storyEntity)
                                if (detailPagerAdapter!!.count == 0) {
                                    storyInfoList = ArrayList()
                                    storyInfoList!!.add(result.storyEntity!!)
                                    detailPagerAdapter!!.setPages(storyInfoList!!)
                                }
                                detailPagerAdapter!!.updateStoryInfo(0, result.storyEntity!!)
                            }

                            // Media stories need a second query; loadMediaStory then sends the
                            // server's type as editTemp.
                            3, 2 -> loadMediaStory()

                            else -> {
                                initStoryEntitySrcInfo(result.storyEntity)
                                if (detailPagerAdapter!!.count == 0) {
                                    storyInfoList = ArrayList()
                                    storyInfoList!!.add(result.storyEntity!!)
                                    detailPagerAdapter!!.setPages(storyInfoList!!)
                                }
                                detailPagerAdapter!!.updateStoryInfo(0, result.storyEntity!!)
                            }
                        }
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        if (isDestroyed) {
                            return
                        }

                        // The empty layout only appears when no page was ever created. With a
                        // placeholder page present, only the title bar is made transparent.
                        val isEmpty = detailPagerAdapter != null && detailPagerAdapter!!.count == 0
                        if (isEmpty) {
                            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                            findViewById<View>(R.id.title_bar_parent).setBackgroundColor(resources.getColor(R.color.C10))
                        } else {
                            findViewById<View>(R.id.title_bar_parent).setBackgroundColor(Color.TRANSPARENT)
                        }

                        // In both cases the loading placeholder is hidden.
                        findViewById<View>(R.id.story_detail_default_view).visibility = View.INVISIBLE
                    }
                })
    }

    /**
     * Always builds a new SrcInfo, so any earlier value is replaced. A missing source_org_info
     * leaves every field as an empty string.
     */
    private fun initStoryEntitySrcInfo(storyEntity: GameStoryEntity?) {
        if (storyEntity == null) {
            return
        }

        storyEntity.srcInfo = SrcInfo()

        storyEntity.srcInfo.srcName = storyEntity.source_org_info?.org_name ?: ""
        storyEntity.srcInfo.intent = storyEntity.source_org_info?.intent ?: ""
        // When the primary intent is empty, org_intent is used instead.
        if (TextUtils.isEmpty(storyEntity.srcInfo.intent)) {
            storyEntity.srcInfo.intent = storyEntity.source_org_info?.org_intent ?: ""
        }
        storyEntity.srcInfo.srcImg = storyEntity.source_org_info?.org_img ?: ""
        storyEntity.srcInfo.orgDesc = storyEntity.source_org_info?.org_desc ?: ""

        storyEntity.srcInfo.userName = storyEntity.auther_name
    }

    private fun loadMediaStory() {
        QueryMediaDetailProtocol().postReq(
                QueryMediaDetailProtocol.Param(currentStoryId, editTemp),
                object : ProtocolCallback<QueryMediaDetailProtocol.Result> {
                    override fun onSuccess(result: QueryMediaDetailProtocol.Result) {
                        // A destroyed activity or a missing detail payload ends the callback with
                        // no UI change.
                        if (isDestroyed || result.getDetailInfo() == null) {
                            return
                        }

                        val storyEntity = GameStoryEntity()
                        storyEntity.source = source
                        // The entity is filled in only while the adapter has no pages. Otherwise
                        // updateStoryInfo gets an entity that carries only source.
                        if (detailPagerAdapter!!.count == 0) {
                            storyInfoList = ArrayList()

                            storyEntity.content_id = result.getDetailInfo()?.feedId ?: ""
                            storyEntity.summary = result.getDetailInfo()?.content ?: ""
                            storyEntity.edit_temp = editTemp
                            storyEntity.auther_name = result.getDetailInfo()?.fromLabel

                            storyEntity.bg_info = GameStoryEntity.BgInfoEntity()
                            // bg_info is set to a new object just before this, because both
                            // builders write into it.
                            if (editTemp == 2) {
                                createVideoEntity(storyEntity, result)
                            } else if (editTemp == 3) {
                                createAudioEntity(storyEntity, result)
                            }

                            storyInfoList!!.add(storyEntity)
                            detailPagerAdapter!!.setPages(storyInfoList!!)
                        }
                        // Runs on both branches, so page 0 always receives this entity.
                        detailPagerAdapter!!.updateStoryInfo(0, storyEntity)
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        if (isDestroyed) {
                            return
                        }

                        val isEmpty = detailPagerAdapter != null && detailPagerAdapter!!.count == 0
                        if (isEmpty) {
                            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                            findViewById<View>(R.id.title_bar_parent).setBackgroundColor(resources.getColor(R.color.C10))
                        } else {
                            findViewById<View>(R.id.title_bar_parent).setBackgroundColor(Color.TRANSPARENT)
                        }

                        findViewById<View>(R.id.story_detail_default_view).visibility = View.INVISIBLE

                        // Unlike the article failure path, this path also shows the server's error
                        // message.
                        ToastUtils.showToast(errMsg)
                    }
                })
    }

    private fun createVideoEntity(storyEntity: GameStoryEntity, result: QueryMediaDetailProtocol.Result) {
        storyEntity.title = result.getDetailInfo()?.videoStoryEntity?.title ?: ""
        storyEntity.bg_info.img_url = result.getDetailInfo()?.videoStoryEntity?.imgUrl ?: ""
        // A missing size becomes 0; otherwise the value is widened to Long.
        storyEntity.bg_info.file_size = result.getDetailInfo()?.videoStoryEntity?.fileSize?.toLong() ?: 0L
        storyEntity.bg_info.video_url = result.getDetailInfo()?.videoStoryEntity?.videoUrl ?: ""
        storyEntity.seekTime = seekTime
        storyEntity.publish_ts = result.getDetailInfo()?.videoStoryEntity?.publishTs ?: 0
        // Can be set to null when the payload has no video part.
        storyEntity.srcInfo = result.getDetailInfo()?.videoStoryEntity?.srcInfo

        storyEntity.shareVideoStoryEntity = result.getDetailInfo()?.parseToVideoStoryEntity()
    }

    private fun createAudioEntity(storyEntity: GameStoryEntity, result: QueryMediaDetailProtocol.Result) {
        storyEntity.title = result.getDetailInfo()?.audioStoryEntity?.title ?: ""
        storyEntity.bg_info.img_url = result.getDetailInfo()?.audioStoryEntity?.imgUrl ?: ""
        // Missing music titles fall back to MusicInfo defaults instead of empty strings.
        storyEntity.bg_info.title = result.getDetailInfo()?.audioStoryEntity?.musicTitle ?: MusicInfo.DEFAULT_TITLE
        storyEntity.bg_info.sub_title = result.getDetailInfo()?.audioStoryEntity?.musicSubTitle ?: MusicInfo.DEFAULT_SUB_TITLE
        storyEntity.bg_info.audio_url = result.getDetailInfo()?.audioStoryEntity?.audioUrl ?: ""
        if (storyEntity.bg_info.audio_url.indexOf("http://") > -1) {
            storyEntity.bg_info.audio_url = storyEntity.bg_info.audio_url.replace("http://", "https://")
        }
        storyEntity.bg_info.duration_ms = result.getDetailInfo()?.audioStoryEntity?.durationInMS ?: 0
        storyEntity.bg_info.file_size = result.getDetailInfo()?.audioStoryEntity?.fileSizeInBytes ?: 0
        storyEntity.publish_ts = result.getDetailInfo()?.audioStoryEntity?.publishTs ?: 0
        // Can be set to null when the payload has no audio part.
        storyEntity.srcInfo = result.getDetailInfo()?.audioStoryEntity?.srcInfo

        storyEntity.shareAudioStoryEntity = result.getDetailInfo()?.parseToAudioStoryEntity()
    }
}
