/*
 * Sends a game id and tab id under command 24646, sub-command 6, and reads back only the result
 * code and the optional error message into a plain ProtocolResult. The companion createGson builds
 * a Gson that writes null fields instead of dropping them.
 */
package com.tencent.wegame.story.campsite.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class QueryCampNewsLessReportProto : BaseJsonHttpProtocol<QueryCampNewsLessReportProto.Param, ProtocolResult>() {
    companion object {
        fun createGson(): Gson {
            return GsonBuilder().serializeNulls().create()
        }
    }

    data class Param(
            @SerializedName("game_id")
            val gameId: Long,
            @SerializedName("tab_id")
            val tabId: String) : NonProguard

    override fun getCmd(): Int {
        return 24646
    }

    override fun getSubCmd(): Int {
        return 6
    }

    /**
     * A null payload leaves the result at its defaults. A missing or non-numeric result field
     * throws; the exception is logged and not rethrown, so the caller still gets an object, and
     * err_msg falls back to an empty string when absent.
     */
    override fun parseResponse(payload: JsonObject?): ProtocolResult {
        val result= ProtocolResult()
        if (payload != null) {
            try {
                result.result = payload.get("result").asInt
                result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            }catch (e:Exception){
                TLog.printStackTrace(e)
            }
        }

        return result
    }
}
