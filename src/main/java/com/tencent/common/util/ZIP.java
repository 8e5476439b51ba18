package com.tencent.common.util;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.ZipUtils;

/**
 * Unzips a downloaded archive (the JS bundles) into a directory.
 */
public class ZIP {
    private static final String TAG = "ZIP";

    /**
     * @return true when every entry was written under destDir, false when the archive can't be read
     */
    public static boolean unZipFile(String zipPath, String destDir) {
        try {
            ZipUtils.unCompress(zipPath, destDir, null);
            return true;
        } catch (Exception e) {
            TLog.e(TAG, "unZipFile " + zipPath + " failed", e);
            return false;
        }
    }
}
