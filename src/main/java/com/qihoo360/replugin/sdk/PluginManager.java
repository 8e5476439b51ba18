/*
 * Entry point of the plugin SDK: a lazily created singleton whose first construction stores the
 * application context and, only in the main process, starts location, update checking and the SDK
 * initializer. Later calls to getInstance ignore their context argument and return the existing
 * instance.
 */
package com.qihoo360.replugin.sdk;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.qihoo360.replugin.sdk.device.LocationUtil;
import com.qihoo360.replugin.sdk.init.PluginSdkInitializer;
import com.qihoo360.replugin.sdk.installer.PluginInstallerHelper;
import com.qihoo360.replugin.sdk.util.ProcessChecker;

/**
 * 方便入口，方便实现
 */

public class PluginManager {

    private String tag = PluginManager.class.getSimpleName();
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private volatile static PluginManager instance = null;


    public static PluginManager getInstance(Context context){
        // Only the first successful call builds the manager; a null context on that call still
        // produces an instance, but without the context set or the services started.
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }

    private PluginManager(Context context) {
        if (context == null) {
            Log.e(tag, "context can not be null");
        } else {

            AppContextHolder.setContext(context);
            //设置context
            if (ProcessChecker.isMainProcess(context.getApplicationContext())) {
                startSdkServices(context.getApplicationContext());
            }

        }
    }

    private void startSdkServices(Context context) {
        long time = System.currentTimeMillis();

        //请求定位
        LocationUtil locationUtil = LocationUtil.getInstance(context);
        locationUtil.requestLocation(new LocationUtil.LocationCallback() {
            @Override
            public void onLocation(Location location, LocationUtil locationUtil) {
                // The update check waits for the first location result instead of running right
                // away.
                PluginInstallerHelper.getInstance().checkUpdate();
            }
        });

        //初始化SDK服务
        PluginSdkInitializer pluginSdkInitializer = new PluginSdkInitializer();
        pluginSdkInitializer.start();

        // Measures only the synchronous setup; the location callback and the update check it
        // triggers finish later.
        Log.d(tag, "replugin sdk start time：" + (System.currentTimeMillis() - time));
    }
}
