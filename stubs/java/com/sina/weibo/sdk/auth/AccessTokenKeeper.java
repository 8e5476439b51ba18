package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls. Keeps the token in shared preferences. */
public class AccessTokenKeeper {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("stub_weibo_token", Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit().putString("uid", token.getUid()).putString("token", token.getToken())
                .putLong("expires", token.getExpiresTime()).apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences p = prefs(context);
        return new Oauth2AccessToken(p.getString("uid", ""), p.getString("token", ""), p.getLong("expires", 0));
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
