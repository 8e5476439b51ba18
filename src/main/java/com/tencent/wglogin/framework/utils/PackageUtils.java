/*
 * Reads the running app's own package data through PackageManager: the manifest meta-data Bundle,
 * one string from it, and the version code, each using context.getPackageName().
 */
package com.tencent.wglogin.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {

    /**
     * 应用manifest中application下的meta-data，取不到时返回null
     */
    public static Bundle getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Null when the Bundle is null or the key is absent; Bundle.getString also returns null when
     * the value was stored as another type, such as an integer.
     */
    public static String getAppMetaData(Context context, String key) {
        Bundle bundle = getAppMetaData(context);
        return bundle == null ? null : bundle.getString(key);
    }

    /**
     * Passes flags 0 because only versionCode is needed.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also returns 0, so 0 can mean either a real version code of 0 or a
            // failed lookup.
            return 0;
        }
    }
}
