/*
 * Binds one picture of a news picture set into a list cell: rawData is the image URL, which is
 * loaded into picView with a placeholder. The cell's height-to-width ratio and the "+N" overflow
 * badge come from values placed in extras. A tap is passed on through
 * notifyListener_onUserInteract with the cell's position.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.dslist.core.BindingBaseItem
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsPicBinding

/**
 * 故事页面新闻
 * 图片集
 */
class PicViewItem(context: Context, extras: Bundle, rawData: String, viewType: Int, type: String) : BindingBaseItem<String, LayoutStoryFeedsNewsPicBinding>(context, extras, rawData, viewType, type) {
    companion object {
        const val BUNDLE_KEY_PIC_COUNT="pic_count"
        const val BUNDLE_KEY_SINGLE_COLUMN_PIC_RATIO = "single_column_pic_ratio"
        const val BUNDLE_KEY_MULTI_COLUMN_PIC_RATIO = "multi_column_pic_ratio"
    }
    override fun getLayoutResId(): Int {
        return R.layout.layout_story_feeds_news_pic
    }

    /**
     * These are read once at construction. Bundle.getFloat and getInt return 0 when a key is
     * absent, so a missing count keeps the badge hidden.
     */
    private val singleColumnPicRatio = extras.getFloat(BUNDLE_KEY_SINGLE_COLUMN_PIC_RATIO)
    private val multiColumnPicRatio = extras.getFloat(BUNDLE_KEY_MULTI_COLUMN_PIC_RATIO)
    private val picCount = extras.getInt(BUNDLE_KEY_PIC_COUNT)
    override fun convert3(binding: LayoutStoryFeedsNewsPicBinding?, position: Int, count: Int, recycled: Boolean) {
        super.convert3(binding, position, count, recycled)
        WGImageLoader.displayImage(rawData,binding?.picView,R.drawable.empty_img_bg_c2)
        // A set of exactly one picture uses the single-column ratio; any other count uses the
        // multi-column one.
        binding?.picContainerView?.setHeightWidthRatio(if(count==1) singleColumnPicRatio else multiColumnPicRatio)
        binding?.picView?.setOnClickListener{
            notifyListener_onUserInteract(position)
        }
        binding?.picCountView?.apply {
            // Only the last shown cell gets the badge, and only when more than three pictures
            // exist: picCount 5, count 3 and position 2 show "+2". The text is written on every
            // bind but stays invisible otherwise.
            visibility = if(position == count-1 && picCount>3) View.VISIBLE else View.INVISIBLE
            text = "+" + (picCount-3)
        }

    }

}
