/*
 * Receives a Flutter method call together with a result that can be ended.
 */
package com.tencent.bonfire.flutter.async_channel

import io.flutter.plugin.common.MethodCall

interface AsyncMethodCallHandler {

    fun onMethodCall(method: MethodCall, result: AsyncMethodCallResult)
}
