/*
 * Describes a request for a user's per-key config strings by user_id. Its result always exposes a
 * non-null cfg map in which five personal_* keys are filled with "0" when the server leaves them
 * out.
 */
package com.tencent.wegame.personal.proto

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class GetPersonPermissionProtocol : BaseJsonHttpProtocol<GetPersonPermissionProtocol.Param, GetPersonPermissionProtocol.GetConfigInfoResult>() {

    private val module = "gamehelper.BonfireCfgSvr"
    private val subModule = "GetUserCfg"

    override fun getModule(): String {
        return module
    }

    override fun getSubModule(): String {
        return subModule
    }

    override fun getCacheKey(param: Param?): String {
        return ""
    }

    class Param(val user_id: String)

    class GetConfigInfoResult : ProtocolResult() {
        /**
         * Every read replaces a null map with an empty one and adds "0" for any of the five keys
         * that is missing, writing into the stored map, while values already present are kept. For
         * example, a response of {personal_fans: "1"} reads back with personal_fans "1" and the
         * other four keys set to "0".
         */
        @SerializedName("cfg")
        var cfg: HashMap<String, String>? = HashMap()
            get() {
                if (field == null) {
                    field = HashMap()
                }
                field!!.let {
                    if (!it.containsKey("personal_fans")) {
                        it["personal_fans"] = "0"
                    }
                    if (!it.containsKey("personal_favor")) {
                        it["personal_favor"] = "0"
                    }
                    if (!it.containsKey("personal_comment")) {
                        it["personal_comment"] = "0"
                    }
                    if (!it.containsKey("personal_gamesheet")) {
                        it["personal_gamesheet"] = "0"
                    }
                    if (!it.containsKey("personal_gamecard")) {
                        it["personal_gamecard"] = "0"
                    }
                }

                return field
            }
    }


}
