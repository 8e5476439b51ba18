/*
 * Service subclass that keeps the parent's start handling but returns START_NOT_STICKY instead of
 * the parent's result.
 */
package com.tencent.wegame.web;

import android.content.Intent;

import com.tencent.smtt.export.external.DexClassLoaderProviderService;

public class DexClassLoaderProviderServiceEx extends DexClassLoaderProviderService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The parent's return value is dropped, so the system will not recreate this service after
        // killing it.
        return START_NOT_STICKY;
    }

}
