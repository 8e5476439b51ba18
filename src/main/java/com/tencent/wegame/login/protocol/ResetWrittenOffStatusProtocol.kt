/*
 * Describes a request under command 0x6087 and subcommand 0x02, the same command as
 * GetWrittenOffStatusProtocol. It sends a user id and a logoff_type.
 */
package com.tencent.wegame.login.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.resource.GlobalConfig

class ResetWrittenOffStatusProtocol :
    BaseJsonHttpProtocol<ResetWrittenOffStatusProtocol.Param, ResetWrittenOffStatusProtocol.Result>() {
    override fun getCmd(): Int {
        return 0x6087
    }

    override fun getSubCmd(): Int {
        return 0x02
    }

    class Param(internal val user_id: String, internal val logoff_type: Int) {
        /**
         * As in GetWrittenOffStatusProtocol, these values are read from GlobalConfig when the
         * Param is constructed.
         */
        val client_type: Int = GlobalConfig.gClientType
        val mappid: Int = GlobalConfig.gServerAppId
    }

    /**
     * Declares no fields of its own, so only what ProtocolResult provides is read from the reply.
     */
    class Result : ProtocolResult() {

    }
}
