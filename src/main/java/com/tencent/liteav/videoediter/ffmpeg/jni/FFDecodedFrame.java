/*
 * Holds one decoded frame's bytes, timestamp and flags; toString reads data.length, so data must
 * be set first.
 */
package com.tencent.liteav.videoediter.ffmpeg.jni;

public class FFDecodedFrame {

    public byte[] data;
    public long   pts;
    public int    flags;

    @Override
    public String toString() {
        return "FFDecodedFrame{" +
                "data size=" + data.length +
                ", pts=" + pts +
                ", flags=" + flags +
                '}';
    }
}
