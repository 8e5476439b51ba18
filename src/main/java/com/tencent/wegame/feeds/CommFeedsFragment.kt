/*
 * Base fragment for a feed list that shows pages from a DataProvider in a pull-to-refresh
 * RecyclerView through a CommFeedsAdapter. onCreateView creates the provider, inflates the layout,
 * builds the adapter, adds the empty-state footer and wires the list, then starts the first load
 * after a short delay. The DataChangeNotify callbacks rebuild the body list feedsItems, using
 * feedsIds to drop duplicates, and hand the whole list back to the adapter. Subclasses must supply
 * the layout, empty item and provider. Optional hooks that return a positive layout id or height
 * turn on the top spacer header, the new-feeds split marker and the end-of-list marker.
 */
package com.tencent.wegame.feeds

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.lego.layoutcenter.LayoutCenter
import com.tencent.wegame.autoplay.AutoPlayRecyclerViewController
import com.tencent.wegame.autoplay.AutoPlayStrategy
import com.tencent.wegame.feeds.builder.ViewItemBuilder
import com.tencent.wegame.feeds.callback.FeedsRefreshableRecyclerView
import com.tencent.wegame.feeds.callback.FeedsUniqueInterface
import com.tencent.wegame.feeds.visible.FeedsInVisibleInterface
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors

abstract class CommFeedsFragment : WGFragment(), DataChangeNotify<Any> {

    /**
     * The init block runs once, when the class is first loaded, and registers the split, end and
     * top-header item types before any adapter is built.
     */
    companion object {
        init {
            ViewItemBuilder.Factory.Instance.factory.registerBaseSubType(NewFeedsSplitViewItem::class.java)
            ViewItemBuilder.Factory.Instance.factory.registerBaseSubType(FeedsEndViewItem::class.java)
            LayoutCenter.getInstance().registerViewType(TopHeaderViewItem::class.java)
        }
    }

    /**
     * Listeners added here get scroll events from the list only while the fragment is visible to
     * the user.
     */
    protected val onScrollListeners = mutableListOf<RecyclerView.OnScrollListener>()
    /**
     * Mirrors the header beans given to the adapter; dataChanged reads it to decide whether the
     * list is fully empty.
     */
    protected val topFeedsItems = arrayListOf<Any>()
    /**
     * The full body list handed to adapter.refreshBeans on every change; it may also hold the
     * split and end entities.
     */
    protected val feedsItems = arrayListOf<Any>()
    /**
     * Ids already in feedsItems; null ids are stored as an empty string, so all items without an
     * id share one slot.
     */
    protected val feedsIds = hashSetOf<String>()

    protected var toTopHeightItem: TopHeaderViewItem? = null
    protected var emptyItem : FeedsEmptyInterface? = null
    protected var rootView: View? = null
    protected var refreshableRecyclerView: FeedsRefreshableRecyclerView? = null
    protected var adapter: CommFeedsAdapter? = null
    protected var dataProvider: DataProvider? = null
    protected var autoPlayRecyclerViewController: AutoPlayRecyclerViewController? = null
    protected var newFeedsSplitEntity: NewFeedsSplitEntity? = null
    protected var newFeedsEndEntity: NewFeedsEndEntity? = null
    protected var feedsVisibleListener: RecyclerView.OnScrollListener? = null
    private var needsAddSplit: Boolean = false

    open fun refresh() {
        // Throws if called before onCreateView has found the list view.
        refreshableRecyclerView!!.setRefreshing()
    }

    /**
     * 增加列表上下文环境数据
     */
    fun setContextData(contextData: Map<String, Any>) {
        adapter?.addContextData(contextData)
    }

    /**
     * 创建适配器
     */
    open fun buildAdapter(): CommFeedsAdapter {
        // Throws if the fragment is not attached to a context.
        return CommFeedsAdapter(context!!)
    }

