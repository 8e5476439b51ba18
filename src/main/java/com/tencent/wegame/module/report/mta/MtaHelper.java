/*
 * Static helpers around the StatConfig and StatService SDK. They cover one-time configuration with
 * an app key, a start call that records an event and reuses its name as the install channel, and
 * guarded reading of custom properties.
 */
package com.tencent.wegame.module.report.mta;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class MtaHelper {

    public static void init(boolean canReportError, String appkey) {
        StatConfig.setAppKey(appkey);
        StatConfig.setDebugEnable(false);
        // Automatic exception capture follows canReportError. Smart reporting is turned off, and
        // batches are sent every 10 minutes.
        StatConfig.setAutoExceptionCaught(canReportError);
        StatConfig.setEnableSmartReporting(false);
        StatConfig.setSendPeriodMinutes(10);
    }

    public static void start(Context context, String eventName) {
        StatService.trackCustomEvent(context, eventName);
        // The same eventName string also becomes the install channel.
        StatConfig.setInstallChannel(context, eventName);
    }

    public static String getCustomProperty(String property_name, String defaultValue) {
        String value = defaultValue;
        try {
            // Any Throwable from the SDK is logged, and the caller's defaultValue is returned
            // instead.
            value = StatConfig.getCustomProperty(property_name, defaultValue);
        } catch (Throwable th) {
            TLog.e("MtaHelper", th.getMessage());
        }

        return value;
    }

}
