/*
 * Measures how long feed items stay on screen in a RecyclerView that uses a LinearLayoutManager.
 * The work runs when scrolling comes to rest, or when the list scrolls while it is already idle.
 * At those points getVisiblePosition widens a pending position range, and visibleFeeds turns that
 * range into start times per position. A position that drops out of the range is reported to its
 * FeedsVisibleInterface item with the milliseconds since it first appeared. In this class each
 * measurement is followed by a report, and the report resets the range.
 */
package com.tencent.wegame.feeds.visible

import android.os.SystemClock
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.lego.adapter.bean.BaseBeanAdapter

import kotlin.math.abs

open class ListIdleVisibleListener(val beanAdapter: BaseBeanAdapter?): RecyclerView.OnScrollListener(),FeedsInVisibleInterface {
    companion object {
        var TAG = "ListIdleVisibleListener"
            private set
    }

    /**
     * Last scroll state.
     */
    var status = RecyclerView.SCROLL_STATE_IDLE
    /**
     * Pending range bounds. A firstVisiblePosition of 0 means unset, and after a report the range
     * is 0..-1, which is empty.
     */
    var firstVisiblePosition = 0
    var lastVisiblePosition = 0

    /**
     * Maps each position to its elapsedRealtime start time in milliseconds. Old holds the
     * positions tracked since the last report, and New is built during a report.
     */
    var visiblePositionOld = HashMap<Int, Long>()
    var visiblePositionNew = HashMap<Int, Long>()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        Log.d(TAG,"newState=$newState")
        // Idle after idle returns early, so only a real stop after dragging or settling measures
        // and reports. Other states just record themselves.
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            if (status == RecyclerView.SCROLL_STATE_IDLE)
                return
            getVisiblePosition(recyclerView)
            visibleFeeds()
        }
        status = newState
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        Log.d(TAG,"dx=$dx;status=$status")
        // Scroll events that arrive while idle are measured and reported at once; during dragging
        // or settling they wait for the idle state.
        if (status == RecyclerView.SCROLL_STATE_IDLE){
            getVisiblePosition(recyclerView)
            visibleFeeds()
        }
    }

    open fun getVisiblePosition(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            if (firstPosition >= 0) {
                // The range only widens: an unset bound or a smaller first position replaces it.
                // If the top item is more than half hidden, the next position is taken unless that
                // would reach lastPosition. Example: first 3, last 8, and item 3 of height 100
                // shows 40px, so top is -60; 60 is not under 50, so 4 is used.
                if (firstVisiblePosition == 0 || firstPosition < firstVisiblePosition) {
                    val itemFirstVisible = isItemAllVisible(true, recyclerView, firstPosition)
                    if (!itemFirstVisible) {//条目最顶部是不是不可见状态，取下一条
                        val nextFirstPos = firstPosition + 1
                        if (nextFirstPos < lastPosition) {
                            firstVisiblePosition = nextFirstPos
                        } else {
                            firstVisiblePosition = firstPosition
                        }
                    } else {
                        firstVisiblePosition = firstPosition
                    }
                }
            }
            if (lastPosition >= 0) {
                // Mirrors the top rule. A larger last position replaces the bound, and a last item
                // more than half cut off gives way to the one above unless that would reach
                // firstPosition. After a report the bound is -1, so any measured position wins.
                if (lastVisiblePosition == 0 || lastPosition > lastVisiblePosition) {
                    val itemLastVisible = isItemAllVisible(false, recyclerView, lastPosition)
                    if (!itemLastVisible) {//条目最底部是不是不可见状态，取上一条
                        val nextLastPos = lastPosition - 1
                        if (nextLastPos > firstPosition) {
                            lastVisiblePosition = nextLastPos
                        } else {
                            lastVisiblePosition = lastPosition
                        }
                    } else {
                        lastVisiblePosition = lastPosition
                    }
                }
            }
            Log.d(TAG,"firstPosition=$firstPosition；lastPosition=$lastPosition")
        }
    }

    /**
     * Compares the screen positions of the item and the list. Returns true when the clipped part
     * at the given edge is under half the item's height, using integer division, so 101 gives 50.
     * A position with no view holder counts as visible.
     */
    fun isItemAllVisible(isTop:Boolean,recyclerView: RecyclerView,position:Int):Boolean{
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        viewHolder?.let {
            val view = it.itemView
            val itemLocation = intArrayOf(0,0)
            val recyclerLocation = intArrayOf(0,0)
            view.getLocationOnScreen(itemLocation)
            recyclerView.getLocationOnScreen(recyclerLocation)
            if (isTop){
                val top = itemLocation[1] - recyclerLocation[1]
                return top >= 0 || abs(top) < view.height/2 //条目超过二分一可见算可见
            }else{
                // A positive bottom is how far the item runs past the list's lower edge.
                val bottom = itemLocation[1] + view.height - (recyclerLocation[1] + recyclerView.height)
                return bottom <= 0 || abs(bottom) < view.height/2 //条目超过二分一可见算可见
            }
        }
        return true
    }

    private fun visibleFeeds() {
        // Already tracked positions keep their first start time, and new ones start now. Positions
        // at or beyond itemCount are not tracked, and with no adapter nothing is.
        for (position in firstVisiblePosition..lastVisiblePosition) {
            if (position < beanAdapter?.itemCount?:0){
                val item = beanAdapter?.getItem(position)
                if (item is FeedsVisibleInterface) {
                    if (!visiblePositionOld.containsKey(position)){
                        visiblePositionNew[position] = SystemClock.elapsedRealtime()
                    }else{
                        visiblePositionNew[position]=visiblePositionOld[position]!!
                    }
                }
            }
        }
        firstVisiblePosition = 0
        lastVisiblePosition = -1
        // Tracked positions outside the new range are reported with their total time; a start of
        // 1000 and a now of 4000 give 3000 ms. Positions now past itemCount are dropped without a
        // report.
        visiblePositionOld.keys.forEach {
            if (it < beanAdapter?.itemCount?:0 && !visiblePositionNew.containsKey(it)){
                Log.d(TAG,"visibleFeeds position=$it;time=${SystemClock.elapsedRealtime() - visiblePositionOld.get(it)!!}")
                val item = beanAdapter?.getItem(it)
                if (item is FeedsVisibleInterface) {
                    item.visibleFeeds(it,SystemClock.elapsedRealtime() - visiblePositionOld.get(it)!!)
                }
            }
        }
        // The new map becomes the tracked set for the next pass.
        visiblePositionOld.clear()
        visiblePositionOld.putAll(visiblePositionNew)
        visiblePositionNew.clear()
    }

    /**
     * Measures nothing, so after any report the range is empty and every tracked position is
     * reported and cleared.
     */
    override fun onInVisible() {
        visibleFeeds()
    }
}
