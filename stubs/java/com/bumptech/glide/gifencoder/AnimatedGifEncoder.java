/*
 * Stand-in for Glide's gifencoder-integration (com.bumptech.glide.gifencoder.AnimatedGifEncoder),
 * which no registry serves for Glide 4.12: a small working GIF89a writer with the members that
 * WGImageUtils calls. Frames are mapped to a fixed 6x6x6 colour cube and LZW-coded.
 */
package com.bumptech.glide.gifencoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AnimatedGifEncoder {

    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    private int repeat = -1;
    private int delayCs;

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        firstFrame = true;
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
        } catch (IOException e) {
            return false;
        }
        started = true;
        return true;
    }

    /** Loop count; 0 loops forever, -1 (default) plays once. */
    public void setRepeat(int iter) {
        // Any value is stored here, so a negative count turns the loop extension off again; the
        // library's encoder ignores a negative count and keeps the one set before.
        repeat = iter;
    }

    /** Delay of the frames added next, in ms. */
    public void setDelay(int ms) {
        delayCs = Math.round(ms / 10f);
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !started) {
            return false;
        }
        int w = im.getWidth();
        int h = im.getHeight();
        try {
            if (firstFrame) {
                writeShort(w);
                writeShort(h);
                out.write(0xF7);
                out.write(0);
                out.write(0);
                writePalette();
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[]{0x03, 0x01});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
            writeShort(delayCs);
            out.write(0);
            out.write(0);
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // This packed byte of zero means no local colour table, so every frame indexes the
            // fixed global table written with the first frame; the library's encoder quantizes
            // each frame and gives each frame after the first its own local table.
            out.write(0);
            int[] pixels = new int[w * h];
            im.getPixels(pixels, 0, w, 0, 0, w, h);
            byte[] indices = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = (((c >> 16) & 0xFF) * 5 + 127) / 255;
                int g = (((c >> 8) & 0xFF) * 5 + 127) / 255;
                int b = ((c & 0xFF) * 5 + 127) / 255;
                indices[i] = (byte) (r * 36 + g * 6 + b);
            }
            writeLzw(indices);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writePalette() throws IOException {
        byte[] table = new byte[256 * 3];
        for (int i = 0; i < 216; i++) {
            table[i * 3] = (byte) (i / 36 * 51);
            table[i * 3 + 1] = (byte) (i / 6 % 6 * 51);
            table[i * 3 + 2] = (byte) (i % 6 * 51);
        }
        out.write(table);
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private void writeLzw(byte[] indices) throws IOException {
        final int minCodeSize = 8;
        final int clearCode = 1 << minCodeSize;
        final int eoiCode = clearCode + 1;
        out.write(minCodeSize);
        BlockWriter bits = new BlockWriter();
        int codeSize = minCodeSize + 1;
        int nextCode = eoiCode + 1;
        Map<Integer, Integer> table = new HashMap<>();
        bits.write(clearCode, codeSize);
        if (indices.length > 0) {
            int prefix = indices[0] & 0xFF;
            for (int i = 1; i < indices.length; i++) {
                int k = indices[i] & 0xFF;
                int key = (prefix << 8) | k;
                Integer code = table.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                bits.write(prefix, codeSize);
                if (nextCode == 4096) {
                    bits.write(clearCode, codeSize);
                    nextCode = eoiCode + 1;
                    codeSize = minCodeSize + 1;
                    table.clear();
                } else {
                    if (nextCode >= (1 << codeSize)) {
                        codeSize++;
                    }
                    table.put(key, nextCode++);
                }
                prefix = k;
            }
            bits.write(prefix, codeSize);
        }
        bits.write(eoiCode, codeSize);
        bits.flush();
        out.write(0);
    }

    /** Packs codes LSB first into the 255-byte sub-blocks of GIF image data. */
    private class BlockWriter {
        private final byte[] block = new byte[255];
        private int blockLen;
        private int acc;
        private int accBits;

        void write(int code, int size) throws IOException {
            acc |= code << accBits;
            accBits += size;
            while (accBits >= 8) {
                put(acc & 0xFF);
                acc >>>= 8;
                accBits -= 8;
            }
        }

        private void put(int b) throws IOException {
            block[blockLen++] = (byte) b;
            if (blockLen == 255) {
                out.write(255);
                out.write(block, 0, 255);
                blockLen = 0;
            }
        }

        void flush() throws IOException {
            if (accBits > 0) {
                put(acc & 0xFF);
                acc = 0;
                accBits = 0;
            }
            if (blockLen > 0) {
                out.write(blockLen);
                out.write(block, 0, blockLen);
                blockLen = 0;
            }
        }
    }
}
