/*
 * Runs a two-stage login, in which a third-party authorizer from `SsoAuthManager` first yields an
 * `SsoLicense`, then `WGAuthManager` exchanges it for a `WGLicense`. Phone and WT logins build the
 * license directly and skip the first stage. One caller listener receives results through the
 * internal `mBaseOnWGAuthListener`, which also reports timing and failures. Callers should set
 * their listener before calling `login`, and the host activity must forward `onActivityResult` so
 * the active authorizer can finish.
 */
package com.tencent.wglogin.authsuite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.sso.OnSsoAuthListener;
import com.tencent.wglogin.sso.SimpleSsoLicense;
import com.tencent.wglogin.sso.SsoAuthManager;
import com.tencent.wglogin.sso.SsoAuthorizer;
import com.tencent.wglogin.wgauth.OnWGAuthListener;
import com.tencent.wglogin.wgauth.WGAuthManager;
import com.tencent.wglogin.wgauth.WGLicense;
import com.tencent.wglogin.wgauth.report.LoginSuccessRateReportUtil;
import com.tencent.wglogin.wgauth.report.ReportHelper;

public class LoginHelper {

    private static final ALog.ALogger logger = new ALog.ALogger("LoginHelper", "LoginHelper");

    /**
     * The caller's single result listener, which is cleared by `destroy` after each successful
     * login.
     */
    private OnWGAuthListener mOnWGAuthListener;
    private static LoginHelper loginHelper = null;
    private SsoAuthorizer mAuthorizer;
    private SsoAuthManager mAuthManager;

    private static final String TAG = "LoginHelper";
    /**
     * Read by `destroy` to decide whether SSO state is cleared; WT login leaves it unchanged.
     */
    private SsoAuthType currentSsoAuthType;
    private Context context;
    /**
     * First-stage callback, where success chains straight into the second stage. An error is
     * reported with the type of the manager that produced it, and the WG stage is never started.
     */
    private OnSsoAuthListener mOnSsoAuthListener = new OnSsoAuthListener() {
        @Override
        public void onAuthSuccess(SsoLicense ssoLicense) {
            logger.i("sso auth success");
            startWGAuth(ssoLicense, mBaseOnWGAuthListener);
        }

        @Override
        public void onAuthError(AuthError error) {
            logger.e("sso auth fail, error = " + error + " mOnWGAuthListener:" + mOnWGAuthListener);
            if (mOnWGAuthListener != null) {
                mOnWGAuthListener.onAuthError(mAuthManager.getType(), error);
            }
            LoginSuccessRateReportUtil.reportManualLoginThirdSdkAuthFailed(mAuthManager.getType(), error);
        }
    };

    /**
     * Second-stage wrapper around the caller listener. On success it forwards the license, starts
     * automatic license refresh and calls `destroy(true)`, which removes the caller listener, so
     * the listener must be set again before the next login. On error the listener stays
     * registered. Both branches end the `LoginWG` timing begun in `startWGAuth`.
     */
    private OnWGAuthListener mBaseOnWGAuthListener = new OnWGAuthListener() {
        @Override
        public void onAuthSuccess(WGLicense wgLicense) {
            logger.i("wg auth success mOnWGAuthListener:" + mOnWGAuthListener);
            if (mOnWGAuthListener != null) {
                mOnWGAuthListener.onAuthSuccess(wgLicense);
            }
            WGLogin.autoRefreshSsoLicense(context);
            LoginHelper.this.destroy(true);
            ReportHelper.trackCustomKVEventEnd("LoginWG", System.currentTimeMillis());
        }

        @Override
        public void onAuthError(SsoAuthType type, AuthError authError) {
            logger.e("wg auth fail, error = " + authError + ", mOnWGAuthListener:" + mOnWGAuthListener);
            if (mOnWGAuthListener != null) {
                mOnWGAuthListener.onAuthError(type, authError);
            }
            ReportHelper.trackCustomKVEventEnd("LoginWG", System.currentTimeMillis(), authError.getCode(),authError.name());
            LoginSuccessRateReportUtil.reportManualLoginRequestFailed(type, authError);
        }
    };

