/*
 * Header spacer row for the feeds list: on bind it sets the row's layout height from the Int bean
 * and keeps the bound view for outside code.
 */
package com.tencent.wegame.feeds

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.feeds.builder.BaseItemViewEntity

class TopHeaderViewItem(context :Context,headerHeight :Int) :BaseItemViewEntity<Int>(context,headerHeight){
    var itemView: View? = null
    override fun getLayoutId(): Int {
        return R.layout.float_header_layout
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val param = viewHolder.itemView.layoutParams as ViewGroup.LayoutParams
        // A negative bean maps onto the LayoutParams constants, such as -1 for match parent.
        param.height = bean as Int
        viewHolder.itemView.layoutParams = param
        itemView = viewHolder.itemView

    }
}
