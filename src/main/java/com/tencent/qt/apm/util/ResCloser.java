package com.tencent.qt.apm.util;

import java.io.Closeable;

/**
 * Closes a stream, ignoring null and any failure.
 */
public class ResCloser {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing left to release
        }
    }
}
