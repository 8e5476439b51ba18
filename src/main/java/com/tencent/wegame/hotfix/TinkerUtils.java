package com.tencent.wegame.hotfix;

import android.content.Context;
import android.content.pm.PackageInfo;

public class TinkerUtils {
    /**
     * Raised by BaseHotFixApplicationLike.onApplySuccess once a patch has been applied.
     */
    public static boolean patchApplied = false;

    /**
     * The installed versionName, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "1" once a patch has been applied in this process, "0" for the base build.
     */
    public static String getPatchVersion(Context context) {
        return patchApplied ? "1" : "0";
    }
}
