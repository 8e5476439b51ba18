package com.tencent.bible.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the log upload.
 */
public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    public static void zip(File[] files, File zipFile) throws IOException {
        zip(files, new FileOutputStream(zipFile));
    }

    /**
     * Zips the files and folders (with their files, under the folder's name) into out, and closes it.
     */
    public static void zip(File[] files, OutputStream out) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    add(zip, file, "");
                }
            }
        }
    }

    private static void add(ZipOutputStream zip, File file, String prefix) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(zip, child, prefix + file.getName() + "/");
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(prefix + file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }
}
