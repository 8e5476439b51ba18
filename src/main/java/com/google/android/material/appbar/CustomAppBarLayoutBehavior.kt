/*
 * Lets the app bar move only through direct touch. When a fling settles, it either runs a callback
 * supplied by the caller or expands the bar again, depending on how far the bar has scrolled. The
 * offset used for that choice arrives only through onOffsetChanged, so this object must also be
 * added as an offset listener on the AppBarLayout.
 */
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.blankj.utilcode.util.ScreenUtils

import kotlin.math.abs

class CustomAppBarLayoutBehavior : AppBarLayout.Behavior, AppBarLayout.OnOffsetChangedListener {

    private var onFlingFinishListener: () -> Unit = {}

    private var verticalOffset: Int = 0

    private var screenHeight: Int = ScreenUtils.getScreenHeight()

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Returning false refuses every nested scroll, so scrolling content does not drag the bar.
        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        val onTouchEvent = super.onTouchEvent(parent, child, ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            scroller?.forceFinished(true);
        }

        return onTouchEvent
    }

    override fun onFlingFinished(parent: CoordinatorLayout, layout: AppBarLayout) {
        super.onFlingFinished(parent, layout)



        // The threshold is a quarter of the screen height, read once at construction. On a
        // 2000-pixel screen, an offset of -600 runs the callback and -300 re-expands the bar.
        if(abs(verticalOffset) > screenHeight/4) {
            onFlingFinishListener()
        }else{
            layout.setExpanded(true)
        }
    }


    fun setFlingFinishListener(listener: () -> Unit) {
        onFlingFinishListener = listener
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        this.verticalOffset = verticalOffset
    }

}
