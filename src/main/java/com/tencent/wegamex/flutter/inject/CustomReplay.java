/*
 * Sends method-channel responses straight through FlutterJNI, using the reply id of an engine
 * DartMessenger$Reply. copy reads that reply's private replyId and flutterJNI fields by reflection
 * and wraps them. It returns null when the object is of another class or when reflection fails, so
 * callers can fall back to the original reply.
 */
package com.tencent.wegamex.flutter.inject;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class CustomReplay implements BinaryMessenger.BinaryReply {
    private final FlutterJNI flutterJNI;
    private final int replyId;

    public CustomReplay(FlutterJNI flutterJNI, int replyId) {
        this.flutterJNI = flutterJNI;
        this.replyId = replyId;
    }

    public void reply(ByteBuffer reply) {
        if (reply == null) {
            flutterJNI.invokePlatformMessageEmptyResponseCallback(replyId);
        } else {
            // A null buffer maps to the empty-response callback; otherwise the buffer's current
            // position is passed as the response size.
            flutterJNI.invokePlatformMessageResponseCallback(replyId, reply, reply.position());
        }
    }

    /***
     * 通过反射从 DartMessenger$Reply 中取出 replyId 和 flutterJNI
     */

    public static CustomReplay copy(BinaryMessenger.BinaryReply delegate) {
        // delegate must be non-null, because getClass is called on it before any other check.
        if (!delegate.getClass().getName().equals("io.flutter.embedding.engine.dart.DartMessenger$Reply")) {
            return null;
        }
        try {
            Class<?> clz = Class.forName("io.flutter.embedding.engine.dart.DartMessenger$Reply");
            Field replayIdFiled = clz.getDeclaredField("replyId");
            Field flutterJNIFiled = clz.getDeclaredField("flutterJNI");

            replayIdFiled.setAccessible(true);
            flutterJNIFiled.setAccessible(true);
            int replyId = (int) replayIdFiled.get(delegate);
            FlutterJNI flutterJNI = (FlutterJNI) flutterJNIFiled.get(delegate);
            return new CustomReplay(flutterJNI, replyId);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

}
