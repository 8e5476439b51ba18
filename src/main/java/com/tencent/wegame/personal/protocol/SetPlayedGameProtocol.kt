/*
 * Sends a play_op for one user and game, with the account type, under command 0x6021, sub command
 * 0x20. The reply is a plain ProtocolResult, and no cache key is set here.
 */
package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class SetPlayedGameProtocol: BaseJsonHttpProtocol<SetPlayedGameProtocol.Param,ProtocolResult>(){
    override fun getCmd() = cmd

    override fun getSubCmd() = subCmd
    private val cmd = 0x6021
    private val subCmd = 0x20
    class Param(account_type:Int,
                user_id:String,
                game_id:Int,
                play_op:Int):NonProguard{
        /**
         * These start values are all overwritten in init by the four constructor arguments.
         */
        var account_type:Int = 0xFF
        var user_id = ""
        var game_id:Int=0
        var play_op:Int=0
        init {
            this.user_id = user_id
            this.account_type = account_type
            this.game_id = game_id
            this.play_op = play_op
        }
    }
}
