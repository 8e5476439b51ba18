/*
 * Fetches one page of a game's subject list and turns each subject into a story feed entity of
 * feed type 6. The base protocol is configured through the cmd, subcmd and cache-key overrides.
 * parseResponse reads the status and paging fields, wraps each raw subject as a feed object, and
 * deserializes it with a Gson built by createParseRspGson. Result carries the parsed entities plus
 * the returned next index, whose emptiness marks the last page.
 */
package com.tencent.wegame.story.campsite.protocol

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.SubjectStoryEntity
import com.tencent.wegame.story.report.FeedReportTypeUtil
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QuerySubjectFeedsListProto: BaseJsonHttpProtocol<QuerySubjectFeedsListProto.Param, QuerySubjectFeedsListProto.Result>() {
    override fun getCmd() = CompsiteFeedsProtoCmd.CMD.CMD_JIANGHU_TOPIC_SVR.value

    override fun getSubCmd() = CompsiteFeedsProtoCmd.SUBCMD.SUBCMD_GET_GAME_SUBJECT_LIST.value

    override fun usingMockData() = false

    /**
     * Only a request with an empty startIdx gets a cache key, built from the game id, such as
     * "QuerySubjectFeedsListProto(game_id=123)"; any other page returns null. A null param throws
     * here.
     */
    override fun getCacheKey(param: Param?): String? {
        val param = param!!
        return if ("" == param.startIdx) {
            "${this.javaClass.simpleName}(game_id=${param.gameId})"
        } else {
            null
        }
    }

    override fun parseResponse(payload: JsonObject?): Result? {
        val payload = payload!!
        val rsp = Result()
        val gson = createParseRspGson()
        try {
            // A missing "result" field throws, which the catch below turns into result -4.
            rsp.result = payload["result"].asInt
            rsp.errMsg = if (payload.has("err_msg")) payload["err_msg"].asString else ""
            rsp.nextStartIdx = if (payload.has("next_idx")) payload["next_idx"].asString else ""
            // The list is finished when next_idx is absent or empty.
            rsp.isFinished = TextUtils.isEmpty(rsp.nextStartIdx)
            val jsonArray = if (payload.has("subject_list")) payload["subject_list"].asJsonArray else null
            // Without subject_list, contentList stays the empty list created with Result.
            jsonArray?.let { array ->
                rsp.contentList = ArrayList()
                 val count = array.size()
                if(count > 0) {
                    for(i in 0 until count) {
                        val subject = array[i].asJsonObject
                        // wrap each subject as a feed entry of the subject feed type
                        val feedObject = JsonObject()
                        // Every subject needs a subject_id. Without one, the loop stops with an
                        // exception, the entries added so far stay in the list, and result becomes
                        // -4.
                        feedObject.addProperty("feed_id", subject["subject_id"].asString)
                        feedObject.addProperty("feed_type", 6)
                        feedObject.add("subject", subject)
                        val entity = gson.fromJson(feedObject, StoryEntity::class.java)
                        // Entities that come back null are skipped. Each kept entity gets its
                        // report type set before it is added.
                        entity?.run {
                            FeedReportTypeUtil.setFeedReportType(this)
                            rsp.contentList.add(this)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Fields filled before the failure are kept, so errMsg and nextStartIdx may already
            // hold values.
            rsp.result = -4
        }
        return rsp
    }

    private fun createParseRspGson(): Gson {
        val builder = GsonBuilder()
        // The parse config named "story" may supply a type adapter factory. It is registered only
        // when both the config and the factory are non-null; otherwise the Gson has no extra
        // adapters.
        val config = ViewStyleItemCenter.getJsonParseConfig("story")
        config?.run {
            getJsonParseFactory()?.run {
                builder.registerTypeAdapterFactory(this as TypeAdapterFactory)
            }
        }
        return builder.serializeNulls().create()
    }

    /**
     * Builds one finished page of seven sample subject entities, with result 0 and an empty next
     * index.
     */
    override fun buildMockData(param: QuerySubjectFeedsListProto.Param?): Result? {
        val mockResult = Result()
        mockResult.apply {
            result = 0
            errMsg = ""
            nextStartIdx = ""
            isFinished = true
            contentList = mutableListOf(
                SubjectStoryEntity.createSample(),
                SubjectStoryEntity.createSample(),
                SubjectStoryEntity.createSample(),
                SubjectStoryEntity.createSample(),
                SubjectStoryEntity.createSample(),
                SubjectStoryEntity.createSample(),
                SubjectStoryEntity.createSample()
            )
        }
        return mockResult
    }

    class Result: ProtocolResult(),NonProguard {
        var nextStartIdx = ""
        var isFinished = false
        internal var contentList: MutableList<StoryEntity> = ArrayList()
    }

    class Param (
            @SerializedName("game_id") val gameId: Long,
            @SerializedName("start_idx") val startIdx: String,
            @SerializedName("page_size") val pageSize: Int): NonProguard
}
