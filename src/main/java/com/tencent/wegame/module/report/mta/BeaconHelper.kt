/*
 * Sets up the Beacon reporting SDK singleton and keeps the app key and user ID used in reports.
 * Call init before getAppKey, because beaconAppKey is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.tencent.wegame.module.report.mta

import android.content.Context
import com.tencent.beacon.event.open.BeaconConfig
import com.tencent.beacon.event.open.BeaconReport

object BeaconHelper {
    private lateinit var beaconAppKey: String
    var userId = ""
        set(value) {
            field = value
            BeaconReport.getInstance().setUserID(value)
        }

    fun init(context: Context, debugMode: Boolean, beaconAppKey: String, channelId: String) {
        BeaconHelper.beaconAppKey = beaconAppKey

        // Turns off collection of MAC, IMEI, Android ID, process info and page paths, and sets the
        // normal polling time to 5000.
        val config = BeaconConfig.builder()
            .auditEnable(false)
            .bidEnable(false)
            .collectMACEnable(false)
            .collectIMEIEnable(false)
            .collectAndroidIdEnable(false)
            .collectProcessInfoEnable(false)
            .qmspEnable(false)
            .pagePathEnable(false)
            .setNormalPollingTime(5000)
            .build()

        val beaconReport = BeaconReport.getInstance()
        // Logging follows debugMode; logging and channel are set on the instance before start
        // receives the key and config.
        beaconReport.setLogAble(debugMode)
        beaconReport.setChannelID(channelId)
        beaconReport.start(context, beaconAppKey, config)
    }

    fun getAppKey(): String {
        return beaconAppKey
    }
}
