/*
 * Hosts the story tab screen: a cover header fragment sits on top and a story list fragment sits
 * below, and list scrolling drives the header's position and height. onCreateView inflates the
 * layout and finds or adds the cover fragment. onActivityCreated builds the tab helper and
 * requests the tab list, and the first successful response finds or adds the list fragment for the
 * first tab. The list reaches the header through getFloatHeaderViewHolder, while cover gestures
 * come back through CoverPageChangedListenerImpl, which runs the pull-to-refresh indicator and the
 * animations that grow or shrink the cover. Event-bus topics trigger refreshes, reloads and tab
 * switches between the register call in onCreate and the unregister call in onDestroy.
 */
package com.tencent.wegame.story

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.autoplay.AutoPlayListViewController
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderHost
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewCallback
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewHolder
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.contents.MainContentInfo
import com.tencent.wegame.story.contents.proto.GetMainContentsListProtocol
import com.tencent.wegame.story.contents.proto.MainTabListResult
import com.tencent.wegame.story.tab.GameStoryTabHelper
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * Implements FloatHeaderHost so that the list fragment, once given this host, can fetch the header
 * controller and push its scroll offsets into it.
 */
class GameStoryTabFragment : WGFragment(), FloatHeaderHost {
    /**
     * Created only in onActivityCreated, and only when the view exists; the controller, listener
     * and onVisible dereference it with !!, so they depend on that step having run first.
     */
    private var gameStoryTabHelper: GameStoryTabHelper? = null

    /**
     * Holds 58 dp converted to pixels, set once in onCreate.
     */
    private var tabViewHeight = 0

    private var tabLayout: LinearLayout? = null
    private var loadStateTv: TextView? = null
    private var loadStateContainer: View? = null
    /**放游戏列表的游戏页面*/
    private var feedsViewHolder: ViewGroup? = null

    /**
     * 用于控制头部折叠的控制器类
     */
    private var floatingHeaderController: FloatingHeaderController? = null
    /**
     * Assigned in onCreateView; onActivityCreated and both network callbacks return early while it
     * is still null.
     */
    private var rootView: RelativeLayout? = null

    /**
     * 当前的fragment
     */
    var currentFragment: GameStoryListFragment? = null
    /**
     * Found by tag or created in createCoversFragment during onCreateView; most header and
     * listener code dereferences it with !!.
     */
    var cavorPageFragment: CoversPageFragment? = null

    /*游戏展现页大图cover base 控件*/
    var coverPageLayout: RelativeLayout? = null//放游戏大图的根布局

