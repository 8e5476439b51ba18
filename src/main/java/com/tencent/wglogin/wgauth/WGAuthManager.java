/*
 * Singleton bridge between Java callers and the native "wglogin" library. init loads a saved
 * license and hands its fields to native_init. The request methods (startAuth, requestCTT,
 * requestWT, requestFetchSsoLicense, requestSendSMSCode) call native functions that return a
 * status code; results arrive later through the private onNative* callbacks, which the "unused"
 * suppressions mark as called from outside Java code. Each request kind keeps a listener list plus
 * a requesting flag, so calls made while one is pending queue up and share that one native
 * request. The notify methods post to the main-thread handler, deliver to every queued listener,
 * clear the list and reset the flag. The current license lives in mWGLicense and is handed out
 * only as deep copies; it is persisted through WGLicenseCache, dropped by clearAuth when a token
 * is reported invalid, and its changes are broadcast as WGAuthEvent to AuthMonitor observers.
 */
package com.tencent.wglogin.wgauth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.AuthEvent;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.observer.ObservableContainer;
import com.tencent.wglogin.framework.observer.Observer;
import com.tencent.wglogin.framework.observer.WriteSafeObservableContainer;
import com.tencent.wglogin.framework.other.ReentrySafeState;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.util.DeviceUtils;
import com.tencent.wglogin.wgauth.report.AppConfig;
import com.tencent.wglogin.wgauth.report.LoginSuccessRateReportUtil;
import com.tencent.wglogin.wgauth.report.ReportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * requestCTT, requestWT and requestFetchSsoLicense move themselves onto the main looper when
 * called elsewhere, and every notify step runs in a runnable posted there. init, the native call
 * in clearAuth and requestSendSMSCode run on whatever thread calls them.
 */
@MainThread
public class WGAuthManager {

    /**
     * Tag shared by the logger below and by the direct ALog and Log calls in this class.
     */
    public static final String WG_AUTH_TAG = "WGAuthManager";

    private static final ALog.ALogger logger = new ALog.ALogger(WG_AUTH_TAG, "WGAuthManager");

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static WGAuthManager instance;

    static {
        try {
            // Runs once, when the class is first initialized, before any native method can be
            // called. An Exception thrown here is only logged, not rethrown.
            System.loadLibrary("wglogin");
        } catch (Exception e) {
            logger.e("load wglogin so fail, e = " + e);
        }

    }
    /**
     * The listener registered here is called by setThirdTokenInWGLicense, and only when the third
     * token's value actually changes.
     */
    public void setOnThirdTokeChangeListener(OnThirdTokenRefreshListener onThirdTokeChangeListener) {
        this.onThirdTokeChangeListener = onThirdTokeChangeListener;
    }
    private OnThirdTokenRefreshListener onThirdTokeChangeListener;

    private WGAuthManager() {
    }

    /**
     * synchronized, so two threads racing on first use cannot build two instances.
     */
    public static synchronized WGAuthManager getInstance() {
        if (instance == null) {
            instance = new WGAuthManager();
        }
        return instance;
    }

    /**
     * A null or invalid license is silently ignored and the current one is kept. The replacement
     * is neither saved to the cache nor broadcast to observers.
     */
    public void setExtraWGLicense(WGLicense wgLicense){
        if(wgLicense != null && wgLicense.isValid()){
            mWGLicense = wgLicense;
        }
    }
    /**
     * Makes a second init return at once, without reloading the cache or calling native_init
     * again.
     */
    private boolean hasInit   = false;
    private Context mContext = null;
    /**
     * Created on first use by loadFromCache or saveToCache; it holds the last license that was
     * saved.
     */
    private WGLicenseCache mWGLicenseCache;
    /**
     * Listener for the startAuth call in flight. It is cleared after one success or error
     * delivery, so a second startAuth before the result arrives replaces the first caller's
     * listener.
     */
    private OnWGAuthListener mOnWGAuthListener;
    /**
     * Callers waiting on the one outstanding native CTT request. isRequestingCTT is true only
     * between a zero native status and the posted success or error delivery.
     */
    private List<OnRequestCTTListener> mOnRequestCTTListenerList = new ArrayList<>();
    private boolean isRequestingCTT = false;
    /**
     * The same queue-and-flag pair, for the web token request.
     */
    private List<OnRequestWTListener> mOnRequestWTListenerList = new ArrayList<>();
    private boolean isRequestingWT = false;
    /**
     * The same queue-and-flag pair, for the sso license fetch.
     */
    private List<OnFetchSsoLicenseListener> mOnSsoLicenseListenerList = new ArrayList<>();
    private boolean isRequestingSsoLicense = false;
    private String wgServer;
    private String vipInfo;

    /**
     * Observers registered through AuthMonitor. They are always notified from a runnable posted to
     * the main looper.
     */
    private ObservableContainer<WGAuthEvent> observableContainer = new WriteSafeObservableContainer<>();
    /**
     * The live license, or null when not authorized. Public getters never return this object
     * itself, only deep copies made by getLicense.
     */
    private WGLicense mWGLicense;
    /**
     * Passed to every Authorizer. It checks the license before accepting it: an invalid license
     * becomes LICENSE_INVALID, reported with that license's own auth type instead of the success
     * path.
     */
    private OnWGAuthListener mBaseOnWGAuthListener = new OnWGAuthListener() {
        public void onAuthSuccess(@NonNull WGLicense wgLicense) {
            if (wgLicense.isValid()) {
                notifyAuthSuccess(wgLicense);
            } else {
                notifyAuthError(wgLicense.getAuthType(), AuthError.LICENSE_INVALID);
            }
        }

        public void onAuthError(@NonNull final SsoAuthType authType, @NonNull final AuthError error) {
            notifyAuthError(authType, error);
        }
    };
    /**
     * Queue-and-flag pair for SMS code requests. Unlike the other pairs, it is filled on the
     * caller's thread.
     */
    private List<OnRequestSendSMSCodeListener> mOnRequestSendSMSCodeListenerList = new ArrayList<>();
    private boolean isRequestingSendSMSCode = false;

