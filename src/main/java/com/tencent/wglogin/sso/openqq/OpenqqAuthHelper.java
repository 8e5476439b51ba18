/*
 * Wraps one QQ Connect Tencent SDK instance for a single app id and keeps this module's view of
 * the login state. A login result reaches loginListener, which checks the JSON, stores the token,
 * expiry and openid in the SDK, builds an OpenqqLicense from the SDK session, caches it and
 * reports it to the authorize listener. The cached state (mIsAuthorized, mLicense) is filled
 * lazily by ensureEvaluated, which restores a saved session the first time getLicense, getUserId,
 * isAuthorized or requestRefreshAuth runs. The isRefresh flag decides whether a result goes to the
 * authorize listener or the refresh listener. onActivityResultData must be given the login
 * activity's result so the SDK can finish the login.
 */
package com.tencent.wglogin.sso.openqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;

import org.json.JSONObject;

/**
 * 腾讯QQ登录授权帮助类
 */
public class OpenqqAuthHelper {

    private static final String TAG = "OpenqqAuthHelper";

    /**
     * Set to true only by setupAuthData and back to false only by clearAuthData.
     */
    private boolean mIsAuthorized;
    private OnOpenqqAuthListener mOnAuthorizeListener;
    private OnOpenqqAuthListener mOnRefreshListener;

    /**
     * Stays null when Tencent.createInstance returns null in init, and getOpenqqSdk returns it
     * without a check.
     */
    public Tencent mTencent;
    private Context mContext;
    private String openqqAppid; // QQ互联 Appid
    /**
     * Set by ensureEvaluated after its first call to evaluateAuthorization, so the saved session
     * is restored at most once through that path.
     */
    private boolean mIsEvaluated;
    private OpenqqLicense mLicense;


    /**
     * mContext is assigned before init because Tencent.createInstance is given this context.
     */
    public OpenqqAuthHelper(Context mContext, String openqqAppid) {
        this.mContext = mContext;
        init(openqqAppid);
    }

    // login授权回调
    private IUiListener loginListener = new BaseUiListener() {
        // Runs only after BaseUiListener.onComplete has rejected a null or key-less response. The
        // token is written into the SDK first so that getLicenseFromOpenqq reads the new session.
        // The license is then cached and reported as a login success, not a refresh.
        @Override
        protected void doComplete(JSONObject jsonObject) {
            boolean bResult = initOpenidAndToken(jsonObject);
            ALog.i(TAG, "result values:" + bResult);
            if (bResult) {
                OpenqqLicense license = getLicenseFromOpenqq();
                setupAuthData(license);
                notifyAuthSuccess(license.getUserId(), license, false);
            } else {
                ALog.e(TAG, "doComplete SDK_ERROR");
                // Reports whatever openid the SDK already holds, since the response did not give a
                // usable one.
                notifyAuthError(getOpenqqSdk().getOpenId(), AuthError.SDK_ERROR, false);
            }
        }
    };

    /**
     * 初始化 Tencent 实例
     *
     * @param openqqAppid qq互联的AppID
     */
    private void init(String openqqAppid) {
        this.openqqAppid = openqqAppid;
        mTencent = Tencent.createInstance(this.openqqAppid, mContext);
        if (mTencent == null) {
            ALog.e(TAG, "Tencent.createInstance create error");
            return;
        }
        ALog.i(TAG, "init mTencent:" + mTencent + " openqqAppid:" + this.openqqAppid);
    }

    /**
     * 获取 Openqq 官方SDK对象 {@link Tencent}
     */
    public Tencent getOpenqqSdk() {
        return mTencent;
    }

    public void setOnAuthorizeListener(OnOpenqqAuthListener listener) {
        this.mOnAuthorizeListener = listener;
    }

