// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// writes the plug-in events to the log.
package com.qihoo360.replugin.sdk.log;

import android.util.Log;

public class LogService {

    private static final String TAG = "LogService";

    public static void logEvent(String pluginName, String event) {
        Log.i(TAG, "event " + event + " plugin=" + pluginName);
    }

    public static void logInstallFailed(String path, String result) {
        Log.i(TAG, "install failed " + path + " " + result);
    }

    public static void logInstallSucceed(String packageName, int version) {
        Log.i(TAG, "install succeed " + packageName + " " + version);
    }
}
