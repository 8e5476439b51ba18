/*
 * Fetches one page of game sheets for a label and reshapes the flat JSON reply into a
 * TopicListByLabelResult holding a single TopicList of type 10. parseResponse copies the paging
 * fields by hand, then maps the whole payload onto one GameSheetTopicGameListInfo through Gson.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.gamelibrary.bean.GameSheetTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.bean.TopicListByLabelResult
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types

class GetGameSheetListProtocol : BaseJsonHttpProtocol<GetGameSheetListProtocol.Param, TopicListByLabelResult>() {

    class Param(val user_id: String, val dev_id: String, var account_type: Int, val start_idx: String?, val is_rand: Int, val label_id: Int) : NonProguard

    override fun getCmd(): Int {
        return 24609
    }

    override fun getSubCmd(): Int {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_GAMESHEET_LIST.value
    }

    override fun getCacheKey(param: GetGameSheetListProtocol.Param?): String? {
        // param must be non-null. start_idx and account_type are not in the key, so every page of
        // one label and is_rand value shares a single key.
        return "${getCmd()}, ${getSubCmd()}, ${param!!.user_id}, ${param.is_rand}, ${param.label_id}"
    }

    override fun parseResponse(payload: JsonObject?): TopicListByLabelResult {
        val result = TopicListByLabelResult()
        // A null payload or a missing result field throws here, and payload is treated as non-null
        // in the checks below.
        result.result = payload?.get("result")?.asInt!!

        if (payload.has("errMsg")) {
            // A JSON null errMsg makes asString throw, so present keys need real values.
            result.errMsg = payload.get("errMsg")?.asString!!
        }

        if (payload.has("is_finish")) {
            result.is_finish = payload.get("is_finish")?.asInt!!
        } else {
            // A reply without is_finish is treated as finished (1), which stops further paging.
            result.is_finish = 1
        }

        if (payload.has("next_idx")) {
            result.next_idx = payload.get("next_idx")?.asString!!
        }

        val gson = createParseRspGson()
        result.topic_list = ArrayList()

        val topicList = TopicList()
        topicList.topicType = 10
        topicList.subTopicList = ArrayList()

        // The whole payload, not a nested object, is parsed, so the sheet fields are expected at
        // the top level of the reply.
        val gameSheetTopicGameListInfo = gson.fromJson(payload, GameSheetTopicGameListInfo::class.java)
        if (gameSheetTopicGameListInfo != null) {
            topicList.subTopicList.add(gameSheetTopicGameListInfo)
        } else {
            TLog.w("GetGameSheetListProtocol", "topic is not support,topic:$payload")
        }
        result.topic_list.add(topicList)
        return result
    }

    /**
     * serializeNulls changes only how Gson writes JSON, not the fromJson call above.
     */
    private fun createParseRspGson(): Gson {
        return GsonBuilder()
                .serializeNulls()
                .create()

    }
}
