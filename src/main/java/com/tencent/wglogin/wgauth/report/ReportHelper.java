/*
 * Times named operations and forwards their durations to a ReportInterface. init stores the
 * Context and creates a WgReportImpl for the given base URL. trackCustomKVEventBegin records a
 * start time per key in a shared map, and an end call computes the elapsed time, reports it and
 * removes the key. init must run before any end or trackCustomKVEvent call, since those use
 * reportInterface directly.
 */
package com.tencent.wglogin.wgauth.report;

import android.content.Context;

import com.tencent.wglogin.framework.common.ALog;

import java.util.HashMap;
import java.util.Properties;

public class ReportHelper {
    public static final String WG_AUTH_TAG = "WGAuth";
    private static final ALog.ALogger logger = new ALog.ALogger(WG_AUTH_TAG, "ReportHelper");

    public static final String EVENTA_ID_GetWebToken = "GetWebToken";
    public static final String EVENTA_ID_RefreshWebToken = "RefreshWebToken";

    public static final String EVENTA_ID_GetWGCTT = "GetWGCTT";
    public static final String EVENTA_ID_LoginWG = "LoginWG";
    public static final String EVENTA_ID_RefreshWGToken = "RefreshWGToken";
    public static final String EVENTA_ID_RequestSendSMSCode = "RequestSendSMSCode";

    public static final String EVENTA_ID_RefreshThirdToken = "RefreshThirdToken";
    public static final String EVENTA_ID_GetThirdToken = "GetThirdToken";

    private static Context mContext;
    private static ReportInterface reportInterface;

    /**
     * Holds one start time per key: a second begin with the same key overwrites the first, and an
     * end without a begin reports nothing.
     */
    private static HashMap<String, Long> timeHashMap = new HashMap<>(); //记录每次调用的时间

    public static void init(Context context, String baseUrl) {
        mContext = context;
        reportInterface = new WgReportImpl(baseUrl);
        logger.i("report init");
    }

    public static void trackCustomKVEventBegin(String key, long time) {
        timeHashMap.put(key, time);
        logger.i("report begin key=" + key + ",time=" + time);
    }

    public static void trackCustomKVEventEnd(String key, long time) {
        if (!timeHashMap.containsKey(key)) {
            return;
        }
        logger.i("report end key=" + key + ",time=" + time);
        Long startTime = timeHashMap.get(key);
        if (startTime == null) {
            startTime = 0L;
        }
        // A start of 1000 and an end of 1450 report "450"; error code and error text are sent as
        // empty strings.
        long diff = time - startTime;
        Properties properties = new Properties();
        properties.setProperty("time", String.valueOf(diff));

        reportInterface.trackCustomKVEventDuring(mContext, key, String.valueOf(diff), "", "");
        timeHashMap.remove(key);
    }

    public static void trackCustomKVEventEnd(String key, long time, int errorCode, String errorMessage) {
        if (!timeHashMap.containsKey(key)) {
            return;
        }
        logger.i("report end key=" + key + ",time=" + time);
        // A negative difference, as when the end time is earlier than the start, is reported as
        // "0"; start 2000 and end 1990 give "0".
        long diff = time - timeHashMap.get(key);
        if (diff < 0) {
            diff = 0;
        }
        reportInterface.trackCustomKVEventDuring(mContext, key, String.valueOf(diff), String.valueOf(errorCode), errorMessage);
        timeHashMap.remove(key);
    }

    public static void trackCustomKVEvent(String key) {
        logger.i("report refresh key=" + key);
        // Sends a fixed duration of "30" without reading or changing the timing map.
        reportInterface.trackCustomKVEventDuring(mContext, key, String.valueOf(30), "", "");
    }
}
