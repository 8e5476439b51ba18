/*
 * Turns raw scroll changes from a DetailScrollView into four events: top reached, bottom reached,
 * and scrolling down or up with a distance measured from where the current direction began.
 * Subclasses implement the four abstract methods. Each change must be passed to onScrollChanged in
 * order, because the last step and the start of the current direction are kept between calls.
 */
package com.tencent.wegame.story.view

import com.tencent.common.log.TLog

abstract class ScrollViewListener() {
    internal var isTop = false
    internal var oldDistance: Long = 0
    private var mTopDistance = 0
    internal var isPageEnd = false

    fun onScrollChanged(
            scrollView: DetailScrollView,
            x: Int,
            y: Int,
            oldx: Int,
            oldy: Int
    ) {
        TLog.d(
                "DetailScrollView",
                "onScrollChanged mTopDistance=" + mTopDistance + " oldDistance=" + oldDistance + " y=" + y + ";oldy=" + oldy
        )
        // A change of direction resets mTopDistance to oldy. After a step of -5, a move from 100
        // to 120 sets it to 100, and a later step from 130 to 150 reports distance 50.
        if (oldDistance <= 0 && y - oldy > 0) {
            mTopDistance = oldy
        } else if (oldDistance >= 0 && y - oldy < 0) {
            mTopDistance = oldy
        }

        if (y == 0) {
            mTopDistance = 0
            onPageTop(scrollView, x, y, oldx, oldy)
        } else if (scrollView.height + y == scrollView.getChildAt(0).height) {
            mTopDistance = 0
            onPageEnd(scrollView, x, y, oldx, oldy)
        } else {
            oldDistance = (y - oldy).toLong()
            // Steps of 3 px or less still update oldDistance but fire no callback.
            if (Math.abs(oldDistance) > 3) {
                isTop = false
                if (oldDistance < 0) {
                    downScroller(scrollView, x, y, oldx, oldy, y - mTopDistance)
                } else {
                    upScroller(scrollView, x, y, oldx, oldy, y - mTopDistance)
                }
            }
        }
    }

    abstract fun downScroller(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int, distance: Int)

    abstract fun upScroller(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int, distance: Int)

    abstract fun onPageTop(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int)

    abstract fun onPageEnd(scrollView: DetailScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}
