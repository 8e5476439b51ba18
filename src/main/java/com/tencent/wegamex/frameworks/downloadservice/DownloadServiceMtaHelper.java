/*
 * Reports download start, failure and success as analytics events. Each call looks up the
 * ReportServiceProtocol service through WGServiceManager. Every event carries the URL and whether
 * the download resumes; failures also carry the exception message when one exists.
 */
package com.tencent.wegamex.frameworks.downloadservice;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

public class DownloadServiceMtaHelper {
    public static void reportDownloadStart(String url, boolean isDownloadContinue) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "DownloadServiceStart", getProperties(url, isDownloadContinue));
    }

    private static Properties getProperties(String url, boolean isDownloadContinue) {
        Properties properties = new Properties();
        // A null or empty URL is recorded as the text "empty", and the resume flag is recorded as
        // "1" or "0".
        properties.setProperty("ur,", TextUtils.isEmpty(url) ? "empty" : url);
        properties.setProperty("isContinueDownload,", isDownloadContinue ? "1" : "0");
        return properties;
    }

    public static void reportDownloadFailed(String url, boolean isDownloadContinue, Throwable throwable) {
        ReportServiceProtocol reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol.class);
        Properties properties = getProperties(url, isDownloadContinue);
        // The message is added only when both the throwable and its message are non-null, since
        // Properties rejects null values.
        if (throwable != null && throwable.getMessage() != null) {
            properties.setProperty("throwable", throwable.getMessage());
        }
        reportServiceProtocol.traceEvent(Utils.getApp(), "DownloadServiceFailed", properties);
    }

    public static void reportDownloadSuccess(String url, boolean isDownloadContinue) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "DownloadServiceSuccess", getProperties(url, isDownloadContinue));
    }

}
