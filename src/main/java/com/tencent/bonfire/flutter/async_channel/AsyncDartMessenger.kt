/*
 * Adapts the AsyncBinaryMessenger interface onto a Flutter DartExecutor by wrapping each handler
 * and reply in the matching Flutter callback type. Reply callbacks for outgoing sends are
 * converted from the async type to the Flutter type. Replies handed to incoming handlers are
 * converted the other way. A null handler or callback is passed on as null.
 */
package com.tencent.bonfire.flutter.async_channel

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger

import java.nio.ByteBuffer

class AsyncDartMessenger(val dartMessenger: DartExecutor) : AsyncBinaryMessenger {

    override fun send(channel: String, message: ByteBuffer?) {
        dartMessenger.send(channel, message)
    }

    override fun send(channel: String, message: ByteBuffer?, callback: AsyncBinaryMessenger.BinaryReply?) {
        dartMessenger.send(channel, message, changeAsyncReplyToDartReply(callback))
    }

    override fun setMessageHandler(channel: String, handler: AsyncBinaryMessenger.BinaryMessageHandler?) {
        dartMessenger.setMessageHandler(channel, changeHandlerToDartMessageHandler(handler))
    }

    private fun changeHandlerToDartMessageHandler(handler: AsyncBinaryMessenger.BinaryMessageHandler?): BinaryMessenger.BinaryMessageHandler? {
        // The inner return leaves the function from inside the inline let, so a non-null handler
        // yields the wrapper object.
        return  handler?.let {
            return object: BinaryMessenger.BinaryMessageHandler {
                override fun onMessage(message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
                    // Flutter passes a non-null reply here, so the conversion always succeeds and
                    // the wrapped handler always runs.
                    changeDartReplyToAsyncReply(reply)?.let {
                        handler.onMessage(message, it)
                    }

                }
            }

        }
    }

    private fun changeAsyncReplyToDartReply(callback: AsyncBinaryMessenger.BinaryReply?): BinaryMessenger.BinaryReply? {
        return callback?.let {
            object: BinaryMessenger.BinaryReply {
                override fun reply(reply: ByteBuffer?) {
                    callback?.reply(reply)
                }
            }

        }
    }

    private fun changeDartReplyToAsyncReply(callback: BinaryMessenger.BinaryReply?): AsyncBinaryMessenger.BinaryReply? {
        return callback?.let {
            object: AsyncBinaryMessenger.BinaryReply {
                override fun reply(reply: ByteBuffer?) {
                    callback?.reply(reply)
                }
            }

        }
    }
}
