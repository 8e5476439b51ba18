package com.tencent.wegame.story.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling body of a story detail page: hands each scroll change to its ScrollViewListener,
 * which turns it into top, end and directional scroll events.
 */
class DetailScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ScrollView(context, attrs, defStyleAttr) {

    private var scrollViewListener: ScrollViewListener? = null

    fun setScrollViewListener(listener: ScrollViewListener?) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollViewListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
