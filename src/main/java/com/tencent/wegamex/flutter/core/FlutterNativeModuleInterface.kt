/*
 * Contract for a native module that Flutter can reach: a name plus one entry point that receives
 * the method name, the arguments and the reply handle.
 */
package com.tencent.wegamex.flutter.core

import android.app.Activity

import io.flutter.plugin.common.MethodChannel

interface FlutterNativeModuleInterface {
    fun getModuleName(): String
    fun handlerModuleRequest(
        context: Activity,
        method: String,
        paramsMap: Map<String, Any>,
        result: MethodChannel.Result
    )
}
