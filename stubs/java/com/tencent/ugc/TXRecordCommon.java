/*
 * Stand-in for the LiteAV short-video SDK (com.tencent.ugc), the maker's camera recorder: the
 * recorder's configs, result and listener.
 */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    /** onRecordEvent: the recording was paused and the part closed. */
    public static final int EVT_ID_PAUSE = 1;

    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public boolean isFront = true;
        public boolean needEdit = true;
    }

    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int videoFps = 20;
        public int videoGop = 3;
        public int videoBitrate = 1800;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public boolean isFront = true;
        public boolean needEdit = true;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
