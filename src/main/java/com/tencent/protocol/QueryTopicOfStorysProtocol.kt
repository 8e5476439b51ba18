/*
 * Fetches a page of stories under one theme from the story server. parseResponse hands the payload
 * to parseResult, which reads the paging fields and turns each story_list item into a
 * GameStoryEntity. Param carries the user, theme and start index.
 */
package com.tencent.protocol

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameStoryEntity

class QueryTopicOfStorysProtocol : BaseJsonHttpProtocol<Any, ProtocolResult>() {
    private val cmd = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.cmd
    private val subCmd = ProtoCmd.SUBCMD.SUBCMD_GET_STORY_LIST_BY_THEME_ID.cmd
    override fun parseResponse(payload: JsonObject?): ProtocolResult? {
        return parseResult(payload)
    }

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    protected fun parseResult(payload: JsonObject?): Result? {
        val result = Result()
        val gson = Gson()

        try {
            // A null payload or a missing result member throws here and lands in the catch that
            // sets -4.
            result.result = payload?.get("result")!!.asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            result.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            // Only a value of 1 means finished, and a missing is_finish counts as the last page.
            result.isFinished = if (payload.has("is_finish")) 1 == payload.get("is_finish").asInt else true
            // Without story_list, contentList stays null rather than empty, so a null list and an
            // empty page are different outcomes.
            val jsonArray = if (payload.has("story_list")) payload.get("story_list").asJsonArray else null

            if (jsonArray != null) {
                result.contentList = ArrayList()
                val jsonArraySize = jsonArray.size()
                for (i in 0 until jsonArraySize) {
                    val jsonObj = jsonArray.get(i).asJsonObject
                    val storyEntity = gson.fromJson(jsonObj, GameStoryEntity::class.java)
                    // Every parsed story gets a non-null bg_info, which is empty if the response
                    // had none.
                    if (storyEntity.bg_info == null) {
                        storyEntity.bg_info = GameStoryEntity.BgInfoEntity()
                    }
                    result.contentList!!.add(storyEntity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Values parsed before the failure, including part of contentList, remain on the
            // returned Result.
            result.result = -4
        }

        return result
    }

    class Param(
            userId: String,
            themeId: String,
            startIdx: String) : NonProguard {
        var user_id: String = userId
        var start_idx: String = startIdx
        var theme_id: String = themeId
    }

    class Result : ProtocolResult() {
        var contentList: MutableList<GameStoryEntity>? = null
        var nextStartIdx: String? = null
        var isFinished: Boolean = false

    }
}
