// Stand-in for the XG (TPNS) push SDK's settings: no push service runs; the settings are kept in
// the app's preferences, and the device token is the one XGPushManager.registerPush hands out.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static final String PREFS = "xg_push_stand_in";
    static final String KEY_TOKEN = "token";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void enableDebug(Context context, boolean debug) {
        put(context, "debug", String.valueOf(debug));
    }

    public static void setMiPushAppId(Context context, String id) {
        put(context, "mi_app_id", id);
    }

    public static void setMiPushAppKey(Context context, String key) {
        put(context, "mi_app_key", key);
    }

    public static void setMzPushAppId(Context context, String id) {
        put(context, "mz_app_id", id);
    }

    public static void setMzPushAppKey(Context context, String key) {
        put(context, "mz_app_key", key);
    }

    public static void setOppoPushAppId(Context context, String id) {
        put(context, "oppo_app_id", id);
    }

    public static void setOppoPushAppKey(Context context, String key) {
        put(context, "oppo_app_key", key);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        put(context, "other_push", String.valueOf(enable));
    }

    /** The token of this device, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** No launcher badge here: nothing to reset. */
    public static void resetHuaweiBadgeNum(Context context) {
    }
}
