package com.tencent.wegame.autoplay.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkStateUtils {
    /**
     * True when the active network is a mobile data connection, on which video does not start by
     * itself.
     */
    @JvmStatic
    fun isMobileDataEnable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }
}
