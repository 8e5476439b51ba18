// Stand-in for Bugly (the maker's crash-report service, which can't be had): it keeps what it is
// given and reports nothing.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static String appId;
    public static boolean isDevelopmentDevice;

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        Bugly.appId = appId;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Bugly.isDevelopmentDevice = isDevelopmentDevice;
    }
}
