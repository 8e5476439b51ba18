/*
 * Sets or clears a process-wide proxy and then notifies proxy listeners by hand. setProxy and
 * revertBackProxy change the http and https JVM proxy properties. notifyProxyChanged then uses
 * reflection to reach the application's loaded-package object. It walks that object's registered
 * receivers and calls onReceive with a proxy-change intent on each receiver whose class name
 * contains ProxyChangeListener.
 */
package com.tencent.wegame.web.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.util.ArrayMap;

import com.tencent.common.log.TLog;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;

/**
 * The system core's proxy: the JVM proxy properties, and a proxy-change broadcast handed to the
 * receivers that the application (named by its class) registered, among them the web view's.
 */
public class SettingProxy {
    private static final String TAG = "SettingProxy";

    /**
     * Only the WebView's application context is used, and the properties apply to the whole
     * process, not just this view.
     */
    public static boolean setProxy(WebView webView, String host, int port, String applicationClassName) {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        // The return value reports only whether the notification step succeeded; the properties
        // stay set either way.
        return notifyProxyChanged(webView.getContext().getApplicationContext(), applicationClassName);
    }

    public static boolean revertBackProxy(WebView webView, String applicationClassName) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        return notifyProxyChanged(webView.getContext().getApplicationContext(), applicationClassName);
    }

    private static boolean notifyProxyChanged(Context appContext, String applicationClassName) {
        try {
            Class<?> applicationClass = Class.forName(applicationClassName);
            // getField finds only public fields, declared or inherited, and the get call below
            // needs appContext to be an instance of that class.
            Field loadedApkField = applicationClass.getField("mLoadedApk");
            Object loadedApk = loadedApkField.get(appContext);
            Field receiversField = loadedApk.getClass().getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            // mReceivers maps each registering context to a map whose keys are its receivers,
            // which is why two loops are nested below.
            ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) receiversField.get(loadedApk);
            Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap<?, ?>) receiverMap).keySet()) {
                    // Receivers are matched by class name alone; any other receiver in the map is
                    // left untouched.
                    if (receiver.getClass().getName().contains("ProxyChangeListener")) {
                        ((BroadcastReceiver) receiver).onReceive(appContext, intent);
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            TLog.e(TAG, "notifyProxyChanged " + e);
            return false;
        }
    }
}
