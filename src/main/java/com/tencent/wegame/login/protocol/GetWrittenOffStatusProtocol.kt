/*
 * Describes a status query for one user under command 0x6087 and subcommand 0x03, whose reply
 * gives logoff_stat and reserve_day.
 */
package com.tencent.wegame.login.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.resource.GlobalConfig

class GetWrittenOffStatusProtocol :
    BaseJsonHttpProtocol<GetWrittenOffStatusProtocol.Param, GetWrittenOffStatusProtocol.Result>() {
    override fun getCmd(): Int {
        return 0x6087
    }

    override fun getSubCmd(): Int {
        return 0x03
    }

    class Param(internal val user_id: String) {
        /**
         * Read from GlobalConfig when the Param is built, so later changes to GlobalConfig do not
         * affect an existing Param.
         */
        val client_type: Int = GlobalConfig.gClientType
        val mappid: Int = GlobalConfig.gServerAppId
    }

    class Result : ProtocolResult() {
        var logoff_stat: Int = 0    //注销状态
        var reserve_day: Int = 0    //保留数据天数
    }
}
