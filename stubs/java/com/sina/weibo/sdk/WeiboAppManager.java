package com.sina.weibo.sdk;

import android.content.Context;

/** Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls. The Weibo app counts as installed. */
public class WeiboAppManager {
    private static final WeiboAppManager INSTANCE = new WeiboAppManager();

    public static WeiboAppManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean hasWbInstall() {
        return true;
    }
}
