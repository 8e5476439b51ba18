/*
 * Describes a request that is routed by module and submodule names rather than by command numbers.
 * Its reply is parsed from the cfg key into a ConfigInfo holding one color string.
 */
package com.tencent.wegame.login.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

class GetConfigInfoProtocol :
    BaseJsonHttpProtocol<GetConfigInfoProtocol.Param, GetConfigInfoProtocol.GetConfigInfoResult>() {

    private val module = "gamehelper.BonfireCfgSvr"
    private val subModule = "GetGlobalCfg"

    override fun getModule(): String {
        return module
    }

    override fun getSubModule(): String {
        return subModule
    }

    /**
     * Returns null for every param, so this request never supplies a cache key.
     */
    override fun getCacheKey(param: Param?): String? {
        return null
    }

    class GetConfigInfoResult : ProtocolResult() {
        @SerializedName("cfg")
        var cfg: ConfigInfo? = null
    }

    class ConfigInfo {
        var color: String = ""
    }

    class Param {
        /**
         * Sent as the request body's module field, and it is the same value for every Param.
         */
        val module: String = "onstart"
    }
}
