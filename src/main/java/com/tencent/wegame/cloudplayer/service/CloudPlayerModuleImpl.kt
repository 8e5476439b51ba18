/*
 * Applies the module config to logging and the video cache as soon as it is constructed, then
 * registers a CloudVideoService when the module framework calls onInit.
 */
package com.tencent.wegame.cloudplayer.service

import android.content.Context

import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig
import com.tencent.wegame.cloudplayer.log.TCVideoLog
import com.tencent.wegame.cloudplayer.utils.TCVideoCacheUtil
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol

class CloudPlayerModuleImpl(cloudPlayerModuleConfig: CloudPlayerModuleConfig) : WGModuleInterface {

    /**
     * Runs at construction, so logging and cache settings take effect before onInit registers the
     * service.
     */
    init {
        setCloudPlayerConfig(cloudPlayerModuleConfig)
    }

    override fun onInit(context: Context) {
        // Registers a new CloudVideoService instance on each onInit call.
        WGServiceManager.getInstance().registerService(CloudVideoServiceProtocol::class.java, CloudVideoService())
    }

    private fun setCloudPlayerConfig(cloudPlayerModuleConfig: CloudPlayerModuleConfig) {
        TCVideoLog.setConsoleEnabled(cloudPlayerModuleConfig.isConsoleEnabled)
        TCVideoLog.setLogLevel(cloudPlayerModuleConfig.logLevel)
        TCVideoCacheUtil.maxDownloadVideoCacheItems = cloudPlayerModuleConfig.maxCacheItems
    }
}
