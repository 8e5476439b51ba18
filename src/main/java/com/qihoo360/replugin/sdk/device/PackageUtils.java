/*
 * Returns an installed package's version code, read with flags 0 through BinderUtils, or 0 when
 * the package is not installed or the lookup fails in any way.
 */
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 *
 * 包信息工具类
 *
 */
public class PackageUtils{


    public static int getVersionCode(Context context, String packageName){
        int versionCode = 0;
        try{
            PackageInfo pi =  BinderUtils.getPackageInfo(context.getPackageManager(), packageName, 0);
            versionCode = pi.versionCode;
        }catch (PackageManager.NameNotFoundException ex) {
        }catch (Throwable e) {
        }
        return versionCode;
    }

}
