/*
 * Describes a media feed item decoded by Gson from the keys video, audio, content and from_label,
 * and turns it into a separate video or audio story entity that carries this item's feed id.
 */
package com.tencent.wegame.story.entity;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.story.feeds.FeedType;

import java.io.Serializable;

public class GameMediaInfoEntity extends StoryEntity implements NonProguard, Serializable {

    @SerializedName("video")
    public VideoStoryInfo videoStoryEntity;

    @SerializedName("audio")
    public AudioStoryEntity.Audio audioStoryEntity;

    @SerializedName("content")
    public String content;

    @SerializedName("from_label")
    public String fromLabel;

    /**
     * Always returns a new entity. If no video payload was decoded, its feed id and type stay at
     * their defaults; otherwise the type is the video feed type string parsed as an int.
     */
    public VideoStoryEntity parseToVideoStoryEntity() {
        VideoStoryEntity videoStoryEntity = new VideoStoryEntity();
        if (this.videoStoryEntity != null) {
            videoStoryEntity.setFeedId(getFeedId());
            videoStoryEntity.setFeedType(Integer.parseInt(FeedType.VIDEO.getType()));
            videoStoryEntity.setVideo(this.videoStoryEntity);
        }
        return videoStoryEntity;
    }

    /**
     * Works like the video conversion: with no audio payload the result is left empty.
     */
    public AudioStoryEntity parseToAudioStoryEntity() {
        AudioStoryEntity audioStoryEntity = new AudioStoryEntity();
        if (this.audioStoryEntity != null) {
            audioStoryEntity.setFeedId(getFeedId());
            audioStoryEntity.setFeedType(Integer.parseInt(FeedType.AUDIO.getType()));
            audioStoryEntity.setAudio(this.audioStoryEntity);
        }
        return audioStoryEntity;
    }
}
