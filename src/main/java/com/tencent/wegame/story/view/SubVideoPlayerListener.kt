/*
 * Listens to a sub-video player: the first received frame hides the given image, while the ready,
 * resolution, start, pause, end and error events are only logged under the tag StoryViewHelper and
 * change no state.
 */
package com.tencent.wegame.story.view

import android.view.View
import android.widget.ImageView
import com.tencent.common.log.TLog
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener

/**
 *播放事件监听
 */
class SubVideoPlayerListener(private val storyImageView: ImageView) : SimplePlayerListener() {

    override fun onRcvFirstFrame() {
        storyImageView.visibility = View.GONE
    }

    override fun onReadyPlay() {
        TLog.d("StoryViewHelper", "onReadyPlay")
    }

    override fun onGetResolution(width: Int, height: Int) {
        TLog.d("StoryViewHelper", "onGetResolution")
    }

    override fun onPlayStart() {
        TLog.d("StoryViewHelper", "onPlayStart")
    }

    override fun onPause() {
        TLog.d("StoryViewHelper", "onPause")
    }

    override fun onPlayEnd() {
        TLog.d("StoryViewHelper", "onPlayEnd")
    }

    /**
     * Only the event name is logged; code and errormsg are dropped.
     */
    override fun onError(code: Int, errormsg: String) {
        TLog.d("StoryViewHelper", "onError")
    }
}
