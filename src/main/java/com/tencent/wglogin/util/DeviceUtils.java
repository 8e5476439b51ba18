/*
 * Supplies device details to the login layer: the OS release string, a model name obtained from
 * HookUtils, and a device id that is a random UUID stored in private shared preferences.
 */
package com.tencent.wglogin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.wegamex.hook.HookUtils;

import java.util.UUID;

public class DeviceUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return HookUtils.getDeviceMode();
    }

    public static String getDeviceId(Context context) {
        return getUUid(context);
    }

    private static final String PREFERENCE_UUID = "preference_uuid";

    /**
     * Creates the UUID on the first call and saves it with apply. Later calls return the same
     * value until the app's stored data is cleared.
     */
    public static String getUUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_UUID, Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid",null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid",uuid).apply();
        }
        return uuid;
    }
}
