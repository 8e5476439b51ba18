/*
 * Requests a page of stories for one theme and turns the JSON reply into a Result. getCmd and
 * getSubCmd return a fixed command pair that routes the call. A Param carries the user, theme and
 * start index. parseResponse fills the Result with the next index, the finished flag and the
 * stories, and sets the result code to -4 if anything fails while reading.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameStoryEntity

class QueryTopicOfStorysProtocol : BaseJsonHttpProtocol<QueryTopicOfStorysProtocol.Param, QueryTopicOfStorysProtocol.Result>()  {
    private val cmd: Int = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.cmd
    private val subCmd: Int = ProtoCmd.SUBCMD.SUBCMD_GET_STORY_LIST_BY_THEME_ID.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    /**
     * The init block copies the arguments into the mutable fields. The arguments come in the order
     * userId, themeId, startIdx, which differs from the order the fields are declared in.
     */
    class Param(userId: String, themeId: String, startIdx: String) : NonProguard {
        var user_id: String = ""
        var start_idx: String = ""
        var theme_id: String = ""

        init {
            user_id = userId
            start_idx = startIdx
            theme_id = themeId
        }
    }

    class Result : ProtocolResult() {
        /**
         * This is set to an empty string, not null, when the payload has no next_idx.
         */
        var nextStartIdx: String? = null
        /**
         * Only is_finish equal to 1, or a missing is_finish key, yields true. For example, 0 or 2
         * yields false.
         */
        var isFinished: Boolean = false
        /**
         * This stays null when story_list is absent. An empty story_list array gives an empty list
         * instead.
         */
        var contentList: ArrayList<GameStoryEntity>? = null
    }

    override fun parseResponse(payload: JsonObject?): QueryTopicOfStorysProtocol.Result {
        val result = QueryTopicOfStorysProtocol.Result()
        val gson = Gson()
        try {
            // Both !! operators throw when the payload or its result key is missing. The catch
            // below then sets the result code to -4.
            result.result = payload!!.get("result")!!.asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            result.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            result.isFinished = if (payload.has("is_finish")) payload.get("is_finish").asInt == 1 else true
            val storyArr = if (payload.has("story_list")) payload.get("story_list").asJsonArray else null
            if (storyArr != null) {
                result.contentList = ArrayList()
                val len = storyArr.size()
                if (len > 0) {
                    // A non-object element makes asJsonObject throw, which stops the loop.
                    // Entities added before that point stay in contentList.
                    for (i in 0..len - 1) {
                        val jsonObject = storyArr.get(i).asJsonObject
                        val gameStoryEntity = gson.fromJson(jsonObject, GameStoryEntity::class.java!!)
                        // A missing bg_info is replaced with an empty BgInfoEntity, so every
                        // entity added to contentList has a non-null bg_info.
                        if (null == gameStoryEntity.bg_info) {
                            gameStoryEntity.bg_info = GameStoryEntity.BgInfoEntity()
                        }
                        result.contentList!!.add(gameStoryEntity)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This overwrites any result code read earlier. errMsg, nextStartIdx and isFinished
            // keep whatever values were set before the exception.
            result.result = -4
        }

        return result
    }
}
