/*
 * Registers a new WebProxyObserverServiceProtocolImpl with WGServiceManager under the
 * WebProxyObserverServiceProtocol class when the module initialises.
 */
package com.tencent.wegame.web

import android.content.Context

import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol

class WebModuleService : WGModuleInterface {
    override fun onInit(context: Context) {
        WGServiceManager.getInstance().registerService(
            WebProxyObserverServiceProtocol::class.java,
            WebProxyObserverServiceProtocolImpl()
        )
    }
}
