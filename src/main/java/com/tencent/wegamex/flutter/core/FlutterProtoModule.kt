/*
 * Relays JSON requests from Flutter to backend protocols and passes the response body back as a
 * string. Each public handler unpacks typed arguments from the map and calls a private sender. The
 * sender builds the protocol's Param, posts it with the cache and encrypt flags, and replies from
 * the ProtocolCallback. One sender addresses the backend by numeric command and sub-command, the
 * other by module and sub-module names. Failures are never sent as channel errors. They succeed
 * with a JSON object holding a translated "result" code and a "msg", so Flutter must inspect the
 * payload to tell success from failure.
 */
package com.tencent.wegamex.flutter.core

import android.app.Activity

import com.google.gson.Gson
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegamex.flutter.annotion.FlutterNativeAnnotationModule
import com.tencent.wegamex.flutter.annotion.FlutterNativeMethod
import com.tencent.wegamex.flutter.proto.FlutterCommonJsonProtocol
import com.tencent.wegamex.flutter.proto.FlutterCommonModuleJsonProtocol

import io.flutter.plugin.common.MethodChannel

class FlutterProtoModule : FlutterNativeAnnotationModule() {

    @FlutterNativeMethod
    fun sendJsonReq(
        context: Activity,
        paramsMap: Map<String, Any>,
        result: MethodChannel.Result
    ) {
        // Every key must be present with exactly this type. For example, a number sent as a Long
        // or a missing flag makes its cast throw, and then no reply is sent.
        val cmd: Int = paramsMap["cmd"] as Int
        val subCmd: Int = paramsMap["subCmd"] as Int
        val userCash = paramsMap["userCash"] as Boolean
        val encrypt = paramsMap["encrypt"] as Boolean
        val jsonReqBody: String = paramsMap["jsonReqBody"] as String
        sendJsonReq(cmd, subCmd, userCash, encrypt, jsonReqBody, result)
    }

    @FlutterNativeMethod
    fun sendModuleJsonReq(
        context: Activity,
        paramsMap: Map<String, Any>,
        result: MethodChannel.Result
    ) {
        // The same unpacking rules apply here: module and subModule must be strings, and both
        // flags must be booleans.
        val module: String = paramsMap["module"] as String
        val subModule: String = paramsMap["subModule"] as String
        val userCash = paramsMap["userCash"] as Boolean
        val encrypt = paramsMap["encrypt"] as Boolean
        val jsonReqBody: String = paramsMap["jsonReqBody"] as String
        sendModuleJsonReq(module, subModule, userCash, encrypt, jsonReqBody, result)
    }

    private fun sendJsonReq(
        cmd: Int,
        subCmd: Int,
        userCash: Boolean,
        encrypt: Boolean,
        jsonReqBody: String,
        resultCallback: MethodChannel.Result
    ) {
        val param = FlutterCommonJsonProtocol.Param(cmd, subCmd, jsonReqBody)
        // encrypt configures the protocol instance, while userCash is given to postReq together
        // with the same param.
        FlutterCommonJsonProtocol(param, encrypt)
            .postReq(userCash, param, object : ProtocolCallback<FlutterCommonJsonProtocol.Result> {
                override fun onSuccess(result: FlutterCommonJsonProtocol.Result) {
                    resultCallback.success(result.rspBody)
                }

                // The failure is turned into a successful reply so the Flutter side parses a
                // single JSON shape for both outcomes.
                override fun onFail(errorCode: Int, errMsg: String) {
                    // Builds {"result": code, "msg": text}, where the code has been passed through
                    // transformErrorCode.
                    val map = HashMap<String, Any>()
                    map["result"] = transformErrorCode(errorCode)
                    map["msg"] = errMsg
                    resultCallback.success(Gson().toJson(map).toString())
                }
            })
    }

    private fun sendModuleJsonReq(
        module: String,
        subModule: String,
        userCash: Boolean,
        encrypt: Boolean,
        jsonReqBody: String,
        resultCallback: MethodChannel.Result
    ) {
        val param = FlutterCommonModuleJsonProtocol.Param(module, subModule, jsonReqBody)
        FlutterCommonModuleJsonProtocol(param, encrypt)
            .postReq(userCash, param,
                object : ProtocolCallback<FlutterCommonModuleJsonProtocol.Result> {
                    override fun onSuccess(result: FlutterCommonModuleJsonProtocol.Result) {
                        resultCallback.success(result.rspBody)
                    }

                    override fun onFail(errorCode: Int, errMsg: String) {
                        val map = HashMap<String, Any>()
                        map["result"] = transformErrorCode(errorCode)
                        map["msg"] = errMsg
                        resultCallback.success(Gson().toJson(map).toString())
                    }
                })
    }

    // Maps negative protocol error codes onto the codes the Flutter side expects
    fun transformErrorCode(errorCode: Int): Int {
        // Non-negative codes pass through unchanged, so 0 stays 0 and 3 stays 3. Among negatives,
        // -5 becomes -2, -8 becomes -1, and any other negative, such as -7 or -100, collapses to
        // -3.
        return when {
            errorCode < 0 -> {
                when (errorCode) {
                    -5 -> -2
                    -8 -> -1
                    else -> -3
                }
            }
            else -> {
                errorCode
            }
        }
    }

    override fun getModuleName(): String {
        return "native_proto"
    }
}
