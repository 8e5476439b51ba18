/*
 * Stores, fetches and removes DownloadRecord entries in the shared cache service, keyed by
 * download URL. Null or empty keys are ignored.
 */
package com.tencent.wegamex.frameworks.downloadservice.cache;

import android.text.TextUtils;

import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;

public class DownloadRecordManager {

    public static DownloadRecord getDownloadRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return WGServiceManager.findService(CacheServiceProtocol.class).get(key, DownloadRecord.class);
    }


    public static void putDownloadRecord(DownloadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getUrl())) {
            return;
        }
        // The record's URL is the key, so get and remove must be given that same URL; entries use
        // the cache's VIP priority and VIP valid time.
        WGServiceManager.findService(CacheServiceProtocol.class).put(record.getUrl(), record, CacheServiceProtocol.CachePriority.VIP, CacheServiceProtocol.CacheValidTime.VIP);

    }

    public static void removeDownloadRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        WGServiceManager.findService(CacheServiceProtocol.class).remove(key);
    }

}
