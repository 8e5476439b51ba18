/*
 * Drives a Lottie music indicator from playback broadcasts and opens the playing story when the
 * indicator is clicked. The receiver maps play, pause and stop actions to three view states: shown
 * and animating, shown and frozen, or hidden. Each of these states accepts two different action
 * strings. The click listener reads the story held in MusicDataHolder and opens its detail page
 * from the held activity.
 */
package com.tencent.wegame.story

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.tencent.common.log.TLog

class MusicAnimHelper {
    private var activity: Activity? = null
    private var lottieView: LottieAnimationView? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            TLog.info("MusicStateManager", "Received intent with action " + action!!)
            if (!TextUtils.isEmpty(action)) {
                when (action) {
                    "com.tencent.wegame.musicplayer.play", "music.action.play" -> {
                        // Play makes the view visible first, so an indicator hidden by a stop
                        // reappears when playback starts.
                        lottieView!!.setVisibility(View.VISIBLE)
                        lottieView!!.playAnimation()
                    }
                    "com.tencent.wegame.musicplayer.pause", "music.action.pause" -> {
                        lottieView!!.setVisibility(View.VISIBLE)
                        lottieView!!.pauseAnimation()
                    }
                    "com.tencent.wegame.musicplayer.stop", "music.action.stop" -> {
                        // Stop hides the view as well as pausing it, while pause keeps the view
                        // visible.
                        lottieView!!.setVisibility(View.GONE)
                        lottieView!!.pauseAnimation()
                    }
                    else -> TLog.warn("MusicStateManager", "Unknown intent ignored. Action=", action)
                }
            }
        }
    }

    /**
     * Does nothing when no story is held. Otherwise it passes the story's topic, content and
     * template ids, with 0f as the last argument, to the detail page.
     */
    private fun startCurrentStory() {
        val entity = MusicDataHolder.entity
        if (entity != null) {
            StoryViewHelper.openStoryDetailPage(activity!!, entity.topicId, entity.content_id, entity.edit_temp, 0f)
        }
    }

    /**
     * Holds the helper through an explicit constructor reference rather than as an inner class,
     * and forwards every click to startCurrentStory.
     */
    private class OnPlayClickListener internal constructor(private val helper: MusicAnimHelper) : View.OnClickListener {

        override fun onClick(view: View) {
            helper.startCurrentStory()
        }
    }

    companion object
}
