/*
 * Turns the channel's request for a connect license into a blocking call. fetch posts doFetch to
 * the main looper, then waits on this object's monitor until an auth or CTT callback calls wakeup.
 * When already authorized the license comes from a CTT request; otherwise from SSO auth with a
 * stored license; otherwise the provider is asked for auth with NO_AUTH and fetch returns null.
 * Failures also wake the caller with no license, asking the provider again when credentials are
 * invalid.
 */
package com.tencent.wglogin.wgaccess;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wglogin.connect.ConnectLicense;
import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.wgauth.OnWGAuthListener;
import com.tencent.wglogin.wgauth.WGAuthManager;
import com.tencent.wglogin.wgauth.WGLicense;

class ConnectLicenseFetcher implements WGAccessAuthorizer, OnWGAuthListener, WGAuthManager.OnRequestCTTListener {
    private static final ALog.ALogger logger = new ALog.ALogger("WGAccess", "ConnectLicenseFetcher");
    private SsoLicense ssoLicense;
    private boolean isWaitingAuth;
    private ConnectLicense connectLicense;
    OnLicenseFetcherListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WGAuthManager authManager;
    private WGAuthManager getAuthManager() {
        return authManager;
    }

    public ConnectLicenseFetcher(OnLicenseFetcherListener listener, WGAuthManager authManager) {
        this.listener = listener;
        this.authManager = authManager;
    }

    /**
     * Must not be called on the main thread, which has to stay free to run doFetch. The result is
     * null unless onCTTSuccess ran before the wakeup.
     */
    ConnectLicense fetch(){
        connectLicense = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doFetch();
            }
        });
        startWait();
        return connectLicense;
    }

    private void doFetch(){
        if (getAuthManager().isAuthorized()){
            fetchFromCT();
        } else if (ssoLicense != null){
            fetchFromSso();
        } else {
            fetchFromNoAuth();
        }
    }

    private void fetchFromCT(){
        logger.d("ConnectLicenseFetcher: fetchFromCT");
        getAuthManager().requestCTT(this);
    }

    private void fetchFromSso(){
        logger.d("ConnectLicenseFetcher: fetchFromSso");
        getAuthManager().startAuth(ssoLicense, this);
    }

    private void fetchFromNoAuth(){
        logger.d("ConnectLicenseFetcher: fetchFromNoAuth");
        listener.needAuthForReason(WGAccessAuthProvider.Reason.NO_AUTH);
        wakeup();
    }

    public boolean isWaitingAuth() {
        return isWaitingAuth;
    }

    private void waitAuthForReason(WGAccessAuthProvider.Reason reason) {
        isWaitingAuth = true;
        listener.needAuthForReason(reason);
    }

    public void resumeFromKickout(SsoLicense ssoLicense) {
        this.ssoLicense = ssoLicense;
    }

    // WGAccessAuthorizer
    @Override
    public void authWithSsoLicense(SsoLicense ssoLicense) {
        // Acts only while waiting for auth. A license starts SSO auth and leaves fetch blocked
        // until the result; null wakes fetch with no license.
        if (!isWaitingAuth) {
            return;
        }
        isWaitingAuth = false;
        logger.d("ConnectLicenseFetcher: authWithSsoLicense: " + ssoLicense);
        if (null != ssoLicense){
            this.ssoLicense = ssoLicense;
            fetchFromSso();
        } else {
            wakeup();
        }
    }

    @Override
    public void notifyAuthAlreadyCreated() {
        if (!isWaitingAuth) {
            return;
        }
        isWaitingAuth = false;
        logger.d("ConnectLicenseFetcher: notifyAuthAlreadyCreated");
        fetchFromCT();
    }


    // OnWGAuthListener
    @Override
    public void onAuthSuccess(WGLicense license) {
        logger.i("ConnectLicenseFetcher: wgauth success succeed");
        // The SSO license is used up, so a later doFetch will not start auth with it again; the
        // CTT request then completes the fetch.
        ssoLicense = null;
        fetchFromCT();
    }

    @Override
    public void onAuthError(SsoAuthType loginType, AuthError e) {
        logger.e("ConnectLicenseFetcher: wgauth error: " + e);
        // A network error keeps the SSO license for the next fetch; other errors drop it and ask
        // the provider for a new one.
        if (e == AuthError.NET_ERROR) {
            wakeup();
        } else {
            logger.d("ConnectLicenseFetcher: onAuthError");
            ssoLicense = null;
            listener.needAuthForReason(WGAccessAuthProvider.Reason.INVALID);
            wakeup();
        }
    }

    @Override
    public void onCTTSuccess(String cttTicket, String sessionKey, int loginType) {
        logger.i("request ctt succeed");
        connectLicense = new ConnectLicense();
        connectLicense.cttTicket = cttTicket;
        connectLicense.sessionKey = sessionKey;
        connectLicense.appId = getAuthManager().getAppId();
        connectLicense.userId = getAuthManager().getUserId();
        // connectLicense is set before wakeup so the waking fetch returns it; the listener is told
        // afterwards.
        wakeup();
        listener.onFetchLicenseSuccess(connectLicense);
    }

    @Override
    public void onCTTError(AuthError e) {
        logger.e("request ctt error: " + e);
        if (e == AuthError.WG_TOKEN_INVALID) {
            logger.d("ConnectLicenseFetcher: onCTTError");
            listener.needAuthForReason(WGAccessAuthProvider.Reason.INVALID);
            wakeup();
        } else {
            wakeup();
        }
    }

    private void startWait(){
        synchronized (this){
            try {
                wait();
            } catch (InterruptedException e) {
                logger.e("ConnectLicenseFetcher being interrupted");
            }
        }
    }

    private void wakeup() {
        synchronized (this){
            notifyAll();
        }
    }
}
