/*
 * Registers IntegralServiceService as the IntegralServiceProtocol implementation when the module
 * is initialised.
 */
package com.tencent.wegame.integral

import android.content.Context

import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol

class IntegralModuleInterfaceImpl : WGModuleInterface{
    override fun onInit(context: Context) {
        WGServiceManager.getInstance().registerService(IntegralServiceProtocol::class.java,IntegralServiceService())
    }

}
