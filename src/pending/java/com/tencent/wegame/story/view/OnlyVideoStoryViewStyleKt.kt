/*
 * Starts playback of a story when its item is tapped. With no network it shows the helper's
 * no-network notice. Otherwise, if the item has an fl_video_player container, it resumes at the
 * current play time of an ICommVideoPlayer kept in that container's tag, or opens the story player
 * from the entity.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.view.ViewGroup

import com.tencent.dslist.core.ViewHolder
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer

fun playStory(context: Context, rawData: GameStoryEntity, holder: ViewHolder) {
    // Public entry used by the item click listener; all the logic is in startPlayback.
    startPlayback(context, rawData, holder);
}

private fun startPlayback(context: Context, rawData: GameStoryEntity, holder: ViewHolder) {
    if (!NetworkStateUtils.isNetworkAvailable(context)) {
        StoryViewHelper.noNetwork(context)
    } else {
        val placeContainer = holder.getView<ViewGroup>(R.id.fl_video_player)
        // When the view has no fl_video_player container, the tap does nothing.
        if (placeContainer != null) {
            var videoPlayer = placeContainer.tag
            if (videoPlayer != null && videoPlayer is ICommVideoPlayer<*>) {
                StoryViewHelper.startPlayer(
                        context,
                        rawData.topicId,
                        rawData.content_id,
                        rawData.edit_temp,
                        videoPlayer.currentPlayTime)
            } else {
                StoryViewHelper.startStoryPlayer(context, rawData)
            }
        }
    }
}
