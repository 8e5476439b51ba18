/*
 * Maps the utility library's network type enum to short lowercase labels, with "unknown" for any
 * other type.
 */
package com.tencent.wgx.utils;

import com.blankj.utilcode.util.NetworkUtils;

public class NetworkTypeUtils {

    /**
     * networkType must be non-null: switching on a null enum throws NullPointerException before
     * default is reached.
     */
    public static String networkType2String(NetworkUtils.NetworkType networkType) {
        switch (networkType) {
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_NO:
                return "unavailable";
            case NETWORK_ETHERNET:
                return "ethernet";
            default:
                return "unknown";
        }
    }

}
