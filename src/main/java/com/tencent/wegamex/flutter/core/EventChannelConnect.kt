/*
 * Callback contract for event-stream handlers to delegate listen and cancel notifications.
 */
package com.tencent.wegamex.flutter.core

import io.flutter.plugin.common.EventChannel

interface EventChannelConnect {
    fun onConnect(arguments: Any?, events: EventChannel.EventSink?)
    fun onDisConnect(arguments: Any?)
}
