/*
 * Decides whether any network is connected by asking ConnectivityManager for all network entries.
 * A null context, a missing manager or a null entry array all count as no network.
 */
package com.tencent.wglogin.authsuite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.wglogin.framework.common.ALog;

/**
 * 网络状态工具
 */

public class NetworkStateUtils {

    private static final String TAG = "NetworkStateUtils";

    /**
     * 判断网络是否连接
     *
     * @param context context
     * @return true代表连接
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            ALog.w(TAG, "couldn't get connectivity manager");
        } else {
            // The loop returns true at the first entry that reports isConnected. If no entry is
            // connected, or the list is empty, control falls through to false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo netInfo : info) {
                    if (netInfo.isConnected()) {
                        Log.d(TAG, "network is available");
                        return true;
                    }
                }
            }
        }
        Log.d(TAG, "network is not available");
        return false;

    }
}
