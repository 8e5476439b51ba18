/*
 * Asks for a status and a count for each object id in a list, scoped by app id, biz id and user
 * id. The server's obj_data_list maps to StatusAndNum entries in Result. Cache keys are built from
 * the full serialized request, using one Gson shared by the class.
 */
package com.tencent.wegame.story.campsite.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.protocol.registerCommonTypeAdapter

class QueryObjectStatusAndNumProto : BaseJsonHttpProtocol<QueryObjectStatusAndNumProto.Param, QueryObjectStatusAndNumProto.Result>() {
    companion object {
        /**
         * serializeNulls makes null fields appear in the JSON. Two params that differ only by a
         * null field therefore still give different cache keys.
         */
        val gson: Gson = GsonBuilder().registerCommonTypeAdapter().serializeNulls().create()
    }

    data class StatusAndNum(
            @SerializedName("obj_id")
            val objId: String,
            @SerializedName("status")
            val status: Int,
            @SerializedName("num")
            val num: Int
    ) : NonProguard

    data class Param(
            @SerializedName("app_id")
            val appId: Int,
            @SerializedName("biz_id")
            val bizId: Int,
            @SerializedName("obj_id_list")
            val objIdList: MutableList<String> = mutableListOf<String>(),
            @SerializedName("user_id")
            val userId: String
    ) : NonProguard

    data class Result(
            @SerializedName("obj_data_list")
            val objDataList: List<StatusAndNum> = arrayListOf<StatusAndNum>()
    ) : ProtocolResult(), NonProguard


    /**
     * Example: command 24642, sub-command 5 and a param with appId 1, bizId 2, ids ["a","b"] and
     * user "u" give "24642_5_" plus that param's JSON. Because the id order is part of the JSON,
     * ["b","a"] is cached separately.
     */
    override fun getCacheKey(param: QueryObjectStatusAndNumProto.Param?): String? {
        return "${getCmd()}_${getSubCmd()}" + "_" + gson.toJson(param)
    }

    override fun getCmd(): Int {
        return 24642
    }

    override fun getSubCmd(): Int {
        return 5
    }
}
