/*
 * Shows one date string as a list header row: binding writes the item's data into the date text
 * view and sets the row padding, and a tap does nothing.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.story.R

class DirDateViewStyle(context: Context, extras: Bundle, rawData: String, metaData: ItemMetaData, position: Int, type: String) : BaseItem<String>(context, extras, rawData, metaData, position, type) {

    override fun onBindView(holder: ViewHolder, position: Int, itemCount: Int, isLast: Boolean) {
        val view = holder.findView<View>(R.id.story_date_str) as TextView
        view.text = data

        // Left padding is the D1 dimension and top padding is 0 at position 0 and 15dp in pixels
        // after that. Only rows after the first are spaced from the one above.
        holder.itemView.setPadding(context.resources.getDimensionPixelSize(R.dimen.D1),DeviceUtils.dp2px(context, if(position == 0) 0f else 15f).toInt(),0,0)

    }


    override fun attach(context: Context) {

    }
    companion object {

        private val TAG = "DirDateViewStyle"
    }
}
