package com.tencent.wegamex.service.business.videoplayer;

/**
 * Screen changes of a player with UI, for the page that hosts it.
 */
public interface IVideoPlayerViewListener {

    void entryFullScreen();

    void exitFullScreen();

    void entryPortraitScreen();

    void entryLandscapeScreen();

    void showVideoController();

    void hideVideoController();
}
