package com.tencent.wegame.common.downloader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The file and header helpers of the downloader.
 */
public class Utils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies src to dest, replacing dest when overwrite is set; false when it could not. */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (src == null || dest == null || !src.exists() || (dest.exists() && !overwrite)) {
            return false;
        }
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The value of the response's first header of that name, or null. */
    public static String getHeaderValue(HttpResponse response, String name) {
        Header header = response.getFirstHeader(name);
        return header != null ? header.getValue() : null;
    }

    /** The file's text in that charset, or null when it can't be read. */
    public static String readFileAsString(File file, String charset) {
        try {
            return new String(Files.readAllBytes(file.toPath()), Charset.forName(charset));
        } catch (Exception e) {
            return null;
        }
    }
}
