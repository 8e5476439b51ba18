// Stand-in for the Flutter engine and embedding (an engine, not run here: no Dart VM; the isolate end of the channels is DartExecutor.getIsolateMessenger()).
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.flutter.plugin.common.BinaryMessenger;

/** The engine's native side: here it keeps the isolate's pending replies by id. */
public class FlutterJNI {
    private final Map<Integer, BinaryMessenger.BinaryReply> pendingReplies = new ConcurrentHashMap<>();
    private final AtomicInteger nextReplyId = new AtomicInteger(1);

    public int addPendingReply(BinaryMessenger.BinaryReply reply) {
        int id = nextReplyId.getAndIncrement();
        pendingReplies.put(id, reply);
        return id;
    }

    public void invokePlatformMessageEmptyResponseCallback(int responseId) {
        BinaryMessenger.BinaryReply reply = pendingReplies.remove(responseId);
        if (reply != null) {
            reply.reply(null);
        }
    }

    public void invokePlatformMessageResponseCallback(int responseId, ByteBuffer message, int position) {
        BinaryMessenger.BinaryReply reply = pendingReplies.remove(responseId);
        if (reply != null) {
            ByteBuffer copy = ByteBuffer.allocateDirect(position);
            ByteBuffer src = message.duplicate();
            src.position(0).limit(position);
            copy.put(src).flip();
            reply.reply(copy);
        }
    }
}
