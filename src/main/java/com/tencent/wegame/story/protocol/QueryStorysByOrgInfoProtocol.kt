/*
 * Loads the feed list of one organisation page by page and parses it into StoryEntity objects.
 * parseResponse gets its Gson from createParseRspGson, which may register a type adapter factory
 * from the "story" parse config of ViewStyleItemCenter. That factory can change how items are
 * read. Each parsed item has needJumpToOrg cleared and goes through FeedReportTypeUtil before it
 * is kept. getCacheKey caches only the first page, keyed by the command pair and the org id.
 */
package com.tencent.wegame.story.protocol

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.report.FeedReportTypeUtil
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QueryStorysByOrgInfoProtocol : BaseJsonHttpProtocol<QueryStorysByOrgInfoProtocol.Param, QueryStorysByOrgInfoProtocol.Result>() {

    private val cmd: Int = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd
    private val subCmd: Int = FeedsProtoCmd.SUBCMD.SUBCMD_GET_ORG_FEEDS_LIST.cmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()
        val gson = createParseRspGson()
        try {
            var respJson: JsonObject
            respJson = payload!!
            result.result = respJson.get("result").asInt
            result.errMsg = if (respJson.has("err_msg")) respJson.get("err_msg").asString else ""
            result.nextStartIdx = if (respJson.has("next_idx")) respJson.get("next_idx").asString else ""
            // An absent is_finish means finished. Otherwise only 1 means finished.
            result.isFinished = !respJson.has("is_finish") || respJson.get("is_finish").asInt == 1

            // Without feed_list, contentList stays null.
            val dataArray: JsonArray? = if (respJson.has("feed_list")) respJson.get("feed_list").asJsonArray else null
            if (dataArray != null) {
                result.contentList = ArrayList()
                val count = dataArray.size()
                var i = 0
                // This guard stops the do-while from reading index 0 of an empty array.
                if (count > 0) {
                    do {
                        val item = gson.fromJson(dataArray.get(i++).asJsonObject, StoryEntity::class.java)
                        // A null result from fromJson is dropped, so the list can be shorter than
                        // the array.
                        if (item != null) {
                            item.needJumpToOrg = false

                            FeedReportTypeUtil.setFeedReportType(item)
                            result.contentList!!.add(item)
                        }
                    } while (i < count)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Items added before the exception remain, and result becomes -4.
            result.result = -4
        }

        return result
    }

    /**
     * A new Gson is built on every parse. The factory is registered only when the config and its
     * factory are both non-null. serializeNulls affects only writing JSON, not the reading done
     * here.
     */
    private fun createParseRspGson(): Gson {
        val config = ViewStyleItemCenter.getJsonParseConfig("story")
        val builder = GsonBuilder()
        if(config != null && config.getJsonParseFactory() != null) {
            builder.registerTypeAdapterFactory(config.getJsonParseFactory() as TypeAdapterFactory)
        }
        return builder.serializeNulls().create()
    }

    /**
     * A non-empty start_idx means a later page and returns null. A null or empty start_idx gives a
     * key holding both command codes and the org id, with org 42 ending in org_id=42. A null param
     * falls back to org_id 0.
     */
    override fun getCacheKey(param: Param?): String? {
        return if (!TextUtils.isEmpty(param?.start_idx)) {
            null
        } else String.format("QueryStorysByOrgInfoProtocol(cmd=%d_subCmd=%d_org_id=%d)",
                FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd, FeedsProtoCmd.SUBCMD.SUBCMD_GET_ORG_FEEDS_LIST.cmd, param?.org_id ?: 0)
    }

    /**
     * size is not a constructor argument, so every request carries 10. The default org_id of -1 is
     * always overwritten in init.
     */
    class Param constructor(orgId: Int, startIdx: String) : NonProguard {

        var org_id: Int = -1
        var start_idx: String = ""
        var size: Int = 10

        init {
            this.org_id = orgId
            this.start_idx = startIdx
        }
    }

    class Result : ProtocolResult() {

        /**
         * nextStartIdx is an empty string when next_idx is absent. contentList holds only the
         * items that parsed to non-null.
         */
        var contentList: ArrayList<StoryEntity>? = null
        var isFinished: Boolean = false
        var nextStartIdx: String? = null

    }
}
