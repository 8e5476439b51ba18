/*
 * On click, toggles the mute flag kept by StoryViewHelper, then applies the new flag to the
 * image's selected state and to the player's output.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.tencent.wegame.story.ReportUtils
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

/**
 *背景音频开关按钮监听
 */
internal class BgAudioToggleListener(private val audioOpenedImage: ImageView,
                                     private val player: ICommVideoPlayer,
                                     private val context: Context) : View.OnClickListener {

    override fun onClick(view: View) {
        StoryViewHelper.setAudioMuted(!StoryViewHelper.isAudioMuted())
        audioOpenedImage.isSelected = StoryViewHelper.isAudioMuted()
        player.setOutputMute(StoryViewHelper.isAudioMuted())

        // Reported only when this click turned audio on; muting sends no event.
        if (!StoryViewHelper.isAudioMuted()) {
            ReportUtils.instance.traceEvent2(context, ReportUtils.instance.openAudioEventName)
        }
    }

}
