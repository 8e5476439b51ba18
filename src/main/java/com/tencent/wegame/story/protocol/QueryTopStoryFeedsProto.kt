/*
 * Requests the top feeds for one tab and parses feed_list into StoryEntity objects. It uses the
 * same optional adapter-factory Gson setup as the organisation feed protocol. getCacheKey stores
 * the param on the instance and always returns a key from user and tab id, with is_debug fixed to
 * false. buildMockData builds two sample article entries marked with isTop 1, and usingMockData
 * returns false.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.report.FeedReportTypeUtil
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QueryTopStoryFeedsProto : BaseJsonHttpProtocol<QueryTopStoryFeedsProto.Param, QueryTopStoryFeedsProto.Result>() {

    override fun getCmd(): Int
             = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.value

    override fun getSubCmd(): Int
             = FeedsProtoCmd.SUBCMD.SUBCMD_GET_TOP_FEEDS.value

    private var param: Param? = null

    /**
     * A key is returned for every call, unlike the paged protocols. A null param still yields a
     * key, with both ids formatted as null.
     */
    override fun getCacheKey(param: Param?): String? {
        this.param  = param
        return String.format("QueryTopStoryFeedsProto(is_debug=%s_user_id=%s_tab_id=%s)",
             false, param?.userId, param?.tabId)
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()

        val gson = createParseRspGson()
        try {
            var respJson: JsonObject
            respJson = payload!!
            result.result = respJson.get("result").asInt
            result.errMsg = if (respJson.has("err_msg")) respJson.get("err_msg").asString else ""
            // Without feed_list, contentList keeps the empty list that Result starts with. It is
            // never null here, so add needs no null check.
            val dataArray: JsonArray? = if (respJson.has("feed_list")) respJson.get("feed_list").asJsonArray else null
            if (dataArray != null) {
                result.contentList = ArrayList()
                var i = 0
                val count = dataArray.size()
                // This guard skips the loop for an empty array, where get(0) would throw.
                if (count > 0) {
                    do {
                        val entity = gson.fromJson(dataArray.get(i++).asJsonObject, StoryEntity::class.java)
                        // A null entity from the adapter is skipped, and the rest are tagged for
                        // reporting before they are added.
                        if (entity != null) {
                            FeedReportTypeUtil.setFeedReportType(entity)
                            result.contentList.add(entity)
                        }
                    } while (i < count)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Entities parsed before the failure stay in contentList, and result becomes -4.
            result.result = -4
        }

        return result
    }

    /**
     * The factory from the "story" config is registered only when both the config and its factory
     * exist. Otherwise a plain Gson reads the items.
     */
    private fun createParseRspGson(): Gson {
        val config = ViewStyleItemCenter.getJsonParseConfig("story")
        val builder = GsonBuilder()
        if (config != null) {
            if(config.getJsonParseFactory() != null) {
                builder.registerTypeAdapterFactory(config.getJsonParseFactory() as TypeAdapterFactory)
            }
        }
        return builder.serializeNulls().create()
    }


    /**
     * Both samples come from ArticleStoryEntity.createSample and then get distinct feed ids and
     * isTop 1. Only the first is also given picShowType 0.
     */
    override fun buildMockData(param: Param?): Result {
        val result = Result()

        result.result = 0
        result.errMsg = ""

        val firstEntity = ArticleStoryEntity.createSample()

        firstEntity.feedId = "100000"
        firstEntity.picShowType = 0
        firstEntity.isTop =1
        val secondEntity = ArticleStoryEntity.createSample()
        secondEntity.feedId = "1010000"
        secondEntity.isTop =1
        result.contentList= mutableListOf(firstEntity,secondEntity)
        return result
    }

    override fun usingMockData(): Boolean {
        return false
    }

    //请求参数
    class Param constructor(@field:Transient
                            val userId: String, tabId: String) : NonProguard {

        //频道
        @SerializedName("tab_id")
        var tabId: String = ""

        /**
         * Only tabId is assigned here. userId is a constructor val whose field is transient, so
         * Gson skips it when writing the param, while getCacheKey still reads it.
         */
        init {
            this.tabId = tabId
        }
    }

    //错误码说明
    // -4 解析异常
    class Result : ProtocolResult(), NonProguard {

        /**
         * contentList starts as an empty, non-null list. A parse that fails before feed_list
         * leaves it empty.
         */
        internal var contentList: MutableList<StoryEntity> = ArrayList()

    }

}
