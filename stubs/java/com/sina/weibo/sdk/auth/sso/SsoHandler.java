package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls.
 * There is no Weibo app here: authorizeClientSso answers at once, on the main thread. It succeeds
 * for the account named by the system property "stub.signin.account" (uid "wb-uid-<account>",
 * token "wb-token-<account>", valid for 30 days) and is cancelled without it.
 */
public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorizeClientSso(final WbAuthListener listener) {
        final String account = System.getProperty("stub.signin.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    listener.cancel();
                } else {
                    listener.onSuccess(new Oauth2AccessToken("wb-uid-" + account, "wb-token-" + account,
                            System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
                }
            }
        });
    }

    /** Results are delivered by authorizeClientSso itself. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
