/*
 * Hosts a horizontally paged set of story detail fragments, opened from a URI whose query
 * parameters select a story, an optional topic, a display type and a start time. onCreate parses
 * those parameters, builds the pager and then follows one of two paths. With no topicId it may
 * show a local placeholder page and then fetches the single story's detail. With a topicId it
 * fetches the topic's story list, jumps to the requested story and may show a one-time swipe
 * guide. Both network callbacks check isDestroyed before touching views, and both write into the
 * same StoryViewpageAdapter that onBackPressed later reads.
 */
package com.tencent.wegame.story

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.tencent.protocol.QueryStoryDetailProtocol
import com.tencent.protocol.QueryTopicOfStorysProtocol
import com.tencent.wegame.common.config.ConfigManager
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.ui.WGToast
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.common.ui.swipe.SwipeHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.SessionServiceProtocol

class StoryDetailViewPageActivity : WGActivity(), WGViewPager.IRefreshAbleScrollViewPager {

    private var viewPager: ViewPager? = null
    private var detailPagerAdapter: StoryViewpageAdapter? = null
    private var topicId = ""
    private var storyId = ""
    /**
     * Start time handed to the matching story in a topic list; it stays 0 when the parameter is
     * missing or is not a float.
     */
    private var seekTime: Float = 0.toFloat()
    /**
     * Display type taken from the URI; a value of 1 makes showLocalStory add a placeholder page.
     * It stays 0 when the parameter is missing or is not an integer, e.g. editTemp=abc.
     */
    private var editTemp: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_story_detail_page
    }

    override fun getPageName(): String? {
        return null
    }

    protected fun getStoryId(): String {
        return storyId
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate() {
        super.onCreate()

        viewPager = findViewById<ViewPager>(R.id.view_page)

        val intent = intent

        // A missing data URI and a missing parameter both fall back to the empty string, so an
        // empty topicId selects the single-story path below.
        storyId = intent.data?.getQueryParameter("storyId") ?: ""

        topicId = intent.data?.getQueryParameter("topicId") ?: ""

        try {
            editTemp = (intent.data?.getQueryParameter("editTemp") ?: "0").toInt()
        } catch (e: Exception) {
        }

        try {
            seekTime = (intent.data?.getQueryParameter("seekTime") ?: "0.0").toFloat()
        } catch (e: Exception) {

        }

        findViewById<View>(R.id.web_back_bt).setOnClickListener { finish() }

        val swipeHelper = SwipeHelper(this)
        swipeHelper.onActivityCreate()
        swipeHelper.onPostCreate()
        swipeHelper.setSwipeEdge(1)

        // The adapter must exist before either load path runs, because showLocalStory and both
        // callbacks dereference it with !!.
        initPager()
        if (TextUtils.isEmpty(topicId)) {
            showLocalStory()
            loadStoryDetail()
        } else {
            loadTopicStorys()
        }
    }


    /**
     * Does nothing, so titles set through this override are never displayed.
     */
    override fun setTitle(title: CharSequence) {

    }

    /**
     * Forwards the call only when the pager is a WGViewPager; any other ViewPager ignores it.
     */
    override fun setAbleScroll(enable: Boolean) {
        if (viewPager is WGViewPager) {
            (viewPager as WGViewPager).setAbleScroll(enable)
        }
    }

    /**
     * Lets the visible StoryDetailFragment handle back first; if dismissGameInfoList reports that
     * it closed something, the activity stays open.
     */
    override fun onBackPressed() {

        val adapter = detailPagerAdapter
        var fragment: Fragment? = null
        if (adapter != null) {
            fragment = adapter.getFragment(viewPager?.currentItem ?: 0)
        }

        if (fragment is StoryDetailFragment) {
            if (fragment.dismissGameInfoList()) {
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Ignores the title and returns the share button that is already in the layout.
     */
    override fun addRightBarButton(title: String): View? {

        return findViewById(R.id.web_share_bt)
    }

    private fun initPager() {
        val fm = supportFragmentManager
        detailPagerAdapter = StoryViewpageAdapter(fm)
        viewPager!!.adapter = detailPagerAdapter
        // Keeps one page alive on each side of the current one, so neighboring stories are built
        // before the user swipes to them.
        viewPager!!.offscreenPageLimit = 1
    }

    private fun showLocalStory() {

        // For editTemp 1, a page is shown at once from an entity that holds only content_id and
        // edit_temp. loadStoryDetail then finds a non-zero count, so it updates page 0 rather than
        // replacing the list.
        if (editTemp == 1) {

            val entities = ArrayList<GameStoryEntity>()

            val entity = GameStoryEntity()

            entity.content_id = storyId

            entity.edit_temp = editTemp

            entities.add(entity)
            detailPagerAdapter!!.setStories(entities)
        }

    }

    private fun loadTopicStorys() {
        val uid = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()

        val loadStorysProtocol = QueryTopicOfStorysProtocol()

        val param = QueryTopicOfStorysProtocol.Param(uid, topicId, "")
        loadStorysProtocol.postReq(param, object : ProtocolCallback<QueryTopicOfStorysProtocol.Result> {

            override fun onSuccess(result: QueryTopicOfStorysProtocol.Result) {
                handleSuccess(result)
            }

            override fun onFail(errCode: Int, errMsg: String) {

                // The empty layout appears only when no page is shown. The default background is
                // hidden and the server message is shown as a toast in every failure case.
                if (!isDestroyed) {
                    if (detailPagerAdapter != null && detailPagerAdapter!!.count == 0) {
                        val emptyLayout = findViewById<View>(R.id.empty_layout)
                        emptyLayout.visibility = View.VISIBLE
                    }

                    val bgView = findViewById<View>(R.id.story_detail_default_bg)
                    bgView.visibility = View.INVISIBLE

                    WGToast.showToast(this@StoryDetailViewPageActivity, errMsg)
                }
            }

            private fun handleSuccess(result: QueryTopicOfStorysProtocol.Result) {
                if (isDestroyed) {
                    return
                }

                // A null or empty list leaves the pager empty and shows neither the empty layout
                // nor the guide.
                if ((result.contentList?.size ?: 0) == 0) {
                    return
                }

                // Stays at the first story when storyId is not in the list, and then no seekTime
                // is applied. For example, ids [a, b, c] with storyId b give position 1, and b
                // receives seekTime.
                var position = 0

                for (i in result.contentList!!.indices) {
                    val detailEntity = result.contentList!![i]
                    if (detailEntity.content_id == storyId) {
                        position = i
                        result.contentList!![position].seekTime = seekTime
                        break
                    }
                }

                detailPagerAdapter!!.setStories(result.contentList)

                // Jumps without animation, so the pager opens directly on the requested story.
                viewPager!!.setCurrentItem(position, false)

                detailPagerAdapter!!.updateStoryAt(position, result.contentList!![position])

                // The swipe guide is shown only when there is another page to swipe to.
                if (result.contentList!!.size > 1) {
                    showGuide()
                }
            }
        })
    }

    private fun loadStoryDetail() {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

        val feedProtocol = QueryStoryDetailProtocol()

        val param = QueryStoryDetailProtocol.Param(sessionService.userId(), storyId, sessionService.userAccountType())
        feedProtocol.postReq(param, object : ProtocolCallback<QueryStoryDetailProtocol.Result> {

            override fun onSuccess(result: QueryStoryDetailProtocol.Result) {
                handleSuccess(result)
            }

            override fun onFail(errCode: Int, errMsg: String) {

                if (!isDestroyed) {
                    if (detailPagerAdapter != null && detailPagerAdapter!!.count == 0) {
                        val emptyLayout = findViewById<View>(R.id.empty_layout)
                        emptyLayout.visibility = View.VISIBLE
                        // With no page shown, the title bar gets a solid dark background behind
                        // the empty layout; otherwise its background color is set to 0, which is
                        // transparent.
                        findViewById<View>(R.id.title_bar_parent).setBackgroundColor(Color.parseColor("#151515"))
                    } else {
                        findViewById<View>(R.id.title_bar_parent).setBackgroundColor(0)
                    }

                    val bgView = findViewById<View>(R.id.story_detail_default_bg)
                    bgView.visibility = View.INVISIBLE
                }
            }

            private fun handleSuccess(result: QueryStoryDetailProtocol.Result) {
                if (isDestroyed) {
                    return
                }

                if (result.storyEntity == null) {
                    return
                }

                // Replaces the list only when nothing is shown yet; a placeholder page from
                // showLocalStory is kept and refreshed in place below.
                if (detailPagerAdapter!!.count == 0) {

                    val entities = ArrayList<GameStoryEntity>()

                    entities.add(result!!.storyEntity)

                    detailPagerAdapter!!.setStories(entities)
                }

                detailPagerAdapter!!.updateStoryAt(0, result!!.storyEntity)
            }
        })
    }

    private fun showGuide() {
        val configManager = ConfigManager.getInstance()
        // The flag defaults to false, so the guide appears on the first qualifying visit. It is
        // stored as true right after show is called, so later visits skip the guide even if it was
        // never tapped.
        val isShown = configManager.getBooleanConfig(StoryDetailGuideDialog.detailGuideFlag, false)

        if (!isShown) {
            val dialog = StoryDetailGuideDialog.show(this, R.layout.dialog_story_detail_guide)

            if (dialog != null) {
                val contentView = dialog.findViewById<View>(R.id.root_view)
                // Tapping the guide's root view closes it; if the layout has no such view,
                // findViewById returns null and no listener is set.
                contentView?.setOnClickListener { dialog.dismiss() }
            }
            configManager.putBooleanConfig(StoryDetailGuideDialog.detailGuideFlag, true)
        }
    }
}
