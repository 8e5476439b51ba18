/*
 * Shows a topic entry in a directory list with its thumbnail, bound fields and one tappable title
 * row per story in the topic. Binding rebuilds the title container from story_list each time. Each
 * title opens its own story, after the story has been tagged with the topic's content_id. Tapping
 * the whole item checks the network and then opens the topic at its first story. A click is
 * reported whenever the network is available.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.DirTopicLayoutBinding
import com.tencent.wegame.story.entity.GameTopicalStoryEntity
import com.tencent.wegame.story.utils.ReportUtils

class DirTopicViewStyle(context: Context, extras: Bundle, rawData: GameTopicalStoryEntity, metaData: ItemMetaData, index: Int, type: String) : BaseItem<GameTopicalStoryEntity>(context, extras, rawData, metaData, index, type) {

    override fun onBindView(holder: ViewHolder, position: Int, itemCount: Int, isLast: Boolean) {
        val view = holder.findView<View>(R.id.story_icon) as ImageView
        WGImageLoader.displayImage(this.rawData.thumbnail, view)

        val binding = DataBindingUtil.bind<DirTopicLayoutBinding>(holder.itemView)
        binding.context = context
        binding.entity = this.rawData

        val llLayout = holder.findView<LinearLayout>(R.id.story_title_ll)
        // Clears titles left from an earlier bind of this holder, which would otherwise pile up.
        llLayout.removeAllViews()

        val list = this.rawData.story_list
        if (list != null && list.size > 0) {
            val inflater = LayoutInflater.from(context)
            var index = 0
            for (entity in list) {
                val textView = inflater.inflate(R.layout.dir_topic_story_title_layout, llLayout, false) as TextView
                textView.text = entity.title

                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The post-increment tests the old value, so the first title gets no top margin
                // and each later one gets D2. For three titles the margins are 0, D2, D2.
                if (index++ > 0) {
                    layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.D2)
                }

                llLayout.addView(textView, layoutParams)

                // Tags the child story with its topic's id before any tap, so the listener below
                // opens it in topic context. This changes the shared entity on every bind.
                entity.topicId = rawData.content_id
                textView.setOnClickListener {
                    StoryViewHelper.openStory(context, entity)
                }
            }
        }
    }


    override fun attach(context: Context) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            StoryViewHelper.showNetworkUnavailable(context)
        } else {
            // Despite the names, topicId holds the story list and storyId holds the topic's own
            // content_id.
            val topicId = this.rawData.story_list
            val storyId = this.rawData.content_id
            // Only the first story is opened. It passes the topic id, that story's content_id and
            // edit_temp, and 0f. A null or empty list opens nothing, but the click below is still
            // reported.
            if (topicId != null && topicId!!.size > 0) {
                val entity = topicId!!.get(0)
                StoryViewHelper.openTopicStory(context, storyId, entity.content_id, entity.edit_temp, 0f)
            }

            ReportUtils.report(context, ReportUtils.dirTopicClickEvent())
        }
    }

    companion object {

        private val TAG = "DirTopicViewStyle"
    }
}
