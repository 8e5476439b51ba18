// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// debug log lines.
package com.qihoo360.replugin.sdk.util;

import android.util.Log;

public class DebugLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
