package com.qihoo360.replugin.sdk;

import android.content.Context;

/**
 * The host application's context, set once the plugin manager starts.
 */
public class AppContextHolder {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
