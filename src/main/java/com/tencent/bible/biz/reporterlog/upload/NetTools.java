/*
 * Turns the active connection into a small integer code and reads the carrier name, both through
 * the application context that utilcode's Utils holds, for the upload's device parameters.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

/**
 * The network of the upload's device parameters: 4 Wi-Fi, 3 3G, 2 2G (1 another mobile), 0 none.
 */
public class NetTools {

    private static final NetTools instance = new NetTools();

    public static NetTools getInstance() {
        return instance;
    }

    public int getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not yet connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Only the subtypes listed below are sorted. Any other subtype, LTE included, and any
        // non-Wi-Fi connection whose subtype is not listed fall to default and give 1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            default:
                return 1;
        }
    }

    public String getOperatorName() {
        TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string when the telephony service is missing, so this path gives no null.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
