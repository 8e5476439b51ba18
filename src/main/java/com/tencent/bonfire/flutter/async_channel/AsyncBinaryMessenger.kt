package com.tencent.bonfire.flutter.async_channel

import java.nio.ByteBuffer

/**
 * Binary messenger of the async channel; AsyncDartMessenger hands it on to the Dart executor.
 */
interface AsyncBinaryMessenger {
    fun send(channel: String, message: ByteBuffer?)

    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }
}
