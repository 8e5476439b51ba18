/*
 * A ViewPager whose swipe paging can be turned off through ableScroll, and whose one-argument
 * setCurrentItem always uses switchSmoothScoll as its smooth-scroll flag.
 */
package com.tencent.wegame.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class WGViewPager : ViewPagerFixed {

    var ableScroll = true
    var switchSmoothScoll = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With ableScroll false, both touch hooks return false, so the pager neither intercepts
        // children's gestures nor pages on swipes, while setCurrentItem still changes pages.
        return if (ableScroll) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ableScroll) {
            return super.onTouchEvent(ev)
        }
        return false
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, switchSmoothScoll)
    }

    interface IRefreshAbleScrollViewPager {
        fun setAbleScroll(ableScroll: Boolean)
    }
}
