/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp), the maker's video engine and renderer,
 * which the build does not have: the constants the app reads. The error events lie in the range
 * -2301..-2306 that CloudVideoPlayer reports as errors.
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;

    /** The source could not be reached. */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    /** The local file is missing. */
    public static final int PLAY_ERR_FILE_NOT_FOUND = -2303;

    public static final String EVT_MSG = "EVT_MSG";
    public static final String EVT_PARAM1 = "EVT_PARAM1";
    public static final String EVT_PARAM2 = "EVT_PARAM2";
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
}
