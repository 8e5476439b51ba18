/*
 * A Flutter method result that adds an end() call to the usual callbacks.
 */
package com.tencent.bonfire.flutter.async_channel

import io.flutter.plugin.common.MethodChannel

abstract class AsyncMethodCallResult : MethodChannel.Result {
    abstract fun end()
}
