/*
 * Converts dp to pixels by the screen density, without rounding; at density 2.0, 10 dp gives 20.0
 * px.
 */
package com.tencent.dsutils.misc;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions by the display density.
 */
public class DeviceUtils {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
