/*
 * Defines a JSON HTTP request for the topic home list, sent under the game service command and the
 * topic-home sub command, with one cache entry per user. The getCacheKey and parseResponse
 * overrides only forward to buildCacheKey and parseTopicListResult. Parsing ends in the base
 * class's parser. TopicListResult holds the raw topic list and filters it each time it is read.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.CollectionUtils
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.protocol.pb.cmd_types
import com.tencent.wegame.gamelibrary.protocol.pb.subcmd_types

class GetTopicListProtocol : BaseJsonHttpProtocol<GetTopicListProtocol.Param, GetTopicListProtocol.TopicListResult>() {

    override fun getCacheKey(`object`: Param?): String? {
        return buildCacheKey(`object`)
    }

    override fun parseResponse(json: JsonObject?): TopicListResult? {
        return parseTopicListResult(json)
    }

    override fun getCmd(): Int {
        return cmd_types.CMD_WEGAMEAPP_GAME_SVR.value
    }

    override fun getSubCmd(): Int {
        return subcmd_types.SUBMCD_WEGAMEAPP_GAME_SVR_GET_TOPIC_HOME_SUB.value
    }

    /**
     * Example: for user_id "u1", the key is the command number, then the sub command number, then
     * "u1", joined by underscores.
     */
    fun buildCacheKey(param: Param?): String? {

        // A null param throws NullPointerException here. The key is built from the two command
        // numbers and the user id.
        val cacheKey = String.format(
                "%d_%d_%s", getCmd(), getSubCmd(), param!!.user_id)

        return cacheKey
    }

    /**
     * This defers to the base parser, keeping null as null.
     */
    protected fun parseTopicListResult(json: JsonObject?): TopicListResult? {
        // The super call reaches the base class's parser directly; a plain parseResponse call
        // would come back into this class's override and recurse without end.
        return super.parseResponse(json)
    }

    class Param(val user_id: String) : NonProguard

    class TopicListResult : ProtocolResult() {

        /**
         * Nothing in the shown code assigns this list; code outside the class reads it only
         * through topicList.
         */
        private var topic_list: MutableList<TopicList>? = null

        /**
         * Builds a new list on every read, so changes to it never reach topic_list; a null or
         * empty topic_list gives an empty list, never null.
         */
        val topicList: List<TopicList>
            get() {
                val result = ArrayList<TopicList>()
                if (!CollectionUtils.isEmpty(topic_list)) {
                    // The isEmpty check just above has already ruled out null here.
                    for (tn in topic_list!!) {
                        // An entry with a null subTopicList, or one whose isEmpty is true, is
                        // logged and left out.
                        if (tn.subTopicList == null || tn.isEmpty) {
                            TLog.d("GetTopicGameListProtocol", "getTopicList topicGameListInfo.getGameList is empty")
                        } else {
                            result.add(tn)
                        }
                    }
                }
                return result
            }
    }
}
