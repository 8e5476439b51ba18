package com.tencent.bible.utils;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        final float scale = getScreenDensity(context);
        // Adding 0.5 before truncating rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5px.
        return (int) (dp * scale + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dp2px(context, dip);
    }

    public static int px2dip(Context context, float px) {
        final float scale = getScreenDensity(context);
        return (int) (px / scale + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Scales by the font-scaled density, so the user's font size setting applies here. The
        // result is returned unrounded.
        return sp * scale;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
