/*
 * Chooses the directory for disk caches and appends the cache name as a subdirectory. The app's
 * external cache directory is used when external storage is mounted or not removable; otherwise
 * the internal cache directory is used.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tencent.wglogin.framework.common.ALog;

import java.io.File;

public class CacheUtils {
    static final String LOG_TAG = "BlockCache";

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = getCachePath(context);
        return new File(cachePath + File.separator + uniqueName);
    }

    public static String getCachePath(Context context) {
        String cachePath = null;
        // External storage is tried when it is mounted or built in. A null result from
        // getExternalCacheDir still falls through to internal storage below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir(context);
        }
        if (cachePath == null) {
            cachePath = context.getCacheDir().getPath();
        }
        ALog.v(LOG_TAG, cachePath);
        return cachePath;
    }

    private static String getExternalCacheDir(Context context) {
        // From API 8 the platform provides the directory and may return null; older versions get
        // the path built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                return file.getPath();
            }
            return null;
        }
        // Used before FROYO; builds the
        // Android/data/package/cache path by hand.
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + "Android" + File.separator + "data" + File.separator + context.getPackageName()
                + File.separator + "cache";
    }

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
