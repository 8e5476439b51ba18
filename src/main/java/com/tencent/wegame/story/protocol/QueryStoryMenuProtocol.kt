/*
 * Requests the story home directory list, a page at a time, and turns the JSON reply into a Result
 * that holds plain and topical story entities in one list. getCmd and getSubCmd return the command
 * pair that is read once when the object is created. parseResponse reads the status and paging
 * fields first. It then reads each content_list item, choosing the entity class by content_type.
 * getCacheKey gives a key only for the first page.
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

class QueryStoryMenuProtocol : BaseJsonHttpProtocol<QueryStoryMenuProtocol.Param, QueryStoryMenuProtocol.Result>() {

    private val cmd: Int = ProtoCmd.CMD.CMD_MWEGAME_STORY_SVR.cmd
    private val subCmd: Int = ProtoCmd.SUBCMD.SUBCMD_GET_HOME_DIR_LIST.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    override fun parseResponse(payload: JsonObject?): QueryStoryMenuProtocol.Result {
        val result = QueryStoryMenuProtocol.Result()

        val gson = Gson()
        try {
            var respJson: JsonObject
            respJson = payload!!

            result.result = respJson.get("result").asInt
            result.errMsg = if (respJson.has("err_msg")) respJson.get("err_msg").asString else ""
            result.nextStartIdx = if (respJson.has("next_idx")) respJson.get("next_idx").asString else ""
            // A missing is_finish counts as finished. When it is present, only the value 1 means
            // finished, so 0 means more pages follow.
            result.isFinished = !respJson.has("is_finish") || respJson.get("is_finish").asInt == 1

            // With no content_list in the reply, contentList stays null rather than becoming an
            // empty list.
            val dataArray: JsonArray? = if (respJson.has("content_list")) respJson.get("content_list").asJsonArray else null
            if (dataArray != null) {
                result.contentList = ArrayList()

                val count = dataArray.size()
                var i = 0

                // The do-while needs this guard. Without it, an empty array would still run the
                // body once, get(0) would throw, and the result would become -4.
                if (count > 0) {
                    do {
                        val item = dataArray.get(i++).asJsonObject
                        val contentType = item.get("content_type").asInt
                        // content_type 0 parses as a plain GameStoryEntity. Every other value,
                        // unknown ones included, parses as a GameTopicalStoryEntity, which goes
                        // into the same list.
                        if (contentType == 0) {
                            val imageStoryEntity = gson.fromJson(item, GameStoryEntity::class.java)
                            // Every entity added here has a non-null bg_info, because a missing
                            // one is replaced by an empty BgInfoEntity.
                            if (imageStoryEntity.bg_info == null)
                                imageStoryEntity.bg_info = GameStoryEntity.BgInfoEntity()
                            result.contentList!!.add(imageStoryEntity)
                        } else {
                            val ts = gson.fromJson(item, GameTopicalStoryEntity::class.java)
                            if (ts.bg_info == null)
                                ts.bg_info = GameStoryEntity.BgInfoEntity()
                            // A null story_list gives an empty label. Otherwise the label embeds
                            // the list size: 3 stories give a label containing 3, and an empty
                            // list still gives one containing 0.
                            ts.storyCountString = if (ts.story_list?.size == null) "" else "共${ts.story_list?.size}篇内容推荐"
                            result.contentList!!.add(ts)
                        }
                    } while (i < count)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

            // A null payload, a missing result key or a JSON value of the wrong type all land
            // here. Fields and items set before the failure are kept.
            result.result = -4
        }

        return result
    }

    /**
     * Only a first-page request, one with an empty start_idx, gets a key, built from user_id.
     * Later pages and a null param both return null, so their replies get no key.
     */
    override fun getCacheKey(param: Param?): String? {
        if ("" == param?.start_idx) {
            return String.format("QueryStoryMenuProtocol(user_id=%s)", param?.user_id)
        }
        return null
    }

    /**
     * The constructor arguments overwrite all three fields in init, so the property defaults never
     * survive construction.
     */
    class Param constructor(userId: String, start_idx: String, acountType: Int) : NonProguard {

        var user_id: String = ""
        var start_idx: String = ""
        var account_type: Int = 0xff

        init {
            this.user_id = userId
            this.start_idx = start_idx
            this.account_type = acountType
        }
    }

    class Result : ProtocolResult() {

        /**
         * contentList is null when content_list was absent or parsing failed before reaching it.
         * nextStartIdx becomes an empty string when next_idx is absent.
         */
        var contentList: ArrayList<GameStoryEntity>? = null
        var isFinished: Boolean = false
        var nextStartIdx: String? = null

    }

}
