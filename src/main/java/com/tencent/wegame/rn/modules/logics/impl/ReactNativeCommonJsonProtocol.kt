/*
 * Sends a caller-built JSON body under a numeric cmd/subCmd pair through the base JSON HTTP
 * protocol and returns the reply as raw JSON text. The constructor's Param fixes the command pair,
 * packRequest parses reqBody into the request body, and parseResponse wraps the payload without
 * examining it.
 */
package com.tencent.wegame.rn.modules.logics.impl

import android.util.Base64
import com.google.gson.JsonObject
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import java.nio.charset.Charset

class ReactNativeCommonJsonProtocol(param: Param)
    : BaseJsonHttpProtocol<ReactNativeCommonJsonProtocol.Param, ReactNativeCommonJsonProtocol.Result>() {

    private val cmd: Int = param.cmd
    private val subCmd: Int = param.subCmd

    override fun getCmd(): Int {
        return cmd
    }

    override fun getSubCmd(): Int {
        return subCmd
    }

    override fun getCacheKey(param: Param?): String {
        // The body is Base64-encoded into the key, so each distinct reqBody under one command pair
        // is cached separately.
        return "${param?.cmd}_${param?.subCmd}_${Base64.encodeToString(param?.reqBody?.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)}"
    }

    override fun packRequest(param: Param): JsonObject {
        return onCreateGson().fromJson(param.reqBody, JsonObject::class.java)
    }

    override fun parseResponse(payload: JsonObject?): Result {
        // A null payload becomes the text "null", and result is set to 0 whatever the reply holds.
        val rs = Result(payload.toString())
        rs.result = 0
        return rs
    }

    data class Param(var cmd: Int, var subCmd: Int, var reqBody: String) : NonProguard

    data class Result(var rspBody: String) : ProtocolResult()
}
