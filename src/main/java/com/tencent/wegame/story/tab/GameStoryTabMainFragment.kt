/*
 * Drives the story tab screen: a collapsible cover area inside an app bar sits above a tabbed view
 * pager, with pull-to-refresh on top. onActivityCreated builds the shared GameStoryTabHelper
 * first, then wires refresh, cover and tabs, then fires two independent requests, one for the
 * cover and one for the tab list. Cover results decide whether the app bar stays open or
 * collapses. Collapsing can show new-user or login guidance once per fragment instance. Event-bus
 * topics let other screens trigger a refresh, jump to a tab or forward scroll offsets. A
 * forever-observer on the session state keeps the login button and sign calendar current.
 */
package com.tencent.wegame.story.tab

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CustomAppBarLayoutBehavior
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.swiperefreshlayout.SwipeRefreshLayout
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.VersionUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.R
import com.tencent.wegame.story.contents.proto.GetStoryMainTabListProtocol
import com.tencent.wegame.story.entity.CoverEntity
import com.tencent.wegame.story.protocol.QueryStoryCoverProto
import com.tencent.wegame.story.tab.view.CustomAppBarLayout
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.viewpagerindicator.TabPageIndicator
import com.viewpagerindicator.WGTabPageIndicator
import java.util.Properties
import kotlin.math.abs

