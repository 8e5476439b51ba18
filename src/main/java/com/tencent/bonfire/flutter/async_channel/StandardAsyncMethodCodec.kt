/*
 * Encodes an AsyncMethodCall as a six-entry map under the AsyncMethodCodec keys, framed with
 * StandardMessageCodec, and decodes such a map back into a call. Encoding returns null for a null
 * call. Decoding returns null for a null buffer and throws IllegalArgumentException for anything
 * that is not a map holding a non-null method name.
 */
package com.tencent.bonfire.flutter.async_channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONException
import java.nio.ByteBuffer

/**
 * Standard Async Method codec implement
 */
class StandardAsyncMethodCodec(val codec: MethodCodec) : AsyncMethodCodec {
    private val messageCodec = StandardMessageCodec.INSTANCE

    override fun encodeMethodCall(methodCall: AsyncMethodCall?): ByteBuffer? {
        if (methodCall == null) {
            return null
        }
        try {
            // The map is the whole wire format, so the peer must read the same keys with the same
            // value kinds: callSeq and responseType as ints, and the two flags as booleans.
            return messageCodec.encodeMessage(
                HashMap<String, Any?>().apply {
                    put(AsyncMethodCodec.methodNameKey, methodCall.call.method)
                    put(AsyncMethodCodec.argsKey, methodCall.call.arguments)
                    put(AsyncMethodCodec.isResponseKey, methodCall.isResponse)
                    put(AsyncMethodCodec.callSeqKey, methodCall.callSeq)
                    put(AsyncMethodCodec.responseTypeKey, methodCall.responseType)
                    put(AsyncMethodCodec.isMultipleResultKey, methodCall.isMultipleResult)
                }
            )
        } catch (e: JSONException) {
            throw IllegalArgumentException("Invalid Method", e)
        }
    }

    override fun decodeMethodCall(message: ByteBuffer?): AsyncMethodCall? {
        if (message == null) {
            return null
        }

        val decodedStandardMessage = messageCodec.decodeMessage(message)
        if (decodedStandardMessage is Map<*, *>) {
            // The return sits inside also: a present method name returns the built call, and a
            // missing or null name falls through to the throw.
            decodedStandardMessage[AsyncMethodCodec.methodNameKey]?.also {
                // A missing isResponse or isMultipleResult defaults to false and a missing callSeq
                // to 0, while a non-String method name becomes null. Values of the wrong kind fail
                // the casts with ClassCastException rather than IllegalArgumentException.
                return AsyncMethodCall(
                    MethodCall(
                        it as? String,
                        decodedStandardMessage[AsyncMethodCodec.argsKey]
                    ),
                    (decodedStandardMessage[AsyncMethodCodec.isResponseKey]
                        ?: false) as Boolean,
                    (decodedStandardMessage[AsyncMethodCodec.callSeqKey] ?: 0) as Int,
                    decodedStandardMessage[AsyncMethodCodec.responseTypeKey] as Int,
                    (decodedStandardMessage[AsyncMethodCodec.isMultipleResultKey]
                        ?: false) as Boolean
                )
            }
        }
        // Reached for messages that are not maps and for maps without a method name.
        throw IllegalArgumentException("Invalid method call: $decodedStandardMessage")
    }
}
