/*
 * Keeps the QQ session locally. The open id, token and absolute expiry sit in fields and are
 * mirrored as one JSON string in private SharedPreferences named after the app id. That string is
 * read back when an instance is built and cleared by logout. Each createInstance call builds a new
 * object over the stored session, whereas the SDK hands back one cached instance per app id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth; sign-in and share service): only the members the app calls.
 * There is no QQ app here: login answers at once, on the main thread. It completes for the account
 * named by the system property "stub.signin.account" (open id "qq-openid-<account>", token
 * "qq-token-<account>", valid for 90 days, kept as the session) and is cancelled without it.
 * A share to QQ or Qzone is handed to QQ (an intent for its package carrying the share's values), whose
 * answer comes back through onActivityResultData; with no QQ screen to take it, it is reported done.
 */
public class Tencent {
    private static final String ACCOUNT_PROPERTY = "stub.signin.account";
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;
    private static final int REQUEST_QQ_SHARE = 10103, REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private final SharedPreferences session;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.session = context.getApplicationContext().getSharedPreferences("stub_tencent_" + appId, Context.MODE_PRIVATE);
        initSessionCache(loadSession(appId));
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** A share's answer from QQ: cancelled unless QQ gave RESULT_OK (login answers at once). */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Only the two share request codes are taken. The SDK also takes its login request code
        // here, but this stub returns false for it because its login never goes through an
        // activity.
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data != null && data.getIntExtra("key_error_code", 0) != 0) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", 0), data.getStringExtra("key_error_msg"), null));
        } else {
            listener.onComplete(new JSONObject());
        }
        return true;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject values = new JSONObject();
                    values.put("openid", "qq-openid-" + account);
                    values.put("access_token", "qq-token-" + account);
                    values.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
                    setAccessToken(values.getString("access_token"), values.getString("expires_in"));
                    setOpenId(values.getString("openid"));
                    listener.onComplete(values);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
        session.edit().clear().apply();
    }

    /**
     * Always true here, with no look at the installed packages; the SDK answers from whether the
     * QQ app is actually installed.
     */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
        save();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        save();
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    /** Expiry time in milliseconds. */
    public long getExpiresIn() {
        return expiresAt;
    }

    public JSONObject loadSession(String appId) {
        String saved = session.getString("session", null);
        try {
            return saved == null ? null : new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    public void initSessionCache(JSONObject values) {
        if (values != null) {
            openId = values.optString("openid", null);
            accessToken = values.optString("access_token", null);
            expiresAt = values.optLong("expires_at", 0);
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/to_fri")), params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/to_qzone")), params, REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, Intent intent, Bundle params, int requestCode, IUiListener listener) {
        intent.setPackage("com.tencent.mobileqq").putExtras(params);
        activity.startActivityForResult(intent, requestCode);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            complete(listener);
        }
    }

    private void complete(final IUiListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    private void save() {
        try {
            JSONObject values = new JSONObject();
            values.put("openid", openId);
            values.put("access_token", accessToken);
            values.put("expires_at", expiresAt);
            session.edit().putString("session", values.toString()).apply();
        } catch (JSONException ignored) {
        }
    }
}
