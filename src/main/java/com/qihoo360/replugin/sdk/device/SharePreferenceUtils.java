/*
 * Stores a log upload interval in a private preferences file through a lazily created,
 * double-checked singleton. The first Context passed to getInstance opens the file, and later
 * calls reuse that instance whatever Context they pass.
 */
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SharePreferenceUtils {

    private SharedPreferences prefs;

    private static volatile SharePreferenceUtils instance;

    public static SharePreferenceUtils getInstance(Context cx){
        if(instance == null){
            synchronized (SharePreferenceUtils.class){
                if(instance == null){
                    instance = new SharePreferenceUtils(cx);
                }
            }
        }
        return instance;
    }

    private SharePreferenceUtils(Context cx){
        prefs = cx.getSharedPreferences("replugin_sdk_share", Context.MODE_PRIVATE);
    }

    private void saveLong(String key, long value){
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // apply queues the disk write and returns at once; commit, the only option before API
            // 9, writes synchronously.
            edit.apply();
        } else {
            edit.commit();
        }
    }

    private long loadLong(String key, long value){
        return prefs.getLong(key, value);
    }

    public void setLogUploadInterval(long mills){
        saveLong("sp_key_log_upload_interval", mills);
    }

    public long getLogUploadInterval(){
        // Returns 10 until an interval has been set.
        return loadLong("sp_key_log_upload_interval", 10);
    }

}
