/*
 * Requests one page of a topical column's feeds and turns the JSON reply into a Result.
 * parseResponse reads the status, error text and next index from the top level, maps the whole
 * payload onto ColumnStoryEntity with a plain Gson, then rebuilds theme.feedList by parsing
 * theme.feed_list item by item with a Gson whose RuntimeTypeAdapterFactory picks the StoryEntity
 * subclass from each item's feed_type. An empty or missing next_idx marks the list finished, and
 * only first-page requests get a cache key.
 */
package com.tencent.wegame.story.topical

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.protocol.RuntimeTypeAdapterFactory
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.FeedType
import com.tencent.wegame.story.report.FeedReportTypeUtil

class QueryTopicalFeedsListProto : BaseJsonHttpProtocol<QueryTopicalFeedsListProto.Param, QueryTopicalFeedsListProto.Result>() {
    override fun usingMockData(): Boolean {
        return false
    }

    /**
     * Builds a finished result with status 0, no next index and four test entities from
     * ColumnStoryEntity.createTestData.
     */
    override fun buildMockData(param: Param?): Result? {
        val result = Result()
        result.result = 0
        result.errMsg = ""
        result.nextStartIdx = ""
        result.isFinished = true
        result.columnStoryEntity = ColumnStoryEntity.createTestData(4)
        return result
    }

    // Only the first page (empty start index) is cached
    override fun getCacheKey(param: Param?): String? {
        // param must be non-null; the key depends only on topicalId, so an empty startIdx with id
        // abc gives QueryTopicalFeedsListProto(game_id=abc), and any other startIdx gives null.
        return if ("" == param!!.startIdx) {
            "QueryTopicalFeedsListProto(game_id=" + param.topicalId + ")"
        } else null
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()

        val rspGson = createParseRspGson()

        try {
            // A missing result field makes this throw, so the reply falls into the catch below.
            result.result = payload!!.get("result").asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            result.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            // For example next_idx "20" gives isFinished false, while a missing or empty next_idx
            // gives "" and isFinished true.
            result.isFinished = TextUtils.isEmpty(result.nextStartIdx)

            result.columnStoryEntity = GsonBuilder().create().fromJson(payload, ColumnStoryEntity::class.java)

            if (result.columnStoryEntity != null && result.columnStoryEntity!!.theme != null) {
                val theme = result.columnStoryEntity!!.theme!!
                // The plain Gson above cannot choose subclasses, so whatever list it produced is
                // replaced here.
                theme.feedList = ArrayList()

                // Feed items are polymorphic, so they are parsed with the feed_type aware Gson
                val feedList = payload.get("theme").asJsonObject.get("feed_list")?.asJsonArray
                // If feed_list is missing or empty, the theme keeps the empty list set above.
                if (feedList != null && feedList.size() > 0) {
                    for (i in 0 until feedList.size()) {
                        // Items that parse to null are skipped; the rest get their report type set
                        // and are appended in server order.
                        val storyEntity = rspGson.fromJson(feedList[i].asJsonObject, StoryEntity::class.java)
                        if (storyEntity != null) {
                            FeedReportTypeUtil.setFeedReportType(storyEntity)
                            theme.feedList.add(storyEntity)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse failure sets status -4 and keeps the fields that were already filled in.
            result.result = -4
        }

        return result
    }

    class Param(// 话题
            @field:SerializedName("feed_id")
            val topicalId: String,
            @field:SerializedName("start_idx")
            val startIdx: String, @field:SerializedName("page_size")
            val pageSize: Int) : NonProguard

    class Result : ProtocolResult(), NonProguard {
        /**
         * isFinished is derived from nextStartIdx, not read from the payload.
         */
        var isFinished = false
        var columnStoryEntity: ColumnStoryEntity? = null
        var nextStartIdx = ""
    }

    override fun getCmd(): Int {
        return 24643
    }

    override fun getSubCmd(): Int {
        return 9
    }

    private fun createParseRspGson(): Gson {
        val builder = GsonBuilder()
        builder.registerTypeAdapterFactory(topicsTypeFactory())
        return builder.serializeNulls().create()
    }

    /**
     * Each FeedType value registers its entityClass under its type label, so the parser covers
     * every entry of the enum.
     */
    private fun topicsTypeFactory(): RuntimeTypeAdapterFactory<StoryEntity> {
        val topicsTypeFactory = RuntimeTypeAdapterFactory
                .of(StoryEntity::class.java, "feed_type")
        for (feedType in FeedType.values()) {
            topicsTypeFactory.registerSubtype(feedType.entityClass, feedType.type)
        }
        return topicsTypeFactory
    }
}
