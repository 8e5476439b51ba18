package com.tencent.wegame.campsite

import android.content.Context
import android.util.AttributeSet
import com.viewpagerindicator.SimpleTabPageIndicator

/**
 * The tab bar of the camp tab: each tab is built as a CampGameTabView.
 */
class CampGameTabIndicatorView(context: Context, attr: AttributeSet) : SimpleTabPageIndicator(context, attr) {

    override fun createTabView(context: Context?, vpi_index: Int, vpi_title_res: Int): TabView {
        return CampGameTabView(context!!, vpi_index, vpi_title_res)
    }
}
