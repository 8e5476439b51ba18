/*
 * Fetches pages of the story home menu and parses them by hand. parseResponse hands the payload to
 * parseResult, which fills the paging fields and builds a list that mixes plain and topical
 * stories according to each item's content_type. getCacheKey casts the request to Param and lets
 * buildCacheKey decide the key.
 */
package com.tencent.protocol

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity

class QueryStoryMenuProtocol : BaseJsonHttpProtocol<Any, ProtocolResult>() {
    private val cmd = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.cmd
    private val subCmd = ProtoCmd.SUBCMD.SUBCMD_GET_HOME_DIR_LIST.cmd

    override fun getCacheKey(param: Any?): String? {
        return buildCacheKey(param as Param?)
    }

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
            // A null payload or a missing result member throws here, and the catch below then
            // marks the whole parse with -4.
            result.result = payload?.get("result")!!.asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            result.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            // Only a value of 1 means finished. An absent is_finish also counts as finished, so a
            // response without it is treated as the last page.
            result.isFinished = if (payload.has("is_finish")) 1 == payload.get("is_finish").asInt else true
            val jsonArray = if (payload.has("content_list"))payload.get("content_list").asJsonArray else null

            if (jsonArray != null) {
                result.contentList = ArrayList()
                val jsonArraySize = jsonArray.size()
                for (i in 0 until jsonArraySize) {
                    val jsonObj = jsonArray.get(i).asJsonObject
                    val contentType = jsonObj.get("content_type").asInt
                    // A content_type of 0 means a plain story. Every other value, including
                    // unknown ones, is parsed as a topical story, which the list accepts as a
                    // GameStoryEntity subtype.
                    if (contentType == 0) {
                        val storyEntity = gson.fromJson(jsonObj, GameStoryEntity::class.java)
                        // A missing bg_info is replaced with an empty one, so every parsed entry
                        // has a non-null bg_info.
                        if (storyEntity.bg_info == null) {
                            storyEntity.bg_info = GameStoryEntity.BgInfoEntity()
                        }
                        result.contentList!!.add(storyEntity)
                    } else {
                        val topicalStoryEntity = gson.fromJson(jsonObj, GameTopicalStoryEntity::class.java)
                        if (topicalStoryEntity.bg_info == null) {
                            topicalStoryEntity.bg_info = GameStoryEntity.BgInfoEntity()
                        }

                        // For example, a story_list with 3 entries gives the format string filled
                        // with 3, and a null list gives an empty string.
                        topicalStoryEntity.storyCountString = (if (null == topicalStoryEntity.story_list) "" else String.format("共%s篇内容推荐", topicalStoryEntity.story_list.size))
                        result.contentList!!.add(topicalStoryEntity)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Fields and list items set before the failure are kept, so a -4 result may still
            // carry a partial contentList.
            result.result = -4
        }

        return result
    }

    class Param(
            userId: String,
            start_idx: String,
            account_type: Int) : NonProguard {
        var user_id: String = userId
        var start_idx: String = start_idx
        var account_type: Int = account_type
    }

    class Result : ProtocolResult() {
        var nextStartIdx: String? = null
        var isFinished: Boolean = false
        var contentList: java.util.ArrayList<GameStoryEntity>? = null

    }

    // Only the first page (empty start index) gets a cache key.
    fun buildCacheKey(param: Param?): String? {
        return if ("" == param?.start_idx) String.format("QueryStoryMenuProtocol(user_id=%s)", param?.user_id) else null
    }
}
