package com.tencent.wegame.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.common.log.TLog;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Screen sizes, status bar and cutout handling, and the device id.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static String sDeviceId;

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The real size of the screen in pixels, bars included: {width, height}. */
    public static int[] getAccurateScreenDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** True when the navigation bar takes part of the screen's height. */
    public static boolean hasShowNavigationBar(Activity activity) {
        int realHeight = getAccurateScreenDpi(activity)[1];
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return realHeight - metrics.heightPixels > 0;
    }

    /** True when the screen has a cutout (notch) at its top. */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            return decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null;
        }
        return false;
    }

    /** Lets the activity's content run into the cutout area. */
    public static void setFullScreenDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static void setStatuBarShow(Window window, boolean show) {
        if (window == null) {
            return;
        }
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** A system property, or "" when it is not set. */
    @SuppressLint("PrivateApi")
    public static String getProp(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, name, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            TLog.e(TAG, "getProp " + name + ": " + e);
            return "";
        }
    }

    /** The device's IMEI is not readable by apps; the Android id stands for it. */
    public static String imei(Context context) {
        return getAndroidId(context);
    }

    /**
     * A stable id of this device for the servers: the Android id, or a random id kept for the
     * app's run when there is none.
     */
    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            String androidId = getAndroidId(context);
            sDeviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
        }
        return sDeviceId;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
