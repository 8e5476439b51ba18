/*
 * WeChat implementation of the SSO auth manager. Each createAuthorizer call replaces
 * currentAuthorizer with a new WxAuthorizer. startAuth on that authorizer initialises lazily,
 * points the shared WxAuthHelper at its own listener and sends the request; commitAuthSeed later
 * feeds the WeChat result back through the helper. The helper callbacks notify the authorizer's
 * listener, broadcast an AUTH_CREATED event on success, and clear currentAuthorizer so that a
 * stale authorizer is answered with REENTER. The manager owns a single helper, so its listener
 * belongs to the most recently started authorizer.
 */
package com.tencent.wglogin.sso.wx;

import android.app.Activity;
import android.content.Context;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.AuthEvent;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.sso.BaseSsoAuthManager;
import com.tencent.wglogin.sso.OnSsoAuthListener;
import com.tencent.wglogin.sso.SsoAuthEvent;
import com.tencent.wglogin.sso.SsoAuthorizer;
import com.tencent.wglogin.sso.SsoUserProfile;
import com.tencent.wglogin.sso.SsoUserProfileLambda;

public class WxAuthManager extends BaseSsoAuthManager {

    /**
     * Shared by every authorizer this manager creates; startAuth re-points its listener each time.
     */
    private WxAuthHelper wxAuthHelper;
    private boolean isInit;
    private Context mContext;
    private static final String TAG = "WxAuthManager";

    public WxAuthManager(Context context) {
        mContext = context;
        wxAuthHelper = new WxAuthHelper(context);
    }

    private void init() {
        final String appid = PackageUtils.getAppMetaData(mContext).getString("wx_appid");
        wxAuthHelper.init(appid);
    }

    /**
     * Ensures the meta-data lookup and IWXAPI creation happen only on the first call for each
     * manager.
     */
    private void ensureInit() {
        if (isInit) {
            return;
        }
        isInit = true;
        init();
    }

    @Override
    public SsoAuthType getType() {
        return SsoAuthType.WX;
    }

    @Override
    public boolean isAppInstalled() {
        return true;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public SsoLicense getLicense() {
        ensureInit();
        return wxAuthHelper.getLicense();
    }

    @Override
    public void clearAuth() {

    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public SsoUserProfile getUserProfile() {
        ensureInit();
        return wxAuthHelper.getUserProfile();
    }

    @Override
    public void requestUserProfile(SsoUserProfileLambda lambda) {
        ProfileRetriever retriever = new ProfileRetriever(lambda);
        retriever.retrieve();
    }

    @Override
    public SsoAuthorizer createAuthorizer(OnSsoAuthListener listener) {
        // Assigning a new authorizer here makes any earlier one stale; its startAuth and
        // commitAuthSeed then report REENTER.
        currentAuthorizer = new WxAuthorizer(listener);
        return currentAuthorizer;
    }

    private static class ProfileRetriever {

        ProfileRetriever(SsoUserProfileLambda lambda) {

        }

        void retrieve() {

        }
    }

    @Override
    protected SsoAuthRefresher createRefresher() {
        return new WxAuthRefresher();
    }

    public class WxAuthorizer extends  BaseSsoAuthorizer {

        WxAuthorizer(OnSsoAuthListener listener) {
            super(listener);
        }

        private boolean isPrepared;

        @Override
        public void startAuth(Activity activity) {
            // Rejects an authorizer that createAuthorizer has replaced or that has already
            // finished, because both the success and the failure callbacks set currentAuthorizer
            // to null.
            if (this != currentAuthorizer) {
                ALog.e(TAG, "startAuth AuthError.REENTER");
                notifyAuthError(AuthError.REENTER);
                return;
            }

            ensureInit();
            // Set before requestAuth so that commitAuthSeed later accepts a result. A synchronous
            // failure inside requestAuth still goes through helperListener and clears
            // currentAuthorizer.
            isPrepared = true;
            wxAuthHelper.setOnAuthorizeListener(helperListener);
            wxAuthHelper.requestAuth();

        }

        @Override
        public void commitAuthSeed(Object... seed) {
            // Calling this without a prior startAuth on this instance is treated as a programming
            // error and thrown, not reported as an auth result.
            if (!isPrepared) {
                ALog.e(TAG, "commitAuthSeed isPrepared false, call startAuth first");
                throw new IllegalStateException("call startAuth first");
            }

            if (this != currentAuthorizer) {
                ALog.e(TAG, "commitAuthSeed currentAuthorizer error, " + (this != currentAuthorizer));
                notifyAuthError(AuthError.REENTER);
                return;
            }
            
            // Expects the shape that WGLoginWXProxy passes. A different shape throws
            // ClassCastException or ArrayIndexOutOfBoundsException here, because these lines sit
            // outside the try.
            int errCode = (Integer) seed[0];
            String code = (String) seed[1];
            // Exceptions thrown from the helper or from the listeners it calls are logged and not
            // rethrown to the caller.
            try {
                wxAuthHelper.commitCode(errCode, code);
            } catch (Exception e) {
                ALog.e(TAG, e.getMessage());
            }
        }

        /**
         * Created once per authorizer and installed on the shared helper by startAuth. Clearing
         * currentAuthorizer after notifying ends this attempt, so a second commitAuthSeed on the
         * same authorizer gets REENTER.
         */
        private WxAuthHelper.OnWxAuthListener helperListener = new WxAuthHelper.OnWxAuthListener() {
            @Override
            public void onAuthSuccess(WxLicense license) {
                notifyAuthSuccess(license);
                broadcastAuthSuccess(license);
                currentAuthorizer = null;
            }

            @Override
            public void onAuthFailed(AuthError error) {
                notifyAuthError(error);
                currentAuthorizer = null;
            }
        };
    }

    /**
     * Besides the direct listener callback, success is also published as an AUTH_CREATED event
     * that carries the license.
     */
    private void broadcastAuthSuccess(WxLicense license) {
        SsoAuthEvent event = createEvent(AuthEvent.Type.AUTH_CREATED);
        event.setLicense(license);
        broadcastEvent(event);
    }

    public class WxAuthRefresher extends SsoAuthRefresher {

        @Override
        protected void onRefresh() {

        }
    }
}
