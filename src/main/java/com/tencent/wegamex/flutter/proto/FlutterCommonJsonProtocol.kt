/*
 * Sends a JSON request body from Flutter over the cmd/subCmd JSON HTTP protocol and hands back the
 * response JSON as a string. Param carries cmd, subCmd and the body text. Result wraps the
 * response text. The header flag is chosen by encrypt.
 */
package com.tencent.wegamex.flutter.proto

import android.util.Base64

import com.google.gson.JsonObject
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult

import java.nio.charset.Charset

class FlutterCommonJsonProtocol(val param: Param, val encrypt: Boolean) :
    BaseJsonHttpProtocol<FlutterCommonJsonProtocol.Param,FlutterCommonJsonProtocol.Result>() {

    override fun getCmd(): Int = param.cmd
    override fun getSubCmd(): Int = param.subCmd
    override fun getHeadFlag(): Int = if (encrypt) 17 else 16

    data class Param(var cmd: Int, var subCmd: Int, var reqBody: String)
    data class Result(var rspBody: String) : ProtocolResult()


    override fun getCacheKey(param: Param?): String {
        /**
         * Base64.DEFAULT adds a line break, so cmd 1, subCmd 2 and body "{}" give "1_2_e30=\n".
         */
        return "${param?.cmd}_${param?.subCmd}_${Base64.encodeToString(param?.reqBody?.toByteArray(Charset.defaultCharset()),Base64.DEFAULT)}"
    }


    /**
     * The body must be a JSON object text.
     */
    override fun packRequest(param: Param): JsonObject {
        //reqBody传过来是json字符串，需要转成jsonobject
        return onCreateGson().fromJson(param.reqBody,JsonObject::class.java)

    }

    override fun parseResponse(payload: JsonObject?): FlutterCommonJsonProtocol.Result {
        // Any payload is marked as result 0; a null payload becomes the text "null".
        return Result(payload.toString()).apply {
            result = 0
        }
    }
}
