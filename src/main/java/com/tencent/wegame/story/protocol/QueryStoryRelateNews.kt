/*
 * Fetches the stories recommended for one story id and parses the story_list reply into a Result.
 * The command pair comes from the value property of the ProtoCmd entries. parseResponse reads
 * result and err_msg first. It then maps each item by content_type to a plain or topical story
 * entity, the same way the menu protocol does. This reply carries no paging fields.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.GameTopicalStoryEntity

class QueryStoryRelateNews : BaseJsonHttpProtocol<QueryStoryRelateNews.Param, QueryStoryRelateNews.Result>() {

    override fun getCmd(): Int  = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.value

    override fun getSubCmd(): Int = ProtoCmd.SUBCMD.SUBCMD_GET_RECOMMAND_STORY.value

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()

        val gson = Gson()
        try {
            var respJson: JsonObject
            respJson = payload!!

            result.result = respJson.get("result").asInt
            result.errMsg = if (respJson.has("err_msg")) respJson.get("err_msg").asString else ""
            val dataArray: JsonArray? = if (respJson.has("story_list")) respJson.get("story_list").asJsonArray else null
            // storyList is created before the array check. A reply without story_list therefore
            // yields an empty list, not null. It is still null if an exception happens before this
            // line.
            result.storyList = ArrayList()
            if (dataArray != null) {
                val count = dataArray.size()
                var i = 0
                // This guard keeps the do-while from calling get(0) on an empty array.
                if (count > 0) {
                    do {
                        val item = dataArray.get(i++).asJsonObject
                        val contentType = item.get("content_type").asInt
                        // Type 0 becomes a GameStoryEntity and any other type becomes a
                        // GameTopicalStoryEntity. Both kinds share storyList.
                        if (contentType == 0) {
                            val imageStoryEntity = gson.fromJson(item, GameStoryEntity::class.java)
                            if (imageStoryEntity.bg_info == null)
                                imageStoryEntity.bg_info = GameStoryEntity.BgInfoEntity()
                            result.storyList!!.add(imageStoryEntity)
                        } else {
                            val ts = gson.fromJson(item, GameTopicalStoryEntity::class.java)
                            // A missing bg_info is replaced by an empty BgInfoEntity, so no entity
                            // in storyList has a null one.
                            if (ts.bg_info == null)
                                ts.bg_info = GameStoryEntity.BgInfoEntity()
                            // The label is empty when story_list is null. Otherwise it embeds the
                            // size, for example 5 for five stories.
                            ts.storyCountString = if (ts.story_list?.size == null) "" else "共${ts.story_list?.size}篇文章推荐"
                            result.storyList!!.add(ts)
                        }
                    } while (i < count)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Items parsed before the failure stay in storyList, next to the -4 code.
            result.result = -4
        }

        return result
    }

    //请求参数
    class Param constructor(story_id: String) : NonProguard {

        var story_id : String = ""

        init {
            this.story_id = story_id
        }
    }

    //错误码说明
    // -4 解析异常
    class Result : ProtocolResult() {

        /**
         * storyList holds both entity kinds in reply order.
         */
        var storyList: ArrayList<GameStoryEntity>? = null

    }
}