    /**
     * The cache is loaded first so native_init receives the saved user id, open id, ticket and
     * auth type. If wgServer is empty, a RuntimeException is thrown after mContext, the license
     * and the server fields are already set; hasInit stays false, so a later call runs the whole
     * sequence again.
     */
    public synchronized void init(Context context, boolean debug, String wgServer, String vipInfo) {
        if (hasInit) {
            return;
        }
        long start = System.currentTimeMillis();
        mContext = context;
        loadFromCache();
        // Only a valid cached license is adopted. Otherwise mWGLicense keeps its current value,
        // which is null unless setExtraWGLicense was called earlier.
        if (mWGLicenseCache.isValid()) {
            mWGLicense = WGLicense.copyFrom(mWGLicenseCache);
            if (mWGLicense == null) {
                logger.e("init mWGLicense is null");
            }
        }
        this.wgServer = wgServer;
        this.vipInfo = vipInfo;
        if (TextUtils.isEmpty(wgServer)) {
            throw new RuntimeException("wg server info cannot be empty");
        }
        // A null vipInfo reaches native code as "", but getVipList still returns the stored null.
        initNative(start, debug, wgServer, vipInfo == null ? "" : vipInfo);
        hasInit = true;
    }

    public String getWGServer(){
        return wgServer;
    }

    public String getVipList(){
        return vipInfo;
    }
    /**
     * 初始化Native层
     */
    private void initNative(long start, boolean debug, String wgServer, String vipList) {
        // Missing wg_appid or client_type meta-data only logs an error; the value -1 is still
        // passed to AppConfig and to native_init. An UnsatisfiedLinkError is caught here, so init
        // still sets hasInit to true when the library is missing.
        try {
            int appId = -1;
            int clientType = -1;
            String deviceId = "";
            Bundle bundle = PackageUtils.getAppMetaData(mContext);
            if (bundle != null) {
                appId = bundle.getInt("wg_appid", -1);
                clientType = bundle.getInt("client_type", -1);
            }
            if (appId == -1 || clientType == -1) {
                logger.e("appId and client_type must set by meta data");
            }
            logger.i("appId=" + appId + ",clientType=" + clientType);
            // These AppConfig static fields are set before native_init and ReportHelper.init run.
            AppConfig.wgAppId = appId;
            AppConfig.clientType = clientType;
            AppConfig.version = "0.5.23.04_bonfire_12";

            // Becomes "-1" when the meta-data lacks wg_appid. It stays null until init runs.
            mAppId = String.valueOf(appId);
            deviceId = DeviceUtils.getDeviceId(mContext);
            logger.i(wgServer + ", ip_list:"+ vipList);
            // With no license, the native side receives -1 as the auth type code, null user id,
            // open id and ticket, and false for the new-user flag.
            int status = native_init(mAppId, String.valueOf(clientType), deviceId, wgServer, vipList, getAuthTypeCode(), getUserId(), getOpenId(), getToken() , getNewUser());
            logger.i("native init status = " + status + " init takes " + (System.currentTimeMillis() - start) + "ms");

            // Inside the try block, so reporting is not set up when the native call throws
            // UnsatisfiedLinkError.
            ReportHelper.init(mContext, wgServer);

        } catch (UnsatisfiedLinkError e) {
            logger.e("native init fail, e = " + e.getMessage());
        }
    }

    /**
     * 开始腾旗授权
     */
    public void startAuth(@NonNull final SsoLicense sIncludeThirdTokenAndTipckt, @NonNull OnWGAuthListener onWGAuthListener) {
        // If the current license already carries an SsoLicense equal to the one passed in, native
        // code is skipped. The copy is posted to the listener, AUTH_CREATED is broadcast, and the
        // listener is not stored. Otherwise the listener is stored and the Authorizer runs
        // synchronously on the caller's thread; its result comes back through
        // mBaseOnWGAuthListener.
        final WGLicense cache = getLicense();
        if (cache != null && cache.getSsoLicense() != null && cache.getSsoLicense().equals(sIncludeThirdTokenAndTipckt)) {
            logger.i("startAuth same already login");
            mFrontHandler.post(new Runnable() {
                @Override
                public void run() {
                    onWGAuthListener.onAuthSuccess(cache);
                }
            });
            // Observers get AUTH_CREATED even on this shortcut, so a repeated login looks the same
            // to them as a fresh one.
            broadcastEvent(AuthEvent.Type.AUTH_CREATED);
            return;
        }
        mOnWGAuthListener = onWGAuthListener;

        (new Authorizer(sIncludeThirdTokenAndTipckt)).run();
    }

