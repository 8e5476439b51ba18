/*
 * Shows one story as a page in a paged view, with a rounded cover icon over a blurred background.
 * A default background bitmap is decoded and wrapped once per item at construction. Binding shows
 * it at once, then asynchronously loads bg_info's image and, on success, swaps both icon and
 * blurred background for the loaded bitmap. The page-state callbacks do nothing. On a tap, attach
 * opens the story inside its topic if the network is available.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.ItemMetaData
import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.FastBlur
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.MusicSubStoryPageBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.tencent.wegame.story.view.roundimage.WeGameRoundedDrawable

class MusicSubStotyViewStyle(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, index: Int, type: String) : BaseItem<GameStoryEntity>(context, extras, rawData, metaData, index, type), ViewPageStateListener {
    private val defaultBkgBitmap: Bitmap
    private val roundedDrawable: WeGameRoundedDrawable

    /**
     * Decoding here rather than in onBindView means each rebind reuses the same bitmap and
     * drawable instead of decoding the resource again.
     */
    init {
        defaultBkgBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.story_sub_default_bg)
        roundedDrawable = WeGameRoundedDrawable(defaultBkgBitmap)
    }

    override fun onPageReleased(holder: ViewHolder?) {

    }

    override fun onPageStateChanged(holder: ViewHolder?, position: Int, state: Int) {

    }

    public override fun onBindView(holder: ViewHolder, position: Int, itemCount: Int, isLast: Boolean) {
        // Icon and background are set up only when bg_info exists. Without it, only the data
        // binding below fills the page.
        if (this.rawData.bg_info != null) {
            val imageBg = holder.findView<View>(R.id.story_image_bg)
            val musicIcon = holder.findView<RoundedImageView>(R.id.story_music_icon)
            musicIcon.setImageDrawable(roundedDrawable)
            // The blurred default is drawn first, so the background is not blank while loading. If
            // the load fails, the defaults simply stay.
            blurBackground(defaultBkgBitmap, imageBg)
            WGImageLoader.loadImage(context, this.rawData.bg_info.img_url, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                    val drawable = WeGameRoundedDrawable(bitmap)
                    musicIcon.setImageDrawable(drawable)
                    blurBackground(bitmap, imageBg)
                }

                override fun onLoadFailed(errCode: Int, url: String) {

                }
            })
        }

        val binding = DataBindingUtil.bind<MusicSubStoryPageBinding>(holder.itemView)
        binding.context = context
        binding.storyEntity = this.rawData
    }

    public override fun attach(context: Context) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            StoryViewHelper.showNetworkUnavailable(context)
        } else {
            // The topic comes from the topicId stored on this story entity, together with its
            // content_id and edit_temp.
            StoryViewHelper.openTopicStory(context, this.rawData.topicId, this.rawData.content_id, this.rawData.edit_temp, 0f)
        }
    }

    private fun blurBackground(bitmap: Bitmap, view: View) {
        // Measures the view with unspecified width and height so it has a measured size even
        // before layout. Then the bitmap is blurred into it with the fixed arguments 16f and 12f.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        FastBlur.blur(context, bitmap, view, 16f, 12f)
    }

    companion object {

        private val TAG = "MusicSubStotyViewStyle"
    }
}
