/*
 * Sends one cover id to the home-feeds service under a fixed command pair. packRequest wraps the
 * Int parameter as a JSON object; for example, 12 becomes {"cover_id":12}.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.JsonObject
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class SetCalendarProto : BaseJsonHttpProtocol<Int, ProtocolResult>() {
    override fun getCmd(): Int {
        return FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.value
    }

    override fun getSubCmd(): Int {
        return FeedsProtoCmd.SUBCMD.SUBCMD_SET_COVER_CLANDER.value
    }

    override fun packRequest(param: Int): JsonObject {
        val obj = JsonObject()
        obj.addProperty("cover_id", param)
        return obj
    }
}
