/*
 * Shows a paged, pull-to-refresh list of story entries grouped under date headers, with a close
 * button and a retry button on the empty state. onCreate wires the list, its listeners and the
 * first load. loadPage sends a QueryStoryMenuProtocol request from a start index, and its callback
 * either rebuilds or extends the shared items list, adding a date row whenever the day changes,
 * then hands the whole list to the adapter. nextStartIdx, lastDate and isLoadingStory carry state
 * from one page to the next. The nested StoryItemBuilder maps each raw item to one of three row
 * layouts.
 */
package com.tencent.wegame.story

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.BaseItemAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.ItemMetaData
import com.tencent.localdslist.DSPullToRefreshListView
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegamex.components.smartprogress.SmartProgressHelper
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.protocol.QueryStoryMenuProtocol
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegame.story.view.DirDateViewStyle
import com.tencent.wegame.story.view.DirStoryViewStyle
import com.tencent.wegame.story.view.DirTopicViewStyle
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.SessionServiceProtocol

class StoryDirActivity : WGActivity() {
    /**
     * Assigned in the init block and shared by the adapter and the request callback, which builds
     * every row through it.
     */
    private val itemBuilder: ItemBuilder?
    private var listView: DSPullToRefreshListView? = null
    private var itemAdapter: BaseItemAdapter? = null
    private var closeButton: ImageView? = null
    /**
     * All rows shown by the list; cleared only when a response arrives for a request made with an
     * empty start index.
     */
    private val items: ArrayList<BaseItem<*>>
    /**
     * Set while a request is in flight so that overlapping loads are skipped; every exit path of
     * loadPage clears it again.
     */
    private var isLoadingStory = false
    /**
     * An empty value means either load from the first page or that there are no more pages.
     */
    private var nextStartIdx = ""
    private var extraBundle: Bundle = Bundle()
    /**
     * Day label of the last header row added, so a header is inserted only when the date changes,
     * including across page boundaries.
     */
    private var lastDate = ""
    private var smartProgressHelper: SmartProgressHelper = SmartProgressHelper()

    override fun getLayoutId(): Int {
        return R.layout.activity_story_dir
    }

