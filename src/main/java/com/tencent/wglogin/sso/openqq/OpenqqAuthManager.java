/*
 * Connects QQ Connect login to the shared SSO manager by passing state queries to one
 * OpenqqAuthHelper built from the app's openqq_appid metadata. Interactive login goes through
 * OpenqqAuthorizer. createAuthorizer records it in currentAuthorizer, startAuth registers its
 * listener on the helper and opens QQ login, and commitAuthSeed forwards the activity result. Any
 * success or error, or a clear that matches the current authorizer, resets currentAuthorizer to
 * null. OpenqqAuthRefresher registers itself as the helper's refresh listener when created and
 * turns helper refresh results into base-class notifications.
 */
package com.tencent.wglogin.sso.openqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

/**
 * 腾讯QQ授权管理者.
 */
public class OpenqqAuthManager extends BaseSsoAuthManager {

    private static final String TAG = "OpenqqAuthManager";

    private OpenqqAuthHelper openqqAuthHelper;
    private Context mContext;


    public OpenqqAuthManager(Context context) {
        // Keeps the application context, which is then handed to the helper and the SDK instance
        // it creates.
        mContext = context.getApplicationContext();
        init();
    }

    private void init() {
        Bundle bundle = PackageUtils.getAppMetaData(mContext);
        // The metadata value is read as an int, so a missing key gives 0. The app id is its
        // decimal text, for example 12345 becomes "12345".
        int appIdInt = bundle.getInt("openqq_appid");
        ALog.d(TAG, "appId:" + appIdInt);
        openqqAuthHelper = new OpenqqAuthHelper(mContext, String.valueOf(appIdInt));
    }

    @Override
    protected SsoAuthRefresher createRefresher() {
        // The helper has one refresh-listener slot, so each new refresher replaces the one
        // registered before it.
        return new OpenqqAuthRefresher();
    }

    @Override
    public String getUserId() {
        return openqqAuthHelper.getUserId();
    }

    @Override
    public SsoLicense getLicense() {
        return openqqAuthHelper.getLicense();
    }

    @Override
    public boolean isAuthorized() {
        return openqqAuthHelper.isAuthorized();
    }

    @Override
    public boolean isAppInstalled() {
        return openqqAuthHelper.isQQInstalled();
    }

    @Override
    public SsoAuthorizer createAuthorizer(OnSsoAuthListener listener) {
        // Replacing currentAuthorizer makes any earlier authorizer fail with REENTER in startAuth
        // or commitAuthSeed.
        currentAuthorizer = new OpenqqAuthorizer(listener);
        return currentAuthorizer;
    }

    @Override
    public void clearAuth() {
        // The helper reports the clear to its authorize listener, which is the helperListener of
        // the last authorizer that called startAuth, if any.
        openqqAuthHelper.requestClearAuth();
    }

    @Override
    public SsoAuthType getType() {
        return SsoAuthType.OPEN_QQ;
    }

    @Override
    public SsoUserProfile getUserProfile() {
        return null;
    }

    /**
     * Does nothing, and the listener is never called.
     */
    @Override
    public void requestUserProfile(SsoUserProfileLambda listener) {

    }

    public class OpenqqAuthRefresher extends SsoAuthRefresher implements OpenqqAuthHelper.OnOpenqqAuthListener {

        OpenqqAuthRefresher() {
            openqqAuthHelper.setOnRefreshListener(this);
        }

        @Override
        protected void onRefresh() {
            openqqAuthHelper.requestRefreshAuth();
        }

        @Override
        public void onAuthSuccess(String uuin, OpenqqLicense license, boolean isRefresh) {
            notifyAuthSuccess(license);
        }

        @Override
        public void onAuthError(String uuin, AuthError authError, boolean isRefresh) {
            notifyAuthError(authError);
        }

        @Override
        public void onAuthCleared(String uuin) {
            // A clear is reported to refresh callers as EXPIRED.
            notifyAuthError(AuthError.EXPIRED);
        }
    }

    public class OpenqqAuthorizer extends BaseSsoAuthorizer {

        /**
         * Set by startAuth so that commitAuthSeed ignores activity results that arrive before
         * login was started.
         */
        private boolean isPrepared;

        protected OpenqqAuthorizer(OnSsoAuthListener listener) {
            super(listener);
        }

        private OpenqqAuthHelper.OnOpenqqAuthListener helperListener = new OpenqqAuthHelper.OnOpenqqAuthListener() {

            @Override
            public void onAuthSuccess(String uuin, OpenqqLicense license, boolean isRefresh) {
                notifyAuthSuccess(license);
                // Reset after notifying so this authorizer no longer counts as current and a later
                // one can start.
                currentAuthorizer = null;
            }

            @Override
            public void onAuthError(String uuin, AuthError authError, boolean isRefresh) {
                notifyAuthError(authError);
                currentAuthorizer = null;
            }

            @Override
            public void onAuthCleared(String uuin) {
                // The helper keeps the last registered listener after login ends, so a clear
                // reaches this authorizer only while it is still current. Otherwise it is ignored.
                if (OpenqqAuthorizer.this != currentAuthorizer) {
                    return;
                }
                ALog.e(TAG, "onAuthCleared AuthError.UNKNOWN");
                notifyAuthError(AuthError.UNKNOWN);
                currentAuthorizer = null;
            }
        };

        @Override
        public void startAuth(Activity activity) {
            // Only the authorizer most recently made by createAuthorizer may start a login.
            if (this != currentAuthorizer) {
                ALog.e(TAG, "startAuth AuthError.REENTER");
                notifyAuthError(AuthError.REENTER);
                return;
            }
            isPrepared = true;
            openqqAuthHelper.setOnAuthorizeListener(helperListener);
            openqqAuthHelper.login(activity);
        }

        @Override
        public void commitAuthSeed(Object... args) {
            if (!isPrepared) {
                ALog.e(TAG, "call startAuth first");
                return;
            }
            if (this != currentAuthorizer) {
                notifyAuthError(AuthError.REENTER);
                return;
            }
            // Expects the onActivityResult arguments in order: request code, result code, then the
            // Intent. The first two are unboxed from Integer.
            int requestCode = (int) args[0];
            int resultCode = (int) args[1];
            Intent intent = (Intent) args[2];
            openqqAuthHelper.onActivityResultData(requestCode, resultCode, intent);
        }
    }
}
