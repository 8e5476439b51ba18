/*
 * Tab cell for a SimpleTabPageIndicator that shows a page's title in an inflated layout and
 * restyles that title whenever the tab's selection state changes.
 */
package com.tencent.wegame.story.campsite

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.story.databinding.LayoutCampGameTabIndicatorBinding
import com.viewpagerindicator.SimpleTabPageIndicator

class CampGameTabView(context: Context, defStyleAttr: Int, defStyleRes: Int) :
        SimpleTabPageIndicator.TabView(context, defStyleAttr, defStyleRes) {


    /**
     * Inflating with attachToRoot set to true places the layout inside this tab view itself.
     */
    private val binding = LayoutCampGameTabIndicatorBinding.inflate(LayoutInflater.from(context),this, true)

    override fun setPageMetaData(data: TabPageMetaData?) {
        val tabTextView: TextView = binding.tabTextView
        // Throws if the indicator passes null metadata.
        tabTextView.text = data!!.pageTitle

    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Selected tabs get 21sp bold text and others 16sp normal text, so switching tabs resizes
        // the label.
        if (selected) {
            binding.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            binding.tabTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.tabTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
