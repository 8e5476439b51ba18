/*
 * Fetches a user's wanted games one page at a time under command 0x6022, sub command 0x4, and
 * returns GameInfo entries. It follows the same paging scheme as the played-game request, and only
 * the first page gets a cache key.
 */
package com.tencent.wegame.personal.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class GetWantedGameProtocol : BaseJsonHttpProtocol<GetWantedGameProtocol.Param, GetWantedGameProtocol.Result>(){
    private val cmd = 0x6022
    private val subCmd = 0x4
    override fun getCacheKey(params: Param?): String {
        return buildCacheKey(params)
    }

    fun buildCacheKey(params: Param?): String {
        // Example: user_id "u1" with start_idx "" gives "24610_4_u1"; only the sub command differs
        // from the played-game key, so the two never share a cache entry.
        return if (params != null && params.start_idx.isEmpty()) "${cmd}_${subCmd}_${params.user_id}" else ""
    }
    override fun getCmd() = cmd

    override fun getSubCmd() = subCmd
    class Param(var user_id:String, var start_idx:String) :NonProguard

    class Result : ProtocolResult() {
        @SerializedName("game_list")
        val gameList = listOf<GameInfo>()
        @SerializedName("total_num")
        var totalNum = -1
        @SerializedName("is_finish")
        var isFinish = 1
        @SerializedName("next_idx")
        var nextIdx = ""
    }
}
