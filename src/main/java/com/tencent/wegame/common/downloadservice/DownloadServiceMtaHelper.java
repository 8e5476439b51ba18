/*
 * Sends download lifecycle events (start, failure and success) to the report service found through
 * WGServiceManager, each traced with the application context. All three events get their
 * properties from one shared builder, so each carries the URL, or "empty" when none is given, plus
 * a 1/0 continue-download flag. The failure event may also carry the throwable's message.
 */
package com.tencent.wegame.common.downloadservice;

import android.text.TextUtils;

import com.tencent.wegame.common.context.ContextHolder;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

public class DownloadServiceMtaHelper {
    public static void reportDownloadStart(String urlStr, boolean continueDownload) {
        WGServiceManager.findService(ReportServiceProtocol.class)
                .traceEvent(ContextHolder.getApplicationContext(),
                        "DownloadServiceStart",
                        getProperties(urlStr, continueDownload));
    }

    /**
     * Keys are used exactly as written, trailing commas included, so anything that reads these
     * events must match them character for character.
     */
    private static Properties getProperties(String urlStr, boolean continueDownload) {
        final Properties properties = new Properties();
        properties.setProperty("ur,", TextUtils.isEmpty(urlStr) ? "empty" : urlStr);
        properties.setProperty("isContinueDownload,", continueDownload ? "1" : "0");
        return properties;
    }

    public static void reportDownloadFailed(String urlStr, boolean continueDownload, Throwable throwable) {
        final ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        final Properties properties = getProperties(urlStr, continueDownload);
        // The message is added only when it is non-null, because Properties is a Hashtable and
        // throws NullPointerException on a null value.
        if (throwable != null && throwable.getMessage() != null) {
            properties.setProperty("throwable", throwable.getMessage());
        }
        reportService.traceEvent(ContextHolder.getApplicationContext(),
                "DownloadServiceFailed", properties);
    }

    public static void reportDownloadSuccess(String urlStr, boolean continueDownload) {
        WGServiceManager.findService(ReportServiceProtocol.class)
                .traceEvent(ContextHolder.getApplicationContext(),
                        "DownloadServiceSuccess", getProperties(urlStr, continueDownload));
    }
}
