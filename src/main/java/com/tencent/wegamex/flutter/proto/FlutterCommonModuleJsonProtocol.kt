/*
 * Sends a JSON request body from Flutter over the module/subModule JSON HTTP protocol and returns
 * the response JSON as a string. It works like the cmd-based protocol, but routes by module names,
 * and the URL can switch to a mock server. Param holds module, subModule and body text, and the
 * cache key, request and result follow from them.
 */
package com.tencent.wegamex.flutter.proto

import android.util.Base64

import com.google.gson.JsonObject
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

import java.nio.charset.Charset

class FlutterCommonModuleJsonProtocol(val param: Param, val encrypt: Boolean) :
    BaseJsonHttpProtocol<FlutterCommonModuleJsonProtocol.Param,FlutterCommonModuleJsonProtocol.Result>() {

    override fun getModule(): String = param.module
    override fun getSubModule(): String = param.subModule
    override fun getHeadFlag(): Int = if (encrypt) 17 else 16

    data class Param(var module: String, var subModule: String, var reqBody: String)
    data class Result(var rspBody: String) : ProtocolResult()

    override fun getCacheKey(param: Param?): String {
        /**
         * Key is module, subModule and the Base64 body joined by underscores, e.g.
         * "user_info_e30=\n" for body "{}".
         */
        return "${param?.module}_${param?.subModule}_${Base64.encodeToString(param?.reqBody?.toByteArray(Charset.defaultCharset()),Base64.DEFAULT)}"
    }


    override fun packRequest(param: Param): JsonObject {
        //reqBody传过来是json字符串，需要转成jsonobject
        return onCreateGson().fromJson(param.reqBody, JsonObject::class.java)

    }

    override fun parseResponse(payload: JsonObject?): FlutterCommonModuleJsonProtocol.Result {
        // Every payload is treated as success with result 0.
        return Result(payload.toString()).apply {
            result = 0
        }
    }

    override fun buildRequestUrl(): String {

        // The body is parsed a second time here. A true mock_data field sends the request to a
        // fixed mock server path ending in module/subModule. A false or missing field keeps the
        // default URL.
        if (onCreateGson().fromJson(param.reqBody, JsonObject::class.java).get("mock_data")?.asBoolean == true) {
            return "http://203.0.113.10:3000/mock/358/${getModule()}/${getSubModule()}"
        }
        return super.buildRequestUrl()
    }
}
