/*
 * Static entry point of the login SDK: most calls are forwarded to the WGAuthManager singleton,
 * and WT and OPEN_QQ accounts also go through the SsoAuthManager of their type. init must run
 * first, because it stores the context and the main-thread handler that the other methods use,
 * registers network observers, and then either starts the automatic third-party token refresh or
 * refreshes only the WT ticket. Fetched third-party tokens are written into the WGLicense and
 * cleared again when they expire or are reported invalid. All state is static, so there is one
 * instance per process.
 */
package com.tencent.wglogin.authsuite;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.wglogin.authsuite.util.NetChangeObserver;
import com.tencent.wglogin.authsuite.util.NetStateReceiver;
import com.tencent.wglogin.authsuite.util.NetworkStateUtils;
import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.sso.OnSsoAuthListener;
import com.tencent.wglogin.sso.SsoAuthManager;
import com.tencent.wglogin.wgauth.OnFetchSsoLicenseListener;
import com.tencent.wglogin.wgauth.OnThirdTokenRefreshListener;
import com.tencent.wglogin.wgauth.OnWTExtraTicketsListener;
import com.tencent.wglogin.wgauth.WGAuthManager;
import com.tencent.wglogin.wgauth.WGLicense;
import com.tencent.wglogin.wgauth.report.LoginSuccessRateReportUtil;
import com.tencent.wglogin.wgauth.report.ReportHelper;

import java.util.HashMap;
import java.util.Map;

public class WGLogin {

    private static String TAG = "WGLogin";

    /**
     * Set by init and used later by logout to look up the SsoAuthManager; it stays null until init
     * runs.
     */
    public static Context mContext;

    /**
     * true: 初始化时自动刷新第三方票据（QQ/WT 通过 SsoAuthManager，其余通过 WGAuthManager），并更新到WGLicense
     * false: 初始化时仅在WT登录时刷新WT票据
     */
    private static boolean mNeedAutoRefreshSsoLicense = false;
    /**
     * Main-looper handler created in init; the delayed re-checks and token-expiry clears are
     * posted to it, so those paths need init to have run first.
     */
    private static Handler mFrontHandler;

    /**
     * Wall-clock time in milliseconds of the last tryRequestWT call. It starts at 0, so the first
     * call always goes through.
     */
    private static long lastTryRequestWT;

    public static void setOnThirdTokeChangeListener(OnThirdTokenRefreshListener listener) {
        WGAuthManager.getInstance().setOnThirdTokeChangeListener(listener);
    }

