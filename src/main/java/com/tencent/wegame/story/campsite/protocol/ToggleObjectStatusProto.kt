/*
 * Sends a request with command 24642, subcommand 1, carrying app, biz, object id, user id and an
 * operation type, and expects only the common ProtocolResult back. The companion Gson registers
 * the shared common type adapters and keeps nulls when it serializes.
 */
package com.tencent.wegame.story.campsite.protocol

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.protocol.registerCommonTypeAdapter

class ToggleObjectStatusProto :  BaseJsonHttpProtocol<ToggleObjectStatusProto.Param, ProtocolResult>() {

    override fun getCmd() = 24642

    override fun getSubCmd() = 1

    companion object {
        val gson = GsonBuilder()
                .registerCommonTypeAdapter()
                .serializeNulls()
                .create()
    }

    data class Param(
            @SerializedName("app_id") val appId: Int,
            @SerializedName("biz_id") val bizId: Int,
            @SerializedName("obj_id") val objId: String,
            @SerializedName("user_id") val userId: String,
            @SerializedName("op_type") val opType: Int
    ): NonProguard
}
