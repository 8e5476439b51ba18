package com.tencent.wgx.utils;

import android.animation.ValueAnimator;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;

import java.lang.reflect.Method;

/**
 * Undoes the system's animator duration scale for this app, so that its animations run even when
 * the developer options switch animations off.
 */
public class SystemSettingUtils {
    private static final String TAG = "SystemSettingUtils";

    public static void resetDurationScale() {
        try {
            Method method = ValueAnimator.class.getMethod("setDurationScale", float.class);
            method.invoke(null, 1f);
        } catch (Exception e) {
            TLog.e(TAG, "resetDurationScale failed", e);
        }
    }

    public static void resetDurationScaleIfDisable() {
        float scale = Settings.Global.getFloat(Utils.getApp().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        if (scale == 0f) {
            resetDurationScale();
        }
    }
}
