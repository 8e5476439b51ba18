/*
 * Callbacks a video player raises as playback moves from preparation through progress to its end,
 * an error, or destruction.
 */
package com.tencent.wegamex.service.business.videoplayer;

/**
 * Events of a video player.
 */
public interface IPlayerListener {

    void onReadyPlay();

    void onPlayStart();

    void onRcvFirstFrame();

    void onGetResolution(int width, int height);

    /** currentPlayTime in seconds. */
    void onPlayProgress(Float currentPlayTime);

    void onPause();

    void onResume();

    void onPlayEnd();

    void onError(int code, String errormsg);

    void onDestory();
}
