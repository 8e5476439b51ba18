package com.tencent.wegame.module.report.mta;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * Static wrappers around StatConfig and StatService.
 */
public class MtaHelper {

    public static void init(boolean canReportError, String appkey) {
        StatConfig.e(appkey);
        StatConfig.e(false);
        StatConfig.a(canReportError);
        StatConfig.c(false);
        StatConfig.a(10);
    }

    public static void start(Context context, String eventName) {
        StatService.c(context, eventName);
        StatConfig.d(context, eventName);
    }

    /**
     * Any Throwable from the lookup is logged and defaultValue is returned, so this never throws.
     */
    public static String getCustomProperty(String property_name, String defaultValue) {
        String value = defaultValue;
        try {
            value = StatConfig.a(property_name, defaultValue);
        } catch (Throwable th) {
            TLog.e("MtaHelper", th.getMessage());
        }

        return value;
    }

}
