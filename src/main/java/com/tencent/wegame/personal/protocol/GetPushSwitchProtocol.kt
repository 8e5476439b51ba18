/*
 * Reads a user's push switch under command 0x6022, sub command 0x7, and returns its value in
 * Result. No cache key is set here.
 */
package com.tencent.wegame.personal.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class GetPushSwitchProtocol: BaseJsonHttpProtocol<GetPushSwitchProtocol.Param, GetPushSwitchProtocol.Result>(){
    override fun getCmd() = cmd

    override fun getSubCmd() = subCmd
    private val cmd = 0x6022
    private val subCmd = 0x7

    /**
     * The constructor argument is copied into the mutable field by init.
     */
    class Param(user_id:String):NonProguard{
        var user_id = ""
        init {
            this.user_id = user_id
        }
    }
    class Result: ProtocolResult(){
        @SerializedName("switch_value")
        var switchValue:Int = 1
    }
}
