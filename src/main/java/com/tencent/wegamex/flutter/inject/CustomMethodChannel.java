/*
 * Replaces the standard method-channel dispatch for one channel name. Incoming binary messages are
 * decoded into method calls with the standard codec and handed to a MethodCallHandler. The
 * handler's Result is encoded back into a success envelope, an error envelope or an empty reply.
 * Before dispatch, the platform's reply object is swapped for a reflection-built CustomReplay when
 * possible, falling back to the original. Runtime failures thrown synchronously by the handler
 * become an error envelope that carries the stack trace.
 */
package com.tencent.wegamex.flutter.inject;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

public class CustomMethodChannel extends MethodChannel {

    static final String TAG = "CustomMethodChannel";
    private final BinaryMessenger messenger;
    private final String name;
    /**
     * Always StandardMethodCodec, because no constructor accepts another codec.
     */
    private final MethodCodec codec;

    public CustomMethodChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
        this.messenger = messenger;
        this.name = name;
        this.codec = StandardMethodCodec.INSTANCE;
    }


    /**
     * Registers directly on the messenger under this channel's name; a null handler is passed
     * through as null, which removes the registration.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.messenger.setMessageHandler(this.name, handler == null ? null : new CustomIncomingMethodCallHandler(handler));
    }

    private final class CustomIncomingMethodCallHandler implements BinaryMessenger.BinaryMessageHandler {
        private final MethodCallHandler handler;

        CustomIncomingMethodCallHandler(MethodCallHandler handler) {
            this.handler = handler;
        }

        public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
            // 优先使用通过反射复制出的 reply，失败时退回原始 reply
            BinaryMessenger.BinaryReply customReply = CustomReplay.copy(reply);
            BinaryMessenger.BinaryReply delegateReply = customReply != null ? customReply : reply;
            // Decoding runs outside the try block, so an exception from a malformed message is not
            // turned into an error envelope.
            MethodCall call = codec.decodeMethodCall(message);
            try {

                final BinaryMessenger.BinaryReply newReplay = delegateReply;
                this.handler.onMethodCall(call, new Result() {
                    public void success(Object result) {
                        newReplay.reply(codec.encodeSuccessEnvelope(result));
                    }

                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        newReplay.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    public void notImplemented() {
                        newReplay.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("CustomMethodChannel" + CustomMethodChannel.this.name, "Failed to handle method call", e);
                // The error code is the literal "error", with the exception message and the full
                // stack trace text; exceptions raised later from asynchronous Result calls do not
                // reach this catch.
                delegateReply.reply(codec.encodeErrorEnvelopeWithStacktrace("error", e.getMessage(), null, getStackTrace(e)));
            }

        }

        private String getStackTrace(Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
    }
}
