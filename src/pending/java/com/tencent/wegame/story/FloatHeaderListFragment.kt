/*
 * Base fragment for a pull-to-refresh feed list that sits under a floating header and plays videos
 * as the user scrolls. onCreateView builds the list, the adapter and the video helper, wires the
 * refresh and scroll listeners, then starts the first load. Subclasses fetch pages in requestData
 * and report back through onLoadDataSucc or onLoadDataFailed. The paging cursor nextStartIdx is
 * shared by those callbacks and the pull-up listener. Visibility callbacks switch floating-header
 * scrolling and video playback on and off, and an empty-state item fills the list whenever the
 * adapter holds no rows.
 */
package com.tencent.wegame.story

import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.LifecycleRegistryOwner
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView

import com.handmark.pulltorefresh.floating_header.FloatingHeaderHost
import com.handmark.pulltorefresh.floating_header.FloatingHeaderScrollView
import com.handmark.pulltorefresh.floating_header.FloatingHeaderScrollViewHost
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tencent.common.log.TLog
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.CommonExAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.localdslist.DSFloatingHeaderPullToRefreshListView
import com.tencent.wegame.common.eventbus.WGEventBus
import com.tencent.wegame.common.multimedia.ScrollingPlaySimpleVideoListHelper
import com.tencent.wegame.common.multimedia.VideoLifecycleOwerObserver
import com.tencent.wegame.common.multimedia.VisibleAction
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegame.common.ui.ManGodFooterLoadingLayout
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.feeds.StoryFeedsItemBuilder

import java.io.Serializable

abstract class FloatHeaderListFragment : WGFragment(), LifecycleRegistryOwner, FloatingHeaderScrollViewHost, VisibleAction {

    private var listView: DSFloatingHeaderPullToRefreshListView? = null
    private var adapter: CommonExAdapter<BaseItem<*>>? = null
    private var floatingHeaderHost: FloatingHeaderHost? = null
    private var scrollingPlayHelper: ScrollingPlaySimpleVideoListHelper? = null
    private var videoLifecycleObserver: VideoLifecycleOwerObserver? = null
    /**
     * Remembered so initView can apply a visibility hint that arrived before the list view
     * existed.
     */
    private var userVisible: Boolean = false

    private val itemBuilder: ItemBuilder? = StoryFeedsItemBuilder.getItemBuilder()
    protected val items = ArrayList<BaseItem<*>>()

    protected val extras: Bundle = Bundle()
    /**
     * Cursor for the next page. Pull-down resets it to empty to fetch the first page; on pull-up,
     * empty means there is nothing more to fetch.
     */
    private var nextStartIdx: String = ""

    fun getListView(): DSFloatingHeaderPullToRefreshListView? {
        return listView
    }

