/*
 * Fetches one page of org entries from the home feeds server and parses them into StoryEntity
 * objects, paging by start_idx and next_idx. parseResponse first gets a Gson from
 * createParseRspGson, which may register the type adapter factory from ViewStyleItemCenter's
 * "story" config. It then reads the status and paging fields and runs each org through
 * FeedReportTypeUtil before collecting it. Only the first page gets a cache key. buildMockData
 * makes three sample SpecialTabEntity items, but usingMockData returns false.
 */
package com.tencent.wegame.story.protocol

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.SpecialTabEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.report.FeedReportTypeUtil
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QueryAllOrgProtocol : BaseJsonHttpProtocol<QueryAllOrgProtocol.Param, QueryAllOrgProtocol.Result>() {

    /**
     * start_idx comes from the constructor; size asks for 6 items per page unless changed, and
     * src_from starts at 0.
     */
    class Param(startIdx: String) : NonProguard {
        var start_idx = ""
        var size: Int = 6
        var src_from: Int = 0

        init {
            this.start_idx = startIdx
        }
    }

    class Result : ProtocolResult() {
        var contentList: MutableList<StoryEntity>? = null
        var nextStartIdx: String? = null
        var isFinished: Boolean = false
    }

    private val cmd: Int = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd

    private val subCmd: Int = FeedsProtoCmd.SUBCMD.SUBCMD_GET_ORG_LIST.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()
        // The Gson is built outside the try below, so an exception while building it reaches the
        // caller instead of becoming -4.
        val gson = createParseRspGson()
        try {
            result.result = payload!!.get("result").asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            // A missing next_idx becomes "". A missing is_finish counts as finished, which stops
            // paging. Only the value 1 means finished: 0 or 2 give false.
            result.nextStartIdx = if (payload.has("next_idx")) payload.get("next_idx").asString else ""
            result.isFinished = if (payload.has("is_finish")) payload.get("is_finish").asInt == 1 else true

            val org_list = if (payload.has("org_list")) payload.get("org_list").asJsonArray else null
            if (org_list != null) {
                result.contentList = ArrayList()
                for (i in 0 until org_list.size()) {
                    val jsonObject = org_list[i].asJsonObject
                    // If createParseRspGson registered a factory, it takes part in turning this
                    // object into a StoryEntity.
                    val entity = gson.fromJson(jsonObject, StoryEntity::class.java)
                    entity?.let {
                        // The report type is set on the entity before it is added to the list.
                        FeedReportTypeUtil.setFeedReportType(entity)
                        result.contentList!!.add(entity)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Fields parsed before the exception stay set, so contentList may be partly filled.
            result.result = -4
        }

        return result
    }

    /**
     * Builds a new Gson on every parse. serializeNulls changes only JSON output, not reading.
     */
    private fun createParseRspGson(): Gson {
        val jsonParseConfig = ViewStyleItemCenter.getJsonParseConfig("story")

        val builder = GsonBuilder()
        // The factory is registered only when both the config and its factory are non-null. The
        // cast throws if the factory is not a TypeAdapterFactory.
        if (jsonParseConfig != null && jsonParseConfig!!.getJsonParseFactory() != null) {
            builder.registerTypeAdapterFactory(jsonParseConfig!!.getJsonParseFactory() as TypeAdapterFactory)
        }

        val gson = builder.serializeNulls().create()
        return gson
    }

    override fun usingMockData(): Boolean {
        return false
    }

    override fun getCacheKey(param: Param?): String? {
        // An empty or null start_idx, or a null param, means the first page and gets one fixed
        // key. Any later page returns null and is not cached.
        return if (TextUtils.isEmpty(param?.start_idx))
            String.format("QueryAllOrgProtocol(cmd=%d_subCmd=%d)",
                    FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd,
                    FeedsProtoCmd.SUBCMD.SUBCMD_GET_ORG_LIST.cmd)
        else
            null
    }

    override fun buildMockData(param: Param?): Result? {
        val result = Result()
        result.result = 0
        result.errMsg = ""
        result.nextStartIdx = ""
        result.isFinished = true

        val entity1 = SpecialTabEntity.createSample()
        entity1.feedId = "1"
        val entity2 = SpecialTabEntity.createSample()
        entity2.feedId = "2"
        val entity3 = SpecialTabEntity.createSample()
        entity3.feedId = "3"
        result.contentList = listOf<StoryEntity>(entity1, entity2, entity3).filterNotNull().toMutableList()
        // Logs the mock result as JSON at warning level.
        TLog.w(javaClass.simpleName, Gson().toJson(result).toString())
        return result
    }
}
