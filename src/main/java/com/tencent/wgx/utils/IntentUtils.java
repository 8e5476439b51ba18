/*
 * Reads Intent extras and data with a fallback: any exception from the Intent, a null Intent
 * included, is printed and the method's default is returned instead.
 */
package com.tencent.wgx.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class IntentUtils {

    /**
     * Returns defaultValue both when the extra is absent and when reading throws.
     */
    public static int getInt(Intent data, String name, int defaultValue) {
        int result = defaultValue;
        try {
            return data.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The int default is widened to long and used both for an absent extra and for a failed read.
     */
    public static long getLong(Intent data, String name, int defaultValue) {
        long result = defaultValue;
        try {
            return data.getLongExtra(name, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An absent extra still returns null from getStringExtra; the empty string is returned only
     * when the call throws.
     */
    public static String getString(Intent data, String name) {
        String result = "";
        try {
            return data.getStringExtra(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getBoolean(Intent data, String name, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            return data.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A throwing call yields a new empty Bundle, while an Intent with no extras still gives null
     * from getExtras.
     */
    public static Bundle getExtras(Intent data) {
        try {
            return data.getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * The Uri parsed here is returned only when reading throws; an Intent without data gives null.
     */
    public static Uri getData(Intent data) {
        Uri result = Uri.parse("http://default.example");
        try {
            return data.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
