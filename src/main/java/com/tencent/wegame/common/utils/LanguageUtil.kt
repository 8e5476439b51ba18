/*
 * Treats the user as a China user whenever the app's raw channel, read through ChannelHelper, is
 * not "google_market".
 */
package com.tencent.wegame.common.utils

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.tencent.wegame.framework.app.channel.ChannelHelper

object LanguageUtil {
    val chinaIso = arrayListOf("CN")
    fun isChinaUser(context: Context): Boolean {
        return "google_market" != ChannelHelper.readRawChannel(Utils.getApp())
    }
}
