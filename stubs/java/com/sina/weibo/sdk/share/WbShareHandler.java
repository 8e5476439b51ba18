package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls.
 * There is no Weibo app here: a message with text or an image is reported shared at once, on the
 * main thread, to the activity when it is the WbShareCallback (as Weibo's result would reach it
 * through doResultIntent); an empty message fails.
 */
public class WbShareHandler {
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_SUCCESS = 0, RESULT_CANCEL = 1, RESULT_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent().putExtra(EXTRA_RESULT,
                message != null && (message.textObject != null || message.imageObject != null) ? RESULT_SUCCESS : RESULT_FAIL);
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doResultIntent(result, (WbShareCallback) activity);
                }
            });
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        int code = data == null ? RESULT_CANCEL : data.getIntExtra(EXTRA_RESULT, RESULT_CANCEL);
        if (code == RESULT_SUCCESS) {
            callback.onWbShareSuccess();
        } else if (code == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
