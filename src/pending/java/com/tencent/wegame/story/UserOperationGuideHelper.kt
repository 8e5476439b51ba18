/*
 * Decides, a few seconds after the story tab is shown or resumed, whether to show the click guide
 * or the scroll guide dialog, and saves in ConfigManager which guides were already offered.
 * onStoryShow records the first show time and passes to onStoryResume. onStoryResume loads the
 * saved flags on first use, keeps a weak reference to the fragment and arms one delayed check on
 * the main looper. When the check fires, tryToShowGuide reads the fragment's readiness flags and
 * shows at most one guide.
 */
package com.tencent.wegame.story

import android.content.Context
import com.tencent.common.log.TLog
import com.tencent.wegame.common.config.ConfigManager
import com.tencent.wegame.common.thread.MainLooper
import java.lang.ref.WeakReference

object UserOperationGuideHelper {

    private val guideEnabled = false
    private val typeStory = 0
    private var storyShowTime: Long = 0
    private var configLoaded = false
    private var tag = "UserOperationGuideHelpe"
    private var clickGuideKey = "storyShowClickGuide"
    private var scrollGuideKey = "storyShowScrollGuide"
    /**
     * Weak, so this singleton does not keep the fragment alive; storyContext turns null once the
     * fragment is collected.
     */
    private var storyFragment: WeakReference<GameStoryTabFragment>? = null
    private var clickGuideShown = false
    private var scrollGuideShown = false
    private var alarmDelay = 5000L
    private var alarmPending = false
    private var typeScroll = 1

    val storyType: Int
        get() = typeStory

    private val storyContext: Context?
        get() {
            val fragment = storyFragment?.get()
            return fragment?.context
        }


    private fun loadConfig() {
        TLog.log(tag, "initState")
        configLoaded = true
        clickGuideShown = ConfigManager.getInstance().getBooleanConfig(clickGuideKey, false)
        scrollGuideShown = ConfigManager.getInstance().getBooleanConfig(scrollGuideKey, false)
    }

    fun onStoryShow(story: GameStoryTabFragment) {
        TLog.log(tag, "storyShow")
        // Only the first call sets the time and forwards, so later calls do nothing and a zero
        // time means the tab was never shown.
        if (storyShowTime == 0L) {
            storyShowTime = System.currentTimeMillis()
            onStoryResume(story)
        }
    }

    fun onStoryResume(fragment: GameStoryTabFragment?) {
        TLog.log(tag, "storyResume")
        if (!guideEnabled) return
        if (!configLoaded) {
            loadConfig()
        }
        // && binds tighter than ||, so this returns when both guides were shown, when the tab was
        // never shown, or when there is no fragment.
        if (clickGuideShown && scrollGuideShown || storyShowTime == 0L || fragment == null) {
            return
        }
        storyFragment = WeakReference(fragment)
        startAlarm()
    }

    private fun startAlarm() {
        TLog.log(tag, "startAlarm")
        // Repeated resumes within the 5000 ms delay collapse into a single pending check.
        if (alarmPending) {
            return
        }
        alarmPending = true
        MainLooper.getInstance().postDelayed({
            alarmPending = false
            tryToShowGuide()
        }, alarmDelay)
    }

    private fun isStoryState(type: Int): Boolean {
        val fragment = storyFragment?.get()
        // Type 0 reads the click readiness and type 1 the scroll readiness; any other type reads
        // isStoryReady, and a collected fragment gives false.
        val state =
            if (fragment == null) false else if (type == typeStory) fragment.isClickGuideReady else if (type == typeScroll) fragment.isScrollGuideReady else fragment.isStoryReady
        TLog.log(tag, "storyState type:$type state:$state")
        return state
    }

    private fun tryToShowGuide() {
        TLog.log(tag, "tryToShowGuide")
        // any type other than the two guide types checks the story itself
        if (!isStoryState(3)) {
            return
        }
        if (!clickGuideShown) {
            // The flag is set and saved before readiness is checked, so a guide whose fragment is
            // not ready is still marked shown and never offered again.
            clickGuideShown = true
            ConfigManager.getInstance().putBooleanConfig(clickGuideKey, true)
            if (isStoryState(typeStory)) {
                StoryGuideDialog.show(storyContext, typeStory)
                // Returning here leaves the scroll guide for a later check, even if it is ready
                // now.
                return
            }
        }
        if (!scrollGuideShown) {
            scrollGuideShown = true
            ConfigManager.getInstance().putBooleanConfig(scrollGuideKey, true)
            if (isStoryState(typeScroll)) {
                StoryGuideDialog.show(storyContext, typeScroll)
            }
        }
    }
}
