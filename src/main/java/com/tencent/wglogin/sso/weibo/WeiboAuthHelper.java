/*
 * Wraps the Weibo SDK's client single sign-on flow and turns its outcome into a WeiboLicense plus
 * listener callbacks. The constructor installs the SDK for the given app id and reloads any saved
 * token. login then starts SSO from an Activity, and the caller must pass that Activity's result
 * into onActivityResultData so the SsoHandler can finish. A successful result is handled on the
 * main thread: the token is saved, a license is built and stored, and the listener is told.
 * requestClearAuth reverses all of that.
 */
package com.tencent.wglogin.sso.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;

public class WeiboAuthHelper {
    public static final String TAG = "WeiboAuthHelper";
    private String appId;
    /**
     * Holds null until a login succeeds, and requestClearAuth sets it back to null; getLicense and
     * getUserId read it.
     */
    private WeiboLicense mLicense;
    private OnWeiboAuthListener mOnAuthorizeListener;
    /**
     * Bound to the main looper, so success handling (state changes plus the listener call) always
     * runs on the main thread.
     */
    private Handler mFrontHandler;
    /**
     * Set only by a successful login. A token restored from storage at construction does not set
     * it.
     */
    private boolean mIsAuthorized;
    private Context mContext;

    /**
     * Created anew by each login call; until the first one, onActivityResultData does nothing.
     */
    private SsoHandler mSsoHandler;
    /**
     * Starts as the persisted token, which may be empty. It is replaced by each SDK success
     * callback and by an empty token on clear.
     */
    private Oauth2AccessToken mAccessToken;

    public void setOnWeiboAuthListener(OnWeiboAuthListener listener) {
        mOnAuthorizeListener = listener;
    }

    /**
     * Throws if the SDK install fails. The helper is never built half-initialised.
     */
    public WeiboAuthHelper(Context context, String appId) {
        mContext = context;
        init(appId);
    }

    private void init(String appId) {
        try {
            // Registers the app id with a fixed redirect address and scope list. This must happen
            // before login creates an SsoHandler.
            WbSdk.install(mContext, new AuthInfo(mContext, appId, "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        } catch (Throwable throwable) {
            ALog.e(TAG, "WbSdk.install failed: appId:" + appId + " ,errormsg:" + throwable.getMessage());
            // Rethrows after logging, so the failure reaches the constructor's caller.
            throw throwable;
        }
        mFrontHandler = new Handler(Looper.getMainLooper());
        this.appId = appId;
        // Only restores the stored token. Authorization state still depends on a later successful
        // login.
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
    }

    /**
     * Overwrites any previous SsoHandler, so only the latest attempt's activity result is routed.
     */
    public void login(Activity activity) {
        ALog.i(TAG, "login start");
        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorizeClientSso(new SelfWbAuthListener());
    }

    /**
     * 根据当前的Uid和Token创建WeiboLicense对象
     *
     * @return 当前的Weibo授权数据
     */
    private WeiboLicense getLicenseByWeibo() {
        // Reads uid and token from mAccessToken. The only caller runs after isSessionValid has
        // passed.
        WeiboLicense license = new WeiboLicense(mAccessToken.getUid());
        license.setAccessTicket(mAccessToken.getToken());
        license.setAppId(appId);
        return license;
    }

    private void setupAuthData(WeiboLicense license) {
        mIsAuthorized = true;
        mLicense = license;
    }

    public SsoLicense getLicense() {
        return mLicense;
    }

    public String getUserId() {
        return mLicense == null ? null : mLicense.getUserId();
    }

    /**
     * An auto-refresh success is not passed on; every call here uses false, so the listener is
     * always told when set.
     */
    private void notifyAuthSuccess(String userId, WeiboLicense license, boolean
            isAutoRefresh) {
        if (!isAutoRefresh && mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthSuccess(userId, license, isAutoRefresh);
        }
    }

    private void notifyAuthError(String errmsg, AuthError errCode, boolean isAutoRefresh) {
        if (!isAutoRefresh && mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthError(errmsg, errCode, isAutoRefresh);
        }
    }

    public boolean isAuthorized() {
        return mIsAuthorized;
    }

    /**
     * The listener hears onAuthCleared with an empty uid before clearAuthData runs, so
     * isAuthorized still returns true inside that callback.
     */
    public void requestClearAuth() {
        AccessTokenKeeper.clear(mContext);
        mAccessToken = new Oauth2AccessToken();
        notifyAuthCleared("");
        clearAuthData();
    }

    private void clearAuthData() {
        mIsAuthorized = false;
        mLicense = null;
    }

    private void notifyAuthCleared(String userId) {
        if (mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthCleared(userId);
        }
    }

    /**
     * Must be called from the hosting Activity's onActivityResult for the SDK to deliver success,
     * cancel or failure.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public interface OnWeiboAuthListener {
        /**
         * 微博SDK授权登录成功的回调
         *
         * @param userId           授权token对应uid，也就是userId
         * @param license          授权信息
         * @param isMannalRefresh  是否主动刷新
         */
        void onAuthSuccess(String userId,
                           WeiboLicense license,
                           boolean isMannalRefresh);

        /**
         * 微博SDK授权登录失败的回调
         *
         * @param userId           授权token对应uid，若请求失败，值为""
         * @param errCode          错误码
         * @param isMannalRefresh  是否主动刷新
         */
        void onAuthError(String userId,
                         AuthError errCode,
                         boolean isMannalRefresh);

        /**
         * 当清除授权时触发的回调函数
         *
         * @param userId 授权token对应uid
         */
        void onAuthCleared(String userId);
    }

    /**
     * Receives the SDK outcome for the current SsoHandler. Only onSuccess is moved to the main
     * thread; cancel and onFailure notify on the thread the SDK calls them on.
     */
    private class SelfWbAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            mFrontHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // A token the SDK hands back can still be invalid. In that case nothing is
                    // saved and the helper stays unauthorized.
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        WeiboLicense license = getLicenseByWeibo();
                        setupAuthData(license);
                        notifyAuthSuccess(license.getUserId(), license, false);
                        ALog.i(TAG, "SelfWbAuthListener success,uid:"
                                + mAccessToken.getUid());
                    } else {
                        ALog.e(TAG, "SelfWbAuthListener isSessionValid:false,uid:"
                                + mAccessToken.getUid());
                        // The shared SDK_ERROR value gets a message that embeds the token's string
                        // form, and it is reported with an empty uid.
                        AuthError authError = AuthError.SDK_ERROR;
                        authError.setMessage("mAccessToken inValid, mAccessToken: " + String
                                .valueOf(mAccessToken));
                        notifyAuthError("", authError, false);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            ALog.e(TAG, "cancel ");
            // Cancellation reports an empty uid and leaves any earlier license and authorization
            // in place.
            notifyAuthError("", AuthError.CANCELED, false);
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ALog.e(TAG, "onFailure ");
            // The error code and message from the SDK are folded into the text of SDK_ERROR, for
            // example code 1 with message x becomes "[1, x]".
            AuthError authError = AuthError.SDK_ERROR;
            // With a null errorMessage, the error goes out with a message saying so.
            if (errorMessage != null) {
                ALog.e(TAG, "onFailure errorCode:" + errorMessage.getErrorCode()
                        + " errorMessage：" + errorMessage.getErrorMessage());
                authError.setMessage("[" + errorMessage.getErrorCode() + ", " + errorMessage.getErrorMessage() + "]");
            } else {
                authError.setMessage("onFailure, errorMessage: null");
            }
            notifyAuthError("", authError, false);
        }
    }
}
