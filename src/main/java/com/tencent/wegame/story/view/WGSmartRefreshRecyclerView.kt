/*
 * A pull-to-refresh container that wraps a RecyclerView and carries out the feed's
 * refreshable-list interface on top of the refresh layout. Each constructor inflates the inner
 * list into this layout, so the recycler view is in place before any interface call. The
 * interface's pull-down and pull-up calls map to the layout's refresh and load-more calls. Its
 * listeners are adapted from the layout's callbacks. Turning on auto load-more also installs a
 * scroll boundary rule that ties refresh and load-more to the list's real scroll position.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.tencent.lego.adapter.bean.BaseBeanAdapter
import com.tencent.wegame.feeds.callback.FeedsRefreshableRecyclerView
import com.tencent.wegame.story.R
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout

class WGSmartRefreshRecyclerView : WGSmartRefreshLayout, FeedsRefreshableRecyclerView {
    private var recyclerView: RecyclerView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.layout_wg_refreshable_recycler_view, this)
        // Later methods use this reference with !!, so the inflated layout must contain a
        // RecyclerView with this id.
        recyclerView = findViewById<RecyclerView>(R.id._recycler_view_)
        setEnableNestedScroll(true)
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun setAdapter(adapter: BaseBeanAdapter) {
        recyclerView!!.adapter = adapter
    }

    override fun setRefreshListener(listener: FeedsRefreshableRecyclerView.FeedsRefreshListener) {
        // Pull-down refresh goes to onPullDownToRefresh, and load-more goes to onPullUpToRefresh.
        // The RefreshLayout argument is ignored.
        setOnRefreshListener { refreshLayout: RefreshLayout -> listener.onPullDownToRefresh() }
        setOnLoadMoreListener { refreshLayout: RefreshLayout -> listener.onPullUpToRefresh() }
    }

    override fun enablePullDown(enabled: Boolean) {
        setEnableRefresh(enabled)
    }

    override fun isPullDownEnabled(): Boolean {
        return isEnableRefresh
    }

    override fun enablePullUp(enabled: Boolean) {
        setEnableLoadMore(enabled)
    }

    override fun isPullUpEnabled(): Boolean {
        return isEnableLoadMore
    }

    override fun stopPullDownRefreshing() {
        finishRefresh()
    }

    override fun stopPullUpRefreshing() {
        finishLoadMore()
    }

    override fun setRefreshing() {
        // Calls the Boolean overload of the base layout, which has the same name.
        setRefreshing(true)
    }

    override fun setRefreshMovingListener(listener: FeedsRefreshableRecyclerView.FeedsRefreshMovingListener?) {
        // Each call installs a new listener object. A null listener still installs one, which then
        // does nothing. Only the offset is passed on; the second argument is always 0.
        setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                listener?.onHeaderMoving(offset, 0)
            }

            override fun onFooterMoving(
                footer: RefreshFooter?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                footerHeight: Int,
                maxDragHeight: Int
            ) {
                listener?.onFooterMoving(offset, 0)
            }
        })
    }

    override fun setEnableAutoLoadMore(enabled: Boolean): SmartRefreshLayout {
        if (enabled) {
            // Disabling does not remove a rule installed by an earlier enable call.
            setScrollBoundaryDecider(object : ScrollBoundaryDecider {
                override fun canRefresh(content: View?): Boolean {
                    if (recyclerView == null) {
                        return false
                    }
                    // Refresh is allowed only when the list is scrolled exactly to its top.
                    return (recyclerView!!.computeVerticalScrollOffset() == 0)
                }

                override fun canLoadMore(content: View?): Boolean {
                    if (recyclerView == null) {
                        return false
                    }
                    // The cast requires a LinearLayoutManager or a subclass of it. The adapter
                    // must also be set before this runs.
                    val layoutManager: LinearLayoutManager =
                        recyclerView!!.layoutManager as LinearLayoutManager
                    val lastPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition() + 1
                    val totalCount: Int = recyclerView!!.adapter!!.itemCount
                    // Load-more is allowed only when the last item is fully visible. For example,
                    // with 20 items and index 19 fully visible, 19 + 1 = 20 equals the count, so
                    // it returns true. If no item is fully visible, -1 + 1 = 0, which matches only
                    // an empty adapter.
                    return (lastPosition == totalCount)
                }
            })
        }
        return super.setEnableAutoLoadMore(enabled)
    }
}
