// Stand-in for the Flutter engine and embedding (an engine, not run here: no Dart VM; the isolate end of the channels is DartExecutor.getIsolateMessenger()).
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * The channels between the app and the Dart isolate. No Dart VM runs here: the isolate's end is
 * {@link #getIsolateMessenger()}, which whoever plays the Dart side (a test) sends and listens on.
 */
public class DartExecutor implements BinaryMessenger {
    private final FlutterJNI flutterJNI;
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> isolateHandlers = new ConcurrentHashMap<>();
    private String entrypoint;
    private final BinaryMessenger isolateMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler = platformHandlers.get(channel);
            if (handler == null) {
                if (callback != null) callback.reply(null);
                return;
            }
            int replyId = flutterJNI.addPendingReply(callback == null ? reply -> { } : callback);
            handler.onMessage(received(message), new DartMessenger.Reply(flutterJNI, replyId));
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) isolateHandlers.remove(channel);
            else isolateHandlers.put(channel, handler);
        }
    };

    public DartExecutor(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** A sent buffer holds its bytes before its position; the receiver reads them from 0. */
    static ByteBuffer received(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer src = message.duplicate();
        int size = src.position() > 0 ? src.position() : src.limit();
        src.position(0).limit(size);
        ByteBuffer copy = ByteBuffer.allocateDirect(size);
        copy.put(src).flip();
        return copy;
    }

    public void executeDartEntrypoint(String entrypoint) {
        this.entrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public BinaryMessenger getIsolateMessenger() {
        return isolateMessenger;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = isolateHandlers.get(channel);
        if (handler == null) {
            if (callback != null) callback.reply(null);
            return;
        }
        handler.onMessage(received(message), reply -> {
            if (callback != null) callback.reply(received(reply));
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }
}
