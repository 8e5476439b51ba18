/*
 * Wraps the platform bitmap decoders for file descriptors, file paths and byte arrays, plus a
 * region decoder for a file path. A full decode supplies default options when the caller passes
 * none. A bounds-only decode requires the caller's options and fills their size fields without
 * producing a bitmap. A caller can therefore read the dimensions first, adjust the same options
 * and then decode.
 */
package com.tencent.bible.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.IOException;

public class DecodeUtils {
    public static Bitmap decode(FileDescriptor fileDescriptor, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }

        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
    }

    public static void decodeBounds(FileDescriptor fileDescriptor, BitmapFactory.Options opts) {
        // Options are required here because the measured width, height and type are written into
        // them, and they are the only output.
        AssertUtil.assertTrue(opts != null);
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
        // Cleared again so that the same options object yields real pixels when it is passed to
        // decode next.
        opts.inJustDecodeBounds = false;
    }

    public static Bitmap decode(String pathName, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }

        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static void decodeBounds(String pathName, BitmapFactory.Options opts) {
        AssertUtil.assertTrue(opts != null);
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;
    }

    public static Bitmap decode(byte[] data, BitmapFactory.Options opts) {
        // Decodes the whole array, from offset 0 for data.length bytes.
        return decode(data, 0, data.length, opts);
    }

    public static Bitmap decode(byte[] data, int offset, int length, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }

        return BitmapFactory.decodeByteArray(data, offset, length, opts);
    }

    public static void decodeBounds(byte[] data, int offset, int length, BitmapFactory.Options opts) {
        AssertUtil.assertTrue(opts != null);
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, opts);
        opts.inJustDecodeBounds = false;
    }

    public static Bitmap decodeBitmapRegion(String pathName, android.graphics.Rect rect
            , BitmapFactory.Options options) {

        Bitmap result = null;

        BitmapRegionDecoder decoder = null;

        // Opens a non-shareable decoder for the file and decodes only the given rectangle. On an
        // IOException the stack trace is printed and null is returned.
        try {
            decoder = BitmapRegionDecoder.newInstance(pathName, false);
            result = decoder.decodeRegion(rect, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The decoder is recycled on both the success and the IOException path to free its
            // resources.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }

        return result;
    }
}