    public void setOnRefreshListener(OnOpenqqAuthListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * Makes no network request and only checks the SDK's local session. An invalid session sends
     * SSO_TOKEN_INVALID with an empty user id to the refresh listener. A valid session sends a
     * newly built license, and mLicense is left unchanged.
     */
    public void requestRefreshAuth() {
        ensureEvaluated();
        if (!getOpenqqSdk().isSessionValid()) {
            notifyAuthError("", AuthError.SSO_TOKEN_INVALID, true);
        } else {
            notifyAuthSuccess(getOpenqqSdk().getOpenId(), getLicenseFromOpenqq(), true);
        }
    }

    public void login(Activity activity) {
        ALog.i(TAG, "login");
        // Passes the scope "all". The outcome comes back through loginListener, and the activity
        // result must be routed through onActivityResultData.
        getOpenqqSdk().login(activity, "all", loginListener);
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // Uses the same loginListener as login, so results delivered through the activity follow
        // the same validation and notification path.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public boolean isQQInstalled() {
        return getOpenqqSdk().isQQInstalled(mContext);
    }

    private void setupAuthData(OpenqqLicense license) {
        mIsAuthorized = true;
        mLicense = license;
    }

    /**
     * Builds a fresh snapshot from the SDK on each call. The expired flag is the inverse of
     * isSessionValid at that moment.
     */
    private OpenqqLicense getLicenseFromOpenqq() {
        OpenqqLicense license = new OpenqqLicense(getOpenqqSdk().getOpenId());
        license.setAccessTicket(getOpenqqSdk().getAccessToken());
        license.setAppId(getOpenqqSdk().getAppId());
        license.setExpiresData(getOpenqqSdk().getExpiresIn());
        license.setExpired(!getOpenqqSdk().isSessionValid());
        return license;
    }


    /**
     * getString throws when a key is missing, and the catch turns that into false. All three
     * values must be non-empty before the SDK is touched. For example, access_token "t",
     * expires_in "3600" and openid "" returns false and leaves the SDK session as it was.
     */
    public boolean initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                return true;
            } else {
                ALog.e(TAG, "initOpenidAndToken error");
            }
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Only one of the two listeners is considered, chosen by isRefresh. If that listener is not
     * set, the event is dropped.
     */
    private void notifyAuthSuccess(String userId, OpenqqLicense license, boolean isRefresh) {
        if (!isRefresh && mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthSuccess(userId, license, isRefresh);
        }
        if (isRefresh && mOnRefreshListener != null) {
            mOnRefreshListener.onAuthSuccess(userId, license, isRefresh);
        }
    }

    private void notifyAuthError(String userId, AuthError authError, boolean isRefresh) {
        if (!isRefresh && mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthError(userId, authError, isRefresh);
        }
        if (isRefresh && mOnRefreshListener != null) {
            mOnRefreshListener.onAuthError(userId, authError, isRefresh);
        }
    }

    /**
     * Clears are always reported to the authorize listener only, whatever refresh listener is set.
     */
    private void notifyAuthCleared(String uuin) {
        if (mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthCleared(uuin);
        }
    }

    /**
     * Acts only when the SDK already reports a valid session, and then loads the session saved for
     * this app id. A null load leaves mIsAuthorized and mLicense untouched. Calling this directly
     * does not set mIsEvaluated.
     */
    public void evaluateAuthorization() {
        if (getOpenqqSdk().isSessionValid()) {
            JSONObject jsonObject = getOpenqqSdk().loadSession(openqqAppid);
            boolean bResult = (jsonObject != null);
            if (bResult) {
                getOpenqqSdk().initSessionCache(jsonObject);
                setupAuthData(getLicenseFromOpenqq());
            }
        }
    }

    private void ensureEvaluated() {
        if (mIsEvaluated) {
            return;
        }
        evaluateAuthorization();
        mIsEvaluated = true;
    }

    public SsoLicense getLicense() {
        ensureEvaluated();
        return mLicense;
    }

    public String getUserId() {
        ensureEvaluated();
        // Null before any successful login or restored session, and after requestClearAuth.
        if (mLicense == null) {
            return null;
        }
        return mLicense.getUserId();
    }

    public boolean isAuthorized() {
        ensureEvaluated();
        return mIsAuthorized;
    }

    /**
     * The user id is read before logout so the cleared notification carries the previous id, or
     * null if there was none. The SDK logout runs even when nothing was authorized.
     */
    public void requestClearAuth() {
        String uuin = getUserId();
        getOpenqqSdk().logout(mContext);
        if (mIsAuthorized) {
            clearAuthData();
        }
        notifyAuthCleared(uuin);
    }

    private void clearAuthData() {
        mIsAuthorized = false;
        mLicense = null;
    }

    /**
     * Maps every SDK failure to an authorize-side error with an empty user id and passes usable
     * responses to doComplete for subclasses.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ALog.e(TAG, "BaseUiListener doComplete SDK_ERROR response is null");
                notifyAuthError("", AuthError.SDK_ERROR, false);
                return;
            }
            // The response is treated as a JSONObject, and an object with no keys is rejected the
            // same way as null.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ALog.e(TAG, "BaseUiListener doComplete SDK_ERROR jsonResponse is empty");
                notifyAuthError("", AuthError.SDK_ERROR, false);
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Does nothing by default, so a subclass that does not override it gives no result for a
         * successful response.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            ALog.e(TAG, "BaseUiListener onError:" + e.errorDetail);
            notifyAuthError("", AuthError.SDK_ERROR, false);
        }

        @Override
        public void onCancel() {
            ALog.i(TAG, "BaseUiListener onCancel");
            notifyAuthError("", AuthError.CANCELED, false);
        }

        /**
         * Warnings are ignored and produce no notification.
         */
        @Override
        public void onWarning(int code) {
        }
    }

    /**
     * The isRefresh argument tells the receiver whether the result came from login or from
     * requestRefreshAuth.
     */
    public interface OnOpenqqAuthListener {
        void onAuthSuccess(String uuin, OpenqqLicense license, boolean isRefresh);

        void onAuthError(String uuin, AuthError authError, boolean isRefresh);

        void onAuthCleared(String uuin);
    }
}
