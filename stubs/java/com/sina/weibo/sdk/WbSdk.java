package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls. */
public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }

    public static boolean supportMultiImage(Context context) {
        return true;
    }
}
