/*
 * Closes a non-null Closeable and swallows only IOException; a RuntimeException thrown by close
 * still propagates.
 */
package com.tencent.wglogin.framework.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
