/*
 * Renders one page of the nested music pager: a rounded icon and a blurred background, both taken
 * from the image in rawData.bg_info. A bundled default bitmap fills both right away, and
 * WGImageLoader replaces them once the real image arrives. The page selection callbacks do nothing
 * here.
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
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.OnlyMusicSubStoryPageBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ViewPageStateListener
import com.tencent.wegame.story.view.roundimage.WeGameRoundedDrawable

class OnlyMusicSubStotyViewStyle : BaseItem<GameStoryEntity>, ViewPageStateListener {

    constructor(context: Context, extras: Bundle, rawData: GameStoryEntity, metaData: ItemMetaData, dataSeq: Int, type: String)
            : super(context, extras, rawData, metaData, dataSeq, type) {
    }


    override fun attach(context: Context) {
        showStory(context, rawData)
    }

    /**
     * Decoded once per item at construction and shared by the placeholder drawable and the
     * placeholder blur.
     */
    private val defaultBkgBitmap:Bitmap = BitmapFactory.decodeResource(context.resources,R.drawable.story_sub_default_bg)
    private val roundedDrawable: WeGameRoundedDrawable = WeGameRoundedDrawable(defaultBkgBitmap)

    override fun onBindView(holder: ViewHolder, position: Int, dataCount: Int, isScrolling: Boolean) {
        // Without bg_info no image is set or loaded; only the data binding below runs.
        rawData.bg_info?.let {
            val storyUrl = it.img_url
            val storyImageBg = holder.getView<View>(R.id.story_image_bg)
            val storyImageView = holder.getView<RoundedImageView>(R.id.story_music_icon)
            // The placeholder goes in first, so a slow or failed load still leaves a default icon
            // and background.
            storyImageView.setImageDrawable(roundedDrawable)
            blurBackground(defaultBkgBitmap, storyImageBg)
            WGImageLoader.loadImage(context, storyUrl, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                    val drawable = WeGameRoundedDrawable(bitmap)
                    storyImageView.setImageDrawable(drawable)
                    blurBackground(bitmap, storyImageBg)
                }

                // On failure the placeholder set above stays.
                override fun onLoadFailed(errCode: Int, url: String) {

                }
            })
        }

        val binding = DataBindingUtil.bind<OnlyMusicSubStoryPageBinding>(holder.getConvertView())
        binding.context = context
        binding.extras = bundle
        binding.rawData = rawData

    }

    override fun onPageSelected(holder: ViewHolder?, prePosition: Int, position: Int) {

    }

    override fun onPageDeselected(holder: ViewHolder?) {

    }


    /**
     * Measures the view with unspecified size specs so it has measured dimensions before it is
     * passed to FastBlur.blur.
     */
    private fun blurBackground(bitmap: Bitmap, view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        FastBlur.blur(context, bitmap, view, 16f, 12f)
    }

    companion object {
        private val TAG = "MusicSubStotyViewStyle"
    }

}