    override fun onCreate() {
        super.onCreate()

        var statusBarDev = 0f
        if (enableTranslucentStatusBar()) {
            statusBarDev = StatusBarHelper.getStatusBarHeight(this)
        }

        closeButton = findViewById(R.id.story_dir_close_bt)
        val layoutParams = closeButton?.layoutParams as RelativeLayout.LayoutParams
        // The margin is 24dp minus the status bar height when the bar is translucent, e.g. 24dp =
        // 72px with a 60px bar gives a 12px top margin.
        layoutParams.topMargin = (DeviceUtils.dp2px(baseContext, 24f) - statusBarDev).toInt()
        closeButton?.layoutParams = layoutParams

        listView = findViewById(R.id.list_view)
        itemAdapter = BaseItemAdapter(this, itemBuilder, null, null)
        listView!!.setDSAdapter(itemAdapter)

        listView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                loadFirstPage()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Pull-up loads more only when the last response gave a next index.
                if (!TextUtils.isEmpty(nextStartIdx)) {
                    loadPage(nextStartIdx)
                }
            }
        })

        closeButton?.setOnClickListener { finish() }

        findViewById<View>(R.id.empty_retry_bt)
                .setOnClickListener { loadFirstPage() }

        // Hide the status bar briefly and show it again after 500 ms
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        MainLooper.getInstance().postDelayed({ window.decorView.systemUiVisibility = 0 }, 500)

        // The progress is dismissed in either request callback, or at once when offline.
        smartProgressHelper.showProgress(this, "")
        // The first request starts after the progress is shown, so either callback can dismiss it.
        loadFirstPage()

        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var firstVisibleItem = 0
            private var lastFirstVisibleItem = 0
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Remembers where a touch scroll began, so the idle state can compare against
                    // it.
                    lastFirstVisibleItem = firstVisibleItem
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Report only when the list was scrolled down
                    if (firstVisibleItem > lastFirstVisibleItem) ReportUtils.report(
                            this@StoryDirActivity, ReportUtils.storyDirScrollEvent
                    )
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Keeps the latest first visible position for onScrollStateChanged.
                this.firstVisibleItem = firstVisibleItem
            }
        })
    }

    private fun loadFirstPage() {
        // An empty start index makes the success callback treat the response as a fresh first
        // page.
        nextStartIdx = ""
        loadPage(nextStartIdx)
    }

    private fun loadPage(startIdx: String) {
        // Check-and-set under a lock so only one request runs at a time; a second call returns at
        // once and leaves the pending request to finish the refresh.
        synchronized(this) {
            if (isLoadingStory) {
                return
            }
            isLoadingStory = true
        }

        // Offline path: ends the refresh, clears the flag, dismisses the progress and shows the
        // empty view if there are no rows yet.
        if (!NetworkStateUtils.isNetworkAvailable(baseContext)) {
            stopRefreshing()
            StoryViewHelper.showNetworkUnavailableTip(baseContext)
            isLoadingStory = false
            smartProgressHelper.dismissProgress()
            updateEmptyView()
            return
        }

        val service = WGServiceManager.findService(SessionServiceProtocol::class.java)

        // The request carries the session user id, the start index and the account type.
        QueryStoryMenuProtocol().postReq(QueryStoryMenuProtocol.Param(service.userId(), startIdx, service.userAccountType()),
                object : ProtocolCallback<QueryStoryMenuProtocol.Result> {
                    override fun onSuccess(result: QueryStoryMenuProtocol.Result) {
                        // Responses arriving after the activity is destroyed are dropped, so no
                        // views are touched.
                        if (this@StoryDirActivity.isDestroyed) {
                            return
                        }
                        smartProgressHelper.dismissProgress()
                        // When the server reports no more pages, only pull-down stays enabled;
                        // otherwise both directions are allowed and the next index is saved.
                        if (result.isFinished) {
                            nextStartIdx = ""
                            listView?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                        } else {
                            nextStartIdx = result.nextStartIdx
                            listView?.setMode(PullToRefreshBase.Mode.BOTH)
                        }

                        // A first-page response replaces the list instead of appending to it.
                        if (TextUtils.isEmpty(startIdx)) {
                            lastDate = ""
                            items.clear()
                        }
                        val contents = result.contentList

                        if (contents != null) {
                            for (entity in contents) {
                                // publish_ts is multiplied by 1000, turning seconds into the
                                // milliseconds getSimpleMMDD takes.
                                val date = TimeUtils.getSimpleMMDD(entity.publish_ts * 1000L)

                                // Entries dated A, A, B give rows: header A, entry, entry, header
                                // B, entry.
                                if ("" == lastDate || date != lastDate) {
                                    items.add(itemBuilder!!.buildItem(
                                            this@StoryDirActivity,
                                            extraBundle,
                                            date
                                    ))

                                    lastDate = date
                                }
                                items.add(itemBuilder!!.buildItem(
                                        this@StoryDirActivity,
                                        extraBundle,
                                        entity
                                ))
                            }
                        }

                        // The adapter always receives the full accumulated list, not just the new
                        // page.
                        itemAdapter!!.updateItems(items)
                        stopRefreshing()
                        updateEmptyView()
                        isLoadingStory = false
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        if (this@StoryDirActivity.isDestroyed) {
                            return
                        }
                        // After a failure only pull-down is allowed, and the rows already loaded
                        // stay in place.
                        listView?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                        stopRefreshing()
                        updateEmptyView()
                        isLoadingStory = false
                        smartProgressHelper.dismissProgress()
                    }
                }
        )
    }

    private fun stopRefreshing() {
        listView?.onRefreshComplete()
    }

    private fun updateEmptyView() {
        // The empty layout appears only when there are no rows; showing it is posted through
        // MainLooper.
        if (items.size == 0) {
            MainLooper.runOnUiThread { findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE }
        } else {
            findViewById<View>(R.id.empty_layout).visibility = View.GONE
        }
    }

    /**
     * A String becomes a date row; a GameStoryEntity with content_type 0 or 1 becomes a story or
     * topic row; anything else gets an empty view type.
     */
    class StoryItemBuilder(type2MetaData: Map<String, ItemMetaData>) : ItemBuilder(type2MetaData) {

        override fun resolveViewType(itemRawData: Any): String {
            var viewType = ""
            if (itemRawData is String) {
                viewType = dateType
            } else if (itemRawData is GameStoryEntity) {
                if (itemRawData.content_type == 0) viewType = storyType
                if (itemRawData.content_type == 1) viewType = topicType
            }

            return viewType
        }

        companion object {
            val storyType = "view_type_only_story"
            val topicType = "view_type_topical_story"
            val dateType = "view_type_date"

            /**
             * Registers the three type strings with their layouts and view styles; resolveViewType
             * must return exactly these strings.
             */
            fun createBuilder(): ItemBuilder? {
                return ItemBuilder.Factory(StoryDirActivity.StoryItemBuilder::class.java)
                        .addViewType(storyType, R.layout.dir_story_layout, DirStoryViewStyle::class.java)
                        .addViewType(topicType, R.layout.dir_topic_layout, DirTopicViewStyle::class.java)
                        .addViewType(dateType, R.layout.dir_date_layout, DirDateViewStyle::class.java)
                        .build()
            }
        }
    }

    /**
     * itemBuilder and items are vals without initializers, so they are assigned here when the
     * activity is constructed, before onCreate uses them.
     */
    init {
        this.itemBuilder = StoryItemBuilder.createBuilder()
        this.items = java.util.ArrayList()
    }
}
