/*
 * Fetches one page of camp feeds for a game and tab, and turns the reply's feed_list into
 * StoryEntity objects tagged with a report type. Paging runs through nextStartIdx: the caller
 * passes it back as startIdx on the next request, and an empty value marks the last page. Only the
 * first page, with an empty startIdx, has a cache key. Each parse builds its own Gson from the
 * current ViewStyleItemCenter config. The mock path is switched off, so requests go to the server.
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
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.SubjectStoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.protocol.FeedsProtoCmd
import com.tencent.wegame.story.report.FeedReportTypeUtil
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QueryCompsiteFeedsListProto : BaseJsonHttpProtocol<QueryCompsiteFeedsListProto.Param, QueryCompsiteFeedsListProto.Result>() {
    override fun getCmd(): Int {
        return FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.value
    }

    override fun getSubCmd(): Int {
        return FeedsProtoCmd.SUBCMD.SUBCMD_GET_CAMP_FEEDS.value
    }


    /**
     * Param must be non-null here. For example, userId "u1", gameId 26 and tabId "t" give
     * "CompsiteFeedsProto(user_id=u1_game_id=26_tabId=t)". Later pages return null and are not
     * cached, so a cached first page is never mixed with stale follow-up pages.
     */
    override fun getCacheKey(param: QueryCompsiteFeedsListProto.Param?): String? {
        return when {
            "" == param!!.startIdx -> "CompsiteFeedsProto(user_id=${param.userId}_game_id=${param.gameId}_tabId=${param.tabId})"
            else -> null
        }
    }


    class Param(@Transient val userId: String, @SerializedName("game_id") val gameId: Long, @SerializedName("tab_id") val tabId: String, @SerializedName("start_idx") val startIdx: String, @SerializedName("page_size") val pageSize: Int) : NonProguard


    class Result : ProtocolResult(), NonProguard {
        var nextStartIdx: String = ""
        var isFinished: Boolean = false
        /**
         * Starts as an empty list, and stays empty when the reply has no feed_list.
         */
        internal var contentList: MutableList<StoryEntity> = arrayListOf<StoryEntity>()
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val rsp = Result()
        val gson = createParseRspGson()
        try {
            // A null payload throws here. The catch below turns that into result -4.
            rsp.result = payload!!.get("result").asInt
            rsp.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            rsp.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            // Example: a reply without next_idx gives nextStartIdx "" and isFinished true, while
            // next_idx "20" gives false.
            rsp.isFinished = TextUtils.isEmpty(rsp.nextStartIdx)
            val contentListField = if (payload.has("feed_list")) payload.get("feed_list").asJsonArray else null
            if (contentListField != null) {
                rsp.contentList = arrayListOf<StoryEntity>()
                for (i in 0 until contentListField.size()) {
                    // An element that is not a JSON object throws. The catch then marks the whole
                    // reply -4 but keeps the stories already added.
                    val story = gson.fromJson(contentListField.get(i).asJsonObject, StoryEntity::class.java)
                    if (story != null) {
                        // The report type is set before the story is added, so every listed story
                        // carries it.
                        FeedReportTypeUtil.setFeedReportType(story)
                        rsp.contentList.add(story)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This replaces any result code already read from the server. A parse failure
            // therefore looks like an error even when the server reported success.
            rsp.result = -4
        }
        return rsp
    }

    private fun createParseRspGson() : Gson {
        var config = ViewStyleItemCenter.getJsonParseConfig("story")
        var gson = GsonBuilder()
        // The factory is registered only when both the config and its factory exist. Otherwise
        // Gson maps StoryEntity by its default reflection.
        if (config != null && config.getJsonParseFactory() != null) {
            gson.registerTypeAdapterFactory(config.getJsonParseFactory() as TypeAdapterFactory)
        }
        gson = gson.serializeNulls()
        return gson.create()
    }


    /**
     * The sample list ends with an empty next index and isFinished true. This matches what
     * parseResponse produces for a last page.
     */
    override fun buildMockData(param: Param?): Result {
        val rsp = Result()
        rsp.result = 0
        rsp.errMsg = ""
        rsp.nextStartIdx = ""
        rsp.isFinished = true
        rsp.contentList = mutableListOf<StoryEntity>(
                ArticleStoryEntity.createSample(),
                AudioStoryEntity.createSample3("88"),
                VideoStoryEntity.createTestData(),
                SubjectStoryEntity.createSample(),
                ColumnStoryEntity.createTestData(3),
                NewsStoryEntity.createSample("1", 0, false),
                NewsStoryEntity.createSample("2", 1, true),
                AudioStoryEntity.createSample2("81"),
                NewsStoryEntity.createSample("3", 2, true),
                NewsStoryEntity.createSample("4", 3, false),
                NewsStoryEntity.createSample("5", 4, true),
                NewsStoryEntity.createSample("6", 5, false),
                NewsStoryEntity.createSample("7", 6, false),
                NewsStoryEntity.createSample("8", 7, true),
                NewsStoryEntity.createSample("9", 8, true),
                NewsStoryEntity.createSample("10", 9, false),
                NewsStoryEntity.createSample("11", 10, true),
                AudioStoryEntity.createSample("12"),
                ColumnStoryEntity.createTestData(4)
                )
        return rsp
    }

    override fun usingMockData(): Boolean {
        return false
    }
}
