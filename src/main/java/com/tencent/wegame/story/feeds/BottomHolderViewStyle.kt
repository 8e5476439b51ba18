/*
 * Spacer feed item for BottomHolderFeedsEntity that only sets its view's height from the entity.
 * It replaces the base bind, so no ExposureData is built and the inherited visibleFeeds reports
 * nothing.
 */
package com.tencent.wegame.story.feeds

import android.content.Context

import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.BottomHolderFeedsEntity

@BaseitemViewTypeName(viewDataEntityClazz = BottomHolderFeedsEntity::class,
        viewDataEntityParamName = "",
        viewDataEntityParamValue = "")
class BottomHolderViewStyle(context: Context, val rawData: BottomHolderFeedsEntity) : BaseStoryViewItem(context, rawData) {

    override fun getLayoutId(): Int {
        return R.layout.bottom_holder_feeds_item
    }

    // Placeholder item: only sizes itself to the entity's height
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // Layout params height is in pixels, so an entity height of 120 gives a 120 px tall item.
        viewHolder.itemView.layoutParams.height = rawData.height
        // Assigning the field directly does not trigger a new layout, so this call applies the new
        // height.
        viewHolder.itemView.requestLayout()
    }

    /**
     * Clicks on this item do nothing.
     */
    override fun onClick(){

    }
}
