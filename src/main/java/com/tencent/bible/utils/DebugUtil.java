/*
 * Reports whether the app is debuggable by reading the manifest flag once and caching it; the
 * setter can replace the cached value at any time.
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {

    private static Boolean sDebuggable;

    public static boolean isDebuggable(Context context) {
        if (sDebuggable == null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // A null application info counts as not debuggable. Either result is cached, so later
            // calls skip the lookup.
            sDebuggable = Boolean.valueOf((appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
        }

        return sDebuggable.booleanValue();
    }

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    private DebugUtil() {
    }
}
