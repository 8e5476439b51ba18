package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls.
 * A message is handed to Weibo (an intent for its package carrying the text and the image), whose
 * answer comes back to the activity's result and doResultIntent. With no Weibo screen to take it,
 * a message with text or an image is reported shared at once, on the main thread, to the activity
 * when it is the WbShareCallback; an empty message fails.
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
        Intent share = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage("com.sina.weibo")
                .putExtra("_weibo_message_text", message == null || message.textObject == null ? null : message.textObject.text)
                .putExtra("_weibo_message_image", message == null || message.imageObject == null ? null : message.imageObject.imageData);
        activity.startActivityForResult(share, 765);
        if (activity.getPackageManager().resolveActivity(share, 0) != null) {
            return;
        }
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
