/*
 * RePlugin event callbacks that keep the base handling and add logging. Install failures and
 * successes go to LogService with the path and result name or the package and version, along with
 * the process id and thread name on the debug log, since these events can fire in different
 * processes; activity-start results and binder release go only to the debug log.
 */
package com.qihoo360.replugin.sdk;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.sdk.log.LogService;
import com.qihoo360.replugin.sdk.util.DebugLog;

public class HostEventCallbacks extends RePluginEventCallbacks {

    private static final String TAG = HostEventCallbacks.class.getSimpleName();

    public HostEventCallbacks(Context context) {
        super(context);
    }

    @Override
    public void onInstallPluginFailed(String path, InstallResult result) {
        // The superclass runs first in each override, so logging never replaces the default
        // handling.
        super.onInstallPluginFailed(path, result);
        Log.d(TAG, "onInstallPluginFailed " + Process.myPid() + " " + Thread.currentThread().getName());
        //失败了
        LogService.logInstallFailed(path, result.name());
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo info) {
        super.onInstallPluginSucceed(info);
        Log.d(TAG, "onInstallPluginSucceed " + Process.myPid() + " " + Thread.currentThread().getName());
        //成功了
        LogService.logInstallSucceed(info.getPackageName(), info.getVersion());
    }

    @Override
    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
        super.onStartActivityCompleted(plugin, activity, result);
        DebugLog.debug(TAG, "onStartActivityCompleted : plugin name = " + plugin + " activity = " + activity + " result = " + result);
    }

    @Override
    public void onBinderReleased() {
        super.onBinderReleased();
        DebugLog.debug(TAG, "onBinderReleased");
    }
}
