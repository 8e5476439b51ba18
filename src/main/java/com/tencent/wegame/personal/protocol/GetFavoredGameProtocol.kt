/*
 * Fetches a user's favored stories one page at a time under command 0x6020, sub command 0x8.
 * start_idx picks the page, and the Result returns next_idx, total_num and is_finish. Only the
 * first page, the one with an empty start_idx, gets a cache key.
 */
package com.tencent.wegame.personal.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class GetFavoredGameProtocol : BaseJsonHttpProtocol<GetFavoredGameProtocol.Param, GetFavoredGameProtocol.Result>(){
    private val cmd = 0x6020
    private val subCmd = 0x8
    override fun getCmd() = cmd

    override fun getSubCmd() = subCmd
    override fun getCacheKey(params: Param?): String {
        return buildCacheKey(params)
    }

    fun buildCacheKey(params: Param?): String {
      // Example: user_id "u1", account_type 1 and start_idx "" give "24608_8_u1_1", since the Ints
      // print in decimal; a non-empty start_idx or null params gives "".
      return if (params != null && params.start_idx.isEmpty()) "${cmd}_${subCmd}_${params.user_id}_${params.account_type}" else ""
    }
    class Param(var user_id:String, var account_type:Int, var start_idx:String) :NonProguard

    class Result : ProtocolResult() {
        @SerializedName("story_list")
        val storyList = listOf<StoryInfo>()
        @SerializedName("next_idx")
        var nextIdx = ""
        @SerializedName("total_num")
        var totalNum = 0
            /**
             * Code outside Result can read totalNum but cannot assign it.
             */
            private set
        @SerializedName("is_finish")
        var isFinish = 0
    }
}
