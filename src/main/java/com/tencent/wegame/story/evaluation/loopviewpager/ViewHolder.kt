/*
 * Contract for pager pages: createView builds a page, and onBind fills it.
 */
package com.tencent.wegame.story.evaluation.loopviewpager

import android.view.View
import android.view.ViewGroup

interface ViewHolder<T> {
    fun createView(container: ViewGroup): View
    
    fun onBind(itemView: View, position: Int, data: T?)
}
