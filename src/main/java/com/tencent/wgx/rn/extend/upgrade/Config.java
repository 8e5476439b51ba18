/*
 * Key-value helpers over the private SharedPreferences file "wegame_rn": plain string get and put,
 * a per-module MD5 stored under "MD5_<module>", and typed get and put that choose the preference
 * type from the runtime class of the value. Every write uses apply, so it is visible to later
 * reads in this process at once while the disk write happens in the background.
 */
package com.tencent.wgx.rn.extend.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    private static final String  PREFIX_MD5_MODULE = "MD5_%s";

    public static SharedPreferences getSharePref(Context context) {
        return context.getSharedPreferences("wegame_rn", Context.MODE_PRIVATE);
    }

    /**
     * E.g. module "home" reads key "MD5_home"; "" comes back when nothing was stored.
     */
    public static String getModuleMd5(Context context,String moduleName){
        return get(context,String.format(PREFIX_MD5_MODULE ,moduleName));
    }

    public static void putModuleMd5(Context context,String moduleName,String md5){
        put(context,String.format(PREFIX_MD5_MODULE ,moduleName),md5);
    }

    public static String get(Context context, String key) {
        SharedPreferences pref = getSharePref(context);
        return pref.getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences pref = getSharePref(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The default value's class picks the getter: Long, Integer or Boolean; anything else,
     * including null, reads a string with default toString() or "". A key stored with another type
     * makes SharedPreferences throw ClassCastException.
     */
    public static Object getObject(Context context,String key,Object _defaultValue){
        SharedPreferences pref = getSharePref(context);
        if(_defaultValue instanceof Long){
            return pref.getLong(key,(Long) _defaultValue);
        }else if(_defaultValue instanceof Integer){
            return pref.getInt(key,(int) _defaultValue);
        }else if(_defaultValue instanceof Boolean){
            return pref.getBoolean(key,(Boolean) _defaultValue);
        }
        return pref.getString(key, _defaultValue != null ? _defaultValue.toString() : "");
    }

    /**
     * A null value is ignored, so no key can be cleared here; other types are stored as
     * toString(), e.g. a Float 1.5 becomes "1.5".
     */
    public static void putObject(Context context,String key,Object value){
        if(value == null){
            return;
        }
        SharedPreferences pref = getSharePref(context);
        SharedPreferences.Editor editor = pref.edit();
        if(value instanceof Long){
            editor.putLong(key,(Long)value);
        }else if(value instanceof Integer){
            editor.putInt(key,(int)value);
        }else if(value instanceof Boolean){
            editor.putBoolean(key,(Boolean) value);
        }else{
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
