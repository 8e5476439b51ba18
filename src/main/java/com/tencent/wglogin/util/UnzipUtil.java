/*
 * Extracts entries from a zip archive into a directory: unzip extracts the whole archive, and the
 * public extractFile extracts one named entry. Both read the archive with ZipInputStream and send
 * each output path through resolveEntryPath, which rejects names that would land outside the
 * target directory. Bytes are copied by the private stream overload, and every stream is closed in
 * a finally block even when extraction fails.
 */
package com.tencent.wglogin.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

    /**
     * 解压缩过程中buffer大小
     */
    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     *
     * @param zipFile   待解压缩的zip文件
     * @param destDir	解压缩目标文件夹
     * @throws IOException
     */
    public static void unzip(String zipFile, String destDir) throws IOException {
        File fileDestDir = new File(destDir);
        // mkdir creates only the last path component, so the parent of destDir must already exist.
        if(!fileDestDir.exists()) {
            fileDestDir.mkdir();
        }

        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        try {
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        while(zipEntry != null) {
            String filePath = resolveEntryPath(destDir, zipEntry.getName());
            // Each directory entry creates a single directory. A file entry whose parent directory
            // did not appear earlier in the archive fails with an IOException from
            // FileOutputStream.
            if(!zipEntry.isDirectory()) {
                extractFile(zipInputStream, filePath);
            }else {
                File dir = new File(filePath);
                dir.mkdir();
            }
            zipInputStream.closeEntry();
            zipEntry = zipInputStream.getNextEntry();
        }
        } finally {
        zipInputStream.close();
        }
    }
    public static void extractFile(String zipFile,String node,String destDir) throws IOException {

        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        try {
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        while(zipEntry != null) {
            if(!zipEntry.isDirectory()) {
                String fileName = zipEntry.getName();
                // node must equal the full entry name, e.g. "lib/arm64-v8a/libfoo.so". Only the
                // first match is extracted, and an absent entry returns without writing anything
                // or throwing.
                if(node.equals(fileName)){
                    String fileFullName = zipEntry.getName();
                    // Drops the directory part so the file lands directly in destDir:
                    // "lib/x86/libfoo.so" becomes "libfoo.so". File.separator is "/" on Android,
                    // which matches zip entry names.
                    int begin = fileFullName.lastIndexOf(File.separator);
                    if(begin > -1) {
                        begin = begin+1;
                        fileFullName = fileFullName.substring(begin, fileFullName.length());
                    }
                    String filePath = resolveEntryPath(destDir, fileFullName);
                    extractFile(zipInputStream, filePath);
                    break;
                }
            }
            zipInputStream.closeEntry();
            zipEntry = zipInputStream.getNextEntry();
        }
        } finally {
        zipInputStream.close();
        }
    }

    private static String resolveEntryPath(String destDir, String entryName) throws IOException {
        // Canonical paths resolve "." and ".." and symbolic links, so an entry such as "../x"
        // resolves above base and is rejected.
        String base = new File(destDir + File.separator + ".").getCanonicalPath();
        // The trailing separator stops a sibling path such as "/data/outX" from passing a prefix
        // test against "/data/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String filePath = destDir + File.separator + entryName;
        String target = new File(filePath).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        // Returns the non-canonical path; the canonical form is used only to decide whether the
        // path is allowed.
        return filePath;
    }

    /**
     * Creates the file or overwrites an existing one at filePath.
     */
    private static void extractFile(ZipInputStream in, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        try {
        byte[] bufferOfFile = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        // Copies in 4 KB chunks until read returns -1, which marks the end of the current entry,
        // not the end of the archive.
        while((bytesRead = in.read(bufferOfFile)) != -1) {
            bos.write(bufferOfFile,0,bytesRead);
        }
        } finally {
        bos.close();
        }
    }
}
