/*
 * Sends a new push switch value for a user under command 0x6022, sub command 0x6;
 * GetPushSwitchProtocol reads under sub command 0x7 of the same command.
 */
package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class SetPushSwitchProtocol: BaseJsonHttpProtocol<SetPushSwitchProtocol.Param, ProtocolResult>(){
    override fun getCmd() = cmd

    override fun getSubCmd() = subCmd
    private val cmd = 0x6022
    private val subCmd = 0x6

    class Param(user_id:String, switch_value:Int):NonProguard{
        var user_id = ""
        /**
         * The start value 1 is replaced in init by the argument.
         */
        var switch_value:Int = 1
        init {
            this.user_id = user_id
            this.switch_value = switch_value
        }
    }
}
