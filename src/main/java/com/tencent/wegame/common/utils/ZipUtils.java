/*
 * Unpacks a zip by streaming its entries once. Each kept entry's name is resolved under the
 * canonical target folder, checked to stay inside it, and written out through one shared 8 KB
 * buffer. A refused entry aborts the whole call, and files written before it stay in place.
 */
package com.tencent.wegame.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip file into outputDir; with a prefix, only the entries whose names start with
     * it. Entries that would leave outputDir are refused.
     */
    public static void unCompress(String zipPath, String outputDir, String prefix) throws IOException {
        File root = new File(outputDir);
        // The trailing separator makes the test exact: with root /data/out, the name ../outside/x
        // resolves to /data/outside/x, which starts with "/data/out" but not with "/data/out/".
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                // The prefix is compared with the raw entry name, before the path is resolved.
                if (prefix != null && !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zin, os, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // Reads from ZipInputStream return -1 at the end of the current entry, so each call copies
        // one entry only.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
