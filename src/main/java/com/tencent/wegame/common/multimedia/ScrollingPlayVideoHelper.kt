/*
 * Uses the same autoplay scheme as the simple list helper, but each list item is a card whose
 * RefreshCardMultiMediaHelper holds several media. Items are keyed by string, and visibility is
 * measured on the whole item view with no floating-header offset. A card plays only when its shown
 * child is a video, through the card helper's playVideo and stopVideo.
 */
package com.tencent.wegame.common.multimedia

import android.view.View
import android.widget.AbsListView
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.HashMap

open class ScrollingPlayVideoHelper(listView: AbsListView) : AbsListView.OnScrollListener, Serializable {

    val listView: AbsListView? = listView

    val TAG = "ScrollingPlayVideoHelper"

    /**
     * 是否是可见的
     */
    var isListViewVisible: Boolean = false


    /**
     * 上一次滚动状态
     */
    var lastScrollState = 0

    /**
     * 卡片多内容对应表
     */
    private val refreshCardMultiMediaHelperMap = HashMap<String, ListItemViewInfo>()

    /**
     * Overwrites any entry with the same key without stopping its card first.
     */
    fun put(key:String, itemView: View, refreshCardMultiMediaHelper: RefreshCardMultiMediaHelper) {
        val info = ListItemViewInfo()
        info.itemViewWeakReference = WeakReference(itemView)
        info.refreshCardMultiMediaHelper = refreshCardMultiMediaHelper
        refreshCardMultiMediaHelperMap[key] = info
    }

    /**
     * Stored before the check, but unlike the simple helper a fling does not stop videos here.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        this.lastScrollState = scrollState

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            val firstVisibleItem = view.firstVisiblePosition
            val visibleItemCount = view.lastVisiblePosition - firstVisibleItem
            playFirstStopOthers(view, firstVisibleItem, visibleItemCount, false)
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (isListViewVisible) {
            playFirstStopOthers(view, firstVisibleItem, visibleItemCount, false)
        }
    }

    /**
     * 播放第一条看到的item，其它都暂停
     */
    fun playFirstStopOthers(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, isForcePlay: Boolean) {
        if (view == null) {
            return
        }

        // Stays false until a card plays. A first in-range card that is hidden or shows a
        // non-video child is stopped, and the next in-range card is tried.
        var isIsPlayed = false
        // Entries are visited in list position order, so the topmost visible item is tried first.
        val sortedInfos = refreshCardMultiMediaHelperMap.values.sortedBy { info ->
            info.itemViewWeakReference?.get()?.takeIf { it.parent != null }
                    ?.let { view.getPositionForView(it) } ?: Int.MAX_VALUE
        }
        for (value in sortedInfos) {
            val weakReference = value.itemViewWeakReference
            val itemView: View? = weakReference?.get()
            // Collected or detached items sort last as Int.MAX_VALUE and are skipped here.
            if (itemView == null || itemView.parent == null) {
                continue
            }
            val index = view.getPositionForView(itemView)
            val refreshCardMultiMediaHelper = value.refreshCardMultiMediaHelper
            if (!isIsPlayed
                    && (index >= firstVisibleItem && index <= firstVisibleItem + visibleItemCount)) {

                // Here childViewPosition is the item view's screen location; bakLocation keeps the
                // old array because measureChildItemViewPosition assigns a new one.
                val bakLocation = value.childViewPosition
                measureChildItemViewPosition(value)
                // An unchanged y ends the whole pass without stopping later cards, unless
                // isForcePlay is set.
                if (bakLocation[1] == value.childViewPosition[1] && !isForcePlay) {
                    //上下滑动到还是找到 我可见我先来的 的视频 时则不做播放处理
                    return
                }

                // Both tests must pass, so a visible card whose current child is not a video is
                // stopped rather than played.
                if (isShow(view, itemView, value.childViewPosition) && refreshCardMultiMediaHelper!!.showPositionIsVideoItem()) {
                    isIsPlayed = true
                    refreshCardMultiMediaHelper!!.playVideo()
                } else {
                    refreshCardMultiMediaHelper!!.stopVideo()
                }
            } else {
                // Out-of-range cards, and every card after the played one, only have their videos
                // stopped.
                refreshCardMultiMediaHelper?.stopVideo()
            }
        }
    }

    /**
     * 测量item位置
     */
    private fun measureChildItemViewPosition(listItemViewInfo: ListItemViewInfo) {
        val bakLocation = IntArray(2)
        listItemViewInfo.itemViewWeakReference?.let {
            val videoView = it.get()
            videoView?.let {
                videoView.getLocationOnScreen(bakLocation)
            }
        }
        listItemViewInfo.childViewPosition = bakLocation
    }

    /**
     * Example: the list is at y 0 with height 800, and an item at y -300 has height 500, so its
     * middle is -50. v1 fails because the top is not below 0. v2 fails because the middle is not
     * above 0. The item is therefore not shown.
     */
    private fun isShow(listView: AbsListView, view: View, viewLocation: IntArray): Boolean {
        val location = IntArray(2)
        listView.getLocationOnScreen(location)

        //listView开始渲染的y位置
        val listY = location[1]
        //listView结束渲染的y位置
        val listEndY = listView.measuredHeight + listY

        //view中部的y
        val viewMiddleY = viewLocation[1] + view.measuredHeight / 2
        //view开始渲染的y
        val viewEndY = viewLocation[1]
        //view结束渲染的y
        val viewEFY = viewLocation[1] + view.measuredHeight

        //v1,v2其中有一个成立，则视为view可见,v1的含义：
        //U1：view中部渲染的位置高度小于listView结束渲染的高度
        //V1：view开始渲染的高度，大于listView开始渲染的高度
        val v1 = viewMiddleY < listEndY && viewEndY > listY
        //v2的含义：
        //V1：view中部渲染的位置高度大于listView开始渲染的高度
        //U1：view结束渲染的位置高度小于listView结束渲染的高度
        val v2 = viewMiddleY > listY && viewEFY < listEndY
        return v1 || v2
    }

    /**
     * 刷新视频状态
     */
    fun upldateVideoState(isVisibleToUser: Boolean) {
        this.isListViewVisible = isVisibleToUser
        val firstVisibleItem = listView!!.firstVisiblePosition
        val visibleItemCount = listView!!.lastVisiblePosition -listView!!.firstVisiblePosition

        // Forcing play on becoming visible re-evaluates even when no item has moved.
        if (isVisibleToUser) {
            playFirstStopOthers(listView, firstVisibleItem, visibleItemCount, true)
        } else {
            stopVideo()
        }
    }

    /**
     * 停止视频播放
     */
    fun stopVideo() {

        // The card helpers' stopVideo stops only their video entries, and only for items still
        // referenced.
        for ((_, value) in refreshCardMultiMediaHelperMap) {
            val weakReference = value.itemViewWeakReference
            val itemView: View? = weakReference?.get()
            if (itemView != null) {
                val refreshCardMultiMediaHelper = value.refreshCardMultiMediaHelper
                refreshCardMultiMediaHelper?.stopVideo()
            }
        }
    }
}
