/*
 * Bundles a Flutter MethodCall with its sequence number and response flags.
 */
package com.tencent.bonfire.flutter.async_channel

import io.flutter.plugin.common.MethodCall

data class AsyncMethodCall(val call: MethodCall, val isResponse: Boolean, val callSeq: Int, val responseType: Int, val isMultipleResult: Boolean)
