package com.sina.weibo.sdk.share;

/** Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls. */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
