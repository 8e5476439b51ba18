/*
 * Shows one story entry in a directory list and opens it when tapped. Binding loads the entity's
 * thumbnail into the icon view, then hands the same entity and the context to the data-bound
 * layout, which fills the other fields. On a tap, attach checks connectivity first. With no
 * network it only shows the unavailable notice; otherwise it opens the story and then reports a
 * directory-story click.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.DirStoryLayoutBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ReportUtils

class DirStoryViewStyle(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, index: Int, type: String) : BaseItem<GameStoryEntity>(context, extras, rawData, metaData, index, type) {

    public override fun onBindView(holder: ViewHolder, position: Int, itemCount: Int, isLast: Boolean) {
        val view = holder.findView<View>(R.id.story_icon) as ImageView
        WGImageLoader.displayImage(this.rawData.thumbnail, view)

        // Binds onto the holder's existing item view, so the layout's own expressions take care of
        // the remaining text once entity and context are set.
        val binding = DataBindingUtil.bind<DirStoryLayoutBinding>(holder.itemView)
        binding.context = context
        binding.entity = this.rawData
    }

    public override fun attach(context: Context) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            StoryViewHelper.showNetworkUnavailable(context)
        } else {
            StoryViewHelper.openStory(context, this.rawData)
            // The click is reported only after the story was opened, never when the network check
            // fails.
            ReportUtils.report(context, ReportUtils.dirStoryClickEvent())
        }
    }

    companion object {

        private val TAG = "DirStoryViewStyle"
    }
}
