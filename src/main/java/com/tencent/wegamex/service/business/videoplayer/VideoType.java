package com.tencent.wegamex.service.business.videoplayer;

/**
 * How a player's video path is to be read.
 */
public enum VideoType {
    /** The path is a URL (network or local file). */
    VIDEO_TYPE_URL
}
