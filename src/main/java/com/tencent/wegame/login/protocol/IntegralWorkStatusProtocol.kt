/*
 * Queries under command 0x608A, the same command as DoIntegralWorkProtocol but with subcommand
 * 0x03, and reads one QuestInfoItem from quest_list.
 */
package com.tencent.wegame.login.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class IntegralWorkStatusProtocol :
    BaseJsonHttpProtocol<IntegralWorkStatusProtocol.Param, IntegralWorkStatusProtocol.Result>() {
    override fun getCmd(): Int {
        return 0x608A
    }

    override fun getSubCmd(): Int {
        return 0x03
    }

    /**
     * quest_id is a String here, while DoIntegralWorkProtocol.Param takes it as an Int.
     */
    data class Param(val uid: String, val quest_id: String)

    class Result : ProtocolResult() {
        var quest_list: QuestInfoItem? = null
    }
}