    /**
    WGLogin中调用WGAuthManager方法
    */
    public static void init(Context context, boolean isDebug, String accountAppId, String weGameAppId) {
        init(context, isDebug, null, false, accountAppId, weGameAppId);
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static void init(Context context, boolean isDebug, WGAuthManager.OnRequestWTListener onRequestWTListener, String accountAppId, String weGameAppId) {
        init(context, isDebug, onRequestWTListener, false, accountAppId, weGameAppId);
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static void init(Context context, boolean isDebug, WGAuthManager.OnRequestWTListener onRequestWTListener,
                            boolean needAutoRefreshSsoLicense, String accountAppId, String weGameAppId) {
        // The auto-refresh flag and the handler are set before the refresh calls at the end of
        // init: autoRefreshSsoLicense returns early while the flag is false and posts to the
        // handler.
        mContext = context;
        mFrontHandler = new Handler(Looper.getMainLooper());
        mNeedAutoRefreshSsoLicense = needAutoRefreshSsoLicense;
        MMKV.initialize(context);
        // The listener is added before WGAuthManager.init, so it is already registered while init
        // runs.
        WGAuthManager.getInstance().addOnRequestWTListener(onRequestWTListener);
        WGAuthManager.getInstance().init(context, isDebug, accountAppId, weGameAppId);
        // Runs after WGAuthManager.init, because the license it checks is read from the manager.
        reportQuickLoginCount();
        NetStateReceiver.registerNetworkStateReceiver(context);
        setRefreshWeGameTokenWhenNetConnected(context);
        if (mNeedAutoRefreshSsoLicense) {
            autoRefreshSsoLicense(context);
        } else {
            refreshWtLicenseIfNeed(context);
        }
    }

    private static void setRefreshWeGameTokenWhenNetConnected(final Context context) {
        // The availability at init time is captured once. If the network was already up, the first
        // onNetConnected after registration is ignored; if it was down, that first call refreshes.
        // Every later call refreshes.
        final boolean initIsNetworkAvailable = NetworkStateUtils.isNetworkAvailable(context);
        NetStateReceiver.registerObserver(new NetChangeObserver() {
            boolean isFirstRegisterCall = true;

            @Override
            public void onNetConnected() {
                //从无网络到有网络就调一次刷新
                //启动时候首次调用不应该刷新wegametoken
                if (!initIsNetworkAvailable || !isFirstRegisterCall) {
                    WGAuthManager.getInstance().refreshWeGameToken();
                }
                isFirstRegisterCall = false;
            }

            @Override
            public void onNetDisConnect() {

            }
        });
    }

    private static void reportQuickLoginCount() {
        WGLicense wgLicense = getWGLicense();
        if (wgLicense != null && wgLicense.isValid()) {
            LoginSuccessRateReportUtil.reportQuickLoginCount();
        }
    }

    private static void refreshWtLicenseIfNeed(final Context context) {
        SsoAuthType authType = WGAuthManager.getInstance().getAuthType();
        if (authType == null || authType != SsoAuthType.WT) {
            return;
        }
        final SsoAuthManager authManager = SsoAuthManager.get(authType, context);
        if (authManager == null) {
            return;
        }
        // refreshAuth is run on an AsyncTask background thread with no listener, so init does not
        // wait for the WT ticket and ignores its result.
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                authManager.refreshAuth(null);
                return true;
            }
        }.execute();
    }

