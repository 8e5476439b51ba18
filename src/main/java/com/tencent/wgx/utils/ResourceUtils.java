/*
 * Reads string, color and dimension values from the app-wide Resources obtained through
 * Utils.getApp(), so callers need no Context; each method passes its resource id straight through.
 */
package com.tencent.wgx.utils;

import com.blankj.utilcode.util.Utils;

public class ResourceUtils {
    public static String getResourceString(int resId) {
        return Utils.getApp().getResources().getString(resId);
    }

    public static int getResourceColor(int resId) {
        return Utils.getApp().getResources().getColor(resId);
    }

    public static float getResourceDimen(int resId) {
        return Utils.getApp().getResources().getDimension(resId);
    }

    public static int getResourceDimenPixelSize(int resId) {
        return Utils.getApp().getResources().getDimensionPixelSize(resId);
    }
}
