// Stand-in for the Flutter engine and embedding (an engine, not run here: no Dart VM; the isolate end of the channels is DartExecutor.getIsolateMessenger()).
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;

public class DartMessenger {
    static class Reply implements BinaryMessenger.BinaryReply {
        private final FlutterJNI flutterJNI;
        private final int replyId;

        Reply(FlutterJNI flutterJNI, int replyId) {
            this.flutterJNI = flutterJNI;
            this.replyId = replyId;
        }

        @Override
        public void reply(ByteBuffer reply) {
            if (reply == null) {
                flutterJNI.invokePlatformMessageEmptyResponseCallback(replyId);
            } else {
                flutterJNI.invokePlatformMessageResponseCallback(replyId, reply, reply.position());
            }
        }
    }
}
