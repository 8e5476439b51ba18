package com.tencent.bonfire.flutter.async_channel

/**
 * responseType values carried in an async method call: none on requests, the others on responses.
 */
object ResponseType {
    const val none = 0
    const val succ = 1
    const val error = 2
    const val notImplemented = 3
    const val end = 4
}
