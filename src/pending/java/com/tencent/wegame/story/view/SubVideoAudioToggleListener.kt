/*
 * On click, flips the mute flag held by StoryViewHelper, the same flag BgAudioToggleListener
 * flips, and applies the result to this player and image.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.tencent.wegame.story.ReportUtils
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

/**
 *子视频音频开关按钮监听
 */
internal class SubVideoAudioToggleListener(private val audioOpenedImage: ImageView,
                                           private val player: ICommVideoPlayer,
                                           private val context: Context) : View.OnClickListener {

    override fun onClick(view: View) {
        // The flag is flipped first, so the reads below see the new value; a selected image means
        // muted.
        StoryViewHelper.setAudioMuted(!StoryViewHelper.isAudioMuted())

        audioOpenedImage.isSelected = StoryViewHelper.isAudioMuted()
        player.setOutputMute(StoryViewHelper.isAudioMuted())

        if (!StoryViewHelper.isAudioMuted()) {
            ReportUtils.instance.traceEvent2(context, ReportUtils.instance.openAudioEventName)
        }
    }

}