    /**
     * WGLogin中调用LoginHelper
     */
    public static LoginHelper createLoginHelper(Activity activity) {
        return LoginHelper.getInstance(activity);
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static void logout() {
        // Does nothing when not authorized. Otherwise the SSO-side auth for WT, WX, OPEN_QQ or
        // WEIBO is cleared first, and then the WGAuthManager state.
        ALog.e(TAG, "logout");
        if (!isLogined()) {
            ALog.e(TAG, "logout !isLogined()");
            return;
        }
        SsoAuthType authType = WGAuthManager.getInstance().getAuthType();
        if (authType == SsoAuthType.WT || authType == SsoAuthType.WX
                || authType == SsoAuthType.OPEN_QQ | authType == SsoAuthType.WEIBO) {
            SsoAuthManager.get(authType, mContext).clearAuth();
        }
        WGAuthManager.getInstance().clearAuth();
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static WGLicense getWGLicense() {
        return WGAuthManager.getInstance().getLicense();
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static void requestCTT(WGAuthManager.OnRequestCTTListener onRequestCTTListener) {
        WGAuthManager.getInstance().requestCTT(onRequestCTTListener);
    }

    public static void tryRequestWT(WGAuthManager.OnRequestWTListener onRequestWTListener) {
        long now = System.currentTimeMillis();
        // The timestamp is updated even when a call is dropped. Calls at 0 s, 1.5 s and 3 s are
        // therefore all dropped after the first, because each one is under 2 s from the one before
        // it; a call at 5.5 s would go through.
        if (now - lastTryRequestWT < 2000) {//与上次调用间隔小于2s，不处理
            lastTryRequestWT = now;
            ALog.i(TAG, "tryRequestWT repeat request in short time");
            return;
        }
        ALog.i(TAG, "tryRequestWT requestWT");
        requestWT(onRequestWTListener);
        lastTryRequestWT = now;
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static void requestWT(WGAuthManager.OnRequestWTListener onRequestWTListener) {
        WGAuthManager.getInstance().requestWT(onRequestWTListener);
    }

    /**
     * WGLogin中调用WGAuthManager方法
     */
    public static String requestWT() {
        return WGAuthManager.getInstance().requestWT();
    }

    /**
     * 第三方登录成功之后拉取sso票据
     */
    public static void requestSsoLicense(Context context, final OnFetchSsoLicenseListener listener) {
        // A null auth type means nobody is logged in yet, so the listener gets CALL_BEFORE_AUTH
        // and no report event is started.
        SsoAuthType authType = WGAuthManager.getInstance().getAuthType();
        if (authType == null) {
            listener.onAuthError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        //上报令牌请求成功失败次数和时间
        ReportHelper.trackCustomKVEventBegin("GetThirdToken",System.currentTimeMillis());
        // WT and OPEN_QQ tokens are refreshed by the local SsoAuthManager, and only the access
        // ticket is passed on. Every other type is fetched through WGAuthManager, which reports to
        // the listener itself.
        if (authType == SsoAuthType.WT || authType == SsoAuthType.OPEN_QQ) {
            SsoAuthManager.get(authType, context).refreshAuth(new OnSsoAuthListener() {
                @Override
                public void onAuthSuccess(SsoLicense license) {
                    ReportHelper.trackCustomKVEventEnd("GetThirdToken",System.currentTimeMillis());
                    listener.onAuthSuccess(license.getAccessTicket());
                }

                @Override
                public void onAuthError(AuthError authError) {
                    ReportHelper.trackCustomKVEventEnd("GetThirdToken",System.currentTimeMillis() , authError.getCode(),authError.name());
                    // An invalid third-party token logs the user out before the error reaches the
                    // listener, so the listener already sees the logged-out state.
                    if (authError == AuthError.SSO_TOKEN_INVALID) {//第三方token失效，清除登录态
                        logout();
                    }
                    listener.onAuthError(authError);
                }
            });
        } else {
            WGAuthManager.getInstance().requestFetchSsoLicense(listener);
        }
    }

    /**
     * 自动拉取第三方token，更新到WGLicense后，在WGLogin.getWGLicense().getThirdToken()中可以获取
     */
    public static void autoRefreshSsoLicense(Context context) {
        // Active only when init was called with needAutoRefreshSsoLicense true, and only for a
        // non-tourist license with a known auth type.
        if (!mNeedAutoRefreshSsoLicense) {
            return;
        }
        WGLicense wgLicense = getWGLicense();
        if (wgLicense == null) {
            ALog.i(TAG, "autoRefreshSsoLicense wgLicense is null");
            return;
        }
        SsoAuthType authType = wgLicense.getAuthType();
        ALog.i(TAG, "autoRefreshSsoLicense authType:" + authType);
        if (authType == null || SsoAuthType.TOURIST == authType) {//游客不需要自动刷新ssolicense
            ALog.i(TAG, "autoRefreshSsoLicense guest is not needed");
            return;
        }
        //拉取第三方token
        ReportHelper.trackCustomKVEventBegin("GetThirdToken",System.currentTimeMillis());
        // For WT and OPEN_QQ, a successful refresh stores the token with its expiry timer, and
        // SSO_TOKEN_INVALID clears the stored token. Other errors keep the previous token.
        if (authType == SsoAuthType.OPEN_QQ || authType == SsoAuthType.WT) {
            SsoAuthManager.get(authType, context).refreshAuth(new OnSsoAuthListener() {
                @Override
                public void onAuthSuccess(SsoLicense license) {
                    ReportHelper.trackCustomKVEventEnd("GetThirdToken",System.currentTimeMillis());
                    ALog.i(TAG, "onAuthSuccess getExpiresData:" + license.getExpiresData());
                    saveThirdTokenInWGLicense(license.getAccessTicket(), license.getExpiresData() ,license.getExtractTickets());
                }

                @Override
                public void onAuthError(AuthError authError) {
                    ReportHelper.trackCustomKVEventEnd("GetThirdToken",System.currentTimeMillis() , authError.getCode(),authError.name());
                    if (authError == AuthError.SSO_TOKEN_INVALID) {
                        //令牌失效时清掉原有的令牌
                        WGAuthManager.getInstance().setThirdTokenInWGLicense("", null);
                    }
                }
            });
        } else {
            // Other types are refreshed at once if the network is up. Otherwise a one-shot
            // observer waits for connectivity, refreshes, and then checks again after 3 s and
            // after 6 s. A check refreshes only if no license or no third-party token exists yet.
            if (NetworkStateUtils.isNetworkAvailable(context)) {
                WGAuthManager.getInstance().autoRefreshSsoLicense();
            } else {
                NetStateReceiver.registerObserver(new NetChangeObserver() {
                    @Override
                    public void onNetConnected() {
                        WGAuthManager.getInstance().autoRefreshSsoLicense();
                        //延时检查，仍未拿到第三方token则再次刷新
                        Runnable refreshRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (WGLogin.getWGLicense() == null || TextUtils.isEmpty(WGLogin.getWGLicense().getThirdToken())) {
                                    WGAuthManager.getInstance().autoRefreshSsoLicense();
                                }
                            }
                        };
                        mFrontHandler.postDelayed(refreshRunnable, 3000);
                        mFrontHandler.postDelayed(refreshRunnable, 6000);
                        // The observer removes itself, so the refresh sequence runs once per
                        // offline call.
                        NetStateReceiver.removeRegisterObserver(this);
                    }

                    @Override
                    public void onNetDisConnect() {

                    }
                });
            }
        }
    }

    private static void saveThirdTokenInWGLicense(final String ssoAccessTicket, long expireTime, Map<String, byte[]> extractTickets) {
        // expireTime is an absolute millisecond timestamp. With expiry at now + 3,600,000 the
        // token is stored and cleared by a posted runnable one hour later. An already expired
        // ticket (delay ≤ 0) is never stored and clears the field right away.
        long delay = expireTime - System.currentTimeMillis();
        ALog.i(TAG, "saveThirdTokenInWGLicense delay:" + delay);
        if (delay <= 0) {
            WGAuthManager.getInstance().setThirdTokenInWGLicense("", null);
            return;
        }
        WGAuthManager.getInstance().setThirdTokenInWGLicense(ssoAccessTicket, extractTickets);
        mFrontHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ALog.i(TAG, "saveThirdTokenInWGLicense valid");
                WGAuthManager.getInstance().setThirdTokenInWGLicense("", null);
            }
        }, delay);
    }

