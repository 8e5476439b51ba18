/*
 * Decides, as a list scrolls, which registered row may play its selected video. Rows register a
 * key, their view and a RefreshCardMultiMediaHelper. While scroll play is enabled, every scroll
 * callback and every return to idle runs checkVisibleItems. That method walks the rows in list
 * order and lets the first row that is in range, moved and inside the list bounds play. Every
 * other row's videos are stopped. Screen locations are cached per row, so a row that has not moved
 * ends the pass early unless forceUpdate is set.
 */
package com.tencent.wegame.gamelibrary.multimedia

import android.view.View
import android.widget.AbsListView

import java.lang.ref.WeakReference
import java.util.HashMap

class ScrollingPlayVideoHelper: AbsListView.OnScrollListener {

    private val listView: AbsListView
    private var scrollState: Int = 0
    private var scrollPlayEnabled = false

    private val tag = "ScrollingPlayVideoHelper"
    /**
     * Keyed by the caller's key. Registering the same key again replaces the earlier view and
     * helper.
     */
    private val itemInfos = HashMap<String, ListItemViewInfo>()

    constructor(listView: AbsListView) {
        this.listView = listView
    }

    fun registerItem(key: String, itemView: View, refreshCardMultiMediaHelper: RefreshCardMultiMediaHelper) {
        val info = ListItemViewInfo()
        // The view is held weakly, so entries whose view is collected or detached are skipped
        // during checks.
        info.itemViewRef = WeakReference(itemView)
        info.mediaHelper = refreshCardMultiMediaHelper
        itemInfos[key] = info
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        this.scrollState = scrollState

        // 状态从SCROLL_STATE_FLING SCROLL_STATE_TOUCH_SCROLL ==> SCROLL_STATE_IDLE时需要去检查一下是否需要播放视频
        if (scrollPlayEnabled && AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {

            val firstVisibleItem = view.firstVisiblePosition
            val lastVisibleItem = view.lastVisiblePosition
            // The count is last minus first, and the inclusive range check below still reaches the
            // last row. For example, first 3 and last 6 give a count of 3 and a range of 3..6.
            val visibleItemCount = lastVisibleItem - firstVisibleItem

            checkVisibleItems(view, firstVisibleItem, visibleItemCount, false)
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (scrollPlayEnabled) {
            // Here visibleItemCount is the list's own count, so the range reaches one row past the
            // last. For example, first 3 and count 4 give 3..7.
            checkVisibleItems(view, firstVisibleItem, visibleItemCount, false)
        }
    }

    fun checkVisibleItems(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, forceUpdate: Boolean) {
        // todo 此处应该去处理多个视频的owner，目前只是简单的第一个视频控制
        var haveFinded = false

        view ?: return

        // Rows are visited in list position order, so only the topmost qualifying row keeps
        // playback. Rows met after it are stopped.
        itemInfos.entries.sortedBy { entry ->
            entry.value.itemViewRef?.get()?.takeIf { it.parent != null }
                    ?.let { view.getPositionForView(it) } ?: Int.MAX_VALUE
        }.forEach { entry ->
            val reference: WeakReference<View>? = entry.value.itemViewRef
            val targetView = reference?.get()

            // Rows whose view was collected or detached from the list are neither played nor
            // stopped.
            targetView ?: return@forEach
            if (targetView.parent == null) {
                return@forEach
            }

            val targetPosition = view.getPositionForView(targetView)
            val mediaHelper = entry.value.mediaHelper

            // After one row has taken playback, haveFinded sends every later row to the stop
            // branch.
            if (haveFinded.not() && (targetPosition in firstVisibleItem..(firstVisibleItem + visibleItemCount))) {
                // This keeps the previous location, because updateLocation replaces the array
                // instead of writing into it.
                val tempArr = entry.value.location

                updateLocation(entry.value)

                // 位置没发生变化，没必要重复处理
                if (tempArr[1] == entry.value.location[1] && !forceUpdate) {
                    // This return leaves checkVisibleItems itself, so rows further down are not
                    // handled on this pass.
                    return
                }

                val inVisibleBounds = isInVisibleBounds(view, targetView, entry.value.location)
                // The !! relies on registerItem, which sets a helper for every entry.
                val selectedVideo = mediaHelper!!.isSelectedVideo()
                // 只处理视频播放
                if (inVisibleBounds && selectedVideo) {
                    // 选中的就只更新播放状态
                    mediaHelper.updatePlayback()
                    haveFinded = true
                } else {
                    // 非当前可见控制视频停止
                    mediaHelper.stopAllVideos()
                }
            } else {
                // 非当前可见控制视频停止
                mediaHelper?.stopAllVideos()
            }
        }
    }

    /**
     * If the view has been collected, the stored location becomes (0, 0).
     */
    private fun updateLocation(viewInfo: ListItemViewInfo) {
        val tempArr = intArrayOf(0, 0)
        val reference = viewInfo.itemViewRef
        if (reference != null) {
            val targetView = reference.get()
            targetView?.getLocationOnScreen(tempArr)
        }
        viewInfo.location = tempArr
    }

    /**
     * Both tests use screen y coordinates. For example, a list at top 100 with height 1000 has
     * bottom 1100. A row at y 50 with height 400 has center 250 and bottom 450. It fails the first
     * test because its top is not below 100, but it passes the second test.
     */
    private fun isInVisibleBounds(view: AbsListView, targetView: View, tempArr: IntArray): Boolean {
        val optArr = intArrayOf(0, 0)
        view.getLocationOnScreen(optArr)
        val optViewTop = optArr[1]
        val optViewBottom = optViewTop + view.measuredHeight

        val subViewCenterY = tempArr[1] + targetView.measuredHeight / 2

        val subViewTop = tempArr[1]
        val subViewBottom = tempArr[1] + targetView.measuredHeight

        return ((subViewCenterY < optViewBottom) && (subViewTop > optViewTop))
                || ((subViewCenterY in (optViewTop + 1)..optViewBottom) && (subViewBottom < optViewBottom))
    }

    // 只处理视频播放情况
    fun setScrollPlayEnabled(enabled: Boolean) {
        // Enabling forces a check even when no row has moved. Disabling stops every registered
        // row's videos.
        this.scrollPlayEnabled = enabled
        val firstVisibleItem = listView.firstVisiblePosition
        val visibleItemCount = listView.lastVisiblePosition - listView.firstVisiblePosition

        if (enabled) {
            checkVisibleItems(listView, firstVisibleItem, visibleItemCount, true)
        } else {
            stopAllVideos()
        }
    }

    fun stopAllVideos() {
        // Entries whose view has been collected are skipped, so their helpers are not told to
        // stop.
        itemInfos.forEach { entry ->
            val targetView = entry.value.itemViewRef?.get()
            targetView ?: return@forEach

            val mediaHelper = entry.value.mediaHelper
            mediaHelper?.stopAllVideos()
        }
    }
}