    fun getAdapter(): CommonExAdapter<BaseItem<*>>? {
        return adapter
    }

    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Height in pixels of the spacer header placed above the feed rows; 0 unless a subclass
     * overrides it.
     */
    open val header2Height: Int
        get() = 0

    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Created at attach time so it already exists when initView hands it the scrolling-play
        // helper.
        videoLifecycleObserver = VideoLifecycleOwerObserver(activity)
        lifecycleRegistry.addObserver(videoLifecycleObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_story_list, container, false)
        // If initView throws, the stack trace is printed and the hosting activity is finished, but
        // the inflated view is still returned.
        try {
            initView(rootView)
        } catch (e: Exception) {
            e.printStackTrace()
            activity?.finish()
        }
        return rootView
    }

    private fun initView(layout: View) {
        listView = layout.findViewById(R.id.list_view) as DSFloatingHeaderPullToRefreshListView
        addHeaderView2()
        // Applies the visibility stored by setUserVisibleHint, which may have run before this view
        // was built.
        FloatingHeaderScrollView.Helper.setEnableFloatingHeaderScroll(listView, userVisible)
        // setFloatingHeaderHost must be called before onCreateView; otherwise neither the floating
        // header nor the pull listeners further down are attached.
        if (floatingHeaderHost != null) {
            val host = floatingHeaderHost
            listView!!.setupFloatHeader(host!!.a(listView!!, false))
        }
        scrollingPlayHelper = ScrollingPlaySimpleVideoListHelper(listView!!.refreshableView)
        if (scrollingPlayHelper != null) {
            scrollingPlayHelper!!.setFloatHeaderHeight(context.resources.getDimensionPixelSize(R.dimen.story_tab_height))
        }
        // The adapter receives the same helper so each video item it hands out is bound to it.
        adapter = GameStoryListAdpter(context, StoryFeedsItemBuilder.getItemTypeCount(), scrollingPlayHelper!!)
        listView!!.setAdapter(adapter)
        listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
        extras.putSerializable("scrollingPlaySimpleVideoListHelper", scrollingPlayHelper as Serializable?)
        // A missing argument is stored as an empty string rather than null.
        extras.putString(FeedsConstant.getArgsKey(), arguments.getString(FeedsConstant.getArgsKey()) ?: "")
        if (videoLifecycleObserver != null) {
            videoLifecycleObserver!!.setScrollingPlaySimpleVideoListHelper(scrollingPlayHelper)
        }

        // Pull-down clears the cursor and reloads the first page bypassing the cache. Pull-up with
        // no cursor just ends the refresh, so the indicator does not hang.
        listView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                nextStartIdx = ""
                requestData(nextStartIdx, true)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                if (TextUtils.isEmpty(nextStartIdx)) {
                    listView!!.onRefreshCompleteSync()
                } else {
                    requestData(nextStartIdx, true)
                }
            }
        })

        // Scroll events go to the helper, which uses them to decide which video should play.
        listView!!.addOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollingPlayHelper != null) {
                    scrollingPlayHelper!!.onScrollStateChanged(view, scrollState)
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (scrollingPlayHelper != null) {
                    scrollingPlayHelper!!.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
                }
            }
        })

        if (floatingHeaderHost != null) {
            if (floatingHeaderHost is PullToRefreshBase.OnPullScrollListener) {
                listView!!.setOnPullScrollListener(floatingHeaderHost as PullToRefreshBase.OnPullScrollListener)
            }
            if (floatingHeaderHost is PullToRefreshBase.OnPullEventListener<*>) {
                listView!!.setOnPullEventListener(floatingHeaderHost as PullToRefreshBase.OnPullEventListener<ListView>)
            }
        }

        // The first page uses an empty start index and allows cache. The loading message appears
        // only if the adapter still has no rows at this point.
        loadData("")
        showEmptyView(0, "正在加载数据")
    }

    // Adds a spacer header whose height subclasses supply through header2Height
    private fun addHeaderView2() {
        val header2Height = header2Height

        val layout1 = LinearLayout(context)
        val view = View(context)
        // The child view is 1 px wide and header2Height pixels tall, which sets the spacer's
        // height.
        layout1.addView(view, 1, this.header2Height)
        listView!!.refreshableView.addHeaderView(layout1)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        // Before onCreateView the list is null, and only the flag is kept.
        if (listView != null) {
            FloatingHeaderScrollView.Helper.setEnableFloatingHeaderScroll(listView, userVisible)
        }
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        userVisible = true
        if (scrollingPlayHelper != null) {
            scrollingPlayHelper!!.upldateVideoState(true)
        }
    }

    override fun onFragmentInvisible() {
        super.onFragmentInvisible()
        userVisible = false
        if (scrollingPlayHelper != null) {
            scrollingPlayHelper!!.upldateVideoState(false)
        }
    }

    fun setFloatingHeaderHost(floatingHeaderHost: FloatingHeaderHost) {
        this.floatingHeaderHost = floatingHeaderHost
    }

    /**
     * Scrolls so list position 1 sits offset pixels below the top. An offset of 0 while position 1
     * or later is already the first visible row returns early, so a scrolled list is not pulled
     * back. Example: offset 0 with firstVisiblePosition 3 does nothing, while offset 0 with
     * firstVisiblePosition 0 moves row 1 to the top.
     */
    fun setHeaderScrollOffset(offset: Int) {
        val tempAdapterView = listView
        if (tempAdapterView is DSFloatingHeaderPullToRefreshListView) {
            if (tempAdapterView.refreshableView != null) {
                if (offset == 0 && tempAdapterView.getRefreshableView().firstVisiblePosition >= 1) {
                    return
                }
                tempAdapterView.getRefreshableView().setSelectionFromTop(1, offset)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventBus.getDefault().unregister(this)
    }

    /**
     * Unlike pull-to-refresh, this path allows cached data (noCache = false).
     */
    fun loadData(queryFlag: String) {
        requestData(queryFlag, false)
    }

    /**
     * Returning true keeps both pull directions enabled and lets the footer show whether more
     * feeds exist.
     */
    open fun hasMoreFeeds(): Boolean {
        return false
    }

    /**
     * An empty queryFlag marks a first page, so the old items are replaced; any other flag
     * appends. Null entries are removed before the adapter is updated.
     */
    open fun onLoadDataSucc(queryFlag: String, result: LoadDataResult) {
        if (TextUtils.equals(queryFlag, "")) {
            TLog.log(TAG, "TextUtils.equals(queryFlag, \"\")")
            items.clear()
        }
        for (baseItem in result.feedsList) {
            items.add(baseItem)
        }
        items.removeAll { it == null }

        if (adapter != null) {
            adapter!!.setData(items)
        }

        // A finished result clears the cursor, so a later pull-up ends at once instead of
        // requesting again.
        if (result.isFinished) {
            nextStartIdx = ""
        } else {
            nextStartIdx = result.nextStartIdx
        }

        // Mode is chosen on the main thread. If hasMoreFeeds is false, a finished result allows
        // pull-down only and an unfinished one allows both directions. If it is true, both
        // directions stay enabled and the footer shows the finished state.
        MainLooper.getInstance().post {
            listView!!.onRefreshCompleteSync()
            if (hasMoreFeeds()) {
                listView!!.mode = PullToRefreshBase.Mode.BOTH
                val refreshableViewLayout = listView!!.footerLayout
                if (refreshableViewLayout is ManGodFooterLoadingLayout) {
                    if (result.isFinished) {
                        refreshableViewLayout.setNonMoreFeeds()
                    } else {
                        refreshableViewLayout.setHasMoreFeeds()
                    }
                }
            } else if (result.isFinished) {
                listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
            } else {
                listView!!.mode = PullToRefreshBase.Mode.BOTH
            }
        }

        // Shows the result code as an empty-state item, but only when the adapter holds no rows.
        showError(result.result)
    }

    /**
     * Failure ends the refresh and disables pull-up. An error item replaces the list only if
     * nothing has been loaded.
     */
    open fun onLoadDataFailed(queryFlag: String, errorCode: Int, errMsg: String) {
        MainLooper.getInstance().post {
            listView!!.onRefreshCompleteSync()
            listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
        }
        showError(errorCode)
    }

    protected open fun showError(errorCode: Int) {
        showEmptyView(errorCode, null)
    }

    protected fun showEmptyView(errorCode: Int, msg: String?) {
        val entity = StoryEmptyEntity()
        entity.emptyMsg = msg
        entity.errorCode = errorCode
        showEmptyEntity(entity)
    }

    /**
     * Acts only when the adapter exists and its data is empty. The item height is the screen
     * height minus 200 dp; for example, a 1920 px screen at density 3 gives 1920 − 600 = 1320 px.
     * itemBuilder must be non-null here.
     */
    protected fun showEmptyEntity(emptyEntity: StoryEmptyEntity) {
        val list = adapter?.getData()
        if (list != null && list.size == 0) {
            items.clear()
            emptyEntity.viewHeight = DeviceUtils.getScreenHeight(context) - DeviceUtils.dp2px(context, 200f).toInt()
            items.add(itemBuilder!!.build(context, Bundle(), emptyEntity))
            MainLooper.runOnUiThread {
                adapter?.setData(items)
            }
        }
    }

    override fun onVisibleAction() {
        onFragmentVisible()
    }

    override fun onInVisibleAction() {
        onFragmentInvisible()
    }

    /**
     * The refresh indicator is cleared only in onLoadDataSucc, onLoadDataFailed or a pull-up with
     * no cursor, so each request must end in one of the two callbacks. An empty startIdx asks for
     * the first page.
     */
    abstract fun requestData(startIdx: String, noCache: Boolean)
}
