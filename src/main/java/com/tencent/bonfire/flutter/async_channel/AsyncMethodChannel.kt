/*
 * Wraps a Flutter MethodChannel so that every message, whether an outgoing request or a reply, is
 * a map tagged with a sequence number, a response flag and a response type, which lets one request
 * get several replies. Each outgoing call takes a fresh number from nextReqSeq, parks its Result
 * in requestCallbackMap under that number and is sent by channel name through the messenger.
 * IncomingMethodCallHandler decodes each incoming buffer. Responses go to the parked handler by
 * number and are dropped on an end message, while requests go to the registered handler along with
 * an AsyncMethodResponse that sends tagged replies back. Replies to this side's requests are only
 * processed after setAsyncMethodCallHandler has installed the decoder with a non-null handler.
 */
package com.tencent.bonfire.flutter.async_channel

import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer

/**
 * async message channel
 */
class AsyncMethodChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MethodCodec
) :
    MethodChannel(messenger, name, codec) {
    /**
     * Defaults the codec to the standard method codec.
     */
    constructor(messenger: BinaryMessenger, name: String) : this(
        messenger,
        name,
        StandardMethodCodec.INSTANCE
    )

    companion object {
        const val TAG = "AsyncMethodChannel"
    }

    /**
     * All framing in the overridden methods, for sent and received messages alike, goes through
     * this codec rather than the base class's own encoding.
     */
    private val asyncCodec: AsyncMethodCodec = StandardAsyncMethodCodec(codec)
    /**
     * Per-channel counter: the first request gets 0, the next gets 1, and so on, and replies name
     * their request by this number.
     */
    private var nextReqSeq = 0
    /**
     * Pending callbacks keyed by request number. An entry is added only when a callback is given
     * and removed only when an end response with that number arrives, so a multi-result request
     * keeps its callback until then.
     */
    private val requestCallbackMap = mutableMapOf<Int, RequestResultHandler>()

    /**
     * send a non-response async request
     *
     * @param method method content
     * @param arguments method arguments
     */
    override fun invokeMethod(method: String, arguments: Any?) {
        // With no callback nothing is stored, so any replies carrying this request's number find
        // no entry and are ignored.
        invokeMethod(method, arguments, null)
    }

    /**
     * invoke a async request method, expect single response
     *
     * @param method method content
     * @param arguments method arguments
     *
     * @param callback callback method
     */
    override fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        // Single-result request: the responding AsyncMethodResponse follows its success with an
        // end message, which removes the callback here.
        invokeRequestMethod(method, arguments, false, callback)
    }

    /**
     * send a async request expect multiple response
     *
     * @param method method content
     * @param arguments method arguments
     * @param callback callback method
     */
    fun invokeMethodForMultipleResult(method: String, arguments: Any?, callback: Result?) {
        // The flag travels with the request, and the responder then skips the automatic end after
        // each success, so callback.success may run many times until the responder calls end.
        invokeRequestMethod(method, arguments, true, callback)
    }

    private fun invokeRequestMethod(
        method: String,
        arguments: Any?,
        isMultipleResult: Boolean,
        callback: Result?
    ) {
        // Post-increment: with nextReqSeq at 5 this request is numbered 5 and the next will be 6.
        val callSeq = nextReqSeq++
        val message = asyncCodec.encodeMethodCall(
            AsyncMethodCall(
                MethodCall(method, arguments),
                false,
                callSeq,
                ResponseType.none,
                isMultipleResult
            )
        )

        // The callback is registered before sending, so a reply arriving right after the send
        // finds its entry.
        callback?.also {
            requestCallbackMap[callSeq] = RequestResultHandler(callSeq, callback)
        }
        messenger?.send(name, message)
    }

    /**
     * Sets a callback to receive method calls from the Flutter side.
     *
     *
     * Any currently set handler is replaced.
     *
     * @param handler a [MethodCallHandler].
     */
    override fun setMethodCallHandler(handler: MethodCallHandler?) {
        // Adapts a plain handler. Passing null clears the binary handler, which also stops replies
        // to this side's requests from being delivered.
        setAsyncMethodCallHandler(if (handler == null) null else AsyncMethodCallHandlerProxy(handler))
    }

    /**
     * Replies use the same channel name as requests; the receiver tells them apart by the
     * isResponse flag.
     */
    private fun invokeResponseMethodCall(methodCall: AsyncMethodCall) {
        messenger.send(name, asyncCodec.encodeMethodCall(methodCall))
    }

    /**
     * Sets a callback to receive method calls from the Flutter side.
     *
     *
     * Any currently set handler is replaced.
     *
     * @param handler a [AsyncMethodCallHandler].
     */
    fun setAsyncMethodCallHandler(handler: AsyncMethodCallHandler?) {
        // The incoming handler shares this channel's live callback map, so entries added by later
        // requests are visible to it.
        messenger.setMessageHandler(
            name, if (handler == null) null else IncomingMethodCallHandler(this, asyncCodec, handler, requestCallbackMap)
        )
    }

    private class IncomingMethodCallHandler(
        val channel: AsyncMethodChannel,
        val asyncCodec: AsyncMethodCodec,
        val handler: AsyncMethodCallHandler,
        val requestCallbackMap: MutableMap<Int, RequestResultHandler>
    ) : BinaryMessenger.BinaryMessageHandler {
        override fun onMessage(message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
            // A null buffer decodes to null and is ignored; a map without a method name makes the
            // codec throw out of onMessage.
            val methodCall = asyncCodec.decodeMethodCall(message)

            Log.d(TAG, "methodCall method=${methodCall?.call?.method}")
            if (methodCall != null && methodCall.isResponse) {
                Log.d(TAG, "AsyncChannel android requestCallbackMap size=${requestCallbackMap.size}")
                // response to a request sent from this side
                if (methodCall.responseType == ResponseType.end) {
                    // End only removes the entry and never invokes the callback, so any later
                    // reply with the same number finds nothing.
                    requestCallbackMap.remove(methodCall.callSeq)
                    Log.d(TAG, "android invokeMethod method=${methodCall.call.method} callseq=${methodCall.callSeq} end")
                } else {
                    // Numbers with no entry, such as requests sent without a callback, are
                    // ignored.
                    requestCallbackMap[methodCall.callSeq]?.reply(methodCall)
                }
            } else if (methodCall != null) {
                // request method call
                handler.onMethodCall(
                    methodCall.call,
                    AsyncMethodResponse(methodCall, channel)
                )
            }
        }
    }

    /**
     * Turns response messages into calls on the caller's Result, chosen by response type; any
     * other type, such as none, triggers no callback.
     */
    private class RequestResultHandler(val reqSeq: Int, val callback: Result) {
        fun reply(methodCall: AsyncMethodCall) {
            when (methodCall.responseType) {
                ResponseType.succ -> {
                    callback.success(methodCall.call.arguments)
                }
                ResponseType.error -> {
                    val args = methodCall.call.arguments
                    // Error arguments are the positional list [code, message, details] built by
                    // errorResponse. Any other shape, or a list of fewer than three items,
                    // produces no callback at all, and a null code or message becomes an empty
                    // string.
                    if (args is List<*>) {
                        args.apply {
                            if (size > 2) {
                                callback.error(
                                    if (get(0) != null) get(0) as String else "",
                                    if (get(1) != null) get(1) as String else "",
                                    get(2)
                                )
                            }
                        }
                    }
                }
                // The arguments are not read here, because the response type alone selects
                // notImplemented.
                ResponseType.notImplemented -> {
                    callback.notImplemented()
                }
            }
        }
    }

    /**
     * The result handed to incoming requests. Each reply echoes the request's method name and
     * number with isResponse set to true, so that the requester's IncomingMethodCallHandler can
     * route it.
     */
    private class AsyncMethodResponse(
        val asyncMethodCall: AsyncMethodCall,
        val asyncMethodChannel: AsyncMethodChannel
    ) :
        AsyncMethodCallResult() {
        override fun success(result: Any?) {
            val methodCall = AsyncMethodCall(
                MethodCall(asyncMethodCall.call.method, result),
                true,
                asyncMethodCall.callSeq,
                ResponseType.succ,
                false
            )
            asyncMethodChannel.invokeResponseMethodCall(methodCall)

            // single resopnse
            if (!asyncMethodCall.isMultipleResult) {
                end()
            }
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            errorResponse(errorCode, errorMessage, errorDetails, ResponseType.error)

            end()
        }


        override fun notImplemented() {
            // Sent as an error-shaped list with the notImplemented type, so the requester calls
            // notImplemented rather than error.
            errorResponse("", "notImplemented", "", ResponseType.notImplemented)

            end()
        }

        /**
         * The end message carries null arguments; on the requesting side its only effect is to
         * remove the pending callback.
         */
        override fun end() {
            val methodCall = AsyncMethodCall(
                MethodCall(asyncMethodCall.call.method, null),
                true,
                asyncMethodCall.callSeq,
                ResponseType.end,
                false
            )
            asyncMethodChannel.invokeResponseMethodCall(methodCall)
        }

        private fun errorResponse(
            errorCode: String?,
            errorMessage: String?,
            errorDetails: Any?,
            type: Int
        ) {
            // These arguments form the three-item list that the requester's reply unpacks by
            // position.
            val methodCall = AsyncMethodCall(
                MethodCall(
                    asyncMethodCall.call.method,
                    mutableListOf(
                        errorCode, errorMessage, errorDetails
                    )
                ),
                true,
                asyncMethodCall.callSeq,
                type,
                false
            )
            asyncMethodChannel.invokeResponseMethodCall(methodCall)
            end()
        }
    }

    /**
     * Proxy for a plain MethodChannel handler
     */
    class AsyncMethodCallHandlerProxy(val handler: MethodCallHandler) : AsyncMethodCallHandler {
        override fun onMethodCall(method: MethodCall, result: AsyncMethodCallResult) {
            // The AsyncMethodCallResult is passed straight through, so a plain handler's success
            // ends the request automatically unless the request asked for multiple results.
            handler.onMethodCall(method, result)
        }
    }
}
