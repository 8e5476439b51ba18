/*
 * Adapts Flutter's EventChannel stream callbacks to an EventChannelConnect. A listen is forwarded
 * as a connect together with the event sink, and a cancel is forwarded as a disconnect. CHANNEL
 * names the native-to-Flutter stream.
 */
package com.tencent.wegamex.flutter.core

import io.flutter.plugin.common.EventChannel

class FlutterMethodCallHandler(private val eventChannelConnect: EventChannelConnect) : EventChannel.StreamHandler {
    companion object {
        const val CHANNEL = "com.tencent.wegamex.native_to_flutter"
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventChannelConnect.onConnect(arguments, events)
    }

    override fun onCancel(arguments: Any?) {
        eventChannelConnect.onDisConnect(arguments)
    }
}
