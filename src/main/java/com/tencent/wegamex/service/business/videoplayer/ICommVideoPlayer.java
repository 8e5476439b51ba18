package com.tencent.wegamex.service.business.videoplayer;

import android.view.ViewGroup;

import com.tencent.wegamex.service.business.cloudvideo.VideoPlayerMta;

/**
 * A video player without UI: it plays a path into the view group it is attached to.
 */
public interface ICommVideoPlayer {

    VideoPlayerMta getVideoPlayerMta();

    void setVideoPlayerMta(VideoPlayerMta videoPlayerMta);

    void setVideoPath(String videoPath, VideoType videoType);

    String getVideoPath();

    void attachTo(ViewGroup groupView);

    void playVideo();

    void playVideo(boolean isCheckMobileData);

    void playVideo(boolean isCheckMobileData, int initPlayProgress);

    void resumeVideo();

    boolean isPausing();

    void setAutoPlay(boolean autoPlay);

    void pauseVideo();

    void stopVideo(boolean clearLastFrame);

    void release();

    void setOutputMute(boolean isMute);

    void setIsLoopPlay(boolean isLoopPlay);

    void addPlayerListener(IPlayerListener playerListener);

    void setRenderMode(RenderModeType renderMode);

    /** In seconds. */
    float getDuration();

    /** In seconds. */
    float getCurrentPlayTime();

    /** progress in seconds. */
    void seek(float progress);

    boolean isCheckMobileData();

    boolean isPlaying();

    void setRenderRotation(int rotation);
}
