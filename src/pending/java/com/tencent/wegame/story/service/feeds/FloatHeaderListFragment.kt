/*
 * Base fragment for a pull-to-refresh feed list with a floating header and auto-playing video
 * rows; subclasses implement loadData and report back through onLoadDataSucc or onLoadDataFail.
 * initViews wires the list, adapter, video scroll helper and pull listeners, then starts the first
 * load. The cursor nextStartQueryFlag is shared by the pull listeners and onLoadDataSucc: empty
 * means the next result replaces feedsList, any other value means it is appended. When feedsList
 * is empty, a single StoryEmptyEntity row carrying an error code and message stands in for the
 * feed.
 */
package com.tencent.wegame.story.service.feeds

import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.LifecycleRegistryOwner
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView

import com.handmark.pulltorefresh.floating_header.FloatingHeaderHost
import com.handmark.pulltorefresh.floating_header.FloatingHeaderScrollView
import com.handmark.pulltorefresh.floating_header.FloatingHeaderScrollViewHost
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tencent.localdslist.DSFloatingHeaderPullToRefreshListView
import com.tencent.wegame.common.eventbus.WGEventBus
import com.tencent.wegame.common.multimedia.ScrollingPlaySimpleVideoListHelper
import com.tencent.wegame.common.multimedia.VideoLifecycleOwerObserver
import com.tencent.wegame.common.multimedia.VisibleAction
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.quickpage.adapter.BaseViewAdapter
import com.tencent.wegame.quickpage.adapter.model.ViewItemBuilder
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.ViewItemCenterProtocol

