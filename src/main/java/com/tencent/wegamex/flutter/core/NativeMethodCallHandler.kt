/*
 * Receives every call on the Flutter-to-native method channel and routes it to a native module
 * found by the prefix of the method name. The text before the first dot selects the module from
 * FlutterCore, and the second segment becomes the method. The arguments are copied into a fresh
 * map whether they arrive as a Map or a JSONObject. The Activity given at construction is passed
 * to every module, and the plugin and activity lifecycle callbacks do nothing.
 */
package com.tencent.wegamex.flutter.core

import android.app.Activity

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

class NativeMethodCallHandler(private val context: Activity) : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    companion object {
        const val CHANNEL = "com.tencent.wegamex.flutter_to_native"

        /**
         * T is inferred at the call site. A stored value of another type is not checked here and
         * surfaces where the caller uses it.
         */
        fun <T> getArgumentValue(call: MethodCall, argumentName: String): T? {
            return call.argument(argumentName)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names have the form "<module>.<method>"
        val module = call.method.split(".")
        val flutterNativeModule = FlutterCore.getInstance().getFlutterNativeModule(module[0])
        // An unknown module prefix answers notImplemented, so Flutter sees a missing-plugin result
        // rather than an error.
        if (flutterNativeModule == null) {
            result.notImplemented()
            return
        }
        val method = module[1]
        val map = HashMap<String, Any?>()
        // Arguments of any other shape, including null, leave the map empty.
        if (call.arguments is Map<*, *>) {
            val paramsMap = call.arguments as Map<*, *>
            paramsMap.keys.map {
                map[it as String] = paramsMap[it]
            }
        } else if (call.arguments is JSONObject) {
            val paramsMap = call.arguments as JSONObject
            paramsMap.keys().forEach {
                map[it] = paramsMap.opt(it)
            }
        }
        // The map may still hold null values despite the declared Map<String, Any> type.
        @Suppress("UNCHECKED_CAST")
        flutterNativeModule.handlerModuleRequest(context, method, map as Map<String, Any>, result)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}

}
