/*
 * Loads topics for a label and parses the reply by hand instead of through the base parser. Each
 * topic_list entry becomes a TopicList. Its sub-topics are decoded by a Gson whose
 * RuntimeTypeAdapterFactory picks the TopicGameListInfo subclass from each sub-topic's topic_type,
 * using the classes TopicType registers. Sub-topics that decode to null are logged and dropped, so
 * one such entry does not lose the rest.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.RuntimeTypeAdapterFactory
import com.tencent.wegame.gamelibrary.bean.GetTopicListByLabelParam
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.bean.TopicListByLabelResult

class GetTopicListByLabelProtocol :
    BaseJsonHttpProtocol<GetTopicListByLabelParam, TopicListByLabelResult>() {
    /**
     * param must be non-null. With user_id u and label 7, the key reads 24609, 82, u, 7.
     */
    override fun getCacheKey(param: GetTopicListByLabelParam?): String {
        return "${getCmd()}, ${getSubCmd()}, ${param!!.user_id}, ${param.label_id}"
    }

    override fun getCmd(): Int = 0x6021

    override fun getSubCmd(): Int = 0x52

    override fun parseResponse(rsp_data: JsonObject?): TopicListByLabelResult? {
        val topicRst = TopicListByLabelResult()
        // rsp_data and its result field are required, or the !! throws. Once that line passes,
        // rsp_data is smart-cast to non-null for the reads below.
        topicRst.result = rsp_data?.get("result")?.asInt!!
        if (rsp_data.has("errMsg")) {
            topicRst.errMsg = rsp_data.get("errMsg")?.asString!!
        }
        // errMsg and next_idx keep their defaults when absent, but is_finish is set to 1.
        if (rsp_data.has("is_finish")) {
            topicRst.is_finish = rsp_data.get("is_finish")?.asInt!!
        } else {
            topicRst.is_finish = 1
        }
        if (rsp_data.has("next_idx")) {
            topicRst.next_idx = rsp_data.get("next_idx")?.asString!!
        }
        val gson = createParseRspGson()
        if (rsp_data.has("topic_list")) {
            // Each entry must carry topic_type and sub_topic_list, or the get calls throw. When
            // topic_list itself is absent, that field is left as constructed.
            val json_topic_list = rsp_data.getAsJsonArray("topic_list")
            topicRst.topic_list = arrayListOf()
            for (json_topic_type in json_topic_list) {
                val topicType = TopicList()
                topicType.topicType = json_topic_type.asJsonObject.get("topic_type").asInt
                val json_sub_topic_list =
                    json_topic_type.asJsonObject.get("sub_topic_list").asJsonArray
                topicType.subTopicList = arrayListOf()
                for (json_sub_topic in json_sub_topic_list) {
                    val bean = gson.fromJson(json_sub_topic, TopicGameListInfo::class.java)
                    if (bean != null)
                        topicType.subTopicList.add(bean)
                    else
                        TLog.w("GetTopicListByLabelProtocol", "topic is not support,topic:$json_sub_topic")
                }
                topicRst.topic_list.add(topicType)
            }
        }
        return topicRst
    }

    /**
     * A new Gson is built for every response, with the type factory registered before create.
     */
    private fun createParseRspGson(): Gson {
        val builder = GsonBuilder()
        builder.registerTypeAdapterFactory(topicsTypeFactory())
        return builder.serializeNulls().create()
    }

    private fun topicsTypeFactory(): RuntimeTypeAdapterFactory<TopicGameListInfo> {
        val toRegister =
            RuntimeTypeAdapterFactory.of(TopicGameListInfo::class.java, "topic_type")
        // Each TopicType value maps its JSON topic_type to a bean class.
        for (type in TopicType.values()) {
            toRegister.registerSubtype(type.beanClass, type.jsonTopicType)
        }
        return toRegister
    }
}
