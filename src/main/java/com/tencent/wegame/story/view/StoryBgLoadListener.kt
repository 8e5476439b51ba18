/*
 * Receives the result of a background image load: on success it shows the bitmap and starts a
 * scale animation, and on failure it does nothing, so the image view keeps whatever it showed
 * before.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.graphics.Bitmap
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R

/**
 * * 背景图加载监听
 */
class StoryBgLoadListener(private val storyImageView: ImageView,
                          private val context: Context) : WGImageLoader.LoadImageListener {
    override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
        storyImageView.setImageBitmap(bitmap)
        // The resource must define a scale animation, otherwise this cast throws
        // ClassCastException.
        val animation = AnimationUtils.loadAnimation(context, R.anim.story_bg_scale_animation) as ScaleAnimation
        storyImageView.animation = animation
        storyImageView.startAnimation(animation)
    }

    override fun onLoadFailed(errCode: Int, url: String?) {}

}
