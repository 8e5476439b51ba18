/*
 * Fetches one page of a tab's feed list, with the offset, tab, slide direction and doc id in
 * Param. getCacheKey stores its param on the instance, and parseResponse later reads that stored
 * param to mark the end of the list and to tag entities with the slide type. Those branches
 * therefore only take effect when getCacheKey ran first on the same instance. Only a first load
 * with an empty offset gets a cache key. Each feed item is built by a Gson that may carry a type
 * adapter factory from the "story" parse config.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.ColumnStoryEntity
import com.tencent.wegame.story.entity.NewsStoryEntity
import com.tencent.wegame.story.entity.RecommendGameStoryEntity
import com.tencent.wegame.story.entity.SheetStoryEntity
import com.tencent.wegame.story.entity.SpecialTabEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.SubjectStoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.entity.VoteStoryEntity
import com.tencent.wegame.story.report.FeedReportTypeUtil
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QueryStoryFeedsListProto : BaseJsonHttpProtocol<QueryStoryFeedsListProto.Param, QueryStoryFeedsListProto.Result>() {

    companion object {
        /**
         * Sent as slide_type. FIRST with an empty offset enables the cache key, and an UP request
         * with no feed items marks the list finished.
         */
        val SLIDE_TYPE_DOWN = 0
        val SLIDE_TYPE_UP = 1
        val SLIDE_TYPE_FIRST = 2

    }

    /**
     * userId is transient, so it stays out of the request body and is used only in the cache key.
     */
    class Param(@field:Transient val userId: String, startIdx: String, tabId: String, slideType: Int, docId: String) : NonProguard {

        @SerializedName("offset")
        var startIdx = ""

        @SerializedName("tab_id")
        var tabId = ""

        @SerializedName("slide_type")
        var slideType = 1

        /**
         * The constructor never sets stage or size, so they stay 2 and 9 unless a caller changes
         * them. size has no annotation and goes out under its own field name.
         */
        @SerializedName("stage")
        var stage = 2

        @SerializedName("doc_id")
        var docId = ""

        var size = 9

        init {

            this.startIdx = startIdx
            this.slideType = slideType
            this.tabId = tabId
            this.docId = docId
        }
    }

    class Result : ProtocolResult(), NonProguard {

        var isFinished: Boolean = false
        /**
         * Set from the response "offset", or to "no_end_list" when the feed is a recommendation
         * and not finished.
         */
        var nextStartIdx = ""
        var isRecomment: Boolean = false
        /**
         * Replaced by a new list whenever the response has feed_list, so it is empty when that key
         * is missing.
         */
        internal var contentList: MutableList<StoryEntity> = ArrayList()
    }

    /**
     * Set by getCacheKey and read by parseResponse; null until getCacheKey has run.
     */
    private var param: Param?= null

    override fun getCmd() = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.value

    override fun getSubCmd() = FeedsProtoCmd.SUBCMD.SUBCMD_GET_RECOMMEND_FEEDS_LIST.value

    override fun getCacheKey(param: Param?): String? {
        this.param = param

        var cacheKey: String? = null

        // Example: offset "" with slideType 2 gives a key built from userId and tabId; offset
        // "20", or slideType 0 or 1, returns null.
        if (param!!.startIdx.isEmpty() && param.slideType == SLIDE_TYPE_FIRST) {
            cacheKey = String.format("QueryStoryListProto(user_id=%s_tab_id=%s)", param.userId, param.tabId)
        }

        return cacheKey
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()

        val gson = createParseRspGson()

        try {
            result.result = payload!!.get("result").asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            result.nextStartIdx = if (payload.has("offset")) payload.get("offset").asString else ""
            // Both flags count as true only when the key is present and equals 1.
            result.isFinished = payload.has("is_finish") && payload.get("is_finish").asInt == 1
            result.isRecomment = payload.has("is_recommend") && payload.get("is_recommend").asInt == 1

            var feedsArray: JsonArray? = null

            if (payload.has("feed_list")) {
                feedsArray = payload.get("feed_list").asJsonArray
            }

            // Example: slideType 1 with feed_list missing or [] sets isFinished to true, even when
            // is_finish was 0.
            if ((param != null) && (param!!.slideType == SLIDE_TYPE_UP) && ((feedsArray == null) || (feedsArray.size() == 0))) {
                result.isFinished = true
            }
            // Runs after the UP check, so an UP request that found no items keeps the server
            // offset instead of the fixed marker.
            if (!result.isFinished && result.isRecomment) {
                result.nextStartIdx = "no_end_list"
            }
            if (feedsArray != null) {
                result.contentList = ArrayList<StoryEntity>()

                val total = feedsArray.size()
                if (total > 0) {
                    var i = 0
                    // The total > 0 guard means the do-while body runs exactly once per element.
                    do {
                        val story = feedsArray.get(i).asJsonObject
                        // A null entity is skipped rather than added.
                        val entity = gson.fromJson(story, StoryEntity::class.java)
                        if (null != entity) {
                            // Each entity gets its report type before it goes into the list.
                            FeedReportTypeUtil.setFeedReportType(entity)
                            result.contentList.add(entity)
                        }
                        // The slide type is copied only for entities whose gicpInfo carries a
                        // non-empty docId. The entity is already in contentList, so the list sees
                        // the change.
                        val gzb_ext_info_doc_id = entity?.gicpInfo?.docId
                        // A non-empty doc id implies the entity was non-null, which the !! on the
                        // next line relies on.
                        if (!gzb_ext_info_doc_id.isNullOrEmpty() && param != null) {
                            entity!!.slideType = param!!.slideType
                        }
                        i++
                    } while (i < total)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Fields and items set before the failure remain in the returned result.
            result.result = -4
        }

        return result
    }

    private fun createParseRspGson(): Gson {
        // The factory is registered only when both the config and its factory exist; otherwise
        // plain Gson field mapping applies.
        val jsonParseConfig = ViewStyleItemCenter.getJsonParseConfig("story")

        val gsonBuilder = GsonBuilder()
        if(jsonParseConfig != null && jsonParseConfig.getJsonParseFactory() != null){
            gsonBuilder.registerTypeAdapterFactory(jsonParseConfig.getJsonParseFactory() as TypeAdapterFactory)
        }
        return gsonBuilder.serializeNulls().create()
    }

    override fun usingMockData(): Boolean {
        return false
    }

    override fun buildMockData(param: Param?): Result {
        val result = Result()
        result.result = 0
        result.errMsg = ""

        result.nextStartIdx = ""
        result.isFinished = true

        // All 28 slots are filled, and filterNotNullTo copies them into a mutable list of non-null
        // entities.
        val list = arrayOfNulls<StoryEntity>(28)

        var temp = ArticleStoryEntity.createSample()
        temp.feedId = "100"
        temp.picShowType = 0
        list[0] = temp
        temp = ArticleStoryEntity.createSample()
        temp.feedId = "101"
        list[1] = temp

        var temp1 = AudioStoryEntity.createSample3("102")
        temp1.picShowType = 0
        list[2] = temp1
        temp1 = AudioStoryEntity.createSample3("103")
        list[3] = temp1

        list[4] = SpecialTabEntity.createSample()

        list[5] = VideoStoryEntity.createTestData()
        list[6] = VoteStoryEntity.createSample("182")
        list[7] = RecommendGameStoryEntity.createSample()
        list[8] = SheetStoryEntity.createSample()
        list[9] = SubjectStoryEntity.createSample()
        list[10] = ArticleStoryEntity.createSample()

        list[11] = NewsStoryEntity.createSample("1", 0, false)
        list[12] = NewsStoryEntity.createSample("2", 1, true)

        list[13] = AudioStoryEntity.createSample2("81")
        list[14] = NewsStoryEntity.createSample("3", 2, true)
        list[15] = AudioStoryEntity.createSample3("88")
        list[16] = NewsStoryEntity.createSample("4", 3, false)
        list[17] = NewsStoryEntity.createSample("5", 4, true)
        list[18] = NewsStoryEntity.createSample("6", 5, false)
        list[19] = NewsStoryEntity.createSample("7", 6, false)
        list[20] = NewsStoryEntity.createSample("8", 7, true)
        list[21] = NewsStoryEntity.createSample("9", 8, true)
        list[22] = NewsStoryEntity.createSample("10", 9, false)
        list[23] = NewsStoryEntity.createSample("11", 10, true)
        list[24] = AudioStoryEntity.createSample("12")

        list[25] = VideoStoryEntity.createTestData()

        list[26] = ColumnStoryEntity.createTestData(3)
        list[27] = ColumnStoryEntity.createTestData(4)

        result.contentList = list.filterNotNullTo(mutableListOf())

        // Logs the whole mock result as JSON at warning level, tagged with the class name.
        TLog.w(javaClass.simpleName, Gson().toJson(result).toString())
        return result
    }

}
