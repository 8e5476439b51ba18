/*
 * Registers a PhoneBindService under PhoneBindServiceProtocol when the module initialises, so it
 * can be found through WGServiceManager; the context is unused.
 */
package com.tencent.wegame

import android.content.Context

import com.tencent.wegame.phonebind.PhoneBindService
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol

class PhoneBindModule : WGModuleInterface {

    override fun onInit(context: Context?) {
        WGServiceManager.getInstance().registerService(PhoneBindServiceProtocol::class.java, PhoneBindService())
    }
}
