/*
 * Every query goes through activeNetwork, which yields null for a null context, a missing
 * ConnectivityManager or a failing call, and each predicate treats null as not connected.
 * getNetworkType combines two of these queries into one of the three constants. The registered
 * receiver works out that type again on each connectivity broadcast instead of reading the
 * broadcast's extras.
 */
package com.tencent.wegame.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.common.log.TLog;

/**
 * State of the device's network, and a receiver that reports its changes.
 */
public class NetworkStateUtils {

    private static final String TAG = "NetworkStateUtils";

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public interface NetStatusChangedCallback {
        /** netType is NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE. */
        void callback(int netType);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which the callers read
            // as offline.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            TLog.e(TAG, "activeNetwork: " + e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiDataEnable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileDataEnable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True on a 2G mobile connection. */
    public static boolean isLowNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected mobile network is examined, so Wi-Fi or no network is never reported as
        // low.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // The subtype names the radio technology, and the five listed are 2G-era ones; an LTE or
        // UMTS subtype falls to default and gives false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    public static int getNetworkType(Context context) {
        // Wi-Fi is tested first, and any other connected type, such as ethernet, then counts as
        // NETWORK_MOBILE because the second test checks only connectivity.
        if (isWifiDataEnable(context)) {
            return NETWORK_WIFI;
        }
        if (isNetworkAvailable(context)) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    /**
     * Registers a receiver of connectivity changes that hands the new network type to callback;
     * give it back to unRegisterReceiver.
     */
    public static BroadcastReceiver registerNetworkBroadcast(Context context, final NetStatusChangedCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The query uses the context passed to onReceive, not the registering one, and a
                // null callback makes the receiver do nothing.
                if (callback != null) {
                    callback.callback(getNetworkType(context));
                }
            }
        };
        // Registered without a handler, so broadcasts and the callback run on the main thread.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "unRegisterReceiver: " + e);
        }
    }
}
