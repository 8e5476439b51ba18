/*
 * Tab indicator whose tabs are all CampTabView instances, so each tab shows a game logo instead of
 * plain text.
 */
package com.tencent.wegame.story.campsite

import android.content.Context
import android.util.AttributeSet

import com.viewpagerindicator.SimpleTabPageIndicator

class CampTabIndicatorView(context: Context, attrs: AttributeSet): SimpleTabPageIndicator(context, attrs) {

    override fun createTabView(context: Context?, defStyleAttr: Int, defStyleRes: Int): TabView {
        // Throws if the context passed in is null.
        return CampTabView(context!!, defStyleAttr, defStyleRes)
    }
}
