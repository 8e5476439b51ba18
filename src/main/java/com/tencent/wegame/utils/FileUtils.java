/*
 * Returns the byte length of the regular file at a path, or -1 when the path is null or empty,
 * does not exist, or names a directory.
 */
package com.tencent.wegame.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    private static final byte[] EMPTY_BYTES = new byte[0];

    public static long getFileSize(String path) {
        long fileSize = -1L;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }
}
