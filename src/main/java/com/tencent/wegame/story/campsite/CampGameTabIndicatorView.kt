/*
 * A tab page indicator that builds each tab as a CampGameTabView from the context, tab index and
 * title resource it is given.
 */
package com.tencent.wegame.story.campsite

import android.content.Context
import android.util.AttributeSet
import com.viewpagerindicator.SimpleTabPageIndicator

class CampGameTabIndicatorView(context: Context, attr: AttributeSet) : SimpleTabPageIndicator(context, attr) {

    override fun createTabView(context: Context?, vpi_index: Int, vpi_title_res: Int): TabView {
        val tabView = CampGameTabView(context!!, vpi_index, vpi_title_res)
        return tabView
    }
}
