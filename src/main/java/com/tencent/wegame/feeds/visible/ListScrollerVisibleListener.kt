/*
 * Reports feed items that come into view, without durations. Unlike the idle listener, it also
 * measures when dragging or settling starts. The pending range therefore spans from the smallest
 * first position to the largest last position seen in one gesture, which covers items scrolled
 * past in between: a drag that starts at 0..4 and stops at 20..24 gives 0..24. When scrolling
 * rests, each position in the range that was not reported last time gets visibleFeeds with
 * keepTime 0.
 */
package com.tencent.wegame.feeds.visible

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.lego.adapter.bean.BaseBeanAdapter

/**
 * 滚动通知可见的状态
 */
class ListScrollerVisibleListener(val beanAdapter: BaseBeanAdapter?): RecyclerView.OnScrollListener(),FeedsInVisibleInterface {
    companion object {
        var TAG = "ScrollerVisibleListener"
            private set
    }

    var status = RecyclerView.SCROLL_STATE_IDLE
    var firstVisiblePosition = 0
    var lastVisiblePosition = 0
    private var firstPositionSet = false
    var visiblePositionOld = HashSet<Int>()
    var visiblePositionNew = HashSet<Int>()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        Log.d(TAG,"newState=$newState")
        // Idle ends a gesture only if a non-idle state came before it. Dragging and settling
        // record the state and widen the range without reporting.
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (status == RecyclerView.SCROLL_STATE_IDLE)
                    return
                getVisiblePosition(recyclerView)
                reportVisibleFeeds()
                status = newState
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                status = newState
                getVisiblePosition(recyclerView)
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                status = newState
                getVisiblePosition(recyclerView)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        Log.d(TAG,"dx=$dx;status=$status")
        if (status == RecyclerView.SCROLL_STATE_IDLE){
            getVisiblePosition(recyclerView)
            reportVisibleFeeds()
        }
    }

    private fun getVisiblePosition(recyclerView: RecyclerView){
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            if (firstPosition >= 0) {
                // The first position is unset until measured, and the range only widens until the next report.
                if (!firstPositionSet || firstPosition < firstVisiblePosition) {
                    firstVisiblePosition = firstPosition
                    firstPositionSet = true
                }
            }
            if (lastPosition >= 0) {
                // 0 marks an unset last bound, which any measured position replaces; otherwise
                // only a larger value widens it.
                if (lastVisiblePosition == 0 || lastPosition > lastVisiblePosition) {
                    lastVisiblePosition = lastPosition
                }
            }
            Log.d(TAG,"firstPosition=$firstPosition；lastPosition=$lastPosition")
        }
    }

    private fun reportVisibleFeeds(){
        for (position in firstVisiblePosition..lastVisiblePosition) {
            // Positions reported in the previous pass are skipped, and every other position in the
            // range is queued.
            if (!visiblePositionOld.contains(position)){
                visiblePositionNew.add(position)
            }
        }
        // Resetting makes the next measurement start a fresh range.
        firstVisiblePosition = 0
        lastVisiblePosition = 0
        firstPositionSet = false
        // Positions past itemCount are skipped, and with no adapter all are; here keepTime is
        // always 0.
        visiblePositionNew.forEach{
            Log.d(TAG,"position=$it")
            if (it < beanAdapter?.itemCount?:0){
                val item = beanAdapter?.getItem(it)
                if (item is FeedsVisibleInterface) {
                    item.visibleFeeds(it,0)
                }
            }
        }
        // Only the positions reported in this pass become the old set, so the next pass skips just
        // those.
        visiblePositionOld.clear()
        visiblePositionOld.addAll(visiblePositionNew)
        visiblePositionNew.clear()
    }

    /**
     * Left empty: this listener keeps no start times, so there is nothing to flush.
     */
    override fun onInVisible() {

    }
}
