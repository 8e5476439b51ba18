/*
 * Fetches one org's details by org_id and parses the reply into an OrgInfo. parseResponse gets its
 * Gson from createParseRspGson before its try block, using the same "story" factory setup as
 * QueryAllOrgProtocol. It then reads result, err_msg and org_info, and its cache key holds one
 * entry per org_id.
 */
package com.tencent.wegame.story.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.story.entity.OrgInfo
import com.tencent.wegame.story.service.ViewStyleItemCenter

class QueryOrgInfoProtocol : BaseJsonHttpProtocol<QueryOrgInfoProtocol.Param, QueryOrgInfoProtocol.Result>() {

    /**
     * org_id starts at -1, but the constructor always replaces it with orgId.
     */
    class Param(orgId: Int) : NonProguard {
        var org_id: Int = -1

        init {
            this.org_id = orgId
        }
    }

    class Result : ProtocolResult() {
        var orgInfo: OrgInfo? = null
    }

    private val cmd: Int = FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd

    private val subCmd: Int = FeedsProtoCmd.SUBCMD.SUBCMD_GET_ORG_INFO.cmd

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
            result.result = payload!!.get("result").asInt
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            // A missing org_info gives an empty OrgInfo() instead of null. For example,
            // {"result":0} yields result 0, errMsg "" and a default OrgInfo.
            result.orgInfo = if (payload.has("org_info")) gson.fromJson(payload.getAsJsonObject("org_info"), OrgInfo::class.java) else OrgInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            // If the exception happens before orgInfo is assigned, it stays null.
            result.result = -4
        }
        return result
    }

    private fun createParseRspGson(): Gson {
        val jsonParseConfig = ViewStyleItemCenter.getJsonParseConfig("story")

        val builder = GsonBuilder()
        // The factory is added only when the config and its factory are non-null, and the cast
        // throws for any other factory type.
        if (jsonParseConfig != null && jsonParseConfig!!.getJsonParseFactory() != null)
            builder.registerTypeAdapterFactory(jsonParseConfig!!.getJsonParseFactory() as TypeAdapterFactory)

        val gson = builder.serializeNulls().create()
        return gson
    }

    /**
     * The key includes org_id: org 12 gives "...org_id=12)". A null param falls back to 0, so it
     * shares the cache entry of org 0.
     */
    override fun getCacheKey(param: Param?): String? {
        return String.format("QueryOrgInfoProtocol(cmd=%d_subCmd=%d_org_id=%d)",
                FeedsProtoCmd.CMD.CMD_HOME_FEEDS_SVR.cmd,
                FeedsProtoCmd.SUBCMD.SUBCMD_GET_ORG_INFO.cmd,
                param?.org_id ?: 0)
    }
}
