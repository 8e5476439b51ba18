/*
 * Describes a JSON request sent under command 0x608A and subcommand 0x000B with head flag 0x0011,
 * whose reply carries a QuestInfoItem and a complete_now value.
 */
package com.tencent.wegame.login.protocol

import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class DoIntegralWorkProtocol :
    BaseJsonHttpProtocol<DoIntegralWorkProtocol.Param, DoIntegralWorkProtocol.Result>() {
    override fun getCmd(): Int {
        return 0x608A
    }

    override fun getSubCmd(): Int {
        return 0x000B
    }

    init {
        setHeadFlag(0x0011) // 17
    }

    /**
     * toUserid and relate_id default to empty strings, so callers may pass only uid and quest_id.
     */
    data class Param(val uid: String, val quest_id: Int, val toUserid: String = "", val relate_id: String = "")

    class Result : ProtocolResult() {
        var quest_info: QuestInfoItem? = null
        var complete_now: Int = 0

        override fun toString(): String {
            return "Result(quest_info=$quest_info, complete_now=$complete_now)"
        }
    }
}
