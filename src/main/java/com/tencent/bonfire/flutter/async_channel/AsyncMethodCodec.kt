package com.tencent.bonfire.flutter.async_channel

import java.nio.ByteBuffer

/**
 * Async Method call codec protocol
 */
interface AsyncMethodCodec {
    /**
     * Map keys of every encoded message. The Flutter side must use the same names.
     */
    companion object {
        val methodNameKey = "methodName"
        val argsKey = "args"
        val isResponseKey = "isResponse"
        val callSeqKey = "callSeq"
        val responseTypeKey = "responseType"
        val isMultipleResultKey = "isMultipleResult"
    }

    /**
     * encode method call to binary buffer
     */
    fun encodeMethodCall(methodCall: AsyncMethodCall?): ByteBuffer?

    /**
     * decode method call from binary buffer
     */
    fun decodeMethodCall(message: ByteBuffer?): AsyncMethodCall?
}
