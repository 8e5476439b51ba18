/*
 * Adapts a WT login helper to the shared SSO manager contract, so callers get the user id,
 * license, profile and auth state through one object. The helper is configured lazily from app
 * manifest metadata on the first call that needs it. Interactive logins go through WtAuthorizer,
 * which must run startAuth before commitAuthSeed and stays valid only while it is the manager's
 * current authorizer. Background refreshes go through WtAuthRefresher. Both turn helper callbacks
 * into listener notifications and broadcast AUTH_CREATED, AUTH_UPDATED or AUTH_CLEARED events.
 */
package com.tencent.wglogin.sso.wt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.AuthEvent;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.sso.BaseSsoAuthManager;
import com.tencent.wglogin.sso.OnSsoAuthListener;
import com.tencent.wglogin.sso.SsoAuthEvent;
import com.tencent.wglogin.sso.SsoAuthorizer;
import com.tencent.wglogin.sso.SsoUserProfile;
import com.tencent.wglogin.sso.SsoUserProfileLambda;

import java.util.Arrays;
import java.util.List;

public class WtAuthManager extends BaseSsoAuthManager {
    private Context mContext;
    private WtAuthHelper wtAuthHelper;

    public WtAuthManager(Context context) {
        mContext = context.getApplicationContext();
        wtAuthHelper = new WtAuthHelper(mContext);
    }

    /**
     * Reads wt_appid and wt_domains from the manifest metadata and falls back to the built-in
     * comma-separated list only when there is no metadata at all. If metadata exists but lacks
     * these keys, Bundle gives appid 0 and null domains, so the helper gets a null list.
     */
    private void init() {
        long appid = 0L;
        String domains = "alpha.example,beta.example,gamma.example,delta.example,epsilon.example";
        Bundle metaData = PackageUtils.getAppMetaData(mContext);
        if (metaData != null) {
            appid = metaData.getInt("wt_appid");
            domains = metaData.getString("wt_domains");
        }
        List<String> domainList = null;
        if (domains != null) {
            domainList = Arrays.asList(domains.split(","));
        }
        wtAuthHelper.init(appid, domainList);
    }

    private boolean isInit;

    private void ensureInit() {
        if (isInit) {
            return;
        }
        // The flag is set before init runs, so init is attempted at most once even if it throws.
        isInit = true;
        init();
    }

    @Override
    public String getUserId() {
        ensureInit();
        return wtAuthHelper.getUserId();
    }

    @Override
    public SsoLicense getLicense() {
        ensureInit();
        return wtAuthHelper.getLicense();
    }

    @Override
    public SsoUserProfile getUserProfile() {
        ensureInit();
        return wtAuthHelper.getUserProfile();
    }

    /**
     * Answers synchronously with the helper's current profile rather than fetching one. A null
     * lambda returns before any initialization.
     */
    @Override
    public void requestUserProfile(SsoUserProfileLambda lambda) {
        if (lambda == null) {
            return;
        }
        ensureInit();
        lambda.onUserProfile(wtAuthHelper.getUserProfile());
    }

    @Override
    public boolean isAuthorized() {
        ensureInit();
        return wtAuthHelper.isAuthorized();
    }

    /**
     * Always reports true, so callers never block WT login on a missing app.
     */
    @Override
    public boolean isAppInstalled() {
        return true;
    }

    /**
     * Replaces the current authorizer, so any authorizer created earlier answers REENTER from then
     * on.
     */
    @Override
    public SsoAuthorizer createAuthorizer(OnSsoAuthListener listener) {
        currentAuthorizer = new WtAuthorizer(listener);
        return currentAuthorizer;
    }

    @Override
    public void clearAuth() {
        ensureInit();
        wtAuthHelper.requestClearAuth();
    }

    @Override
    public SsoAuthType getType() {
        return SsoAuthType.WT;
    }

    @Override
    protected SsoAuthRefresher createRefresher() {
        return new WtAuthRefresher();
    }

