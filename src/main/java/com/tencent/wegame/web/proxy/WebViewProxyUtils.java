/*
 * Switches a WebView's HTTP and HTTPS proxy on or off, and chooses a path on each call. When the
 * WebView reports an X5 extension, the address is sent through that extension's misc-method calls.
 * Otherwise the string is split into host and port and passed to SettingProxy together with a
 * fixed application class name. Both public methods catch every Throwable and only log it, so
 * callers get no sign of failure. Closing on the X5 path sends an empty address, while the default
 * path asks SettingProxy to revert.
 */
package com.tencent.wegame.web.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView代理工具类
 *
 */
public class WebViewProxyUtils {

    /**
     * Application class name handed to SettingProxy on the default path; it is the same value as
     * BuildConfig.applicationLike.
     */
    private static final String APPLICATION_NAME = "com.tencent.wegame.mangod.MGApplication";
    private static final String TAG = "WebViewProxyUtils";

    /**
     * 设置网络代理，有X5扩展时以TBS方式设置，否则以默认方式设置
     * @param webView webview实例
     * @param proxy proxy参数,注意格式。ipaddr:port 
     */
    public static void setProxy(WebView webView,String proxy){
        if(webView == null){
            return;
        }

        try {
            if(webView.getX5WebViewExtension() != null){
                TLog.i(TAG, "setProxyTbs");
                setProxyTbs(webView, proxy);
            }else{
                TLog.i(TAG,"setProxyDefault");
                setProxyDefault(webView, proxy);
            }
        } catch (Throwable e) {
            TLog.e(TAG,e.getMessage());
        }
    }

    /**
     * 关闭代理，有X5扩展时以TBS方式关闭，否则以默认方式关闭
     * @param webView webview实例
     */
    public static void closeProxy(WebView webView){
        if(webView == null){
            return;
        }

        try {
            if(webView.getX5WebViewExtension() != null){
                TLog.i(TAG, "closeProxyTbs");
                closeProxyTbs(webView);
            }else{
                TLog.i(TAG,"closeProxyDefault");
                closeProxyDefault(webView);
            }
        } catch (Throwable e) {
            TLog.e(TAG,e.getMessage());
        }
    }

    /**
     * TBS方式设置代理，通过X5扩展设置http和https系统代理
     * @param webView webview实例
     * @param proxy proxy参数,注意格式。ipaddr:port
     */
    private static void setProxyTbs(WebView webView,String proxy) {

        if(webView == null){
            return ;
        }
        // A null or empty proxy is ignored, so this method cannot clear a proxy; closeProxyTbs
        // does that instead.
        if (TextUtils.isEmpty(proxy)) return;

        final Bundle data = new Bundle();
        data.putString("address",  proxy +"");
        if (webView.getX5WebViewExtension() != null) {
            try {
                // One Bundle is sent to both calls, so HTTP and HTTPS always get the same address.
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", data);
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", data);
            } catch (Throwable e) {
                TLog.e(TAG , e.getMessage());
            }
        }
    }

    /**
     * 默认方式设置代理
     * @param webView webview实例
     * @param proxy proxy参数,注意格式。ipaddr:port
     */
    private static void setProxyDefault(WebView webView,String proxy){

        if(webView == null){
            return ;
        }
        if (TextUtils.isEmpty(proxy)) return;

        String[] proxyStr = proxy.split(":");
        if(proxyStr.length != 2){
            return;
        }

        try
        {
            // 先拿到代理的host和port
            String host = proxyStr[0];
            // A non-numeric port throws NumberFormatException, which the catch below logs along
            // with the proxy string.
            int port = Integer.valueOf(proxyStr[1]);

            // SettingProxy's boolean result is only logged, never returned to the caller.
            boolean b = SettingProxy.setProxy(webView, host, port, APPLICATION_NAME);
            TLog.i(TAG, "SettingProxy.setProxy b = " + b + " proxy = " + proxy);
        }
        catch (Throwable e)
        {
            TLog.e(TAG, "SettingProxy.setProxy Throwable e = " + e + " proxy = " + proxy);
        }
    }


    /**
     * TBS方式关闭代理，setHttpSystemProxy和setHttpsSystemProxy 置空就能关闭系统代理
     * @param webView webview实例
     */
    private static void closeProxyTbs(WebView webView){
        if(webView == null){
            return ;
        }

        final Bundle data = new Bundle();
        data.putString("address",  "");
        if (webView.getX5WebViewExtension() != null) {
            try {
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", data);
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", data);
            } catch (Throwable e) {
                TLog.e(TAG , e.getMessage());
            }
        }
    }

    /**
     * 默认方式关闭代理，把代理还原回来
     * @param webView webview实例
     */
    private static void closeProxyDefault(WebView webView){
        if(webView == null){
            return ;
        }
        try
        {
            // The revert uses the same application name given on the set path, and its result is
            // only logged.
            boolean b = SettingProxy.revertBackProxy(webView, APPLICATION_NAME);
            TLog.i(TAG, "SettingProxy.revertBackProxy b = " + b);
        }
        catch (Throwable e)
        {
            TLog.e(TAG,"SettingProxy.revertBackProxy Throwable e = " + e);
        }
    }
}
