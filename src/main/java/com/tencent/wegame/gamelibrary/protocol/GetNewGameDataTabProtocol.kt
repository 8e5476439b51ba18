/*
 * Describes the request for the list of new-game tabs. It uses the same cmd and subcmd as the
 * per-tab request and differs from it by the method field.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol

class GetNewGameDataTabProtocol : BaseJsonHttpProtocol<GetNewGameDataTabProtocol.Param, GetNewGameDataTabResult>() {

    class Param {
        @SerializedName("method")
        var method = "psnpkactivitylist"
        @SerializedName("user_type")
        var user_type = 1
        @SerializedName(value = "openid")
        var openid = ""
        @SerializedName("oper_type")
        var oper_type = 1
        @SerializedName("is_index")
        var is_index = 1
    }

    override fun getCmd() = 28672
    override fun getSubCmd() = 1

    /**
     * The key leaves out tab and method and varies only by user type and openid.
     */
    override fun getCacheKey(param: Param?): String {
        return "GetNewGameDataTabProtocol_psnpkactivitylist_" + param?.user_type + "_" + param?.openid
    }

}
