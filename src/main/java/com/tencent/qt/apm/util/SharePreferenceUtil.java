/*
 * Wraps one named, app-private SharedPreferences file, opened once in the constructor, with typed
 * getters and setters. Each setter writes through the shared editor and commits at once, so the
 * value is saved before the setter returns.
 */
package com.tencent.qt.apm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	protected SharedPreferences sp;
    protected SharedPreferences.Editor editor;
    
    /**
     * Precondition for every other method: context is non-null, because sp and editor are assigned
     * nowhere else.
     */
    public SharePreferenceUtil(Context context,String name) {
        if(context == null){
            return;
        }
        sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    public void setInt(String key, int value) {
    	editor.putInt(key, value);
    	editor.commit();
    }
    
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
    
    public int getInt(String key,int default_value) {
        return sp.getInt(key, default_value);
    }

    public void putString(String key,String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
    
    
    public void putBoolean(String key,boolean value){
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    
    public boolean getBoolean(String key,boolean value) {
    	return sp.getBoolean(key, value);
    }
}
