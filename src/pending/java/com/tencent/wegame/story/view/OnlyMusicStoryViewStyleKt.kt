/*
 * Starts loading a story for the music items' attach methods, unless the device is offline.
 */
@file:JvmName("OnlyMusicStoryViewStyleKt")

package com.tencent.wegame.story.view

import android.content.Context
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.GameStoryEntity

fun showStory(context: Context, data: GameStoryEntity) {
    loadStoryIfNetworkAvailable(context, data)
}

private fun loadStoryIfNetworkAvailable(context: Context, data: GameStoryEntity) {
    // Offline, a network error is shown and nothing loads; otherwise loadStory gets a ratio of 0.
    if (!NetworkStateUtils.isNetworkAvailable(context)) {
        StoryViewHelper.showNetworkError(context)
    } else {
        var ratio = 0f
        StoryViewHelper.loadStory(context, data.topicId, data.content_id,
                data.edit_temp, ratio)
    }
}