    /**
     * Stays -1 until the first successful tab load picks tab 0; later successful loads skip the
     * setup branch and only hide the empty view.
     */
    private var currentPagePosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.PI)
        WGEventCenter.getDefault().register(this@GameStoryTabFragment)
        tabViewHeight = SizeUtils.dp2px(58f)
    }

    /**
     * Runs after onCreateView, so rootView and the cover fragment already exist unless inflation
     * did not happen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (rootView == null) {
            return
        }
        // The activity must be a WGActivity, or this cast fails; the helper's status bar and tab
        // colour start from the cover's current big or small mode.
        gameStoryTabHelper = GameStoryTabHelper(activity as WGActivity, rootView!!, cavorPageFragment!!)
        gameStoryTabHelper!!.setStatusBar(false)
        gameStoryTabHelper!!.setMainTabColor(cavorPageFragment!!.isBigCover())
        // The empty view retries both requests: the cover refresh and the tab list.
        rootView!!.findViewById<View>(R.id.story_tab_empty).setOnClickListener {
            cavorPageFragment?.refresh()
            loadTabData()
        }
        loadTabData()
    }

    /**
     * Inflates the layout and, through init, binds the views and attaches the cover fragment
     * before onActivityCreated needs it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_story_tab, container, false) as RelativeLayout
        init(rootView!!)
        return rootView
    }

    /**
     * Passes the hidden state on to both child fragments, since they are not told about it
     * directly when this tab is hidden or shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (cavorPageFragment != null) {
            cavorPageFragment!!.onHiddenChanged(hidden)
        }
        if (currentFragment != null) currentFragment!!.onHiddenChanged(hidden)
    }

    /**
     * Reapplies the status bar visibility that the tab helper last recorded, so coming back to
     * this tab restores the mode the header scroll chose.
     */
    override fun onVisible() {
        super.onVisible()
        if (activity != null) {
            DeviceUtils.setStatuBarShow(activity!!.window, gameStoryTabHelper!!.isStatusBarShow)
        }
    }

    /**
     * Clears the shared StoryViewHelper.hasScaleStoryBg flag as well as the event-bus
     * registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        StoryViewHelper.hasScaleStoryBg = false
        WGEventCenter.getDefault().unregister(this@GameStoryTabFragment)
    }

    /**
     * Full refresh: scrolls the list back to its first item before refreshing it, then refreshes
     * the cover; the tab name argument is not used.
     */
    @TopicSubscribe(topic = "story_reflesh")
    fun onStoryReflesh(tabName: String) {
        if (currentFragment != null) {
            if (currentFragment!!.recycleView != null) {
                currentFragment!!.recycleView!!.scrollToPosition(0)
            }
            currentFragment!!.refresh()
        }
        if (cavorPageFragment != null) {
            cavorPageFragment!!.refresh()
        }
    }

    /**
     * Refreshes only the cover page.
     */
    @TopicSubscribe(topic = "story_page_empty_reflesh")
    fun onStoryEmptyReflesh(tabName: String) {
        if (cavorPageFragment != null) {
            cavorPageFragment!!.refresh()
        }
    }

    /**
     * Re-requests the tab list; the list fragment is created only when no tab was chosen yet.
     */
    @TopicSubscribe(topic = "notify_load_tab_data")
    fun notifyLoadTabData(tabName: String) {
        loadTabData()
    }

    /**
     * Switches both the list fragment and the tab helper to the tab named in the bundle; the
     * helper gets empty strings for missing keys, while the list fragment receives nulls.
     */
    @TopicSubscribe(topic = "story_entry_select")
    fun notifyStoryEntrySelect(bundle: Bundle?) {
        if (currentFragment != null) {
            currentFragment!!.updateTabInfo(bundle?.getString("tabId"), bundle?.getString("tabName"))
        }
        gameStoryTabHelper?.updateTabInfo(bundle?.getString("tabId") ?: "", bundle?.getString("tabName") ?: "")
    }

    /**
     * Binds the views used by the controller and the listener, then builds the header controller
     * before the cover fragment is attached.
     */
    private fun init(rootView: View) {
        feedsViewHolder = rootView.findViewById(R.id.viewpager)
        tabLayout = rootView.findViewById(R.id.tab_layout)
        coverPageLayout = rootView.findViewById(R.id.floating_header_root)
        loadStateTv = rootView.findViewById(R.id.load_state)
        loadStateContainer = rootView.findViewById(R.id.load_state_container)
        // Built eagerly here; getFloatHeaderViewHolder builds it too if it is still null when
        // first asked.
        floatingHeaderController = FloatingHeaderController(coverPageLayout!!)
        createCoversFragment()
    }

    /**
     * Reuses a cover fragment already held by the fragment manager under the same tag, so a
     * recreated host does not add a second copy; the listener is set again in both branches so
     * cover callbacks reach this instance.
     */
    protected fun createCoversFragment() {
        if (cavorPageFragment == null) {
            val cavorPageTag = "cavorPageFragment"
            val transition = fragmentManager!!.beginTransaction()
            val fragmentCovers = fragmentManager!!.findFragmentByTag(cavorPageTag)
            if (fragmentCovers != null && fragmentCovers is CoversPageFragment) {
                cavorPageFragment = fragmentCovers
                (cavorPageFragment as CoversPageFragment).setCoverPageChangedListener(CoverPageChangedListenerImpl())
            } else {
                cavorPageFragment = CoversPageFragment.instantiate(context!!, false, 0, "story")
                (cavorPageFragment as CoversPageFragment).setCoverPageChangedListener(CoverPageChangedListenerImpl())
                fragmentManager!!.beginTransaction().add(R.id.cavor_page_fragment, cavorPageFragment!!, cavorPageTag).commitAllowingStateLoss()
            }
            transition.commitAllowingStateLoss()
        }
    }


    /**
     * Header controller: turns list scroll into a header offset, resizes the cover, collapses it
     * to its minimum when pushed far enough, and forwards scroll to the tab helper.
     */
    private inner class FloatingHeaderController internal constructor(headerRoot: View) : FloatHeaderViewCallback(headerRoot) {
        var autoScroller = false

        override fun listViewRefresh() {
            cavorPageFragment!!.refresh()
        }

        /**
         * Returns the header offset as a negative number capped at the maximum scroll, e.g. max
         * 400: scroll 150 gives -150 and scroll 600 gives -400. It also sets the status bar mode:
         * false below max - 1, and true near the limit only when no tab animation runs, the tabs
         * are not hidden and the cover view is no taller than its image height.
         */
        private fun calculateScroll(expectScroll: Int): Int {
            val floatingHeaderMaxScroll = floatingHeaderMaxScroll()
            if (floatingHeaderMaxScroll <= 0) {
                return 0
            }
            if (expectScroll < floatingHeaderMaxScroll - 1) {
                gameStoryTabHelper!!.setStatusBar(false)
            } else if (!gameStoryTabHelper!!.isTabAnimation && !gameStoryTabHelper!!.isHiden) {
                if (cavorPageFragment!!.view!!.height <= cavorPageFragment!!.getCoverImageHeight(context!!)) {
                    gameStoryTabHelper!!.setStatusBar(true)
                }
            }
            return -Math.min(expectScroll, floatingHeaderMaxScroll)
        }

        /**
         * The framework entry point always lets the tab helper animate the tabs.
         */
        override fun updateFloatHeaderScroll(scroll: Int) {
            updateFloatHeaderScroll(scroll, true)
        }

        /**
         * needScrooler is false only in the short window before the shrink animation starts, so
         * scroll updates then leave the header where it is.
         */
        fun updateFloatHeaderScroll(scroll: Int, tabAnim: Boolean) {
            if (!needScrooler) {
                TLog.v(TAG, "needScrooler=" + needScrooler)
                return

            }
            val headerScroll = calculateScroll(scroll)
            TLog.v(TAG, "scroll=$scroll;headerScroll=$headerScroll")
            // When the helper reports the tabs hidden and no tab animation runs, the header also
            // moves up by the status bar height, e.g. offset -150 and status bar 60 give y = -210.
            if (!gameStoryTabHelper!!.isTabAnimation) {
                if (gameStoryTabHelper!!.isHiden) {
                    coverPageLayout!!.y = headerScroll.toFloat() - gameStoryTabHelper!!.statuBarHeight
                } else {
                    coverPageLayout!!.y = headerScroll.toFloat()
                }
            } else {
                coverPageLayout!!.y = headerScroll.toFloat()
            }

            // Resizes the cover image to follow the offset before the collapse check below reads
            // the heights.
            resetScrollerCoverImageHeight(headerScroll)
            // Collapses when the cover is at full size and the offset has pushed the maximum
            // height down to the minimum or below, e.g. max 900, min 300, offset -600 gives 300 <=
            // 300, which collapses.
            if (cavorPageFragment!!.rootView!!.height >= cavorPageFragment!!.getMaxCoverImageHeight(context!!)
                    && headerScroll + cavorPageFragment!!.getMaxCoverImageHeight(context!!) <= cavorPageFragment!!.getMinCoverImageHeight(context)) {
                //缩小到最小
                cavorPageFragment!!.setCoverImageHeight(cavorPageFragment!!.getMinCoverImageHeight(context))
                // Reports the hide event only on the change from big to small, not on every later
                // scroll step.
                if (cavorPageFragment!!.isBigCover()) {
                    ReportUtils.reportEvent(context!!, ReportUtils.STORY_COVER_UP_HIDDEN_EVENT)
                }
                cavorPageFragment!!.setBigCover(false)
                //缩小到最大的是，移动同步页上部的布局的样式
                cavorPageFragment!!.setCoverMinLayout()
                resetCoverRootviewHeight(cavorPageFragment!!.getMinCoverImageHeight(context))
            }
            // The tab helper gets the raw scroll together with the list; this needs the list
            // fragment's recycleView to be non-null.
            if (tabAnim && currentFragment != null) {
                gameStoryTabHelper!!.operatorTabLayout(scroll, currentFragment!!.recycleView!!)
            }
        }

        /**
         * The header can scroll by the cover view's height minus the status bar height, e.g. 500 -
         * 60 = 440; the result is 0 when the cover fragment or its view is missing or gone, which
         * also stops calculateScroll from moving the header.
         */
        private fun floatingHeaderMaxScroll(): Int {
            if (cavorPageFragment == null) return 0
            val newsGalleryView = cavorPageFragment!!.view ?: return 0
            if (cavorPageFragment!!.view!!.visibility == View.GONE) {
                return 0
            }
            TLog.d(TAG, "newsGalleryView.getHeight() " + newsGalleryView.height)
            return newsGalleryView.height - gameStoryTabHelper!!.statuBarHeight
        }

        /**
         * Cover image height plus tab layout height, or 0 until both the cover fragment and the
         * helper exist.
         */
        override fun getHeaderHeight(): Int {
            return if (cavorPageFragment == null || gameStoryTabHelper == null) 0 else cavorPageFragment!!.getCoverImageHeight() + gameStoryTabHelper!!.tabLayoutHeight
        }
    }

    /**
     * Requests the tab list with the user id when a non-empty id exists and the user is logged in;
     * otherwise it uses the device id.
     */
    private fun loadTabData() {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val bizAttr = sessionService.userId()
        val id = if (TextUtils.isEmpty(bizAttr) || !sessionService.isUserLoggedIn()) DeviceUtils.getDeviceId(context) else bizAttr
        GetMainContentsListProtocol(true).postReq(GetMainContentsListProtocol.Params(id, 0), object : ProtocolCallback<MainTabListResult> {
            override fun onSuccess(result: MainTabListResult) {
                TLog.d(TAG, "onSuccess")
                // The response can arrive after the view or fragment is gone, so it is dropped
                // then to avoid touching dead views.
                if (context == null || isDestroyed_ || rootView == null) {
                    return
                }
                // Only the first successful load with at least one tab sets up the list; it uses
                // the first entry for both the helper and the new list fragment.
                if (currentPagePosition == -1 && result.my_tab_list.size > 0) {
                    val mainContentInfo: MainContentInfo = result.my_tab_list[0]
                    gameStoryTabHelper?.updateTabInfo(mainContentInfo.id ?: "", mainContentInfo.getName() ?: "")
                    // Looks up the same tag as in a previous instance so a restored list fragment
                    // is reused and gets this host again rather than being added twice.
                    if (currentFragment == null) {
                        val strategyTag = "currentFragment"
                        val transition = fragmentManager!!.beginTransaction()
                        val fragmentCovers = fragmentManager!!.findFragmentByTag(strategyTag)
                        if (fragmentCovers != null && fragmentCovers is GameStoryListFragment) {
                            currentFragment = fragmentCovers
                            currentFragment!!.setFloatHeaderHost(this@GameStoryTabFragment)
                        } else {
                            currentFragment = GameStoryListFragment.newInstance(0, mainContentInfo.id, mainContentInfo.getName(), true)
                            currentFragment!!.setFloatHeaderHost(this@GameStoryTabFragment)
                            fragmentManager!!.beginTransaction().add(R.id.viewpager, currentFragment!!, strategyTag).commitAllowingStateLoss()
                        }
                        transition.commitAllowingStateLoss()
                    }
                    currentPagePosition = 0
                }
                // Hides the empty view on every success, including responses with an empty tab
                // list.
                rootView!!.findViewById<View>(R.id.story_tab_empty).visibility = View.GONE
            }

            override fun onFail(errorCode: Int, msg: String) {
                if (context == null || isDestroyed_ || rootView == null) {
                    return
                }
                // The error view appears only while no list fragment exists, so a failed reload
                // keeps existing content on screen.
                if (currentFragment == null) {
                    rootView!!.findViewById<View>(R.id.story_tab_empty).visibility = View.VISIBLE
                    rootView!!.findViewById<View>(R.id.empty_res).visibility = View.VISIBLE
                    rootView!!.findViewById<View>(R.id.empty_msg).visibility = View.VISIBLE
                    rootView!!.findViewById<View>(R.id.empty_retry_bt).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Called by the list fragment through FloatHeaderHost; it builds the controller if init has
     * not built one, which needs coverPageLayout to be bound.
     */
    override fun getFloatHeaderViewHolder(): FloatHeaderViewHolder? {
        if (floatingHeaderController == null) {
            floatingHeaderController = FloatingHeaderController(coverPageLayout!!)
        }
        return floatingHeaderController
    }

    /**
     * Adds the (negative) offset to the cover image height and clamps it in big mode, e.g. 800 +
     * (-300) = 500 stays inside [min, max]; in small mode the height is always the minimum.
     */
    fun resetScrollerCoverImageHeight(headerScroll: Int) {
        var coverImageHeight = cavorPageFragment!!.getCoverImageHeight() + headerScroll
        if (cavorPageFragment!!.isBigCover()) {
            if (coverImageHeight < cavorPageFragment!!.getMinCoverImageHeight(context)) {
                //缩小到最小
                coverImageHeight = cavorPageFragment!!.getMinCoverImageHeight(context)
            } else if (coverImageHeight > cavorPageFragment!!.getMaxCoverImageHeight(context!!)) {
                coverImageHeight = cavorPageFragment!!.getMaxCoverImageHeight(context!!)
            }
        } else {
            coverImageHeight = cavorPageFragment!!.getMinCoverImageHeight(context)
        }
        resetCoverImageHeight(coverImageHeight)
        resetCoverHolderViewHeight()
    }

    /**
     * Asks the cover fragment to apply this image height.
     */
    fun resetCoverImageHeight(coverImageHeight: Int) {
        cavorPageFragment!!.resetCoverImageHeight(coverImageHeight)

    }

    /**
     * Asks the cover fragment to apply this root view height.
     */
    fun resetCoverRootviewHeight(coverImageHeight: Int) {
        cavorPageFragment!!.resetCoverRootviewHeight(coverImageHeight)
    }

    /**
     * Asks the cover fragment to update its holder view height after the image or root height
     * changed.
     */
    fun resetCoverHolderViewHeight() {
        cavorPageFragment!!.resetCoverHolderViewHeight()
    }

    //大图移动的距离
    var loadStateViewDownThreshold = 0
    /**
     * Cleared just before the shrink animation is created and set back when it starts or ends.
     */
    var needScrooler = true

    //游戏大图/隐藏 switch 监听器
    inner class CoverPageChangedListenerImpl internal constructor() : CoversPageFragment.CoverPageChangedListener {
        /**
         * In small mode a pull grows the cover from its minimum, capped at the maximum, e.g. min
         * 300 + diff 250 = 550 with max 900; image, root and holder heights are then set to match.
         */
        override fun onSmallerCoverPageMoveDown(diff: Float) {
            var coverImageHeight = cavorPageFragment!!.getMinCoverImageHeight(context) + diff.toInt()
            if (coverImageHeight > cavorPageFragment!!.getMaxCoverImageHeight(context!!)) {
                coverImageHeight = cavorPageFragment!!.getMaxCoverImageHeight(context!!)
            }
            cavorPageFragment!!.setCoverImageHeight(coverImageHeight)
            resetCoverImageHeight(cavorPageFragment!!.getCoverImageHeight())
            resetCoverRootviewHeight(cavorPageFragment!!.getCoverImageHeight())
            resetCoverHolderViewHeight()
        }

        /**
         * Only in big mode does it stop and hide the indicator, park the container off screen at
         * -500 and put the header back at y 0; the top compound drawable of loadStateTv must be an
         * AnimationDrawable for the cast.
         */
        override fun onRefreshComplete() {
            if (context == null || isDestroyed_) {
                return
            }
            if (cavorPageFragment!!.isBigCover()) {
                loadStateContainer!!.y = -500f
                val animationDrawable = loadStateTv!!.compoundDrawables[1] as AnimationDrawable
                animationDrawable.stop()
                loadStateTv!!.visibility = View.INVISIBLE
                coverPageLayout!!.y = 0f
            }
        }

        /**
         * Same indicator reset as onRefreshComplete, but it leaves the header position unchanged.
         */
        override fun moveCancel() {
            if (context == null || isDestroyed_) {
                return
            }
            loadStateContainer!!.y = -500f
            val animationDrawable = loadStateTv!!.compoundDrawables[1] as AnimationDrawable
            animationDrawable.stop()
            loadStateTv!!.visibility = View.INVISIBLE
        }

        /**
         * Slides the indicator down with the finger: y = -height + diff, e.g. height 120 and diff
         * 80 give y -40 with the pull label, and a diff of 120 or more shows the release label.
         */
        override fun onCoverPageMoveDown(diff: Float) {
            if (context == null || isDestroyed_) {
                return
            }
            // Lazy measurement: the container has a real height only after layout, and the cover
            // fragment needs the same threshold to decide when a release refreshes.
            if (loadStateViewDownThreshold == 0) {
                loadStateViewDownThreshold = loadStateContainer!!.height
                cavorPageFragment!!.setMoveDownThreshold(loadStateViewDownThreshold)
            }
            loadStateContainer!!.visibility = View.VISIBLE
            loadStateTv!!.visibility = View.VISIBLE
            val distance = -loadStateContainer!!.height + diff
            if (diff < loadStateViewDownThreshold) {
                loadStateTv!!.text = getString(R.string.pull_to_refresh_pull_label)
            } else {
                loadStateTv!!.text = getString(R.string.pull_to_refresh_release_label)
            }
            loadStateContainer!!
                    .y = distance
        }

        /**
         * Pins the indicator at -height + threshold, which is 0 when the threshold is the
         * container height, starts its animation, then refreshes the cover and the list from its
         * first item.
         */
        override fun onDownRefresh() {
            if (context == null || isDestroyed_) {
                return
            }
            loadStateContainer!!.y = (-loadStateContainer!!.height + loadStateViewDownThreshold).toFloat()
            val animationDrawable = loadStateTv!!.compoundDrawables[1] as AnimationDrawable
            animationDrawable.start()
            loadStateTv!!.text = getString(R.string.pull_to_refresh_refreshing_label)

            cavorPageFragment!!.refresh()

            if (currentFragment != null) {
                if (currentFragment!!.recycleView != null) {
                    currentFragment!!.recycleView!!.scrollToPosition(0)
                }
                currentFragment!!.refresh(true)
            }
        }

        /**
         * Turns an upward drag on the cover into the same scroll on the list.
         */
        override fun onCoverPageMoveUp(diff: Float) {
            TLog.v(TAG, "CoverPageMove onCoverPageMoveDown diff=$diff")
            if (context == null || isDestroyed_) {
                return
            }
            if (currentFragment != null && currentFragment!!.recycleView != null) {
                currentFragment!!.recycleView!!.smoothScrollBy(0, diff.toInt())
            }
        }

        /**
         * Gesture changes that do not ask to scroll to the top go through the two-argument form
         * with isToTop false.
         */
        override fun onCoverPageChanged(isBigCover: Boolean) {
            onCoverPageChanged(isBigCover, false)
        }

        /**
         * Ignored while a grow or shrink animation is running. The starting height is the root
         * height plus the header offset, e.g. 500 + (-100) = 400, and an animation runs only when
         * the cover is not already at the target size.
         */
        override fun onCoverPageChanged(isBigCover: Boolean, isToTop: Boolean) {
            TLog.v(TAG, "CoverPageMove onCoverPageChanged isBigCover=$isBigCover")
            if (context == null || isDestroyed_) {
                return
            }
            if (cavorPageFragment!!.isRotateAniming()) {
                return
            }
            if (isBigCover) {
                if (cavorPageFragment!!.rootView!!.height < cavorPageFragment!!.getMaxCoverImageHeight(context!!)) {
                    val rotate = AddRotateAnim()
                    cavorPageFragment!!.setCoverImageHeight(cavorPageFragment!!.rootView!!.height + coverPageLayout!!.y.toInt())
                    TLog.v(TAG, "[createCoversFragment] [onCoverPageChanged] [if] coverImageHeight=" + cavorPageFragment!!.getCoverImageHeight())
                    rotate.duration = 300
                    rotate.fillAfter = true
                    rotate.repeatCount = 0
                    cavorPageFragment!!.rootView!!.startAnimation(rotate)
                    // When it starts, it marks the cover as animating and blocks autoplay
                    // stopping. When it ends, it runs a later main-thread task that allows
                    // stopping again, hides the list fragment and puts the header back at y 0.
                    rotate.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            cavorPageFragment!!.setRotateAniming(true)
                            TLog.d(TAG, "AutoPlayListViewController story onAnimationStart")
                            AutoPlayListViewController.setDisAbleStop(true)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            cavorPageFragment!!.setRotateAniming(false)
                            TLog.d(TAG, "AutoPlayListViewController story onAnimationEnd")
                            AppExecutors.getInstance().mainThread().execute {
                                AutoPlayListViewController.setDisAbleStop(false)
                                currentFragment?.hide()
                                coverPageLayout!!.y = 0f
                            }
                        }
                    })
                }
            } else {

                // Shrinks only when the cover is taller than its minimum; needScrooler is false
                // until the animation starts, so the controller does not move the header during
                // that gap.
                if (cavorPageFragment!!.rootView!!.height > cavorPageFragment!!.getMinCoverImageHeight(context)) {
                    needScrooler = false
                    val rotate = SubRotateAnim(isToTop)
                    cavorPageFragment!!.setCoverImageHeight(cavorPageFragment!!.rootView!!.height + coverPageLayout!!.y.toInt())

                    TLog.v(TAG, "[createCoversFragment] [onCoverPageChanged] [else] coverImageHeight=" + cavorPageFragment!!.getCoverImageHeight())
                    rotate.duration = 300
                    rotate.fillAfter = true
                    rotate.repeatCount = 0
                    rotate.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            TLog.v(TAG, "[onAnimationStart]  coverImageHeight=" + cavorPageFragment!!.getCoverImageHeight())
                            cavorPageFragment!!.setRotateAniming(true)
                            needScrooler = true
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            TLog.v(TAG, "[onAnimationEnd]  coverImageHeight=" + cavorPageFragment!!.getCoverImageHeight())
                            cavorPageFragment!!.setRotateAniming(false)
                            needScrooler = true
                            currentFragment?.show()
                            // After the shrink finishes and the list is shown again, the integral
                            // service is asked to show its new-user dialog.
                            WGServiceManager.findService(IntegralServiceProtocol::class.java).showNewUserDialog()
                        }
                    })
                    cavorPageFragment!!.rootView!!.startAnimation(rotate)
                }

            }
            // The tab colour follows the requested mode even when the height check skipped the
            // animation.
            gameStoryTabHelper!!.setMainTabColor(isBigCover)
        }
    }


    /**
     * Grows the cover linearly from the root height read in initialize to the maximum height read
     * at construction, e.g. from 400 to 900 at time 0.5 gives 650, and every frame updates the
     * image, root and holder heights.
     */
    inner class AddRotateAnim constructor() : Animation() {
        var fromHeight = 0
        val toHeight = cavorPageFragment!!.getMaxCoverImageHeight(context!!)
        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            interpolator = LinearInterpolator()
            fromHeight = cavorPageFragment!!.rootView!!.height
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            TLog.d(TAG, "AddRotateAnim interpolatedTime=$interpolatedTime")
            val height = (fromHeight + (toHeight - fromHeight) * interpolatedTime).toInt()
            resetCoverImageHeight(height)
            resetCoverRootviewHeight(height)
            resetCoverHolderViewHeight()
            cavorPageFragment!!.setCoverImageHeight(height)
            // On reaching the target it snaps to the exact maximum, scrolls the list to its first
            // item, clears the animation and switches the cover to its max layout.
            if (height >= toHeight) {
                val maxCoverImageHeight = cavorPageFragment!!.getMaxCoverImageHeight(context!!)
                resetCoverImageHeight(maxCoverImageHeight)
                resetCoverRootviewHeight(maxCoverImageHeight)
                resetCoverHolderViewHeight()
                cavorPageFragment!!.setCoverImageHeight(maxCoverImageHeight)
                if (currentFragment != null && currentFragment!!.recycleView != null) {
                    currentFragment!!.recycleView!!.scrollToPosition(0)
                }
                cavorPageFragment!!.rootView!!.clearAnimation()
                cavorPageFragment!!.setCoverMaxLayout()
            }
        }

    }

    /**
     * Shrinks the cover linearly from its visible height toward 0 but stops at the minimum, e.g.
     * from 800 with min 300: time 0.5 gives 400, and time 0.625 gives 300 and finishes.
     */
    inner class SubRotateAnim constructor(isToTop: Boolean) : Animation() {
        var fromHeight = 0
        var stopNow = false
        val needToTop = isToTop

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            interpolator = LinearInterpolator()
            fromHeight = (cavorPageFragment!!.rootView!!.height + coverPageLayout!!.y).toInt()
            // The hide event is reported every time the animation is initialized.
            ReportUtils.reportEvent(context!!, ReportUtils.STORY_COVER_UP_HIDDEN_EVENT)
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (stopNow) return
            val height = (fromHeight - fromHeight * interpolatedTime).toInt()
            if (height <= cavorPageFragment!!.getMinCoverImageHeight(context)) {
                val minCoverImageHeight = cavorPageFragment!!.getMinCoverImageHeight(context)
                cavorPageFragment!!.setCoverImageHeight(minCoverImageHeight)
                TLog.v(TAG, "[SubRotateAnim] [applyTransformation] [if] coverImageHeight=" + cavorPageFragment!!.getCoverImageHeight())
                cavorPageFragment!!.setCoverMinLayout()
                resetCoverImageHeight(minCoverImageHeight)
                resetCoverRootviewHeight(minCoverImageHeight)
                resetCoverHolderViewHeight()
                // When asked to go to the top, the list scrolls by -coverHeight + statusBar + 1,
                // e.g. cover 300 and status bar 60 give -239.
                if (needToTop && currentFragment != null && currentFragment!!.recycleView != null) {
                    currentFragment!!.recycleView!!.smoothScrollBy(0, (-cavorPageFragment!!.getCoverImageHeight() + gameStoryTabHelper!!.statuBarHeight + 1))
                }
                cavorPageFragment!!.rootView!!.clearAnimation()
            } else {
                cavorPageFragment!!.setCoverImageHeight(height)
                resetCoverImageHeight(height)
                resetCoverRootviewHeight(height)
                resetCoverHolderViewHeight()
            }
        }
    }
}
