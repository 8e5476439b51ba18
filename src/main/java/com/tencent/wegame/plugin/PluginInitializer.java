/*
 * Wraps the RePlugin host lifecycle in static methods that an Application forwards its callbacks
 * to. init builds a RePluginConfig with host callbacks and attaches it. initPluginManager runs
 * RePlugin's onCreate, sets the plugin app key and creates the PluginManager. The remaining
 * methods pass termination, memory trimming and configuration changes straight through to
 * RePlugin.App.
 */
package com.tencent.wegame.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.sdk.HostCallbacks;
import com.qihoo360.replugin.sdk.HostEventCallbacks;
import com.qihoo360.replugin.sdk.PluginConfig;
import com.qihoo360.replugin.sdk.PluginManager;

public class PluginInitializer {

    public static void noop() {
    }

    public static void init(Application app) {
        // 关闭调试模式
        RePlugin.enableDebugger(app, false);
        RePluginConfig config = new RePluginConfig();
        // Classes that a plugin cannot find in its own code are looked up in the host.
        config.setUseHostClassIfNotFound(true);
        config.setEventCallbacks(new HostEventCallbacks(app));
        config.setCallbacks(new HostCallbacks(app));

        // This attaches the configuration built above, so init must run before initPluginManager
        // calls RePlugin.App.onCreate.
        RePlugin.App.attachBaseContext(app, config);
    }

    public static void initPluginManager(Context app) {
        RePlugin.App.onCreate();
        // 配置Manager
        PluginConfig.setAppKey("YOUR_REPLUGIN_APP_KEY");
        PluginManager.getInstance(app);
    }

    public static void onTerminate() {
        RePlugin.App.onTerminate();
    }

    public static void onTrimMemory(int level) {
        RePlugin.App.onTrimMemory(level);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        RePlugin.App.onConfigurationChanged(newConfig);
    }

}
