package com.tencent.wegamex.service.business.videoplayer;

/**
 * How the picture fills the player's view.
 */
public enum RenderModeType {
    /** Keeps the video's aspect ratio inside the view. */
    ADJUST_RESOLUTION,
    /** Fills the whole view, cropping the picture. */
    FULL_FILL_SCREEN
}
