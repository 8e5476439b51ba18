/*
 * Registers a PersonalHistoryService under PersonalHistoryServiceProtocol when the module
 * initialises, so other code can look it up through WGServiceManager; the context is not used.
 */
package com.tencent.wegame

import android.content.Context

import com.tencent.wegame.history.PersonalHistoryService
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol

class PersonalModuleInterfaceImpl : WGModuleInterface {

    override fun onInit(context: Context?) {
        WGServiceManager.getInstance().registerService(PersonalHistoryServiceProtocol::class.java, PersonalHistoryService())
    }
}
