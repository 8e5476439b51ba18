/*
 * Turns the results of a native authorization into listener callbacks. A success builds a
 * WGLicense from the callback values and the held SSO license, and a failure wraps its codes in an
 * AuthError. Both paths go through the notify methods, which do nothing when no listener was
 * given. run has an empty body in this class, so the authorization work comes from a subclass.
 */
package com.tencent.wglogin.wgauth;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;

public class BaseAuthorizer {

    private final static ALog.ALogger logger = new ALog.ALogger("WGAuthManager", "BaseAuthorizer");

    /**
     * May be null; results are then dropped without any callback.
     */
    private OnWGAuthListener listener;
    /**
     * Must be non-null when auth succeeds, and when auth fails with a listener set, because both
     * paths read its auth type.
     */
    protected SsoLicense ssoLicense;

    BaseAuthorizer(SsoLicense ssoLicense, OnWGAuthListener listener) {
        this.ssoLicense = ssoLicense;
        this.listener = listener;
    }

    protected void notifyAuthSuccess(WGLicense wgLicense) {
        if (listener != null) {
            listener.onAuthSuccess(wgLicense);
        }
    }

    protected void notifyAuthError(AuthError error) {
        if (listener != null) {
            listener.onAuthError(ssoLicense.getAuthType(), error);
        }
    }

    /**
     * The token becomes the license ticket. A null access ticket becomes "" for thirdToken, so
     * licenses built here never carry a null third token. Extra tickets are not filled in here.
     */
    protected void onNativeAuthSuccess(String userId, String openId, String token, String ssoOpenId, String webToken, boolean isNewUser) {
        logger.i("native auth success, userId = " + userId + " openId = " + openId + " ssoOpenId = " + ssoOpenId + " isNewUser = " + isNewUser);
        WGLicense wgLicense = new WGLicense();
        wgLicense.setUserId(userId);
        wgLicense.setOpenId(openId);
        wgLicense.setSsoLicense(ssoLicense);
        wgLicense.setAuthType(ssoLicense.getAuthType());
        wgLicense.setTicket(token);
        wgLicense.setSsoOpenId(ssoOpenId);
        wgLicense.setNewUser(isNewUser);
        wgLicense.setWebToken(webToken);
        logger.i("native auth success hasThirdToken:" + (ssoLicense.getAccessTicket() != null));
        wgLicense.setThirdToken(ssoLicense.getAccessTicket() == null ? "" : ssoLicense.getAccessTicket());
        notifyAuthSuccess(wgLicense);
    }

    /**
     * The listener also gets the auth type taken from ssoLicense, not from these codes.
     */
    protected void onNativeAuthFailed(int errorType, int errorCode, String errorMsg) {
        logger.e("native auth fail, errorType = " + errorType + " errorCode = " + errorCode + " errorMsg = " + errorMsg);
        notifyAuthError(AuthError.from(errorType, errorCode, errorMsg));
    }

    public void run() {}
}
