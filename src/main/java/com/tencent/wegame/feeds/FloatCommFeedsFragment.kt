/*
 * Feed fragment that keeps a floating header, taken from a FloatHeaderHost, in step with the list.
 * A spacer item as tall as the floating header is placed at the top of the list. Pull-to-refresh
 * movement and list scrolling both push an offset into the floating header, so it follows that
 * spacer. floatHeaderHost must be set before addHeader runs, because the spacer is only created
 * when floatHeaderViewHolder is known. The host setter also registers a listener that resizes the
 * spacer whenever the floating header's height changes.
 */
package com.tencent.wegame.feeds

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wegame.feeds.callback.FeedsRefreshableRecyclerView
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderHost
import com.tencent.wegame.feeds.floatheader.floatheader.FloatHeaderViewHolder

abstract class FloatCommFeedsFragment : CommFeedsFragment() {

    /**
     * Reads always come from topHeaderViewItem, so this is null until addHeader has created the
     * spacer item.
     */
    var listViewHeaderHolderView: View? = null
        get() {
            return topHeaderViewItem?.itemView
        }
        set(value) {
            field = value
        }
    var topHeaderViewItem: TopHeaderViewItem? = null

    /**
     * 拉下刷新布局，当前悬浮的 header
     */
    var floatHeaderViewHolder: FloatHeaderViewHolder? = null
    private var onHeaderHeightChangedListener: FloatHeaderViewHolder.OnHeaderHeightChangedListener? = null

    /**
     * 悬浮 header 的宿主
     */
    var floatHeaderHost: FloatHeaderHost? = null
        set(value) {
            field = value
            floatHeaderViewHolder = field?.floatHeaderViewHolder

            // 悬浮 header 高度变化时，同步列表顶部占位 header 的高度
            onHeaderHeightChangedListener = object : FloatHeaderViewHolder.OnHeaderHeightChangedListener {
                override fun onHeaderHeightChanged() {
                    if (listViewHeaderHolderView == null) {
                        return
                    }
                    // Copies the floating header's current height into the spacer's layout params,
                    // and requestLayout makes the list measure it again.
                    listViewHeaderHolderView!!.layoutParams?.height = floatHeaderViewHolder!!.getHeaderHeight()
                    listViewHeaderHolderView!!.requestLayout() // 触发中间容器高度变化。
                }
            }

            // 将回调添加到悬浮 header。
            floatHeaderViewHolder!!.addOnHeaderHeightChangedListener(onHeaderHeightChangedListener!!)
        }

    override fun initListView() {
        super.initListView()

        refreshableRecyclerView?.setRefreshMovingListener(object:FeedsRefreshableRecyclerView.FeedsRefreshMovingListener {
            override fun onHeaderMoving(offset: Int, headerHeight: Int) {
                Log.d("FloatCommFeedsFragment", "onHeaderMoving offset?.top=${offset}")
                // During a pull, the header offset is forwarded only while the spacer has not
                // scrolled above the list top. For example, a 40 px pull with the spacer top at 0
                // passes -40.
                if(listViewHeaderHolderView?.top?:0 >= 0) {
                    floatHeaderViewHolder?.updateFloatHeaderScroll(-offset)
                }
            }

            override fun onFooterMoving(offset: Int, footerHeight: Int) {
            }
        })

        refreshableRecyclerView?.recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The scroll listener stays on the RecyclerView, so callbacks that arrive after
                // destruction are ignored here.
                if(isDestroyed_()) {
                    return;
                }

                Log.d("FloatCommFeedsFragment","onScrollStateChanged listViewHeaderHolderView?.top=${listViewHeaderHolderView?.top}")
                // While the spacer is attached and its top is negative, for example -30, the
                // floating header gets 30, the distance scrolled past it. A detached or missing
                // spacer is treated as scrolled fully away, so the whole header height is passed.
                if(listViewHeaderHolderView != null && listViewHeaderHolderView?.parent != null) {
                    if(listViewHeaderHolderView?.top?:0 < 0) {
                        floatHeaderViewHolder?.updateFloatHeaderScroll(-(listViewHeaderHolderView?.top?:0))
                    }

                } else {
                    floatHeaderViewHolder?.updateFloatHeaderScroll(floatHeaderViewHolder?.getHeaderHeight()?:0)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView,
                                    dx: Int, dy: Int) {
                if(isDestroyed_()) {
                    return;
                }

                Log.d("FloatCommFeedsFragment","onScrolled listViewHeaderHolderView?.top=${listViewHeaderHolderView?.top}")
                // Same rule as onScrollStateChanged, applied on every scroll step.
                if (listViewHeaderHolderView != null && listViewHeaderHolderView?.parent != null) {
                    if(listViewHeaderHolderView?.top?:0 < 0) {
                        floatHeaderViewHolder?.updateFloatHeaderScroll(-(listViewHeaderHolderView?.top?:0))
                    }
                } else {
                    floatHeaderViewHolder?.updateFloatHeaderScroll(floatHeaderViewHolder?.getHeaderHeight()?:0)
                }
            }
        })
    }

    override fun addHeader() {
        if (floatHeaderViewHolder != null) {
            // The spacer starts at the floating header's current height, and later changes reach
            // it through the height listener.
            topHeaderViewItem = TopHeaderViewItem(context!!, floatHeaderViewHolder!!.getHeaderHeight())
            adapter?.addHeaderItem(topHeaderViewItem)
        }
        super.addHeader()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
