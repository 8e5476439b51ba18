/*
 * Requests the cover for one cover id through the JSON HTTP base protocol, using a fixed command
 * and sub-command pair. Param sends only cover_id; userId is transient and only feeds the cache
 * key. parseResponse reads result and err_msg, and when result is 0 maps the whole payload onto a
 * CoverEntity with Gson; any exception sets result to -4. buildMockData builds a canned entity
 * whose coverId is renewed on every third call, counted by the shared pullTimes.
 */
package com.tencent.wegame.story.protocol

import android.os.SystemClock
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.CoverEntity

class QueryStoryCoverProto : BaseJsonHttpProtocol<QueryStoryCoverProto.Param, QueryStoryCoverProto.Result>() {

    companion object {
        /**
         * Counts buildMockData calls; it sits in the companion, so the count is shared by all
         * instances of this protocol.
         */
        var pullTimes = 0
    }

    /**
     * Transient makes Gson skip userId, so it never appears in the request body.
     */
    class Param(@field:Transient
                val userId: String, coverId: Int) : NonProguard {

        @SerializedName("cover_id")
        val coverId: Int

        init {
            this.coverId = coverId
        }
    }

    class Result : ProtocolResult() {
        var coverEntity: CoverEntity? = null
    }

    override fun getCmd() = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.value

    override fun getSubCmd() = FeedsProtoCmd.SUBCMD.SUBCMD_GET_TODAY_COVER.value

    override fun getCacheKey(param: Param?): String {
        // A null param prints "null" for both values, so all null-param calls share one key.
        return String.format("QueryStoryCoverProto(user_id=%s_tab_id=%d)", param?.userId, param?.coverId)
    }

    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()

        val gson = GsonBuilder().create()

        try {
            result.result = payload!!.get("result").asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""

            // An empty entity is set first, so a non-zero result still returns a non-null
            // coverEntity.
            result.coverEntity = CoverEntity()

            if (result.result == 0) {
                // Cover fields are read from the payload root, next to result and err_msg, not
                // from a nested object.
                result.coverEntity = gson.fromJson(payload, CoverEntity::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result.result = -4
        }

        return result
    }

    override fun usingMockData(): Boolean {
        return false
    }

    override fun buildMockData(param: Param?): Result {
        val result = Result()
        result.result = 0
        result.errMsg = ""

        val entity = CoverEntity()
        // Example: pullTimes 0 gives the elapsed-realtime value and becomes 1; calls with 1 and 2
        // give coverId 1; the call with 3 gives a new value.
        entity.coverId = if (QueryStoryCoverProto.pullTimes++ % 3 == 0) SystemClock.elapsedRealtime().toInt() else 1
        entity.date = "2018.8.24"
        entity.title = "标题标题标题标题"
        entity.subTitle = "副标题副标题副标题"
        entity.imgUrl = "https://p.qpic.cn/mwegame/0/bed61d3db310d792b2e4e9ef1ebc26c2/"
        entity.thumbnilUrl = "https://p.qpic.cn/mwegame/0/bed61d3db310d792b2e4e9ef1ebc26c2/"
        entity.orgName = "机构名称"
        entity.orgIcon = "机构图标"
        entity.tabName = "类目名称"
        entity.tabIcon = "机构图标"
        entity.readCount = 10
        result.coverEntity = entity

        return result
    }
}
