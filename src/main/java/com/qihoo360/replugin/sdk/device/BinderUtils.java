/*
 * Runs package lookups through one class-wide lock, so concurrent getPackageInfo calls made
 * through here happen one at a time and NameNotFoundException reaches the caller.
 */
package com.qihoo360.replugin.sdk.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 *
 * Binder调用的工具类
 *
 */
public class BinderUtils {

    public static final synchronized PackageInfo getPackageInfo(PackageManager packageManager, final String name, final int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(name, flags);
    }
}