class GameStoryTabMainFragment : WGFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(MtaMode.PI)
        // 订阅消息
        WGEventCenter.getDefault().register(this)
    }

    private var rootView: View? = null
    private var gameStoryTabHelper: GameStoryTabHelper? = null
    private var viewPager: WGViewPager? = null
    private var storyCoverPageView: StoryCoverPageView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var pagerAdapter: TabFragmentPagerAdapter? = null
    /**
     * rootView is cached because later init steps and async callbacks look views up through it
     * with !!; viewPager is looked up again in initTabInfo.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_story_tab_v2, container, false)
        viewPager = rootView!!.findViewById(R.id.tab_view_pager)
        swipeRefreshLayout = rootView!!.findViewById(R.id.swipe_refresh_layout)
        return rootView
    }

    /**
     * Set only when the tab list loads successfully. It is the same list handed to pagerAdapter,
     * so reselect reporting can index it by pager position.
     */
    private var tabInfoList: List<GetStoryMainTabListProtocol.GetStoryMainTabInfo>? = null
    private var sessionObserver: Observer<SessionServiceProtocol.SessionState>? = null

    /**
     * Order matters: initTabInfo dereferences gameStoryTabHelper with !!, so the helper must exist
     * before the init calls. initCoverPageView needs the app bar from view, which exists after
     * onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context == null) {
            return
        }

        gameStoryTabHelper = GameStoryTabHelper(
            activity as WGActivity,
            rootView!!
        )
        initSwipeRefreshLayout()
        initCoverPageView()
        initTabInfo()
        refreshTopData(false)

        // observeForever is not tied to a lifecycle. Any earlier observer is removed before a new
        // one is made so a repeated onActivityCreated never leaves two registered. onDestroy
        // removes the last one.
        sessionObserver?.let {
            WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().removeObserver(it)
        }
        sessionObserver = Observer<SessionServiceProtocol.SessionState> {
            gameStoryTabHelper?.updateLoginButton()
            storyCoverPageView?.signCalendar()
        }.also {
            WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().observeForever(it)
        }

        //通知主页显示操作栏
        WGEventCenter.getDefault().post("main_tab_operator", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
        sessionObserver?.let {
            WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().removeObserver(it)
        }
    }

    /**
     * 初始化标签数据
     */
    private fun initTabInfo() {
        val fm = childFragmentManager
        pagerAdapter = TabFragmentPagerAdapter(fm, gameStoryTabHelper!!)
        val tabPageIndicator = rootView!!.findViewById<WGTabPageIndicator>(R.id.pageindicator)
        viewPager = rootView!!.findViewById(R.id.tab_view_pager)
        // Keeps one page on each side of the current tab alive.
        viewPager?.offscreenPageLimit = 1 // 离屏缓存
        viewPager?.switchSmoothScoll = false
        viewPager?.adapter = pagerAdapter
        tabPageIndicator?.setViewPager(viewPager)
        // Fires only when the already-selected tab is tapped again, sending report event 102020
        // with whatever tab id and name are known.
        tabPageIndicator.setOnTabReselectedListener(object : TabPageIndicator.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {

                //tab切换上报
                val properties = Properties()
                // Before the tab list arrives tabInfoList is null, and both fields are left out
                // of the report.
                val tab_id = tabInfoList?.get(position)?.cfg?.id
                tab_id?.let { properties["tab_id"] = it }
                val tab_name = tabInfoList?.get(position)?.cfg?.name
                tab_name?.let { properties["tab_name"] = it }
                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(
                    tabPageIndicator.context, "102020", properties
                )
            }
        })
    }

    /**
     * 初始化下拉加载
     */
    private fun initSwipeRefreshLayout() {
        val refreshLayout = this.swipeRefreshLayout ?: return
        // 48dp spinner diameter, or 0 if the fragment has no context.
        refreshLayout.setCircleDiameterSize((context?.dp2px(48f) ?: 0f).toInt())
        // The spinner stops below the status bar, with 50 used when the helper is missing.
        refreshLayout.setProgressViewOffsetEnd(gameStoryTabHelper?.statuBarHeight ?: 50)
        refreshLayout.setOnRefreshListener {
            refreshTopData(false)
        }
    }


    /**
     * A new cover goes straight into the cover view, and the app bar stays as it is. An unchanged
     * cover, or a missing cover view, takes the else branch: optional calendar tips with the cover
     * image, then after 2000 ms the app bar collapses and collapsingCoverPage runs.
     */
    private fun handlerCoverData(needShowCalendarTips: Boolean, coverEntity: CoverEntity) {
        val coverUnit = this.storyCoverPageView
        if (coverUnit != null && coverUnit.checkIsNewCover(coverEntity)) {
            coverUnit.setStoryCoverData(coverEntity)
        } else {
            if (needShowCalendarTips) {
                gameStoryTabHelper?.showCalendarTips(coverEntity.imgUrl)
            }
            AppExecutors.getInstance().mainThread().executeDelay({
                val appbarLayout = view?.findViewById<CustomAppBarLayout>(R.id.appbar)
                appbarLayout?.setExpanded(false)
                collapsingCoverPage()
            }, 2000)
        }
    }

    /**
     * 初始化封面视图
     */
    private fun initCoverPageView() {
        val context = context!!
        val storyCoverRoot = rootView!!.findViewById<View>(R.id.story_cover)
        storyCoverPageView = StoryCoverPageView(context, storyCoverRoot, false)
        // Expanding opens the app bar before switching the tab colour. Hiding starts the collapse
        // watcher first, then collapses the app bar.
        storyCoverPageView?.setShowStoryCoverUnit { show ->
            if (show) {
                view?.findViewById<CustomAppBarLayout>(R.id.appbar)?.setExpanded(true)
                openCoverPage()
            } else {
                collapsingCoverPage()
                view?.findViewById<CustomAppBarLayout>(R.id.appbar)?.setExpanded(false)
            }
        }

        val appBar = view?.findViewById<CustomAppBarLayout>(R.id.appbar)
        // Throws unless the layout has an app bar with id appbar whose behavior is a
        // CustomAppBarLayoutBehavior.
        val params =
            appBar!!.layoutParams as CoordinatorLayout.LayoutParams
        val behavior =
            params.behavior as CustomAppBarLayoutBehavior
        // When a fling in the app bar finishes, the cover is collapsed fully.
        behavior.setFlingFinishListener {
            view?.findViewById<CustomAppBarLayout>(R.id.appbar)?.setExpanded(false)
            collapsingCoverPage()
        }
        // Every offset change updates three things: the refresh enable state, the custom behavior,
        // and the cover image height.
        view?.findViewById<CustomAppBarLayout>(R.id.appbar)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            handlerOffsetChanged(appBarLayout, verticalOffset)
            behavior.onOffsetChanged(appBarLayout, verticalOffset)
            storyCoverPageView?.resetCoverImageHeight(verticalOffset)
        })
    }

    private var hasShowNewUserTips = false
    /**
     * maxLenght is only logged here. Pull-to-refresh is allowed only at offset 0, when the app bar
     * is fully expanded, so a downward drag elsewhere scrolls the app bar instead.
     */
    private fun handlerOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val maxLenght = gameStoryTabHelper?.activityLocationBottom?:0
        TLog.d(TAG, "handlerOffsetChanged verticalOffset = $verticalOffset maxLenght=$maxLenght")
        swipeRefreshLayout?.isEnabled = verticalOffset == 0
    }

    /**
     * Adds a one-shot listener each time it is called. It acts when the app bar has scrolled
     * exactly activityLocationBottom minus statuBarHeight; for example, 600 - 60 = 540 matches
     * offset -540.
     */
    private fun collapsingCoverPage() {
        gameStoryTabHelper?.setMainTabColor(false)
        view?.findViewById<CustomAppBarLayout>(R.id.appbar)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val maxLenght= (gameStoryTabHelper?.activityLocationBottom?:0) - (gameStoryTabHelper?.statuBarHeight?:0)
                if (maxLenght == abs(verticalOffset)) {
                    // Removal is posted to the main thread instead of done inline, so the app
                    // bar's listener list is not changed while it is still dispatching this
                    // callback.
                    AppExecutors.getInstance().mainThread().execute {
                        view?.findViewById<CustomAppBarLayout>(R.id.appbar)
                            ?.removeOnOffsetChangedListener(this)
                    }
                    // The flag makes guidance appear at most once per fragment instance, even
                    // though several collapse listeners may reach this point.
                    if (!hasShowNewUserTips) {
                        hasShowNewUserTips = true
                        // Login tips are shown only when the integral service reports that it did
                        // not show its new-user dialog.
                        if (!WGServiceManager.findService(IntegralServiceProtocol::class.java).showNewUserDialog()) {
                            // 显示引导
                            gameStoryTabHelper?.showLoginTips()
                        }
                    }
                }
            }
        })
    }


    private fun openCoverPage() {
        gameStoryTabHelper?.setMainTabColor(true)
    }

    /**
     * The two loads run independently; neither waits for the other, and either may finish first.
     */
    internal fun refreshTopData(needShowCalendarTips: Boolean) {
        loadCoverData(needShowCalendarTips)
        loadTabData()
    }

    @TopicSubscribe(topic = "story_refresh_top_data")
    fun refreshData(downRefresh: Boolean) {
        loadCoverData(downRefresh)
        loadTabData()
    }

    /**
     * 加载封面数据
     */
    private fun loadCoverData(needShowCalendarTips: Boolean) {
        val param = QueryStoryCoverProto.Param(
            WGServiceManager.findService(SessionServiceProtocol::class.java).userId(),
            0
        )
        QueryStoryCoverProto().postReq(param, object : ProtocolCallback<QueryStoryCoverProto.Result> {
            override fun onSuccess(result: QueryStoryCoverProto.Result) {
                TLog.d(TAG, "onSuccess")
                // The callback can arrive after the fragment is gone, so it is dropped when there
                // is no context or the fragment is destroyed.
                if (context == null || isDestroyed_()) {
                    return
                }
                val coverEntity = result.coverEntity
                if (coverEntity != null) {
                    handlerCoverData(needShowCalendarTips, coverEntity)
                } else {
                    // A successful reply without a cover is shown as error code -1, with a retry
                    // that reloads both cover and tabs.
                    storyCoverPageView?.showErrorPage(-1, "封面数据为空"
                    ) { refreshTopData(false) }
                }
                // On success the spinner is cleared 5000 ms later; onFail clears it at once.
                AppExecutors.getInstance().mainThread().executeDelay({ swipeRefreshLayout?.isRefreshing = false }, 5000)
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "QueryStoryCoverProto onFail $errorCode $errMsg")
                if (context == null || isDestroyed_()) {
                    return
                }
                storyCoverPageView?.showErrorPage(errorCode, errMsg)
                { refreshTopData(false) }
                swipeRefreshLayout?.isRefreshing = false
            }
        })
    }

    private fun loadTabData() {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // Falls back to the device id when there is no user id or the session is not logged in, so
        // the tab list can still be requested.
        var userId = sessionService.userId()
        if (TextUtils.isEmpty(userId) || !sessionService.isUserLoggedIn()) {
            userId = DeviceUtils.getDeviceId(this.context)
        }
        val params = GetStoryMainTabListProtocol.Params(userId, VersionUtils.getVersionName())
        val protocol = GetStoryMainTabListProtocol(true)
        protocol.postReq(params, object : ProtocolCallback<GetStoryMainTabListProtocol.Result> {
            override fun onSuccess(mainTabListResult: GetStoryMainTabListProtocol.Result) {
                TLog.d(TAG, "onSuccess")
                if (context == null || isDestroyed_()) {
                    return
                }
                if (rootView != null) {
                    // The empty placeholder is hidden only after a successful load; failures leave
                    // it visible.
                    tabInfoList = mainTabListResult.tab_list
                    pagerAdapter?.setList(mainTabListResult.tab_list)
                    rootView!!.findViewById<View>(R.id.story_tab_empty).visibility = View.GONE
                }
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "GetStoryMainTabListProtocol onFail $errorCode $errMsg")
                if (context == null || isDestroyed_()) {
                    return
                }
                if (rootView == null) {
                }
            }
        })
    }

    @TopicSubscribe(topic = "jump_to_tabid_story")
    fun jumpToTabIdStory(tabName: String) {
        // Uses -1 when there is no adapter yet; only an index above -1 moves the pager, so unknown
        // tabs leave the current page unchanged.
        val itemIndex = pagerAdapter?.getPositionByTabId(tabName) ?: -1
        if (itemIndex > -1) {
            viewPager?.currentItem = itemIndex
        }
    }

    //监听RN发起的onScroll事件
    @TopicSubscribe(topic = "rn_page_onscroll")
    fun rnPageOnScroll(bundle: Bundle) {
        // Bundle values y and oldY are in dp and default to 0.0 when missing. Both are converted
        // to pixels and passed new value first, then old.
        gameStoryTabHelper?.handlerListScrollerEvent(SizeUtils.dp2px(bundle.getDouble("y",0.0).toFloat()),SizeUtils.dp2px(bundle.getDouble("oldY",0.0).toFloat()))
    }

}
