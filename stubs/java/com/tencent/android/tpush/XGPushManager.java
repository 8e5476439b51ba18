// Stand-in for the XG (TPNS) push SDK: registration hands out a device token (kept in the app's
// preferences), account binding answers success, and a tapped notification is read from the
// launch intent ("tag.tpush.NOTIFIC" marks it, "custom_content" carries its custom content).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        answer(callback, token);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        XGPushConfig.prefs(context).edit().putString("account", account).apply();
        answer(callback, XGPushConfig.getToken(context));
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        XGPushConfig.prefs(context).edit().remove("account").apply();
        answer(callback, XGPushConfig.getToken(context));
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra("tag.tpush.NOTIFIC")) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra("custom_content"));
    }

    private static void answer(final XGIOperateCallback callback, final String data) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data, 0);
                }
            });
        }
    }
}
