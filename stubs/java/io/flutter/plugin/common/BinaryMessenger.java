// Stand-in for the Flutter engine and embedding (an engine, not run here: no Dart VM; the isolate end of the channels is DartExecutor.getIsolateMessenger()).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