    private void broadcastAuthSuccess(String userId, WtLicense license, SsoUserProfile userProfile, boolean isRefresh) {
        // isRefresh picks the event type: true gives AUTH_UPDATED, false gives AUTH_CREATED.
        SsoAuthEvent event = createEvent(isRefresh ? AuthEvent.Type.AUTH_UPDATED : AuthEvent.Type.AUTH_CREATED);
        event.setUserId(userId);
        event.setLicense(license);
        event.setUserProfile(userProfile);
        broadcastEvent(event);
    }

    private void broadcastAuthCleared(String userId) {
        SsoAuthEvent event = createEvent(AuthEvent.Type.AUTH_CLEARED);
        event.setUserId(userId);
        broadcastEvent(event);
    }

    public class WtAuthRefresher extends SsoAuthRefresher implements WtAuthHelper.OnWtAuthListener {
        /**
         * Registers itself as the helper's refresh listener, so only the latest refresher gets
         * refresh results.
         */
        WtAuthRefresher() {
            wtAuthHelper.setOnRefreshListener(this);
        }

        @Override
        protected void onRefresh() {
            ensureInit();
            wtAuthHelper.requestRefreshAuth();
        }

        @Override
        public void onAuthSuccess(String userId, WtLicense license, SsoUserProfile userProfile, boolean isRefresh) {
            notifyAuthSuccess(license);
            broadcastAuthSuccess(userId, license, userProfile, isRefresh);
        }

        @Override
        public void onAuthError(String userId, AuthError error, boolean isRefresh) {
            notifyAuthError(error);
        }

        @Override
        public void onAuthCleared(String userId) {
            // A cleared session during refresh is reported to waiting callers as EXPIRED, then
            // broadcast.
            notifyAuthError(AuthError.EXPIRED);
            broadcastAuthCleared(userId);
        }
    }

    public class WtAuthorizer extends BaseSsoAuthorizer {
        private boolean isPrepared;

        WtAuthorizer(OnSsoAuthListener listener) {
            super(listener);
        }

        /**
         * Each outcome resets currentAuthorizer to null, so this authorizer cannot start or commit
         * again afterwards and a new one must be created.
         */
        private WtAuthHelper.OnWtAuthListener helperListener = new WtAuthHelper.OnWtAuthListener() {
            @Override
            public void onAuthSuccess(String userId, WtLicense license, SsoUserProfile userProfile, boolean isRefresh) {
                notifyAuthSuccess(license);
                broadcastAuthSuccess(userId, license, userProfile, isRefresh);
                currentAuthorizer = null;
            }

            @Override
            public void onAuthError(String userId, AuthError error, boolean isRefresh) {
                notifyAuthError(error);
                currentAuthorizer = null;
            }

            @Override
            public void onAuthCleared(String userId) {
                // A clear during interactive login is reported as UNKNOWN rather than EXPIRED.
                notifyAuthError(AuthError.UNKNOWN);
                broadcastAuthCleared(userId);
                currentAuthorizer = null;
            }
        };

        @Override
        public void startAuth(Activity landingActivity) {
            if (this != currentAuthorizer) {
                notifyAuthError(AuthError.REENTER);
                return;
            }
            ensureInit();
            // Marks the authorizer as started and routes helper results to this authorizer before
            // the auth intent is requested.
            isPrepared = true;
            wtAuthHelper.setOnAuthorizeListener(helperListener);
            wtAuthHelper.requestAuthIntent(landingActivity);
        }

        @Override
        public void commitAuthSeed(Object... seeds) {
            // The started check comes first, so calling this before startAuth throws even for a
            // stale authorizer.
            if (!isPrepared) {
                throw new IllegalStateException("call startAuth first");
            }
            if (this != currentAuthorizer) {
                notifyAuthError(AuthError.REENTER);
                return;
            }
            // seeds[0] must be the Intent returned to the landing activity; an empty array or
            // another type throws.
            Intent data = (Intent) seeds[0];
            wtAuthHelper.commitAuthIntent(data);
        }
    }
}
