/*
 * Video metadata that also acts as autoplay refresh info: the URL comes from video_url, play
 * progress is kept in videoProgress, and mute reads VideoStoryEntity's shared isMute flag.
 */
package com.tencent.wegame.story.evaluation.protocol.info

import com.tencent.wegame.common.autoplay.IRefreshVideoView
import com.tencent.wegame.story.entity.VideoStoryEntity

data class Video(
    val img_url: String?,
    val title: String?,
    val duration: Int?,
    val video_url: String?,
    val id: String?,
    val short_url: String?
) : IRefreshVideoView.RefreshVideoInfo {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * again at 0.
     */
    var videoProgress: Int = 0

    override val vidoeUrl: String? get() {
        return video_url
    }

    override var initPlayProgress: Int
        get() = this.videoProgress
        set(playProgress) {
            this.videoProgress = playProgress
        }

    override val isVideoMute: Boolean get() {
        return VideoStoryEntity.isMute
    }
}
