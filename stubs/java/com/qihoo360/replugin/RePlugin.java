// Plain stand-in for RePlugin's host API (RePlugin, a plug-in framework that hooks the runtime, is
// not served by any registry): keeps the host's config and callbacks, a list of installed plug-ins
// and hands plug-in activities to the host's callbacks; it loads no plug-in code.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RePlugin {

    private static final Map<String, PluginInfo> sInstalled = new HashMap<>();
    private static RePluginConfig sConfig = new RePluginConfig();
    private static Context sContext;

    public static boolean enableDebugger(Context context, boolean enable) {
        return enable;
    }

    public static PluginInfo getPluginInfo(String name) {
        return sInstalled.get(name);
    }

    /** Reads the plug-in archive's package; what can't be read is reported as failed. */
    public static PluginInfo install(String path) {
        PackageInfo packageInfo = sContext == null || !new File(path).exists()
                ? null : sContext.getPackageManager().getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            if (sConfig.getEventCallbacks() != null) {
                sConfig.getEventCallbacks().onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
            }
            return null;
        }
        PluginInfo info = new PluginInfo(packageInfo.packageName, packageInfo.versionCode);
        sInstalled.put(info.getName(), info);
        if (sConfig.getEventCallbacks() != null) {
            sConfig.getEventCallbacks().onInstallPluginSucceed(info);
        }
        return info;
    }

    /** The intent's component names the plug-in; one that isn't installed goes to the host's callbacks. */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        String plugin = component == null ? null : component.getPackageName();
        String activity = component == null ? null : component.getClassName();
        if (plugin == null || !sInstalled.containsKey(plugin)) {
            if (sConfig.getCallbacks() != null) {
                sConfig.getCallbacks().onPluginNotExistsForActivity(context, plugin, intent, 0);
            }
            return false;
        }
        context.startActivity(intent);
        if (sConfig.getEventCallbacks() != null) {
            sConfig.getEventCallbacks().onStartActivityCompleted(plugin, activity, true);
        }
        return true;
    }

    public static class App {

        public static void attachBaseContext(Application app, RePluginConfig config) {
            sContext = app;
            sConfig = config;
        }

        public static void onCreate() {
        }

        public static void onTerminate() {
            if (sConfig.getEventCallbacks() != null) {
                sConfig.getEventCallbacks().onBinderReleased();
            }
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }
}
