/* Plain stand-in for the maker's MTA analytics SDK (not served): the settings are kept, nothing is sent. */
package com.tencent.stat;

import android.content.Context;

/**
 * Keeps the settings that it is given. The custom properties are set online on MTA's server,
 * which is not there, so each one reads as its default.
 */
public class StatConfig {
    private static String appKey;
    private static String installChannel;
    private static boolean debugEnable = true;
    private static boolean autoExceptionCaught = true;
    private static boolean smartReporting = true;
    private static int sendPeriodMinutes;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static void setEnableSmartReporting(boolean enable) {
        smartReporting = enable;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sendPeriodMinutes = minutes;
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }

    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }
}
