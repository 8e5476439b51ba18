/*
 * Tab indicator view for the camp tabs. It inflates its own layout into itself, shows the page
 * title from the tab metadata, and restyles the text on selection: 21sp bold when selected, 16sp
 * normal otherwise.
 */
package com.tencent.wegame.campsite

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.campsite.databinding.CampGameTabIndicatorBinding
import com.viewpagerindicator.SimpleTabPageIndicator

class CampGameTabView(context: Context, index: Int, totalCount: Int) :
    SimpleTabPageIndicator.TabView(context, index, totalCount) {

    private val binding =
        CampGameTabIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setPageMetaData(pageMetaData: TabPageMetaData?) {
        // Needs non-null metadata. A null value throws at !!.
        binding.tabTextView.text = pageMetaData!!.pageTitle
    }

    override fun setSelected(selected: Boolean) {
        // Calls super first so the view's selected state is set before the text style follows it.
        super.setSelected(selected)
        if (selected) {
            binding.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f)
            binding.tabTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            binding.tabTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
