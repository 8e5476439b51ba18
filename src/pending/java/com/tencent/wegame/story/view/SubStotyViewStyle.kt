/*
 * A single story page: binding loads the background image and fills TopicStoryPageBinding, and
 * attach starts that story's player at time zero, or shows the no-network notice when offline.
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
import com.tencent.wegame.story.databinding.TopicStoryPageBinding
import com.tencent.wegame.story.entity.GameStoryEntity

class SubStotyViewStyle : BaseItem<GameStoryEntity> {

    constructor(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, rawType: Int, type: String) : super(context, extras, rawData, metaData, rawType, type)

    /**
     * Unlike playStory, this always starts at 0F and never resumes from a player's current time.
     */
    override fun attach(context: Context) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            StoryViewHelper.noNetwork(context)
        } else {
            val topicId = rawData.topicId;
            val contentId = rawData.content_id;
            StoryViewHelper.startPlayer(context, topicId, contentId, rawData.edit_temp, 0F);
        }
    }

    override fun onBindView(holder: ViewHolder, position: Int, type: Int, isRecycled: Boolean) {
        // Without bg_info, no image load is made and story_image_bg is left as it is.
        if (rawData.bg_info != null) {
            var imgUrl = rawData.bg_info.img_url
            var imageView = holder.getView<View>(R.id.story_image_bg) as ImageView
            WGImageLoader.displayImage(imgUrl, imageView)
        }

        // The !! throws if the page layout is not a data-binding layout.
        var storyListItemBinding = DataBindingUtil.bind<TopicStoryPageBinding>(holder.itemView)
        storyListItemBinding!!.context = context
        storyListItemBinding!!.setRawData(rawData)
    }

    companion object {
        private val TAG = "OnlyStotyViewStyle"
    }
}