    /**
     * 初始化列表
     */
    open fun initListView(){
        // Pull-down asks the provider for a full refresh and pull-up asks for the next page;
        // results come back through dataChanged.
        refreshableRecyclerView?.setRefreshListener(object : FeedsRefreshableRecyclerView.FeedsRefreshListener {
            override fun onPullDownToRefresh() {
                dataProvider?.refresh(true)
            }

            override fun onPullUpToRefresh() {
                dataProvider?.loadMore()
            }
        })

        refreshableRecyclerView?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Scroll events are dropped while the fragment is hidden, so registered listeners
                // do not react to a list the user cannot see.
                if (!isVisibleToUser) {
                    // 不可见的时候不分发滚动
                    return
                }
                for (listener in onScrollListeners) {
                    listener.onScrollStateChanged(recyclerView, newState)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isVisibleToUser) {
                    // 不可见的时候不分发滚动
                    return
                }
                for (listener in onScrollListeners) {
                    listener.onScrolled(recyclerView, dx, dy)
                }
            }
        })
        // The subclass's visibility listener is added straight to the RecyclerView, so unlike
        // onScrollListeners it also gets events while the fragment is hidden.
        feedsVisibleListener = feedsVisibleListener()
        feedsVisibleListener?.let { refreshableRecyclerView?.recyclerView?.addOnScrollListener(it) }
        // The split entity is created only when the subclass returns a positive layout; it shares
        // the list view and scroll-to-top callback with the end entity.
        if (newFeedsSplitLayout() > 0) {
            newFeedsSplitEntity = NewFeedsSplitEntity()
            newFeedsSplitEntity!!.refreshableRecyclerView = refreshableRecyclerView
            newFeedsSplitEntity!!.newFeedsLayout = newFeedsSplitLayout()
            newFeedsSplitEntity!!.smoothToTopCallback = createSmoothToTopCallback()
        }
        createFeedEndEntity()
        addHeader()
    }

    /**
     * 向上滑动高度
     * 注意，默认不会增加，如需增加，重写方法返回大于0的高度时
     * 会在第一个Item之前
     */
    open fun feedToTopHeight(): Int {
        return 0
    }

    open fun addHeader(){
        // With the default height of 0 no spacer header is added; with a positive height it sits
        // before the first feed item.
        if (feedToTopHeight() > 0){
            toTopHeightItem = TopHeaderViewItem(context!!, feedToTopHeight())
            adapter?.addHeaderItem(toTopHeightItem)
        }
    }

    open fun feedsEndViewLayout(): Int {
        return 0
    }

    open fun createFeedEndEntity() {
        // A positive layout turns on the end-of-list marker, which resetRefreshlayout appends once
        // loading more is disabled.
        if (feedsEndViewLayout() > 0) {
            newFeedsEndEntity = NewFeedsEndEntity()
            newFeedsEndEntity!!.newFeedsLayout = feedsEndViewLayout()
            newFeedsEndEntity!!.refreshableRecyclerView = refreshableRecyclerView
            newFeedsEndEntity!!.smoothToTopCallback = createSmoothToTopCallback()
        }
    }

    open fun feedsVisibleListener(): RecyclerView.OnScrollListener? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters here: the adapter must exist before context data and the empty footer are
        // added, and before initListView, which registers header items on it.
        dataProvider = createDataProvider()
        rootView = inflater.inflate(getLayoutResId(), container, false)
        // The cast throws if the layout's view with this id is not a FeedsRefreshableRecyclerView.
        refreshableRecyclerView = rootView!!.findViewById<View>(R.id._refreshable_recycler_view_) as FeedsRefreshableRecyclerView
        adapter = buildAdapter()

        val prepareContextData = prepareContextData()
        if (prepareContextData != null) {
            adapter?.addContextData(prepareContextData)
        }

        emptyItem = createEmptyItem()
        if (emptyItem != null){
            // Registers the runtime class of the empty view so the layout center can render it;
            // this throws if the empty item returns no view.
            LayoutCenter.getInstance().registerViewType(emptyItem!!.getEmptyItemView()!!.javaClass)
            adapter?.addFooterItem(emptyItem!!.getEmptyItemView())
        }

        refreshableRecyclerView!!.setAdapter(adapter)
        initListView()
        // The first load runs 100 ms later on the main thread, after the view is returned. It
        // shows the loading state and refreshes without a pull gesture.
        AppExecutors.getInstance().mainThread().executeDelay(object : Runnable {
            override fun run() {
                if (autoLoad()) {
                    emptyItem?.showLoading()
                    dataProvider?.refresh(false)
                }
            }
        }, 100)

        val autoPlayStrategy = createAutoPlayStrategy()
        // Auto-play is only set up when the subclass supplies a strategy; otherwise the controller
        // stays null and the visibility calls do nothing.
        if (autoPlayStrategy != null) {
            autoPlayRecyclerViewController = AutoPlayRecyclerViewController(refreshableRecyclerView!!.recyclerView, adapter!!, autoPlayStrategy)
        }

        return rootView!!
    }

    override fun onVisible() {
        super.onVisible()
        autoPlayRecyclerViewController?.updateVideoState(true)
    }

    override fun onInVisible() {
        super.onInVisible()
        // Video is paused, and a visibility listener that implements FeedsInVisibleInterface is
        // told the list is hidden.
        autoPlayRecyclerViewController?.updateVideoState(false)
        val feedsVisibleListener = feedsVisibleListener
        if (feedsVisibleListener is FeedsInVisibleInterface) {
            feedsVisibleListener.onInVisible()
        }
        autoPlayRecyclerViewController?.updateVideoState(false)
    }

    override fun queryFailure(isRecomment: Boolean, isRefresh: Boolean, errorCode: Int, errorMsg: String) {
        emptyItem?.hide()
        // The error state shows only when the adapter has no body items, so a failed load keeps
        // any content already shown.
        if (adapter?.bodyItems?.size == 0){
            emptyItem?.showEmpty(errorCode, errorMsg)
        }
    }

    override fun topDataChanged(clearOldData: Boolean, isRecomment: Boolean, isCache: Boolean, topDataList: List<Any>) {
        if (clearOldData) {
            // Clearing removes every header except the TopHeaderViewItem spacer, so the top
            // spacing stays when the top data is replaced.
            adapter?.getHeaderItems()?.forEach {
                if (it !is TopHeaderViewItem) {
                    adapter?.removeHeaderItem(it)
                }
            }
            topFeedsItems.clear()
        }
        topFeedsItems.addAll(topDataList)
        adapter?.addHeaderBeans(topDataList)
        adapter?.notifyDataSetChanged()
    }

    override fun dataChanged(isRecomment: Boolean, isRefresh: Boolean, isCache: Boolean, newDataList: List<Any>) {
        if (isDestroyed_()) {
            return
        }

        // An empty non-recommend refresh shows the empty state even if top items exist. In other
        // cases it shows only when the new page, the body and the top list are all empty.
        if (isRefresh && !isRecomment && newDataList.size == 0) {
            emptyItem?.showEmpty(0, getNoDataTip())
        } else if (newDataList.size == 0 && feedsItems.size == 0 && topFeedsItems.size == 0) {
            emptyItem?.showEmpty(0, getNoDataTip())
        } else {
            emptyItem?.hide()
        }

        // A normal refresh starts over. A recommend refresh keeps the old items and ids and puts
        // the new ones in front.
        if (!isRecomment && isRefresh) {
            feedsItems.clear()
            feedsIds.clear()
        }

        var newItemCount = 0

        val newFeed = isRecomment && isRefresh
        if (newFeed) {
            // New items are inserted one at a time at index 0, so reading them in reverse keeps
            // their order. For example, [A,B,C] becomes C, then B,C, then A,B,C, in front of the
            // old feeds.
            for ( feedsItem in newDataList.reversed()) {
                if (addItem(feedsItem, newFeed)) newItemCount++
            }
        } else {
            for ( feedsItem in newDataList) {
                if (addItem(feedsItem, newFeed)) newItemCount++
            }
        }

        // 全部是新的，忽略分割
        if (newFeed && newFeedsSplitEntity != null && newItemCount > 0 && newItemCount < feedsItems.size) {
            needsAddSplit = feedsItems.size != 0 && newDataList.size != 0
            feedsItems.remove(newFeedsSplitEntity!!)
            if (needsAddSplit) {
                feedsItems.add(newItemCount, newFeedsSplitEntity!!) // newDataList 倒叙添加的，需要这个位置插入
            }
        }

        if (isRefresh) {
            // The count passed to the hooks includes only items that were added; duplicates that
            // replaced an existing entry are not counted.
            onRefreshNewItem(isCache, newItemCount)
        } else {
            onLoadMoreNewItem(isCache, newItemCount)
        }
        adapter?.refreshBeans(feedsItems)
    }

    open fun onRefreshNewItem(isCache: Boolean, newItemCount: Int) {

    }

    open fun onLoadMoreNewItem(isCache: Boolean, newItemCount: Int) {

    }

    open fun prepareContextData(): MutableMap<String, Any>? {
        return null
    }

    private fun addItem(feedsItem: Any?, insertHeader: Boolean): Boolean {
        // Returns true only when the item was added to the list. Null items are skipped. Items
        // without FeedsUniqueInterface are always added.
        if (feedsItem == null) {
            return false
        } else if (feedsItem is FeedsUniqueInterface) {
            val feedsId = feedsItem.feedsId
            // A first-seen id is added at the front or the back. An id that was seen before falls
            // through, and the item replaces the existing entry in place.
            if (feedsIds.add(feedsId ?: "")) {
                if (insertHeader) {
                    feedsItems.add(0, feedsItem)
                } else {
                    feedsItems.add(feedsItem)
                }
                return true
            }

            // Finds the first item whose id matches, with null ids compared as empty strings.
            var postion = -1
            feedsItems.forEachIndexed { index, item ->
                if (postion < 0) {
                    if (item is FeedsUniqueInterface) {
                        if (TextUtils.equals(item.feedsId ?: "", feedsItem.feedsId ?: "")) {
                            postion = index
                        }
                    }
                }
            }

            feedsItems.set(postion, feedsItem)
            return false
        } else {
            if (insertHeader) {
                feedsItems.add(0, feedsItem)
            } else {
                feedsItems.add(feedsItem)
            }

            return true
        }
    }

    abstract fun getLayoutResId(): Int

    abstract fun createEmptyItem(): FeedsEmptyInterface
    abstract fun createDataProvider(): DataProvider

    open fun newFeedsSplitLayout(): Int {
        return 0
    }

    override fun resetRefreshlayout(refreshAble: Boolean, loadMoreAble: Boolean) {
        // Stops both refresh animations before changing what pull-down and pull-up are allowed to
        // do.
        refreshableRecyclerView?.stopPullDownRefreshing()
        refreshableRecyclerView?.stopPullUpRefreshing()
        refreshableRecyclerView?.enablePullDown(refreshAble)
        refreshableRecyclerView?.enablePullUp(loadMoreAble)
        // When no more pages can load, the end entity is moved to the tail. If removing it leaves
        // the split entity last, the split is dropped too: [..., X, split] becomes [..., X, end].
        if (loadMoreAble == false && feedsItems.size > 0) {
            if (newFeedsEndEntity != null) {
                feedsItems.remove(newFeedsEndEntity as Any)
                if (newFeedsSplitEntity != null) {
                    if (feedsItems.get(feedsItems.size - 1) == newFeedsSplitEntity) {
                        feedsItems.remove(newFeedsSplitEntity as Any)
                    }
                }
                feedsItems.add(newFeedsEndEntity as Any)
            }
        }
        adapter?.refreshBeans(feedsItems)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun autoLoad(): Boolean {
        // Returning false skips the delayed first load; pull-down still triggers a refresh.
        return true
    }

    open fun getNoDataTip(): String? {
        // Shown by the empty item when a refresh returns nothing.
        return "暂无内容"
    }

    open fun createSmoothToTopCallback(): SmoothToTopCallback? {
        // The same callback is given to both the split and the end entities.
        return null
    }

    open fun createAutoPlayStrategy(): AutoPlayStrategy? {
        // Returning null means no AutoPlayRecyclerViewController is created.
        return null
    }
}
