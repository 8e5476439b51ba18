/*
 * Requests one page of a game's subject feed over the JSON HTTP protocol and turns the reply into
 * a Result of typed story entities. The caller passes a Param with the game id, a start index and
 * a page size. The start index comes from the previous Result's nextStartIdx, and an empty index
 * marks the first page. parseResult reads the paging fields, then deserializes each feed_list
 * element through a Gson whose runtime type adapter picks the StoryEntity subclass.
 * buildMockResult supplies a fixed sample page instead.
 */
package com.tencent.wegame.story.service.feeds

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.protocol.RuntimeTypeAdapterFactory
import com.tencent.wegame.story.campsite.protocol.CompsiteFeedsProtoCmd
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.SubjectStoryEntity
import com.tencent.wegame.story.feeds.FeedType

class QuerySubjectFeedsListProto : BaseJsonHttpProtocol() {


    override fun getCmd(): Int
        = CompsiteFeedsProtoCmd.CMD.CMD_JIANGHU_TOPIC_SVR.value

    override fun getSubCmd(): Int
        = CompsiteFeedsProtoCmd.SUBCMD.SUBCMD_GET_GAME_SUBJECT_LIST.value

    // 参数
    class Param(@field:SerializedName("game_id")
                val gameId: Long, @field:SerializedName("start_idx")
                val startIdx: String, @field:SerializedName("page_size")
                val pageSize: Int) : NonProguard

    // 结果
    class Result : ProtocolResult(), NonProguard {
        // 拉取数据使用的起始位置，直接复制式使用
        var nextStartIdx = ""

        // 是否拉取完毕
        var isFinished: Boolean = false
        /**
         * Filled by parseResult in feed_list order; stays empty when the reply carries no
         * feed_list.
         */
        internal var contentList: MutableList<StoryEntity> = mutableListOf()
    }

    override fun getCacheKey(param: Any?): String? {
        // A non-Param argument throws ClassCastException here.
        return buildCacheKey(param as Param?)
    }

    // Only the first page is cached
    fun buildCacheKey(param: Param?): String? {
        // A null param throws at the !! assertion. Example: startIdx "" with gameId 42 yields the
        // key QuerySubjectFeedsListProto(game_id=42); any non-empty startIdx yields null.
        return if ("" == param!!.startIdx) {
            "QuerySubjectFeedsListProto(game_id=${param.gameId})"
        } else null
    }

    override fun parseResponse(payload: JsonObject?): ProtocolResult? {
        return parseResult(payload)
    }

    protected fun parseResult(payload: JsonObject?): Result? {
        val res = Result()
        // A fresh Gson with the runtime type adapter is built on every parse.
        val gson = createGson()
        try {
            // A null payload or a missing result field throws here and ends as result -4 in the
            // catch; fields set before a later failure stay in the returned Result.
            res.result = payload!!.get("result").asInt
            res.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            res.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            // Paging ends when next_idx is absent or empty. For example, next_idx "20" gives
            // isFinished false, and the next request passes "20" as startIdx.
            res.isFinished = TextUtils.isEmpty(res.nextStartIdx)
            val contentArray = if (payload.has("feed_list")) payload.get("feed_list").asJsonArray else null
            contentArray?.run {
                res.contentList = mutableListOf()
                val size = size()
                for (i in 0 until size) {
                    // Each element must be a JSON object. One bad element aborts the loop, so
                    // entities parsed before it are kept and result becomes -4.
                    val entity = gson.fromJson(get(i).asJsonObject, StoryEntity::class.java)
                    entity?.let { res.contentList.add(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            res.result = -4
        }
        return res
    }

    private fun createGson(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapterFactory(createTypeAdapterFactory())
        return gsonBuilder.serializeNulls().create()
    }

    // Picks the entity subclass by the "feed_type" field
    private fun createTypeAdapterFactory(): RuntimeTypeAdapterFactory<StoryEntity> {
        // feed_type is the discriminator field, and each FeedType registers its entityClass under
        // its type label.
        val factory = RuntimeTypeAdapterFactory.of(StoryEntity::class.java, "feed_type")
        FeedType.values().forEach {
            factory.registerSubtype(it.entityClass, it.type)
        }
        return factory
    }

    override fun usingMockData(): Boolean {
        return true
    }

    override fun buildMockData(param: Any?): ProtocolResult? {
        return buildMockResult(param as Param?)
    }

    /**
     * Ignores param and returns a finished page with an empty nextStartIdx and seven sample
     * entities: subjects at positions 0 and 5, articles elsewhere.
     */
    fun buildMockResult(param: Param?): Result? {
        val result = Result()
        result.result = 0
        result.errMsg = ""
        result.nextStartIdx = ""
        result.isFinished = true
        result.contentList = mutableListOf(
                SubjectStoryEntity.createSample(),
                ArticleStoryEntity.createSample(),
                ArticleStoryEntity.createSample(),
                ArticleStoryEntity.createSample(),
                ArticleStoryEntity.createSample(),
                SubjectStoryEntity.createSample(),
                ArticleStoryEntity.createSample()
        )
        return result
    }
}