abstract class FloatHeaderListFragment : WGFragment(), LifecycleRegistryOwner, FloatingHeaderScrollViewHost, VisibleAction {
    var listView: DSFloatingHeaderPullToRefreshListView? = null
        private set
    var adapter: BaseViewAdapter<Any>? = null
        private set
    private var headerHost: FloatingHeaderHost? = null
    private var scrollHelper: ScrollingPlaySimpleVideoListHelper? = null
    private var lifecycleObserver: VideoLifecycleOwerObserver? = null
    private var userVisible = false

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): LifecycleRegistry {
        return this.lifecycleRegistry
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Created in onAttach, before onCreateView, so that initViews can later hand it the scroll
        // helper; it needs the fragment to be attached to an activity.
        lifecycleObserver = VideoLifecycleOwerObserver(this.activity!!)
        lifecycleRegistry.addObserver(lifecycleObserver!!)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WGEventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_story_list, container, false)

        // Any failure while wiring the views finishes the host activity, but the inflated view is
        // still returned.
        try {
            initViews(rootView!!)
        } catch (e: Exception) {
            e.printStackTrace()

            this.activity?.finish()
        }

        return rootView
    }

    private fun initViews(rootView: View) {
        // Floating-header scrolling is enabled here only if setUserVisibleHint has already marked
        // the page visible, because the hint can arrive before the view exists.
        listView = rootView!!
            .findViewById(R.id.list_view) as DSFloatingHeaderPullToRefreshListView?
        FloatingHeaderScrollView.Helper.setEnableFloatingHeaderScroll(listView, userVisible)

        // Only a host set through setFloatingHeaderHost before view creation gets the float header
        // and the pull listeners further down.
        if (headerHost != null) {
            listView!!.setupFloatHeader(
                headerHost!!.a(
                    listView!! as FloatingHeaderScrollView, false
                )
            )
        }

        // The helper gets every scroll event forwarded below, the visibility changes from
        // onVisible and onInvisible, and is also given to the lifecycle observer.
        scrollHelper = ScrollingPlaySimpleVideoListHelper(listView!!.refreshableView as AbsListView)
        scrollHelper?.setFloatHeaderHeight(
            context!!.resources
                .getDimensionPixelSize(R.dimen.story_tab_height)
        )

        adapter = createAdapter()

        listView!!.setAdapter(adapter)
        // Pull-up stays off until a successful, unfinished load switches the mode to BOTH.
        listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START

        stateBundle.putSerializable("scrollingPlaySimpleVideoListHelper", scrollHelper)

        lifecycleObserver?.setScrollingPlaySimpleVideoListHelper(scrollHelper)

        listView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // An empty cursor makes onLoadDataSucc clear feedsList, so a refresh replaces the
                // list rather than appending to it.
                nextStartQueryFlag = ""
                loadData(nextStartQueryFlag)

                //埋点
                ReportUtils.report(
                    context!!, ReportUtils.pullRefreshEventId
                )
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Reuses the cursor saved by the last unfinished, non-cached result, so the next
                // page is appended.
                loadData(nextStartQueryFlag)
            }
        })

        listView!!.addOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollHelper != null) {
                    scrollHelper?.onScrollStateChanged(view, scrollState)
                }
            }

            override fun onScroll(
                view: AbsListView, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {
                if (scrollHelper != null) {
                    scrollHelper?.onScroll(
                        view, firstVisibleItem,
                        visibleItemCount, totalItemCount
                    )
                }
            }
        })

        if (headerHost is PullToRefreshBase.OnPullScrollListener) {
            listView!!.setOnPullScrollListener(headerHost as PullToRefreshBase.OnPullScrollListener)
        }
        if (headerHost is PullToRefreshBase.OnPullEventListener<*>) {
            listView!!.setOnPullEventListener(headerHost as PullToRefreshBase.OnPullEventListener<ListView>)
        }

        // The first load uses the initial empty cursor; the loading placeholder is added only if
        // feedsList is still empty when showEmptyState runs.
        loadData(nextStartQueryFlag)
        showEmptyState(0, "正在加载数据")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored so initViews can apply it later; while listView is null only the field changes.
        userVisible = isVisibleToUser
        if (listView != null) {
            FloatingHeaderScrollView.Helper.setEnableFloatingHeaderScroll(listView, userVisible)
        }
    }

    /**
     * Must be called before onCreateView, because initViews reads headerHost only once.
     */
    fun setFloatingHeaderHost(floatingHeaderHost: FloatingHeaderHost) {
        this.headerHost = floatingHeaderHost
    }

    override fun onVisible() {
        super.onVisible()

        userVisible = true
        scrollHelper?.upldateVideoState(true)
    }

    override fun onInvisible() {
        super.onInvisible()

        userVisible = false
        scrollHelper?.upldateVideoState(false)
    }

    /**
     * Builds the adapter from the view item builder found through WGServiceManager, plus a map
     * whose single entry maps event_header to itself.
     */
    protected fun createAdapter(): BaseViewAdapter<Any> {
        val map = HashMap<String, String>()
        map.put("event_header", "event_header")


        val viewStyleBuilder = WGServiceManager.findService(ViewItemCenterProtocol::class.java)
            .viewStyleBuilder as ViewItemBuilder
        return BaseViewAdapter<Any>(context, viewStyleBuilder, map)
    }

    override fun onDestroy() {
        super.onDestroy()

        WGEventBus.getDefault().unregister(this)
    }

    private val feedsList = ArrayList<Any>()
    private var stateBundle = Bundle()
    private var nextStartQueryFlag = ""

    abstract fun loadData(nextStartQueryFlag: String)

    private var audioStoryMap: MutableMap<String, AudioStoryEntity> = LinkedHashMap()

    /**
     * Example: the first load has an empty cursor, so the list is cleared and filled; an
     * unfinished, non-cached result with nextStartIdx 20 sets the cursor to 20 and enables
     * pull-up, so the next pull-up calls loadData with 20 and its items are appended. A cached
     * result fills the list but leaves the cursor empty, so the following result replaces it.
     */
    open fun onLoadDataSucc(result: LoadDataResult) {
        if (TextUtils.equals(nextStartQueryFlag, "")) {
            feedsList.clear()
        }

        for (item in result.feedsList) {
            feedsList.add(item)
        }

        feedsList.removeAll { it == null }

        adapter?.setData(feedsList)

        // A finished result resets the cursor so that a later load starts over; a cached result
        // keeps the current cursor.
        if (result.isFinished) {
            nextStartQueryFlag = ""
        } else if (!result.isCache) {
            nextStartQueryFlag = result.nextStartIdx
        }
        // Refresh completion and the mode change are posted to the main looper; pull-up is allowed
        // only while more pages remain.
        MainLooper.getInstance().post {
            listView!!.onRefreshCompleteSync()

            if (result.isFinished) {
                listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
            } else {
                listView!!.mode = PullToRefreshBase.Mode.BOTH
            }

        }

        showEmptyView(result.result)
    }

    /**
     * Pull-up is disabled until the next successful load; existing items stay, and the error code
     * appears only if the list is empty.
     */
    open fun onLoadDataFail(errorCode: Int, errMsg: String) {
        MainLooper.getInstance().post {
            listView!!.onRefreshCompleteSync()
            listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
        }

        showEmptyView(errorCode)
    }

    protected fun showEmptyView(errorCode: Int) {
        showEmptyState(errorCode,null)
    }

    /**
     * Synchronized on feedsList. When the list is empty, it becomes a single StoryEmptyEntity with
     * the given code and message, and the adapter is updated on the UI thread. When items are
     * present nothing happens, so a failed page load keeps the current feed.
     */
    private fun showEmptyState(errorCode: Int,msg:String?){
        synchronized(feedsList){
            if (feedsList.size == 0) {
                feedsList.clear()

                val storyEmptyEntity = StoryEmptyEntity()
                storyEmptyEntity.emptyMsg = msg
                storyEmptyEntity.errorCode = errorCode
                feedsList.add(storyEmptyEntity)

                MainLooper.runOnUiThread(Runnable {
                    adapter?.setData(feedsList)
                })
            }
        }

    }

    override fun onVisibleAction(){
        onVisible()
    }

    override fun onInVisibleAction() {
        onInvisible()
    }
}
