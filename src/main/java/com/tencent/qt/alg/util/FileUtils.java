package com.tencent.qt.alg.util;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The file's bytes; empty when it can't be read (not there yet).
     */
    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            TLog.w("FileUtils", "readFile failed: " + path);
            return new byte[0];
        }
    }
}
