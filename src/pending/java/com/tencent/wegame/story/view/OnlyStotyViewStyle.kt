/*
 * Renders a plain story list item that plays its info animation on every bind, unlike the music
 * variant, which waits for page selection. attach shows a network error when offline and otherwise
 * shows the story through StoryViewHelper.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.OnlyStoryListItemBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ReportUtils

class OnlyStotyViewStyle : BaseItem<GameStoryEntity> {

    constructor(context: Context, extras: Bundle,  rawData: GameStoryEntity, metaData: ItemMetaData, dataSeq: Int, type: String)
            : super(context, extras, rawData, metaData, dataSeq, type) {
    }


    override fun attach(context: Context) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            StoryViewHelper.showNetworkError(context)
        } else {
            StoryViewHelper.showStory(context,rawData)
        }
    }

    /**
     * Binds with 0 as both positions, reveals the info block with the animation held at its end
     * state, and reports the story with true.
     */
    private fun showInfoAnimation(holder: ViewHolder?) {
        holder?.let {
            StoryViewHelper.bindStory(context, holder, rawData, 0, 0)
            it.getView<View>(R.id.topical_info).visibility = View.VISIBLE
            it.getView<View>(R.id.topical_info).startAnimation(AnimationUtils.loadAnimation(
                    context, R.anim.story_info_animation).apply {
                fillAfter = true
            })
            ReportUtils.reportStory(context, rawData.content_id, true)
        }
    }


    override fun onBindView(holder: ViewHolder, position: Int, dataCount: Int, isScrolling: Boolean) {
        StoryViewHelper.bindStory(context, holder, bundle, rawData, position)
        val binding = DataBindingUtil.bind<OnlyStoryListItemBinding>(holder.getConvertView())
        binding.context = context
        binding.storyEntity = rawData
        // Hidden here only to be shown again by showInfoAnimation at the end of this bind.
        binding.topicalInfo.visibility = View.INVISIBLE

        // Screen width less 42.6dp, truncated to whole pixels.
        val titleWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 42.6F)).toInt()
        StoryViewHelper.setTitle(holder.getView<TextView>(R.id.story_title), titleWidth, rawData.title)

        showInfoAnimation(holder)
    }

    companion object {
        private val TAG = "OnlyStotyViewStyle"
    }

}
