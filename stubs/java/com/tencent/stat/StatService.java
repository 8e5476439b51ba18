/* Plain stand-in for the maker's MTA analytics SDK (not served): events are logged, never sent. */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/**
 * Logs each page and custom event that it is given.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        log("event", eventId, properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        log("event begin", eventId, properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        log("event end", eventId, properties);
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        log("event", eventId, Arrays.toString(args));
    }

    public static void trackBeginPage(Context context, String pageName) {
        log("page begin", pageName, "");
    }

    public static void trackEndPage(Context context, String pageName) {
        log("page end", pageName, "");
    }

    /**
     * Output appears only while StatConfig's debug flag is on, and that flag is true until it is
     * set otherwise.
     */
    private static void log(String kind, String id, Object params) {
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, kind + " " + id + " " + params);
        }
    }
}
