// Stand-in for RePlugin's utility (RePlugin, a plugin framework that hooks the runtime, is not
// served by any registry): closes a stream without throwing.
package com.qihoo360.replugin.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored: nothing left to release
        }
    }
}
