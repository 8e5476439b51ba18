/*
 * Shows one video sub-story page in a topic's pager. It binds the background image and the entity,
 * and when the page is shown it either starts an inline preview through
 * StoryViewHelper.showVideoStory or leaves a play button that opens the story. A tap on the page,
 * or on the button, calls playVideo. playVideo resumes at the inline player's current time when an
 * ICommVideoPlayer sits in the fl_video_player tag, and otherwise opens the story.
 * pendingSelection carries an onPageShown that arrived without a view holder over to the next
 * onBindView.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.VideoSubStoryPageBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

class VideoSubStotyViewStyle(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, position: Int, type: String) :
        BaseItem<GameStoryEntity>(context, extras, rawData, metaData, position, type), ViewPageStateListener {
    /**
     * Set when onPageShown got a null holder. Cleared by the replay in onBindView or by
     * onPageHidden.
     */
    private var pendingSelection = false

    override fun attach(context: Context) {
    }

    override fun onBindView(holder: ViewHolder, position: Int, newState: Int, isForward: Boolean) {
        if (rawData.bg_info != null) {
            val imgURL = rawData.bg_info.img_url
            val imageBG = holder.getView<View>(R.id.video_image_bg) as ImageView
            WGImageLoader.displayImage(imgURL, imageBG)
        }

        val binding = DataBindingUtil.bind<VideoSubStoryPageBinding>(holder.itemView)
        binding.context = context
        binding.entity = rawData

        // Clearing the flag first means later rebinds do not replay the show. Passing position
        // twice gives onPageShown equal values.
        if (pendingSelection) {
            pendingSelection = false
            onPageShown(holder, position, position)
        }

        holder.itemView.setOnClickListener  { playVideo(holder) }
    }

    private fun playVideo(viewHolder: ViewHolder) {
        // Without a network, only the no-network notice is shown.
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            StoryViewHelper.showNoNetwork(context)
            return
        }
        val playerContainer = viewHolder.getView<ViewGroup>(R.id.fl_video_player)
        // If the layout has no fl_video_player, a tap does nothing.
        if (playerContainer != null) {
            val player = playerContainer.tag
            if (player != null && player is ICommVideoPlayer) {
                // The inline player's current time is handed to playStory, so full playback starts
                // where the preview was.
                val postion = player.currentPlayTime
                StoryViewHelper.playStory(context, rawData.topicId, rawData.content_id, rawData.edit_temp, postion)
            } else {
                StoryViewHelper.openStory(context, rawData)
            }
        }
    }

    override fun onPageShown(viewHolder: ViewHolder?, position: Int, newState: Int) {
        if (viewHolder == null) {
            pendingSelection = true
            return
        }

        val bqSwitch = viewHolder.getView<View>(R.id.story_bg_audio_switch)
        // The audio switch is marked selected on every show.
        bqSwitch.isSelected = true

        val videoPlayBt = viewHolder.getView<ImageView>(R.id.story_video_play_bt)
        videoPlayBt.visibility = View.VISIBLE

        val networkAvailable = NetworkStateUtils.isWifiDataEnable(context)

        // Autoplay happens only when isWifiDataEnable returns true. Otherwise the title stays
        // visible and the play button gets a click handler.
        if (networkAvailable) {
            StoryViewHelper.showVideoStory(context, viewHolder, rawData)
            val bqSwitch = viewHolder.getView<View>(R.id.story_bg_audio_switch)
            bqSwitch.visibility = View.VISIBLE

            val title = viewHolder.getView<View>(R.id.topical_title)
            title.visibility = View.INVISIBLE
        } else {
            videoPlayBt.setOnClickListener { playVideo(viewHolder) }
            val bqSwitch = viewHolder.getView<View>(R.id.story_bg_audio_switch)
            bqSwitch.visibility = View.INVISIBLE

            val title = viewHolder.getView<View>(R.id.topical_title)
            title.visibility = View.VISIBLE
        }
    }

    override fun onPageHidden(viewHolder: ViewHolder?) {
        // Cleared before the null check, so any hide cancels a pending show, even with no holder.
        pendingSelection = false
        if (viewHolder == null) return
        StoryViewHelper.stopStory(context, viewHolder)
    }

    companion object {
        private const val TAG = "OnlyStotyViewStyle"
    }
}
