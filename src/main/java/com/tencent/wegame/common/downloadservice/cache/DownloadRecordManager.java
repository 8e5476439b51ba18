package com.tencent.wegame.common.downloadservice.cache;

import android.text.TextUtils;

import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CacheServiceProtocol;
import com.tencent.wegamex.frameworks.downloadservice.cache.DownloadRecord;

public class DownloadRecordManager {
    public static DownloadRecord getDownloadRecord(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        return WGServiceManager.findService(CacheServiceProtocol.class)
                .get(downloadUrl, DownloadRecord.class);
    }

    public static void putDownloadRecord(DownloadRecord downloadRecord) {
        if (downloadRecord == null || TextUtils.isEmpty(downloadRecord.getUrl())) return;
        WGServiceManager.findService(CacheServiceProtocol.class)
                .put(downloadRecord.getUrl(),
                        downloadRecord,
                        CacheServiceProtocol.CachePriority.VIP,
                        CacheServiceProtocol.CacheValidTime.VIP);
    }

    public static void removeDownloadRecord(String urlStr) {
        if (!TextUtils.isEmpty(urlStr))
            WGServiceManager.findService(CacheServiceProtocol.class).remove(urlStr);
    }
}
