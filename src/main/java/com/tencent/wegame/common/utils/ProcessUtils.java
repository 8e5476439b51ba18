/*
 * Finds the name of the running process by matching its pid against ActivityManager's list of
 * running processes. The first match is cached in a static field, so later calls skip the lookup.
 */
package com.tencent.wegame.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.List;

/**
 * 进程名称相关工具类
 *
 */
public class ProcessUtils {
    private static final String TAG = ProcessUtils.class.getSimpleName();

    /**
     * This is set only on a successful match, so when no match is found each call repeats the
     * scan.
     */
    private static String sProcessName;

    public static String getCurrentProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }

        long start = System.currentTimeMillis();
        int mypid = Process.myPid();
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == mypid) {
                    // Logs how many milliseconds the scan took.
                    Log.i(TAG, "get proc name takes:" + (System.currentTimeMillis() - start));
                    sProcessName = info.processName;
                    return sProcessName;
                }
            }
        }

        // Fallback when the list is null or no entry matches: returns the pid as a string and does
        // not cache it.
        return mypid + "";
    }
}
