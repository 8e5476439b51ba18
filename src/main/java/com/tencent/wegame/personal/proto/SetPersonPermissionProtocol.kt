/*
 * Describes the write counterpart of GetPersonPermissionProtocol: the same module, the SetUserCfg
 * sub-module, and a Param carrying a cfg map of the same String-to-String shape, answered with a
 * plain ProtocolResult.
 */
package com.tencent.wegame.personal.proto

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class SetPersonPermissionProtocol : BaseJsonHttpProtocol<SetPersonPermissionProtocol.Param, ProtocolResult>() {
    private val module = "gamehelper.BonfireCfgSvr"
    private val subModule = "SetUserCfg"

    override fun getModule(): String {
        return module
    }

    override fun getSubModule(): String {
        return subModule
    }

    override fun getCacheKey(param: Param?): String? {
        return ""
    }

    class Param(val cfg: HashMap<String, String>)
}
