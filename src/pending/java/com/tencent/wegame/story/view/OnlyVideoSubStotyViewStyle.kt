/*
 * Shows one sub-page of a video story: it loads the background image, fills the data binding, and
 * on selection either starts playback through StoryViewHelper on Wi-Fi or waits for a tap
 * otherwise. Select and deselect can arrive before this page's view is bound. A select with a null
 * holder only sets pendingPageSelect, and the next onBindView replays it once. Deselect clears the
 * flag and passes the holder to StoryViewHelper.subPageUnSelected.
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
import com.tencent.wegame.story.databinding.OnlyVideoSubStoryPageBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ViewPageStateListener

/**
 * One sub-page inside the video item's pager. Select and deselect come from the parent's
 * page-change listener.
 */
class OnlyVideoSubStotyViewStyle : BaseItem<GameStoryEntity>, ViewPageStateListener {
    /**
     * Set when a select arrives with a null holder, before this page's view exists. The next bind
     * replays it.
     */
    private var pendingPageSelect: Boolean = false

    constructor(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, rawType: Int, type: String) : super(context, extras, rawData, metaData, rawType, type)

    override fun attach(context: Context) {

    }

    override fun onBindView(holder: ViewHolder, position: Int, type: Int, isRecycled: Boolean) {

        // The image is loaded only when bg_info is set. The parent item builds this page from a
        // copy whose bg_info already holds theme_bg_info when that exists.
        if (rawData.bg_info != null) {
            var imgUrl = rawData.bg_info.img_url
            var imageView = holder.getView<View>(R.id.video_image_bg) as ImageView
            WGImageLoader.displayImage(imgUrl, imageView)
        }

        var storyListItemBinding = DataBindingUtil.bind<OnlyVideoSubStoryPageBinding>(holder.itemView)
        storyListItemBinding!!.context = context
        storyListItemBinding!!.extras = extras
        storyListItemBinding!!.rawData = rawData
        // Replays the deferred select, with position passed as both old and new.
        if (pendingPageSelect) {
            // The flag is cleared before the replay, so each deferred select runs at most once.
            pendingPageSelect = false
            onPageSelected(holder, position, position)
        }
        // A tap anywhere on the page plays the story, whatever the network state.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playVideo(holder)
            }
        })
    }

    private fun playVideo(holder: ViewHolder) {
        playStory(context, rawData, holder)
    }

    override fun onPageSelected(holder: ViewHolder?, oldPager: Int, pager: Int) {
        if (holder != null) {
            val audioSwitch = holder.getView<View>(R.id.story_bg_audio_switch)
            // The audio switch is marked selected before the network check. On the non-Wi-Fi path
            // it is then hidden.
            audioSwitch.setSelected(true)
            holder.getView<ImageView>(R.id.story_video_play_bt).visibility = View.VISIBLE
            //非wifi时等待点击播放
            if (NetworkStateUtils.isWifiDataEnable(context)) {
                StoryViewHelper.subPageSelected(context, holder, rawData)
            } else {
                // This tap path calls the same playVideo as the whole-page click, so both start
                // playStory with this holder.
                holder.getView<View>(R.id.story_video_play_bt).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        playVideo(holder)
                    }
                })
                holder.getView<View>(R.id.story_bg_audio_switch).visibility = View.INVISIBLE
            }
        } else {
            pendingPageSelect = true
        }
    }

    override fun onPageDeselected(holder: ViewHolder?) {
        // Cleared even when holder is null, so a later bind does not replay a select that is no
        // longer current.
        pendingPageSelect = false
        // With a null holder there is no view to reset, so only the flag changes.
        if (holder != null) {
            StoryViewHelper.subPageUnSelected(context, holder)
        }
    }

    companion object {
        private val TAG = "OnlyVideoSubStotyViewStyle"
    }
}
