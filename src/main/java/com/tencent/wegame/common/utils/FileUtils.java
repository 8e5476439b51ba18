/*
 * Thin file helpers that take null arguments and failures as a false result instead of throwing;
 * saveImg logs an I/O failure through TLog.
 */
package com.tencent.wegame.common.utils;

import android.graphics.Bitmap;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Deletes the folder at path with all it holds. */
    public static boolean delFolder(String path) {
        // A null path gives false without calling the utilcode library; otherwise that library's
        // delete result is returned unchanged.
        return path != null && com.blankj.utilcode.util.FileUtils.delete(path);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is false for a directory or a missing path, so only an existing regular file is
        // ever deleted.
        return file.isFile() && file.delete();
    }

    /** Writes bitmap to file in format and quality (0..100); false when it fails. */
    public static boolean saveImg(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            TLog.e(TAG, "saveImg " + file + ": " + e);
            return false;
        }
    }
}