    private LoginHelper(Context appContext) {
        // Holding the application context keeps the long-lived singleton from retaining an
        // activity.
        context = appContext.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls ignore their argument and return that same
     * instance.
     */
    public static LoginHelper getInstance(Context appContext) {
        if (loginHelper == null) {
            loginHelper = new LoginHelper(appContext);
        }
        return loginHelper;
    }

    public void setOnWGAuthListener(OnWGAuthListener listener) {
        mOnWGAuthListener = listener;
    }

    public void removeOnWGAuthListener() {
        mOnWGAuthListener = null;
    }

    public void login(SsoAuthType type, Activity activity) {
        currentSsoAuthType = type;
        startSsoAuth(type, activity);
        LoginSuccessRateReportUtil.reportManuaLoginCount(type);
    }

    public void login(String appId, Activity activity, String authToken) {
        // Reads `wt_appid` from the app's meta-data, using -1 as the missing marker. For example,
        // a value of 1234 becomes the license id "1234". A missing value reports `UNKNOWN` to the
        // listener and starts no authentication.
        Bundle bundle = PackageUtils.getAppMetaData(activity);
        int wtAppId =bundle.getInt("wt_appid", -1);
        if (wtAppId == -1) {
            logger.e("appId and client_type must set by meta data");
            if (mOnWGAuthListener != null) {
                mOnWGAuthListener.onAuthError(SsoAuthType.WT, AuthError.UNKNOWN);
            }
            return;
        }
        ALog.i(TAG, "wt_appId=" + wtAppId);
        startWGAuth(new SimpleSsoLicense(String.valueOf(wtAppId), SsoAuthType.WT, appId, authToken), mBaseOnWGAuthListener);
    }

    public void loginByPhone(String regionCode, String telephone, String vCode) {
        ALog.i(TAG, "loginByPhone telephone:" + telephone);
        currentSsoAuthType = SsoAuthType.TELEPHONE;
        startWGAuth(new SimpleSsoLicense(SsoAuthType.TELEPHONE, telephone, regionCode, vCode), mBaseOnWGAuthListener);
        LoginSuccessRateReportUtil.reportManuaLoginCount(SsoAuthType.TELEPHONE);
    }

    private void startSsoAuth(SsoAuthType type, Activity activity) {
        logger.i("startSsoAuth " + type);
        // A null activity only logs, so no error reaches the listener.
        if (activity == null) {
            logger.e("startSsoAuth mActivity is destory");
            return;
        }

        // The authorizer is kept so `onActivityResult` can hand results back to it.
        mAuthManager = SsoAuthManager.get(type, activity);
        mAuthorizer = mAuthManager.createAuthorizer(mOnSsoAuthListener);
        mAuthorizer.startAuth(activity);
    }

    public void destroy() {
        logger.i("destroy");
        destroy(false);
    }

    /**
     * `destroy()` passes false, so after a WX login the SSO managers survive. After any other
     * type, or when no type is set, they are cleared. The success path passes true and always
     * clears.
     */
    private void destroy(boolean shouldDestroyWtLogin) {
        logger.i("destroy");
        // WX sessions are kept unless a full clear is requested
        if (shouldDestroyWtLogin || currentSsoAuthType == null || currentSsoAuthType != SsoAuthType.WX) {
            SsoAuthManager.clear();
        }
        removeOnWGAuthListener();
    }

    private void startWGAuth(SsoLicense ssoLicense, OnWGAuthListener baseOnWGAuthListener) {
        WGAuthManager.getInstance().startAuth(ssoLicense, baseOnWGAuthListener);
        // Timing starts after the auth request is issued and is ended by either branch of
        // `mBaseOnWGAuthListener`.
        ReportHelper.trackCustomKVEventBegin("LoginWG", System.currentTimeMillis());
    }

    /**
     * Ignored when no first-stage login has been started. Codes 1201 and 1202 use the data-only
     * overload, codes 11101, 10102 and 32973 pass code and result too, and any other code is
     * dropped. Throwables are logged and not rethrown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.i("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        if (mAuthorizer == null) {
            ALog.e(TAG, "onActivityResult mAuthorizer is null");
            return;
        }

        try {
            if (requestCode == 1201 || requestCode == 1202) {
                mAuthorizer.commitAuthSeed(data);
            }

            if (requestCode == 11101 || requestCode == 10102) {
                mAuthorizer.commitAuthSeed(requestCode, resultCode, data);
            }

            if (requestCode == 32973) {
                mAuthorizer.commitAuthSeed(requestCode, resultCode, data);
            }
        } catch (Throwable t) {
            logger.e(t.getMessage());
        }
    }

    public boolean isQQInstalled() {
        SsoAuthManager openQQManager = SsoAuthManager.get(SsoAuthType.OPEN_QQ, context);
        // Reports the app as installed when no `OPEN_QQ` manager is available.
        return openQQManager != null ? openQQManager.isAppInstalled() : true;
    }
}
