/*
 * Sends a sub_op for one user, game and plat_id, with the account type, under command 0x6021, sub
 * command 0x23. The reply is a plain ProtocolResult, and no cache key is set here.
 */
package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class SetWantedGameProtocol: BaseJsonHttpProtocol<SetWantedGameProtocol.Param, ProtocolResult>(){
    override fun getCmd() = cmd

    override fun getSubCmd() = subCmd
    private val cmd = 0x6021
    private val subCmd = 0x23
    class Param(account_type:Int,
                user_id:String,
                game_id:Int,
                plat_id:Int,
                sub_op:Int):NonProguard{
        /**
         * Every start value below is overwritten in init by the matching constructor argument.
         */
        var account_type:Int = 0xFF
        var user_id = ""
        var game_id:Int=0
        var plat_id:Int = 0
        var sub_op:Int=0
        init {
            this.user_id = user_id
            this.account_type = account_type
            this.game_id = game_id
            this.plat_id = plat_id
            this.sub_op = sub_op
        }
    }
}
