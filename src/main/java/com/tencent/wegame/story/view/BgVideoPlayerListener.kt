/*
 * Hides the given image once the background video player reports its first frame; all other player
 * events keep base behaviour.
 */
package com.tencent.wegame.story.view

import android.view.View
import android.widget.ImageView
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener

/**
 *背景视频事件监听
 */
class BgVideoPlayerListener(private val storyImageView: ImageView) : SimplePlayerListener() {

    override fun onRcvFirstFrame() {
        storyImageView.visibility = View.GONE
    }

}
