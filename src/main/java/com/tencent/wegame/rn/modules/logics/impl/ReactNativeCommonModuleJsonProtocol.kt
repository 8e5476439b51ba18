/*
 * Works like the numeric-command variant, but addresses the request by module and subModule
 * strings taken from the constructor's Param. The caller's reqBody string is parsed into the JSON
 * request body, and the reply comes back unparsed as its JSON text in Result.rspBody.
 */
package com.tencent.wegame.rn.modules.logics.impl

import android.util.Base64
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import java.nio.charset.Charset

class ReactNativeCommonModuleJsonProtocol(param: Param)
    : BaseJsonHttpProtocol<ReactNativeCommonModuleJsonProtocol.Param, ReactNativeCommonModuleJsonProtocol.Result>() {

    private val module: String = param.module
    private val subModule: String = param.subModule

    override fun getModule(): String {
        return module
    }

    override fun getSubModule(): String {
        return subModule
    }

    override fun getCacheKey(param: Param?): String {
        // The key is module_subModule_ followed by the Base64 of reqBody, so different bodies for
        // one module pair get separate cache entries.
        return "${param?.module}_${param?.subModule}_${Base64.encodeToString(param?.reqBody?.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)}"
    }

    override fun packRequest(param: Param): JsonObject {
        // reqBody must hold a JSON object; any other JSON text makes Gson fail.
        return onCreateGson().fromJson(param.reqBody, JsonObject::class.java)
    }

    override fun parseResponse(payload: JsonObject?): Result {
        // A null payload yields the string "null", and result is set to 0 without checking the
        // reply.
        val rs = Result(payload.toString())
        rs.result = 0
        return rs
    }

    data class Param(var module: String, var subModule: String, var reqBody: String) : NonProguard

    data class Result(var rspBody: String) : ProtocolResult()
}
