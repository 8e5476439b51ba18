/*
 * Adapts WeiboAuthHelper to the generic SSO manager interface. The app id is read from application
 * metadata and one helper is built for the manager's lifetime. Identity, license and authorization
 * queries are delegated to that helper. Each login attempt goes through a WeiboAuthorizer that
 * must be the manager's currentAuthorizer. The authorizer registers its listener on the helper in
 * startAuth and forwards activity results in commitAuthSeed. Any outcome resets currentAuthorizer
 * to null. No refresher and no user profile are provided, and the Weibo app is always reported as
 * installed.
 */
package com.tencent.wglogin.sso.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.sso.BaseSsoAuthManager;
import com.tencent.wglogin.sso.OnSsoAuthListener;
import com.tencent.wglogin.sso.SsoAuthorizer;
import com.tencent.wglogin.sso.SsoUserProfile;
import com.tencent.wglogin.sso.SsoUserProfileLambda;

public class WeiboAuthManager extends BaseSsoAuthManager {

    private static final String TAG = "WeiboAuthManager";
    private WeiboAuthHelper weiboAuthHelper;
    private Context mContext;

    public WeiboAuthManager(Context context) {
        // Keeps the application context so the helper and SDK do not hold on to the caller's
        // Activity.
        mContext = context.getApplicationContext();
        init(context);
    }

    private void init(Context context) {
        Bundle appMetaData = PackageUtils.getAppMetaData(mContext);
        String appId = "";
        if (appMetaData != null && appMetaData.containsKey("weibo_appid")) {
            String metaValue = appMetaData.getString("weibo_appid");
            if (metaValue != null) {
                // 元数据值带有一个前缀字符，去掉首字符得到appId
                appId = metaValue.substring(1);
            }
        }

        // A missing key, a null value or a one-character value leaves appId empty. That is only
        // logged, and the helper is still created with it.
        if (TextUtils.isEmpty(appId)) {
            ALog.e(TAG, "appId is empty");
        }

        ALog.i(TAG, "init appId:" + appId);

        weiboAuthHelper = new WeiboAuthHelper(mContext, appId);
    }

    @Override
    protected BaseSsoAuthManager.SsoAuthRefresher createRefresher() {
        // No refresher, so this manager never refreshes the license itself.
        return null;
    }

    @Override
    public String getUserId() {
        return weiboAuthHelper.getUserId();
    }

    @Override
    public SsoLicense getLicense() {
        return weiboAuthHelper.getLicense();
    }

    @Override
    public boolean isAuthorized() {
        return weiboAuthHelper.isAuthorized();
    }

    @Override
    public SsoAuthorizer createAuthorizer(OnSsoAuthListener authListener) {
        // Replaces currentAuthorizer, so an earlier authorizer is no longer current and its
        // startAuth reports REENTER.
        currentAuthorizer = new WeiboAuthorizer(authListener);
        return currentAuthorizer;
    }

    @Override
    public void clearAuth() {
        weiboAuthHelper.requestClearAuth();
    }

    @Override
    public boolean isAppInstalled() {
        // Reports installed without any package check.
        return true;
    }

    @Override
    public SsoAuthType getType() {
        return SsoAuthType.WEIBO;
    }

    @Override
    public void requestUserProfile(SsoUserProfileLambda lambda) {

    }

    @Override
    public SsoUserProfile getUserProfile() {
        return null;
    }

    public class WeiboAuthorizer extends BaseSsoAuthorizer {

        /**
         * Set by startAuth; until then commitAuthSeed ignores activity results.
         */
        private boolean isPrepared;

        protected WeiboAuthorizer(OnSsoAuthListener authListener) {
            super(authListener);
        }

        private WeiboAuthHelper.OnWeiboAuthListener helperListener = new WeiboAuthHelper
                .OnWeiboAuthListener() {

            @Override
            public void onAuthSuccess(String userId, WeiboLicense license, boolean isAutoRefresh) {
                notifyAuthSuccess(license);
                // Clearing currentAuthorizer ends this attempt, so later calls on this authorizer
                // report REENTER.
                currentAuthorizer = null;
            }

            @Override
            public void onAuthError(String userId, AuthError errCode, boolean isAutoRefresh) {
                notifyAuthError(errCode);
                currentAuthorizer = null;
            }

            // The helper keeps this listener after the attempt ends, so a later clearAuth also
            // lands here; it reports UNKNOWN only while this authorizer is still current.
            @Override
            public void onAuthCleared(String userId) {
                if (WeiboAuthorizer.this != currentAuthorizer) {
                    return;
                }
                ALog.e(TAG, "onAuthCleared AuthError.UNKNOWN");
                notifyAuthError(AuthError.UNKNOWN);
                currentAuthorizer = null;
            }
        };

        @Override
        public void startAuth(Activity activity) {
            // Only the authorizer most recently returned by createAuthorizer may start a login.
            if (this != currentAuthorizer) {
                ALog.e(TAG, "startAuth error REENTER");
                notifyAuthError(AuthError.REENTER);
                return;
            }
            isPrepared = true;
            weiboAuthHelper.setOnWeiboAuthListener(helperListener);
            weiboAuthHelper.login(activity);
        }

        @Override
        public void commitAuthSeed(Object... extras) {
            if (!isPrepared) {
                ALog.e(TAG, "call startAuth first");
                return;
            }
            if (this != currentAuthorizer) {
                notifyAuthError(AuthError.REENTER);
                return;
            }
            // extras must hold an Integer request code, an Integer result code and an Intent in
            // that order; fewer than three elements throws.
            int requestcode = (int) extras[0];
            int resultCode = (int) extras[1];
            Intent data = (Intent) extras[2];
            weiboAuthHelper.onActivityResultData(requestcode, resultCode, data);
        }
    }
}
