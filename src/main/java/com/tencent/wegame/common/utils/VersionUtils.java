package com.tencent.wegame.common.utils;

import android.content.Context;

import com.tencent.wegame.hotfix.TinkerUtils;
import com.tencent.wegame.resource.GlobalConfig;

/**
 * The app's version, as MGApplication sets it in GlobalConfig.
 */
public class VersionUtils {

    public static int getVersionCode() {
        return GlobalConfig.gVersionCode;
    }

    public static String getVersionName() {
        return GlobalConfig.gVersionName;
    }

    /** Whether a hot patch runs: BaseHotFixApplicationLike raises the flag once one is applied. */
    public static boolean isUseHotPatch(Context context) {
        return TinkerUtils.patchApplied;
    }
}
