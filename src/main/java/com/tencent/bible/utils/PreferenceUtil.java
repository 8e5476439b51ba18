package com.tencent.bible.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences kept per user (uin), per name and optionally per version.
 */
public class PreferenceUtil {

    public static SharedPreferences getPreference(Context context, long uin, String name) {
        return context.getSharedPreferences(uin + "_" + name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreference(Context context, long uin, String name, float version) {
        return context.getSharedPreferences(uin + "_" + name + "_" + version, Context.MODE_PRIVATE);
    }
}