    /**
     * 第三方登录成功之后拉取WT附加票据
     */
    public static void requestWTExtraTickets(Context context, final OnWTExtraTicketsListener listener) {
        SsoAuthType authType = WGAuthManager.getInstance().getAuthType();
        if (authType == null) {
            listener.onWTExtraTicketsError(AuthError.CALL_BEFORE_AUTH);
            return;
        }
        if (authType == SsoAuthType.WT) {
            SsoAuthManager wtAuthManager = SsoAuthManager.get(SsoAuthType.WT, context);
            wtAuthManager.refreshAuth(new OnSsoAuthListener() {
                @Override
                public void onAuthSuccess(SsoLicense license) {
                    // A null ticket map becomes an empty one, and the listener receives a new
                    // HashMap copy of the map rather than the license's own map.
                    Map<String, byte[]> extractTickets = license.getExtractTickets();
                    if (extractTickets == null) {
                        extractTickets = new HashMap<>();
                    }
                    listener.onWTExtraTicketsSuccess(new HashMap<String, byte[]>(extractTickets));
                }

                @Override
                public void onAuthError(AuthError authError) {
                    listener.onWTExtraTicketsError(authError);
                }
            });
        } else {
            // Only WT logins carry extra tickets; every other auth type fails at once with
            // NO_WT_EXTRACT_TICKET, without a refresh.
            listener.onWTExtraTicketsError(AuthError.NO_WT_EXTRACT_TICKET);
        }
    }

    private static boolean isLogined() {
        return WGAuthManager.getInstance().isAuthorized();
    }

    public static void requestSendSMSCode(String nation_code, String tel, WGAuthManager.OnRequestSendSMSCodeListener listener) {
        WGAuthManager.getInstance().requestSendSMSCode(nation_code, tel, listener);
    }
}
