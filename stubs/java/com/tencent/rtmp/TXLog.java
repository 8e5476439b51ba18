/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): its log, written to android.util.Log and
 * handed to the listener set on TXLiveBase.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        TXLiveBase.log(4, tag, msg);
    }
}
