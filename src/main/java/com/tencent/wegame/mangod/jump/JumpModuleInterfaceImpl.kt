/*
 * Registers a new JumpService with the global service manager as the JumpServiceProtocol
 * implementation when the module's onInit runs.
 */
package com.tencent.wegame.mangod.jump

import android.content.Context
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.JumpServiceProtocol

class JumpModuleInterfaceImpl:WGModuleInterface {
    override fun onInit(context: Context) {
        WGServiceManager.getInstance().registerService(JumpServiceProtocol::class.java, JumpService())
    }
}
