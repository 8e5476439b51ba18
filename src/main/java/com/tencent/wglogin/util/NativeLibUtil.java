/*
 * Loads a native library by short name and falls back to copying it out of the installed APK when
 * the normal loader fails. It first tries System.loadLibrary. On UnsatisfiedLinkError it extracts
 * lib/<CPU_ABI>/lib<name>.so from the APK into the files directory and loads it by absolute path;
 * if that also fails, it repeats the same steps with the cache directory. Failures are only
 * logged, so callers cannot tell whether the library loaded.
 */
package com.tencent.wglogin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class NativeLibUtil {

    private static String TAG = "NativeLibUtil";

    public static void initNativeLib(Context context,String soName) {

        // A null context or an empty name returns without any load attempt.
        if(context == null || TextUtils.isEmpty(soName)) return;
        Context applicationContext = context.getApplicationContext();
        try {
            System.loadLibrary(soName);
            Log.e("NativeLibUtil","loadLibrary success~");
            return;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,"Exception 0 "+e);
            ApplicationInfo appInfo = applicationContext.getApplicationInfo();
            // For example, soName "foo" becomes "libfoo.so" and is matched against the APK entry
            // "lib/arm64-v8a/libfoo.so" when Build.CPU_ABI is arm64-v8a. Only that one ABI is
            // tried.
            String soFullName = "lib" + soName + ".so";
            //第一次尝试
            final String appSoPath = applicationContext.getFilesDir().toString();
            try {
                String soPath = appSoPath + File.separator + soFullName;
                File f = new File(soPath);
                // Removes any copy left by an earlier run. If the APK has no matching entry,
                // extractFile writes nothing, System.load fails on the missing file, and the
                // cache-directory attempt runs next.
                f.delete();
                UnzipUtil.extractFile(appInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + soFullName, appSoPath);
                System.load(soPath);
                Log.e(TAG,"System.load(soName) success 1~ " + soPath);
                return;
            } catch (Throwable e2) {
                Log.e(TAG,"Exception 1 "+e2);
            }

            //第二次尝试
            final String dataSoPath = applicationContext.getCacheDir().toString();
            String soPath = dataSoPath + File.separator + soFullName;
            File f = new File(soPath);
            f.delete();
            try {
                UnzipUtil.extractFile(appInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + soFullName, dataSoPath);
                System.load(soPath);
                Log.e(TAG,"System.load(soName) success 2~");
                return;
            } catch (Throwable e3) {
                Log.e(TAG,"Exception 2 "+e3);
                e3.printStackTrace();
            }
        }
    }
}
