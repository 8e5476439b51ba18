// Stand-in for the X5 (TBS) browser SDK (the maker's; a renderer): hands on to android.webkit, the system core X5 itself falls back to.
package com.tencent.smtt.export.external;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The X5 core's dex-loading service: with the system core nothing is loaded. */
public class DexClassLoaderProviderService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