    /**
     * Clear login status
     */
    public void clearAuth() {
        // Does nothing when there is no license or no user id. The native clear runs immediately
        // on the caller's thread, but the local reset is posted. Until that runnable runs,
        // getLicense and isAuthorized still report the old login. A non-zero native status or a
        // missing library still leads to the local reset.
        logger.i("WGAuthmanager.clearAuth()");
        if (!isAuthorized() || getUserId() == null) {
            logger.i("clearAuth isAuthorized" + isAuthorized() + ",getUserId():" + getUserId());
            return;
        }
        try {
            String mUserId = getUserId();
            if (!TextUtils.isEmpty(mUserId)) {
                Log.e(WG_AUTH_TAG,"native_clear_auth userId = " + mUserId);
                int status = native_clear_auth(mUserId);
                Log.e(WG_AUTH_TAG,"native_clear_auth ret = " + status);
                logger.i("WGAuthManager native clearAuth status = " + status);
            } else {
                logger.e("clearAuth getUserId()  is empty, getLicense:" + getLicense());
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(WG_AUTH_TAG,"native_clear_auth error = " + e);
            logger.e("native clearAuth fail, e = " + e.getMessage());
        }

        // broadcastEvent posts again, so observers receive AUTH_CLEARED one main-loop turn after
        // the cache and license are cleared.
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                mWGLicenseCache.clear();
                mWGLicense = null;
                broadcastEvent(AuthEvent.Type.AUTH_CLEARED);
            }
        });
    }

    public void requestCTT(@NonNull final OnRequestCTTListener cttListener) {
        // On the main thread the request starts immediately; from any other thread it is queued
        // behind earlier posted work.
        if (isMainThread()) {
            doRequestCTT(cttListener);
        } else {
            mFrontHandler.post(new Runnable() {
                @Override
                public void run() {
                    doRequestCTT(cttListener);
                }
            });
        }
    }

    private void doRequestCTT(@NonNull final OnRequestCTTListener cttListener) {
        logger.i("doRequestCTT");
        // The two validation failures below answer only the listener passed in, synchronously.
        // That listener is never added to the queue.
        if (!isAuthorized()) {
            logger.e("doRequestCTT !isAuthorized()");
            cttListener.onCTTError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        String userId = getUserId();
        String token = getToken();
        if (userId == null || token == null) {
            logger.e("doRequestCTT userId:" + userId + ", token:" + mask(token));
            cttListener.onCTTError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        // The listener is queued before the pending check, so a caller arriving during an
        // outstanding request gets that request's result. For example, two calls before the reply
        // produce one native call and two callbacks.
        mOnRequestCTTListenerList.add(cttListener);
        if (isRequestingCTT) {
            logger.i("doRequestCTT isRequestingCTT");
            return;
        }
        try {
            if (getUserId() == null || getToken() == null) {
                logger.e("doRequestCTT getUserId() == null || getToken() == null");
                return;
            }
            ReportHelper.trackCustomKVEventBegin("GetWGCTT", System.currentTimeMillis());
            int status = native_request_ctt(getUserId(),getToken());
            logger.i("doRequestCTT native requestCTT status = " + status);
            // Only a zero status marks the request pending. A non-zero status is sent through
            // notifyRequestCTTError, which fails every queued listener, including the one just
            // added.
            if (status == 0) {
                isRequestingCTT = true;
            } else {
                // The native status is kept as the error's reason, so listeners can tell which
                // native failure occurred.
                AuthError error = AuthError.CALL_NATIVE_FAIL;
                error.setReason(status);
                notifyRequestCTTError(error);
            }
        } catch (UnsatisfiedLinkError e) {
            // When the library is missing, the listener stays queued and the flag stays false, so
            // the next call tries the native request again.
            logger.e("doRequestCTT native requestCTT fail, e = " + e.getMessage());
        }
    }

    private void notifyRequestCTTSuccess(@Nullable final String ctt, @Nullable final String sessionKey) {
        logger.i("notifyRequestCTTSuccess ctt = " + mask(ctt) + " sessionKey = " + mask(sessionKey));
        // Closes the GetWGCTT timing begun in doRequestCTT. This runs on the caller's thread,
        // before the listeners are called.
        ReportHelper.trackCustomKVEventEnd("GetWGCTT", System.currentTimeMillis());
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestCTTListenerList != null && mOnRequestCTTListenerList.size() > 0) {
                    for (OnRequestCTTListener listener : mOnRequestCTTListenerList) {
                        // The timeout handed to every listener is fixed: 5 * 60 * 1000 = 300000
                        // ms, which is five minutes.
                        listener.onCTTSuccess(ctt, sessionKey, 5 * 60 * 1000);
                    }
                    mOnRequestCTTListenerList.clear();
                }
                isRequestingCTT = false;
            }
        });
    }

    private void notifyRequestCTTError(@NonNull final AuthError error) {
        logger.e("notifyRequestCTTError error = " + error);
        ReportHelper.trackCustomKVEventEnd("GetWGCTT", System.currentTimeMillis()
                , error.getCode(), error.name());
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                // Either the WG_TOKEN_INVALID constant or a native reason of 11003 logs the user
                // out before the listeners hear of the error. clearAuth posts its own reset, so
                // that reset runs after this runnable finishes.
                if (error == AuthError.WG_TOKEN_INVALID || error.getReason() == 11003) {
                    logger.i("notifyRequestCTTError WG_TOKEN_INVALID");
                    clearAuth();
                }
                if (mOnRequestCTTListenerList != null && mOnRequestCTTListenerList.size() > 0) {
                    for (OnRequestCTTListener listener : mOnRequestCTTListenerList) {
                        listener.onCTTError(error);
                    }
                    mOnRequestCTTListenerList.clear();
                }
                isRequestingCTT = false;
            }
        });
    }

    /**
     * A reply for a user other than the current one, for example after a logout or a switch while
     * the request was in flight, fails the queue with USER_NOT_MATCH. A reply saying the license
     * is no longer valid fails it with WG_TOKEN_INVALID, which also clears the login.
     */
    @SuppressWarnings("unused")
    private void onNativeRequestCTTSuccess(String userId, @Nullable String ctt, @Nullable String sessionKey, boolean isWGLicenseValid) {
        logger.i("onNativeRequestCTTSuccess, userId = " + userId + " ctt = " + mask(ctt) + " sessionKey = " + mask(sessionKey) + " isWGLicenseValid = " + isWGLicenseValid);
        if (isWGLicenseValid) {
            if (isSameUser(userId)) {
                notifyRequestCTTSuccess(ctt, sessionKey);
            } else {
                notifyRequestCTTError(AuthError.USER_NOT_MATCH);
            }
        } else {
            notifyRequestCTTError(AuthError.WG_TOKEN_INVALID);
        }
    }

    /**
     * The native error triple is turned into an AuthError by AuthError.from, with no special
     * cases.
     */
    @SuppressWarnings("unused")
    private void onNativeRequestCTTError(int errorType, int errorCode, String errorMsg) {
        logger.e("onNativeRequestCTTError, errorType = " + errorType + " errorCode = " + errorCode + " errorMsg = " + errorMsg);
        AuthError error = AuthError.from(errorType, errorCode, errorMsg);
        notifyRequestCTTError(error);
    }

    /**
     * Queues a listener without starting a request. It is answered by the next web token success
     * or error, or by notifyWTSuccess after a native auto-refresh. A null listener is ignored.
     */
    public void addOnRequestWTListener(@Nullable final OnRequestWTListener wtListener) {
        if (wtListener != null) {
            mOnRequestWTListenerList.add(wtListener);
        }
    }

    public void requestWT(@Nullable final OnRequestWTListener wtListener) {
        // Same main-thread hop as requestCTT.
        if (isMainThread()) {
            doRequestWT(wtListener);
        } else {
            mFrontHandler.post(new Runnable() {
                @Override
                public void run() {
                    doRequestWT(wtListener);
                }
            });
        }
    }

    private void doRequestWT(@Nullable final OnRequestWTListener wtListener) {
        logger.i("doRequestWT");
        // Failures here go straight to the passed listener, without queuing it. Only a user id is
        // required; no ticket is checked, unlike the CTT path.
        if (!isAuthorized()) {
            logger.e("doRequestWT !isAuthorized()");
            wtListener.onWTError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        if (getUserId() == null) {
            logger.e("doRequestWT userId is null");
            wtListener.onWTError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        // Queued before the pending check, so concurrent callers share the single native request,
        // as in doRequestCTT.
        mOnRequestWTListenerList.add(wtListener);
        if (isRequestingWT) {
            logger.i("doRequestWT isRequestingWT");
            return;
        }
        try {
            if (getUserId() == null) {
                logger.e("doRequestWT getUserId() == null");
                return;
            }
            ReportHelper.trackCustomKVEventBegin("GetWebToken", System.currentTimeMillis());
            int status = native_request_wt(getUserId());
            logger.i("doRequestWT native requestWT status = " + status);
            if (status == 0) {
                isRequestingWT = true;
            } else {
                AuthError error = AuthError.CALL_NATIVE_FAIL;
                error.setReason(status);
                notifyRequestWTError(error);
            }
        } catch (UnsatisfiedLinkError e) {
            logger.e("doRequestWT native requestWT fail, e = " + e.getMessage());
        }
    }

    /**
     * 请求wt成功后通知所有等待中的监听者，并结束本次请求
     * 异步回调
     */
    private void notifyRequestWTSuccess(@Nullable final String wt) {
        // Unlike the CTT path, the GetWebToken timing ends after the post, on the caller's thread,
        // so the event may end before the listeners have run.
        logger.i("notifyRequestWTSuccess wt = " + mask(wt));
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestWTListenerList != null && mOnRequestWTListenerList.size() > 0) {
                    for (OnRequestWTListener listener : mOnRequestWTListenerList) {
                        listener.onWTSuccess(wt);
                    }
                    mOnRequestWTListenerList.clear();
                }
                isRequestingWT = false;
            }
        });
        ReportHelper.trackCustomKVEventEnd("GetWebToken", System.currentTimeMillis());
    }

    /**
     * 票据自动刷新后把新的wt通知给等待中的监听者，不改变请求状态
     */
    private void notifyWTSuccess(@Nullable final String wt) {
        // Leaves isRequestingWT unchanged. An outstanding native request stays marked pending
        // until its own result arrives; by then the queue may be empty, and that result then only
        // resets the flag.
        logger.i("notifyWTSuccess wt = " + mask(wt));
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestWTListenerList != null && mOnRequestWTListenerList.size() > 0) {
                    for (OnRequestWTListener listener : mOnRequestWTListenerList) {
                        listener.onWTSuccess(wt);
                    }
                    mOnRequestWTListenerList.clear();
                }
            }
        });
    }

    private void notifyRequestWTError(@NonNull final AuthError error) {
        logger.i("notifyRequestWTError error = " + error);
        ReportHelper.trackCustomKVEventEnd("GetWebToken", System.currentTimeMillis()
                , error.getCode(), error.name());
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the WG_TOKEN_INVALID constant clears the login here; unlike the CTT path,
                // the reason code is not checked.
                if (error == AuthError.WG_TOKEN_INVALID) {
                    logger.e("notifyRequestWTError WG_TOKEN_INVALID");
                    clearAuth();
                }
                if (mOnRequestWTListenerList != null && mOnRequestWTListenerList.size() > 0) {
                    for (OnRequestWTListener listener : mOnRequestWTListenerList) {
                        listener.onWTError(error);
                    }
                    mOnRequestWTListenerList.clear();
                }
                isRequestingWT = false;
            }
        });
    }

    /**
     * The new token is written into the live license before listeners are notified. Any listener
     * reading getLicense or requestWT() during the callback therefore already sees it.
     */
    @SuppressWarnings("unused")
    private void onNativeRequestWTSuccess(String userId, @Nullable String wt, boolean isWGLicenseValid) {
        logger.i("onNativeRequestWTSuccess, userId = " + userId + " wt = " + mask(wt) + " isWGLicenseValid = " + isWGLicenseValid);
        if (isWGLicenseValid) {
            if (isSameUser(userId)) {
                setWebToken(wt);
                notifyRequestWTSuccess(wt);
            } else {
                notifyRequestWTError(AuthError.USER_NOT_MATCH);
            }
        } else {
            notifyRequestWTError(AuthError.WG_TOKEN_INVALID);
        }
    }

    /**
     * Changes only the in-memory license. The cache is not updated here, so the token is saved
     * only when saveToCache later runs. Without a license it logs and returns.
     */
    @SuppressWarnings("unused")
    private synchronized void setWebToken(@Nullable String wt) {
        if (mWGLicense == null) {
            logger.e("setWebToken mWGLicense is null");
            return;
        }
        mWGLicense.setWebToken(wt);
    }

    @SuppressWarnings("unused")
    private void onNativeRequestWTError(int errorType, int errorCode, String errorMsg) {
        logger.e("onNativeRequestWTError, errorType = " + errorType + " errorCode = " + errorCode + " errorMsg = " + errorMsg);
        // This one pair, errorType 3 with errorCode 11000, is mapped to WG_TOKEN_INVALID instead
        // of going through AuthError.from. As a result it also clears the login.
        if(errorType == 3 && errorCode == 11000){
            notifyRequestWTError(AuthError.WG_TOKEN_INVALID);
            return;
        }
        AuthError error = AuthError.from(errorType, errorCode, errorMsg);
        notifyRequestWTError(error);
    }

    /**
     * Synchronous read, with no native call. It returns "" when there is no license, and otherwise
     * the license's stored token, which can itself be null.
     */
    @Nullable
    public String requestWT() {
        WGLicense licenseInner = getLicense();
        if (licenseInner == null) {
            logger.i("requestWT isAuthorized getlicense is null");
            return "";
        }
        String wt = licenseInner.getWebToken();
        logger.i("requestWT syn request wt = " + mask(wt));
        return wt;
    }

    /**
     * native通知wt已刷新，同步向native取最新的wt并广播更新事件
     */
    @SuppressWarnings("unused")
    private void OnNativeWebTokenRefresh() {
        // On the main thread, asks native code for the current token synchronously, stores it and
        // broadcasts WEB_TOKEN_UPDATED. Queued web token listeners are not notified, and nothing
        // happens when there is no user id.
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getUserId() == null) {
                    return;
                }
                String wt = native_request_wt_syn(getUserId());
                logger.i("OnNativeWebTokenRefresh wt=" + mask(wt));
                setWebToken(wt);
                broadcastEvent(AuthEvent.Type.WEB_TOKEN_UPDATED);
                ReportHelper.trackCustomKVEvent("RefreshWebToken");
            }
        });
    }


    /**
     * 刷新sso_license
     * 异步回调
     */
    public void requestFetchSsoLicense(@NonNull final OnFetchSsoLicenseListener ssoLicenseListener) {
        // Same main-thread hop as requestCTT. The result arrives through
        // onNativeRequestSsoLicenseSuccess or onNativeRequestSsoLicenseError.
        if (isMainThread()) {
            doRequestFetchSsoLicense(ssoLicenseListener);
        } else {
            mFrontHandler.post(new Runnable() {
                @Override
                public void run() {
                    doRequestFetchSsoLicense(ssoLicenseListener);
                }
            });
        }
    }

    /**
     * 通知native自动刷新sso_license
     */
    public void autoRefreshSsoLicense() {
        // Fire-and-forget: the native status is ignored, and no listener or flag is involved. It
        // returns quietly when no one is logged in.
        logger.i("autoRefreshSsoLicense");
        if (!isAuthorized()) {
            logger.e("autoRefreshSsoLicense !isAuthorized()");
            return;
        }
        if (getUserId() == null) {
            logger.e("autoRefreshSsoLicense getUserId() == null");
            return;
        }
        String userId = getUserId();
        if (null == userId) {
            logger.e("autoRefreshSsoLicense userId is null");
            return;
        }
        native_auto_refresh_sso_license(userId);
    }

    private void doRequestFetchSsoLicense(@NonNull final OnFetchSsoLicenseListener ssoLicenseListener) {
        logger.i("doRequestFetchSsoLicense");
        // Not authorized is reported to the listener. A null user id returns without calling the
        // listener at all.
        if (!isAuthorized()) {
            logger.e("doRequestFetchSsoLicense !isAuthorized()");
            ssoLicenseListener.onAuthError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        if (getUserId() == null) {
            logger.e("doRequestFetchSsoLicense userId == null");
            return;
        }
        // Queued before the pending check, so overlapping fetches share one native request.
        mOnSsoLicenseListenerList.add(ssoLicenseListener);
        if (isRequestingSsoLicense) {
            logger.i("doRequestFetchSsoLicense isRequestingSsoLicense");
            return;
        }
        try {
            if (getUserId() == null) {
                logger.e("doRequestFetchSsoLicense getUserId() == null");
                return;
            }
            int status = native_request_sso_license(getUserId());
            logger.i("doRequestFetchSsoLicense native requestFetchSsoLicense status = " + status);
            if (status == 0) {
                isRequestingSsoLicense = true;
            } else {
                // Because the flag is still false when this error is raised,
                // notifyRequestSsoLicenseError will not clear the login for it.
                AuthError error = AuthError.CALL_NATIVE_FAIL;
                error.setReason(status);
                notifyRequestSsoLicenseError(error);
            }
        } catch (UnsatisfiedLinkError e) {
            logger.e("native requestFetchSsoLicense fail, e = " + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    private void notifyRequestSsoLicenseSuccess(@Nullable final String ssoLicense) {
        logger.i("notifyRequestSsoLicenseSuccess ssoLicense:" + mask(ssoLicense));
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                setThirdTokenInWGLicense(ssoLicense,null);
                if (mOnSsoLicenseListenerList != null && mOnSsoLicenseListenerList.size() > 0) {
                    for (OnFetchSsoLicenseListener listener : mOnSsoLicenseListenerList) {
                        listener.onAuthSuccess(ssoLicense);
                    }
                    mOnSsoLicenseListenerList.clear();
                }
                isRequestingSsoLicense = false;
                ReportHelper.trackCustomKVEventEnd("GetThirdToken", System.currentTimeMillis());
            }
        });
    }

    @SuppressWarnings("unused")
    private void notifyRequestSsoLicenseError(@NonNull final AuthError error) {
        logger.e("notifyRequestSsoLicenseError error:" + error);
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both token-invalid errors empty the third token. The login itself is cleared
                // only when a fetch is actually pending; clearAuth's reset is posted, so the
                // license still exists when the third token is emptied just after.
                if (error == AuthError.WG_TOKEN_INVALID || error == AuthError.SSO_TOKEN_INVALID) {
                    // 请求中遇到票据失效时清除登录态，并清空third_token
                    if (isRequestingSsoLicense) {
                        logger.i("notifyRequestSsoLicenseError WG_TOKEN_INVALID");
                        clearAuth();
                    }
                    setThirdTokenInWGLicense("",null);
                }
                if (mOnSsoLicenseListenerList != null && mOnSsoLicenseListenerList.size() > 0) {
                    for (OnFetchSsoLicenseListener listener : mOnSsoLicenseListenerList) {
                        listener.onAuthError(error);
                    }
                    mOnSsoLicenseListenerList.clear();
                }
                isRequestingSsoLicense = false;
                ReportHelper.trackCustomKVEventEnd("GetThirdToken", System.currentTimeMillis()
                        , error.getCode(), error.name());
            }
        });
    }

    /**
     * native返回sso_license的回调
     * @param userId            被校验的userId
     * @param ssoLicense        sso_license
     * @param isWGLicenseValid  wgLicense是否仍然有效
     */
    @SuppressWarnings("unused")
    private void onNativeRequestSsoLicenseSuccess(String userId, @Nullable String ssoLicense, boolean isWGLicenseValid) {
        // Applies the same validity and same-user checks as the CTT and web token replies before
        // accepting the new license string.
        logger.i("onNativeRequestSsoLicenseSuccess, userId = " + userId + " ssoLicense = " + mask(ssoLicense) + " isWGLicenseValid = " + isWGLicenseValid);
        if (isWGLicenseValid) {
            if (isSameUser(userId)) {
                notifyRequestSsoLicenseSuccess(ssoLicense);
            } else {
                notifyRequestSsoLicenseError(AuthError.USER_NOT_MATCH);
            }
        } else {
            notifyRequestSsoLicenseError(AuthError.WG_TOKEN_INVALID);
        }
    }

    @SuppressWarnings("unused")
    private void onNativeRequestSsoLicenseError(int errorType, int errorCode, String errorMsg, boolean isSsoLicenseValid) {
        logger.e("onNativeRequestSsoLicenseError, errorType = " + errorType + " errorCode = " + errorCode + " errorMsg = " + errorMsg + " isSsoLicenseValid = " + isSsoLicenseValid);

        // When native code reports the sso license itself as invalid, the detailed error is
        // replaced by SSO_TOKEN_INVALID. That error empties the third token and may clear the
        // login.
        if (isSsoLicenseValid) {
            AuthError error = AuthError.from(errorType, errorCode, errorMsg);
            notifyRequestSsoLicenseError(error);
        } else {
            notifyRequestSsoLicenseError(AuthError.SSO_TOKEN_INVALID);
        }
    }

    /**
     * Called only by AuthMonitor's ReentrySafeState. removeObserver is its counterpart on exit.
     */
    private void addObserver(@NonNull final Observer<WGAuthEvent> observer) {
        observableContainer.addObserver(observer);
    }

    private void removeObserver(@NonNull final Observer<WGAuthEvent> observer) {
        observableContainer.removeObserver(observer);
    }

    /**
     * createEvent is protected, so a subclass can supply its own event object. The event type is
     * logged at error level.
     */
    protected void broadcastEvent(final AuthEvent.Type eventType) {
        WGAuthEvent event = createEvent(eventType);
        logger.e("broadcastEvent event = " + eventType );
        broadcastEvent(event);
    }

    protected void broadcastEvent(final WGAuthEvent event) {
        // Always posted, even from the main thread, so observers run on a later loop turn. Events
        // posted one after another reach observers in that order.
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.e("observableContainer.notifyObservers(event) event = " + (event != null? event.getEventType():"null"));
                observableContainer.notifyObservers(event);
            }
        });
    }

    protected WGAuthEvent createEvent(AuthEvent.Type eventType) {
        return new WGAuthEvent(eventType);
    }

    /**
     * Runs on the main thread. It stores the license object received, not a copy; saves it; calls
     * the waiting startAuth listener once and drops it; then broadcasts AUTH_CREATED.
     */
    private void notifyAuthSuccess(@NonNull final WGLicense wgLicense) {
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                mWGLicense = wgLicense;
                if(mWGLicense == null){
                    logger.e("notifyAuthSuccess mWGLicense is null, wgLicense:"+wgLicense);
                }
                saveToCache(wgLicense);
                if (mOnWGAuthListener != null) {
                    mOnWGAuthListener.onAuthSuccess(wgLicense);
                    mOnWGAuthListener = null;
                }
                broadcastEvent(AuthEvent.Type.AUTH_CREATED);
            }
        });
    }

    /**
     * Only the waiting startAuth listener hears of the error. No event is broadcast and the
     * current license is left unchanged.
     */
    private void notifyAuthError(@Nullable final SsoAuthType authType, @NonNull final AuthError error) {
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnWGAuthListener != null) {
                    mOnWGAuthListener.onAuthError(authType, error);
                    mOnWGAuthListener = null;
                }
            }
        });
    }

    /**
     * Creates the cache on first use, using the context set in init, and then reads the saved
     * license into it.
     */
    private void loadFromCache() {
        if (mWGLicenseCache == null) {
            mWGLicenseCache = new WGLicenseCache(mContext);
        }
        mWGLicenseCache.load();
    }

    /**
     * The license is copied into the cache with set and then written out with save. The cache is
     * created lazily here too, in case init never loaded it.
     */
    private void saveToCache(@NonNull WGLicense license) {
        if (mWGLicenseCache == null) {
            mWGLicenseCache = new WGLicenseCache(mContext);
        }
        mWGLicenseCache.set(license);
        mWGLicenseCache.save();
    }

    /**
     * A refresh for a different user, or when nobody is logged in, is ignored. Otherwise the live
     * license is updated in place, saved, and AUTH_UPDATED is broadcast. Queued web token
     * listeners then receive the new token, without the request flag being reset.
     */
    @SuppressWarnings("unused")
    private void onNativeAutoRefreshWGLicense(final String userId, final String openId, final String ctToken, final String wt, final boolean isReallyNewUser) {
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWGLicense == null || mWGLicense.getUserId() == null || !mWGLicense.getUserId().equals(userId)) {
                    return;
                }

                mWGLicense.setUserId(userId);
                mWGLicense.setOpenId(openId);
                mWGLicense.setTicket(ctToken);
                mWGLicense.setNewUser(isReallyNewUser);
                mWGLicense.setWebToken(wt);
                saveToCache(mWGLicense);
                broadcastEvent(AuthEvent.Type.AUTH_UPDATED);
                ReportHelper.trackCustomKVEvent("RefreshWGToken");
                notifyWTSuccess(wt);
            }
        });
    }

    @Nullable
    public String getUserId() {
        WGLicense licenseInner = getLicense();
        return licenseInner == null ? null : licenseInner.getUserId();
    }

    /**
     * Null-safe. It returns false when there is no license, so a reply arriving after a logout
     * counts as a user mismatch.
     */
    private boolean isSameUser(@Nullable String userId) {
        String myUserId = getUserId();
        return myUserId != null && myUserId.equals(userId);
    }

    @Nullable
    public SsoAuthType getAuthType() {
        WGLicense licenseInner = getLicense();
        return licenseInner == null ? null : licenseInner.getAuthType();
    }

    @Nullable
    public String getOpenId() {
        WGLicense licenseInner = getLicense();
        return licenseInner == null ? null : licenseInner.getOpenId();
    }

    /**
     * -1 means no license; it is passed to native_init in that case.
     */
    private int getAuthTypeCode() {
        SsoAuthType ssoAuthType = getAuthType();
        return ssoAuthType == null ? -1 : ssoAuthType.getCode();
    }

    @Nullable
    public String getToken() {
        WGLicense licenseInner = getLicense();
        return licenseInner == null ? null : licenseInner.getTicket();
    }

    private boolean getNewUser(){
        WGLicense licenseInner = getLicense();
        return licenseInner == null ? false : licenseInner.getNewUser();
    }

    /**
     * True whenever a license object is present. The license's validity is not checked here.
     */
    public boolean isAuthorized() {
        return getLicense() != null;
    }

    private String mAppId;

    @Nullable
    public String getAppId() {
        return mAppId;
    }

    /**
     * wegametoken超时回调，errorType为1时不处理，其余情况按票据失效处理
     */
    @SuppressWarnings("unused")
    private void onNativeWeGameTokenTimeout(int errorType, int errorCode, String errorMsg) {
        // errorType 1 is ignored. Any other type is treated as an invalid token: it fails the
        // queued web token listeners and clears the login.
        ALog.w(WG_AUTH_TAG, "OnNativeWeGameTokenTimeout errorType:" + errorType + " errorCode:" + errorCode + " errorMsg:" + errorMsg);
        if (errorType == 1) {
            return;
        }
        notifyRequestWTError(AuthError.WG_TOKEN_INVALID);
    }

    @SuppressWarnings("unused")
    private void onWeGameTokenRefreshFinished(int errorType, int errorCode, String errorMsg) {
        ALog.w(WG_AUTH_TAG, "onWeGameTokenRefreshFinished errorType:" + errorType + " errorCode:" + errorCode + " errorMsg:" + errorMsg);
        // Only errorType 3 clears the login. Every call, whatever its errorType, is passed to
        // reportQuickLoginRequestFailed.
        if (errorType == 3) {
            notifyRequestWTError(AuthError.WG_TOKEN_INVALID);
        }
        LoginSuccessRateReportUtil.reportQuickLoginRequestFailed(AuthError.from(errorType, errorCode, errorMsg));
    }

    /**
     * null becomes "" before the comparison. For example, old token "a" and new null give "",
     * which differs from "a", so the listener fires. The tickets map is replaced every time, and
     * null clears it. Without a license, nothing changes.
     */
    public synchronized void setThirdTokenInWGLicense(String thirdToken,Map<String, byte[]> thirdExtractTickets){
        if(mWGLicense == null){
            ALog.e(WG_AUTH_TAG, "setThirdTokenInWGLicense wGLicense is empty");
            return;
        }
        if(thirdToken == null){
            thirdToken = "";
        }
        String oldThirdToken = mWGLicense.getThirdToken();
        ALog.i(WG_AUTH_TAG, "setThirdTokenInWGLicense oldThirdToken:" + mask(oldThirdToken) +" thirdToken:" + mask(thirdToken));
        mWGLicense.setThirdToken(thirdToken);
        mWGLicense.setThirdExtractTickets(thirdExtractTickets);
        if(!thirdToken.equals(oldThirdToken) && onThirdTokeChangeListener != null){
            onThirdTokeChangeListener.onRefreshChange(thirdToken,thirdExtractTickets);
        }
    }

    /**
     * synchronized with the other license writers. Because a deep copy is returned, edits a caller
     * makes to it never reach mWGLicense.
     */
    public synchronized WGLicense getLicense() {
        return mWGLicense == null ? null : mWGLicense.deepCopy();
    }

    /**
     * Bound to the main looper. Every posted runnable in this class runs on the main thread, one
     * after another.
     */
    private Handler mFrontHandler = new Handler(Looper.getMainLooper());

    /**
     * On the main thread the task runs inline. Elsewhere the caller blocks on a zero-permit
     * Semaphore until the main looper has run the task and released it; the release after the
     * write makes the stored result visible to the waiting thread.
     */
    private <T> T syncVisitSafely(@NonNull final Callable<T> callable) throws InterruptedException {
        if (isMainThread()) {
            return callable.call();
        } else {
            final Semaphore semaphore = new Semaphore(0);
            final ResultWrap<T> resultWrap = new ResultWrap<>();
            mFrontHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultWrap.result = callable.call();
                    semaphore.release();
                }
            });
            semaphore.acquire();
            return resultWrap.result;
        }
    }

    /**
     * Compares the current thread with the main looper's thread by identity.
     */
    public boolean isMainThread() {
        Thread current = Thread.currentThread();
        Thread main = Looper.getMainLooper().getThread();
        return main == current;
    }

    /**
     * 日志中只输出票据是否存在及长度，不输出原文
     */
    private static String mask(@Nullable String secret) {
        // For example, "abcd" is logged as "***(4)", and null as the text "null".
        return secret == null ? "null" : "***(" + secret.length() + ")";
    }

    /**
     * These five methods forward native log lines to ALog, each at its own level, keeping the
     * native side's tag.
     */
    @SuppressWarnings("unused")
    private void onNativeLogV(String tag, String content) {
        ALog.v(tag, content);
    }

    @SuppressWarnings("unused")
    private void onNativeLogD(String tag, String content) {
        ALog.d(tag, content);
    }

    @SuppressWarnings("unused")
    private void onNativeLogI(String tag, String content) {
        ALog.i(tag, content);
    }

    @SuppressWarnings("unused")
    private void onNativeLogW(String tag, String content) {
        ALog.w(tag, content);
    }

    @SuppressWarnings("unused")
    private void onNativeLogE(String tag, String content) {
        ALog.e(tag, content);
    }

    /**
     * 请求向手机号码发送短信验证码
     */
    public void requestSendSMSCode(@NonNull String countryCode, @NonNull String phoneNum,
                                   @NonNull OnRequestSendSMSCodeListener onRequestSendSMSCodeListener) {
        // No auth check and no main-thread hop, unlike the other requests. As elsewhere, the
        // listener is queued before the pending check, so overlapping requests share one native
        // call.
        mOnRequestSendSMSCodeListenerList.add(onRequestSendSMSCodeListener);
        if (isRequestingSendSMSCode) {
            return;
        }
        try {
            ReportHelper.trackCustomKVEventBegin("RequestSendSMSCode", System.currentTimeMillis());
            int status = native_request_send_smscode(countryCode, phoneNum);
            logger.i("native native_request_send_smscode status = " + status);
            if (status == 0) {
                isRequestingSendSMSCode = true;
            } else {
                // A non-zero status is reported with errorType -100 and the status as errorCode.
                // For example, status 5 reaches listeners as onError(-100, 5, "...code:5").
                onNativeRequestSendSmsCodeError(-100, status, "-100,call native_request_send_smscode failed, code:" + status);
            }
        } catch (UnsatisfiedLinkError e) {
            logger.e("native requestWT fail, e = " + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    private void onNativeRequestSendSmsCodeSuccess() {
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestSendSMSCodeListenerList != null && mOnRequestSendSMSCodeListenerList.size() > 0) {
                    for (OnRequestSendSMSCodeListener listener : mOnRequestSendSMSCodeListenerList) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                    mOnRequestSendSMSCodeListenerList.clear();
                }
                isRequestingSendSMSCode = false;
            }
        });
        ReportHelper.trackCustomKVEventEnd("RequestSendSMSCode", System.currentTimeMillis());
    }

    /**
     * 拉取短信验证码失败
     */
    @SuppressWarnings("unused")
    private void onNativeRequestSendSmsCodeError(final int errorType, final int errorCode, final String errorMsg) {
        // The error code and message go to the report immediately. The listeners then get the full
        // triple on the main thread.
        ReportHelper.trackCustomKVEventEnd("RequestSendSMSCode", System.currentTimeMillis(),errorCode,errorMsg);
        mFrontHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRequestSendSMSCodeListenerList != null && mOnRequestSendSMSCodeListenerList.size() > 0) {
                    for (OnRequestSendSMSCodeListener listener : mOnRequestSendSMSCodeListenerList) {
                        listener.onError(errorType, errorCode, errorMsg);
                    }
                    mOnRequestSendSMSCodeListenerList.clear();
                }
                isRequestingSendSMSCode = false;
            }
        });
    }

    //region natives
    private native int native_init(String appId, String clientType, String deviceId, String wgServer, String vipList,int loginType, String userId,
                                   String openId, String ticket, boolean isReallyNewUser);

    /**
     * Receives the Authorizer itself together with the license, as its BaseAuthorizer argument.
     */
    private native int native_start_auth(int authType, @NonNull SsoLicense sLicenseIncludeThirdTokenAndTicket, BaseAuthorizer minterface);

    private native int native_clear_auth(String userId);

    private native int native_request_ctt(String userId,String token);

    private native int native_request_wt(String userId);

    /**
     * Returns the token directly rather than a status. OnNativeWebTokenRefresh calls it on the
     * main thread.
     */
    private native String native_request_wt_syn(String userId);

    private native int native_auto_refresh_sso_license(String userId);

    private native int native_request_sso_license(String userId);

    private native int native_request_send_smscode(String countryCode, String phoneNum);

    private native int native_refresh_wegametoken(String userId);

    /**
     * 通知native刷新当前用户的wegametoken
     */
    public void refreshWeGameToken(){
        // Does nothing when nobody is logged in. The native result is only logged.
        String userId = getUserId();
        if(TextUtils.isEmpty(userId)){
            ALog.i(WG_AUTH_TAG,"refreshWeGameToken");
            return;
        }
        int result = native_refresh_wegametoken(userId);
        ALog.i(WG_AUTH_TAG,"refreshWeGameToken result:" + result);
    }

    //endregion

    private interface Callable<T> {
        /**
         * A local interface whose call() declares no checked exception, so syncVisitSafely can
         * invoke it inside a Runnable.
         */
        @Nullable
        T call();
    }

    /**
     * 用于包装返回值
     */
    private static class ResultWrap<RESULT> {
        /**
         * Written on the main thread and read by the waiting thread after the semaphore is
         * acquired.
         */
        RESULT result;
    }

    public interface OnRequestCTTListener {
        /**
         * ctTokenTimeOut is in milliseconds; this class always passes 300000 from
         * notifyRequestCTTSuccess.
         */
        void onCTTSuccess(@Nullable String ctt, @Nullable String sessionKey, int ctTokenTimeOut);

        void onCTTError(@NonNull AuthError error);
    }



    public interface OnRequestWTListener {
        void onWTSuccess(@Nullable String wt);

        void onWTError(@NonNull AuthError error);
    }

    /**
     * Inner class, so it can call the manager's native start. The base class receives
     * mBaseOnWGAuthListener, which checks the license before the manager's own notify methods are
     * used.
     */
    private class Authorizer extends BaseAuthorizer {

        Authorizer(SsoLicense ssoLicense) {
            super(ssoLicense,mBaseOnWGAuthListener);
            this.ssoLicense = ssoLicense;
        }

        @Override
        public void run() {
            try {
                // The auth type is passed to native code as its integer code, alongside the full
                // license.
                int status = native_start_auth(ssoLicense.getAuthType().getCode(), ssoLicense, this);
                // A non-zero status is turned into CALL_NATIVE_FAIL, with the status kept as its
                // reason. A zero status means the result will come back later.
                if (status != 0) {
                    AuthError error = AuthError.CALL_NATIVE_FAIL;
                    error.setReason(status);
                    notifyAuthError(error);
                }
                logger.i("native startAuth status = " + status);

            } catch (UnsatisfiedLinkError e) {
                logger.e("native startAuth fail, e = " + e.getMessage());
            }
        }
    }

    public interface OnRequestSendSMSCodeListener {
        void onSuccess();
        void onError(int errorType, int errorCode, String errorMsg);
    }

    /**
     * Non-static inner class tied to the singleton. Subclasses implement onAuthEvent, which is
     * called on the main thread. start and stop go through ReentrySafeState, whose onEnter and
     * onExit add and remove the observer.
     */
    public abstract class AuthMonitor {

        /**
         * Declared before observer but reads it only when entered or exited, which is after
         * construction, so observer is already set by then.
         */
        private ReentrySafeState reentrySafeState = new ReentrySafeState() {
            @Override
            protected void onEnter() {
                addObserver(observer);
            }

            @Override
            protected void onExit() {
                removeObserver(observer);
            }
        };

        private Observer<WGAuthEvent> observer = new Observer<WGAuthEvent>() {
            @Override
            public void onContentChanged(WGAuthEvent event) {
                onAuthEvent(event);
            }
        };

        protected abstract void onAuthEvent(WGAuthEvent event);

        public void start() {
            reentrySafeState.enter();
        }

        public void stop() {
            reentrySafeState.exit();
        }
    }
}
