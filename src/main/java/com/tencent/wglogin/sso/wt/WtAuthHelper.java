/*
 * Drives login through the wlogin SDK for one app id: it restores a stored session on first use,
 * starts a quick login from an Activity, finishes it from the returned Intent, refreshes tickets
 * without a password, and clears stored login data. SDK requests run on a lazily created
 * background HandlerThread, while SDK listener callbacks and posted errors run on the main looper.
 * There, the Front methods update the authorized and authorizing flags and the held license and
 * profile. init must run first because it creates the main-thread handler, and
 * evaluateAuthorization, reached lazily through ensureEvaluated, creates the SDK helper that the
 * request paths call. Quick-login and clear results go to the authorize listener, and refresh
 * results go to the refresh listener.
 */
package com.tencent.wglogin.sso.wt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.sso.SsoUserProfile;
import com.tencent.wglogin.sso.SsoUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/***
 * <h1> handle for WT auth about things!</h1>
 */

public class WtAuthHelper {

    private final static ALog.ALogger logger = SsoUtils.createLogger("WtAuthHelper");

    /**
     * Extra domains added to every signature request, in buildLoginParam and setupExtra; init
     * appends to this list and never replaces it.
     */
    private List<String> mPSkeyDomains = new ArrayList<>();

    /**
     * Signature map passed both to GetStWithoutPasswd and to the quick-login result parameter, so
     * both flows ask for the same ticket set.
     */
    private final static int SIG_FLAG = 1052832;
    private final static int WT_LOGIN_TIMEOUT = 5000;
    private final static int WT_ICON_TYPE = 4;

    private WtLicense mLicense;
    private SsoUserProfile mUserProfile;
    private long mWtAppId;

    private boolean mIsAuthorized;// whether a valid authorization is currently held

    private boolean mIsAuthorizing;// true while an authorization request is pending its result

    /**
     * True from the moment requestClearAuth schedules an SDK clear until its main-thread
     * completion runs; while it is set, preprocess rejects new requests.
     */
    private boolean mIsSDKClearing;

    /**
     * Set once evaluateAuthorization has finished, whatever it found, so ensureEvaluated runs the
     * evaluation at most once unless evaluateAuthorization is called directly.
     */
    private boolean mIsEvaluated;

    private WtloginHelper mSDKAuthHelper;

    private OnWtAuthListener mOnAuthorizeListener;
    private OnWtAuthListener mOnRefreshListener;

    private Handler mFrontHandler;
    private Context mContext;
    private HandlerThread backThread;
    private Handler backHandler;
    /**
     * Tasks submitted before the background looper exists; they are drained either in
     * onLooperPrepared or by a later callBackThreadHander call.
     */
    private final List<Runnable> runnableList = Collections.synchronizedList(new ArrayList<Runnable>());

    public WtAuthHelper(Context context) {
        mContext = context;
    }

    /**
     * Must be called before any request or error path, since postAuthError and every listener
     * callback post through mFrontHandler.
     */
    public void init(long wtAppId, List<String> pskeyDomains) {
        mWtAppId = wtAppId;
        if (pskeyDomains != null) {
            mPSkeyDomains.addAll(pskeyDomains);
        }

        mFrontHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * evaluate authorization automatically when first used.
     */
    public void evaluateAuthorization() {
        // Creates a fresh SDK helper and registers the listener, so each direct call replaces the
        // previous helper.
        loadSDKAuthHelperHeavily();
        String lastAccount = readLastAccount();

        if (lastAccount != null) {
            WtLicense wtLicense = readLicense(lastAccount);
            boolean isYellow = readAuthState(lastAccount);
            SsoUserProfile userProfile = readUserProfile(lastAccount);
            // A stored session is restored only if the SDK needs no password for the last account,
            // its local signature gives an integrated license, and basic user info can be read;
            // otherwise the helper stays unauthorized.
            if (isYellow && wtLicense != null && wtLicense.isIntegrated() && userProfile != null) {
                setupAuthData(wtLicense, userProfile);
            }
        }

        mIsEvaluated = true;
    }

    private void ensureEvaluated() {
        if (mIsEvaluated) {
            return;
        }

        evaluateAuthorization();
    }

    public void setOnAuthorizeListener(OnWtAuthListener authListener) {
        mOnAuthorizeListener = authListener;
    }

    public void setOnRefreshListener(OnWtAuthListener refreshListener) {
        mOnRefreshListener = refreshListener;
    }

    /**
     * FLOW: requestRefreshAuth-->doNoPassAuthorize-->onGetStWithoutPasswdFront
     */
    public void requestRefreshAuth() {
        // getUserId is null when nothing is authorized, and in that case requestNoPassAuthorize
        // throws a NullPointerException instead of reporting an error.
        ensureEvaluated();
        requestNoPassAuthorize(getUserId());
    }

    /**
     * FLOW: doNoPassAuthorize
     */
    private void requestNoPassAuthorize(final String account) {
        checkNullPoint(account, "account");

        // Sets mIsAuthorizing; a rejected call gets REENTER on the refresh listener instead.
        if (!preprocess(true)) {
            return;
        }

        callBackThreadHander(new Runnable() {
            @Override
            public void run() {
                doNoPassAuthorize(account);
            }
        });
    }

    /**
     * FLOW: requestAuthIntent-->commitAuthIntent-->onQuickLoginFront
     */
    public void requestAuthIntent(Activity activity) {
        // The quick login is started directly on the calling thread and does not go through
        // preprocess, so mIsAuthorizing is not set by this call.
        ensureEvaluated();

        long beginTime = System.currentTimeMillis();

        int ret;
        logger.i("appId = " + getAppId() + " subId = " + getSubId() + " apiVersion = " + getQQApiVersion());
        ret = getSDKAuthHelper().quickLogin(activity, getAppId(), getSubId(), getQQApiVersion(), new WtloginHelper.QuickLoginParam());
        logger.i("sdk login time: " + (System.currentTimeMillis() - beginTime));

        // The SDK return code only selects how login continues; both logged codes mean the result
        // will come back through an Activity result that must be passed to commitAuthIntent.
        if (-2000 == ret) {
            logger.i("sdk Login through Web");
        } else if (-2001 == ret) {
            logger.i("sdk Login through QQClient");
        } else {
            // Any other code is reported at once, without posting, to the authorize listener.
            notifyAuthError(null, AuthError.UNKNOWN, false);
        }
    }

    /**
     * Parameter handed to onQuickLoginActivityResultData; it carries the signature map, the
     * configured domains and the app id, and its userSigInfo later reaches onQuickLoginFront
     * through the listener.
     */
    private WtloginHelper.QuickLoginParam buildLoginParam() {
        WtloginHelper.QuickLoginParam param = new WtloginHelper.QuickLoginParam();
        param.sigMap = SIG_FLAG;
        param.userSigInfo._domains.addAll(mPSkeyDomains);
        param.appid = getAppId();

        return param;
    }

    public void commitAuthIntent(final Intent resultIntent) {
        // Rejects with REENTER while another request or an SDK clear is pending; on success the
        // result is handled on the background thread.
        if (!preprocess(false)) {
            return;
        }

        ensureEvaluated();

        callBackThreadHander(new Runnable() {
            @Override
            public void run() {
                doCommitAuthIntent(resultIntent);
            }
        });
    }

    /**
     * Clears the in-memory session at once on the calling thread, then removes the SDK's stored
     * data for the same account on the background thread and reports onAuthCleared from the main
     * thread.
     */
    public void requestClearAuth() {
        logger.i("clearing license, account is: " + getUserId() + ", mIsAuthorizing=" + mIsAuthorizing);
        // Captured before clearAuthData nulls the license, because getUserId reads from mLicense.
        final String account = getUserId();

        if (mIsAuthorized) {
            clearAuthData();
        }

        // Without an evaluated SDK helper there is nothing stored to clear, so no onAuthCleared is
        // reported in this case.
        if (mSDKAuthHelper == null) {
            logger.i("requestClearAuth:  mSDKAuthHelper is null");
            return;
        }

        // A second clear while one is pending is dropped, and it gets no callback of its own.
        if (mIsSDKClearing) {
            return;
        }

        mIsSDKClearing = true;
        callBackThreadHander(new Runnable() {
            @Override
            public void run() {
                clearSDKAuthData(account);
                getFrontThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIsSDKClearing = false;
                        logger.i("SDK Auth data cleared");
                        notifyAuthCleared(account);
                    }
                });
            }
        });
    }

    public WtLicense getLicense() {
        ensureEvaluated();
        return mLicense;
    }

    public SsoUserProfile getUserProfile() {
        ensureEvaluated();
        return mUserProfile;
    }

    /**
     * Not guarded by ensureEvaluated, so before evaluation this returns null even if a stored
     * session exists.
     */
    public String getUserId() {
        return mLicense == null ? null : mLicense.getUserId();
    }

    public boolean isAuthorized() {
        ensureEvaluated();

        return mIsAuthorized;
    }

    public boolean isAuthorizing() {
        return mIsAuthorizing;
    }

    private void loadSDKAuthHelperHeavily() {
        long start = System.currentTimeMillis();
        mSDKAuthHelper = new WtloginHelper(mContext.getApplicationContext());
        logger.i("loadSDKAuthHelperHeavily need time(ms) " + (System.currentTimeMillis() - start));

        mSDKAuthHelper.SetAppClientVersion(getAppClientVersion());
        mSDKAuthHelper.SetTimeOut(WT_LOGIN_TIMEOUT);
        mSDKAuthHelper.SetImgType(WT_ICON_TYPE);
        mSDKAuthHelper.SetListener(mWtLoginListener);
    }

    private void setupAuthData(WtLicense license, SsoUserProfile userProfile) {
        mIsAuthorized = true;
        mLicense = license;
        mUserProfile = userProfile;
    }

    private void clearAuthData() {
        mIsAuthorized = false;
        mLicense = null;
        mUserProfile = null;
    }

    private void clearSDKAuthData(String account) {
        if (account == null) {
            logger.i("clearAuthorization: ignore null account");
            return;
        }

        getSDKAuthHelper().ClearUserLoginData(account, getAppId());
    }

    /**
     * Admission check shared by the refresh and commit paths: it returns false and posts REENTER
     * if a request or clear is pending, and otherwise marks a request as pending. The flag is
     * reset on the main thread by the Front handlers or by a posted non-REENTER error.
     */
    private boolean preprocess(boolean refreshFlag) {
        if (mIsAuthorizing || mIsSDKClearing) {// due process
            logger.i("has request in process now: mIsAuthorizing=" + mIsAuthorizing + ", mIsSDKClearing="
                    + mIsSDKClearing);
            postAuthError(null, AuthError.REENTER, refreshFlag);
            return false;
        }

        mIsAuthorizing = true;
        return true;
    }

    // doNoPassAuthorize is only invoked from requestNoPassAuthorize
    private void doNoPassAuthorize(String account) {
        logger.i("doNoPassAuthorize");
        WUserSigInfo userSigInfo = new WUserSigInfo();
        setupExtra(userSigInfo);

        // The app id is passed as both source and destination app id.
        int ret = getSDKAuthHelper().GetStWithoutPasswd(account, getAppId(), getAppId(), getSubId(), SIG_FLAG,
                userSigInfo);

        // Runs on the background thread; only immediate failures are handled here, and the normal
        // result arrives later through OnGetStWithoutPasswd.
        handleWtAuthRequestStatus(account, ret, true);
    }

    private void doCommitAuthIntent(Intent resultIntent) {
        // With a null Intent the account is the literal "unknow", but the null Intent is still
        // handed to the SDK.
        String account = resultIntent == null ? "unknow" : getSDKAuthHelper()
                .getUserAccountFromQuickLoginResultData(resultIntent);
        logger.i("doCommitAuthIntent: account=" + account);
        int ret = getSDKAuthHelper().onQuickLoginActivityResultData(buildLoginParam(), resultIntent);
        handleWtAuthRequestStatus(account, ret, false);
    }

    /**
     * Maps the synchronous SDK return code: -1001 waits for the listener, -1017 becomes CANCELED,
     * and any other code, for example -5, becomes SDK_ERROR with reason -5. Both errors are posted
     * to the main thread, which also clears mIsAuthorizing.
     */
    private void handleWtAuthRequestStatus(String account, int ret, boolean refreshFlag) {
        switch (ret) {
            case -1001:// request continues, the result arrives through the listener
                break;
            case -1017:
                AuthError.CANCELED.setReason(ret);
                postAuthError(account, AuthError.CANCELED, refreshFlag);
                break;
            default:
                AuthError.SDK_ERROR.setReason(ret);
                postAuthError(account, AuthError.SDK_ERROR, refreshFlag);
                break;
        }
    }

    private void setupExtra(WUserSigInfo userSigInfo) {
        // Replaces any domains already on the object, so the list matches mPSkeyDomains exactly.
        userSigInfo._domains.clear();
        userSigInfo._domains.addAll(mPSkeyDomains);
    }

    private long getAppId() {
        return mWtAppId;
    }

    private String readLastAccount() {
        WloginLastLoginInfo loginInfo = getSDKAuthHelper().GetLastLoginInfo();
        return loginInfo != null ? loginInfo.mAccount : null;
    }

    /**
     * True means the SDK can still act for the account without a password; a null or empty account
     * always counts as not authorized.
     */
    private boolean readAuthState(String account) {

        if (TextUtils.isEmpty(account)) {
            return false;
        }

        return !getSDKAuthHelper().IsNeedLoginWithPasswd(account, getAppId());
    }

    private WtLicense readLicense(String account) {
        WUserSigInfo sigInfo = getSDKAuthHelper().GetLocalSig(account, getAppId());
        if (sigInfo == null) {
            logger.e("this account has no license, account=" + account);
            return null;
        }

        WtLicense license = extractWtLicense(sigInfo, false);
        // The license gets its user id from the account that was looked up, not from a value
        // inside the signature.
        license.setUserId(account);

        return license;
    }

    private SsoUserProfile readUserProfile(String account) {
        WloginSimpleInfo wtUserInfo = new WloginSimpleInfo();
        if (getSDKAuthHelper().GetBasicUserInfo(account, wtUserInfo)) {
            SsoUserProfile profile = new SsoUserProfile(account);
            // Nick name and image URL are decoded as UTF-8 byte arrays, and age and gender are
            // taken from the first element of their arrays.
            profile.setNickName(new String(wtUserInfo._nick, Charset.forName("UTF-8")));
            profile.setHeadUrl(new String(wtUserInfo._img_url, Charset.forName("UTF-8")));
            profile.setAge(wtUserInfo._age[0]);
            // wt gender 0 -> 2, wt gender 1 -> 1, anything else -> 0
            profile.setGender(wtUserInfo._gender[0] == 0 ? 2 : (wtUserInfo._gender[0] == 1 ? 1 : 0));

            return profile;
        }

        // Returned when the SDK has no basic info for the account; both callers then treat the
        // session as unusable.
        return null;
    }

    private WtLicense extractWtLicense(WUserSigInfo userSigInfo, boolean isNew) {// boolean isNew:new sig get from sever,old sig from local
        // Callers must set uin first; handleWtAuthResult overwrites it with the listener's account
        // for this reason.
        String account = userSigInfo.uin;

        // A2 ticket
        Ticket ticketA2 = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 64);

        // St ticket
        Ticket ticketSt = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 128);

        // Skey ticket
        Ticket ticketSkey = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 4096);

        // StWeb ticket
        Ticket ticketStWeb = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 32);

        // PsKey ticket
        Ticket ticketPsKey = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 1048576);

        // Each ticket is read from the same signature info by its own mask and stored under its
        // type; isIntegrated on the result decides whether callers accept it.
        WtLicense license = new WtLicense(account);
        license.setTicket(WtTicketType.A2, ticketA2);
        license.setTicket(WtTicketType.ST, ticketSt);
        license.setTicket(WtTicketType.SKEY, ticketSkey);
        license.setTicket(WtTicketType.STWEB, ticketStWeb);
        license.setTicket(WtTicketType.PSKEY, ticketPsKey);
        license.setAppId(mWtAppId);

        return license;
    }

    private void handAuthSuccess(WtLicense license, SsoUserProfile userProfile, boolean refreshFlag) {
        // A successful login shuts down the background thread, so the next request starts a new
        // one through callBackThreadHander.
        stopBackThread();
        setupAuthData(license, userProfile);
        notifyAuthSuccess(license.getUserId(), license, userProfile, refreshFlag);
    }

    private void handleAuthError(String account, AuthError error, ErrMsg errMsg, boolean refreshFlag) {
        if (errMsg != null) {
            error.setMessage(errMsg.getTitle());
        }
        // For errors other than SDK_ERROR and TIME_OUT the state is re-read from the SDK: if the
        // account still needs no password, the held license and profile are kept, and otherwise
        // they are cleared. For example, UNKNOWN with a null account always clears, since
        // readAuthState returns false.
        if (error != AuthError.SDK_ERROR && error != AuthError.TIME_OUT) {
            mIsAuthorized = readAuthState(account);
            if (!mIsAuthorized) {
                clearAuthData();
            }
        }
        notifyAuthError(account, error, refreshFlag);
    }

    /**
     * When a session is held, the full clear runs, with the background SDK clear and
     * onAuthCleared. Otherwise only the SDK data is cleared, synchronously on the current thread
     * and without a callback.
     */
    private void handleKick(String account) {
        if (mIsAuthorized) {
            requestClearAuth();
        } else {
            clearSDKAuthData(account);
        }
    }

    /**
     * Runs on the main thread with the listener's result code: 0 needs both an integrated license
     * and a readable profile to succeed, and -1000 is a timeout. For any other code, a refresh
     * whose code util.shouldKick flags becomes SSO_TOKEN_INVALID, while quick login reports
     * UNKNOWN. Flagged codes then also clear stored login data.
     */
    private void handleWtAuthResult(int ret, String account, WUserSigInfo userSigInfo, ErrMsg errMsg,
                                    boolean refreshFlag) {
        switch (ret) {
            case 0:// success
                userSigInfo.uin = account;
                WtLicense license = extractWtLicense(userSigInfo, true);
                SsoUserProfile userProfile = readUserProfile(userSigInfo.uin);
                if (license != null && license.isIntegrated() && userProfile != null) {
                    handAuthSuccess(license, userProfile, refreshFlag);
                } else {
                    handleAuthError(account, AuthError.UNKNOWN, errMsg, refreshFlag);
                }
                break;
            case -1000:// timeout
                handleAuthError(account, AuthError.TIME_OUT, errMsg, refreshFlag);
                break;
            default:
                AuthError authError = refreshFlag && util.shouldKick(ret) ? AuthError.SSO_TOKEN_INVALID
                        : AuthError.UNKNOWN;
                handleAuthError(account, authError, errMsg, refreshFlag);
                // handleAuthError has already run, so if readAuthState said a password is needed,
                // mIsAuthorized is false here and handleKick takes the SDK-only branch.
                if (util.shouldKick(ret)) {
                    handleKick(account);
                }
                break;
        }
    }

    private void onQuickLoginFront(final String account, WtloginHelper.QuickLoginParam loginParam, int ret,
                                   final ErrMsg errMsg) {
        logger.i("onQuickLoginFront: account=" + account + ", ret=" + ret + ", errMsg=" + (errMsg == null ? null : errMsg.getMessage()));
        // The pending request ends before the result is handled, so a listener may start a new
        // request from inside its callback.
        mIsAuthorizing = false;
        handleWtAuthResult(ret, account, loginParam.userSigInfo, errMsg, false);
    }

    private void onGetStWithoutPasswdFront(String account, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
                                           long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
        logger.i("OnGetStWithoutPasswd: account=" + account + ", ret=" + ret + ", errMsg=" + (errMsg == null ? null : errMsg.getMessage()));
        mIsAuthorizing = false;
        handleWtAuthResult(ret, account, userSigInfo, errMsg, true);
    }

    /**
     * Exceptions are always reported with refreshFlag false, so they reach the authorize listener
     * even during a refresh.
     */
    private void onExceptionFront(final ErrMsg errMsg, int cmd, final WUserSigInfo userSigInfo) {
        mIsAuthorizing = false;

        logger.e("onExceptionFront: userSigInfo=" + userSigInfo + ", errMsg="
                + (errMsg == null ? null : errMsg.getMessage()) + " cmd=" + cmd);

        // The account comes from the signature info's uin, and it is null when none is supplied,
        // which makes handleAuthError clear the held session.
        handleAuthError(userSigInfo != null ? userSigInfo.uin : null, AuthError.UNKNOWN, errMsg, false);
    }


    private void checkNullPoint(Object obj, String name) {
        if (obj == null) {
            throw new NullPointerException((name == null ? "param" : name) + " can't be null!");
        }
    }

    private Handler getFrontThreadHandler() {
        return mFrontHandler;
    }

    // Runs the task on the background login thread, queueing it until the thread's looper is ready
    private void callBackThreadHander(Runnable task) {
        // With a live handler the task is simply posted. Otherwise it is queued, and the first
        // call starts the thread whose onLooperPrepared creates the handler and runs the queued
        // tasks in order on the background thread. If the thread exists but its handler is not yet
        // set, the task stays queued for that drain.
        if (backHandler != null) {
            backHandler.post(task);
        } else {
            if (task != null) {
                runnableList.add(task);
            }
            if (backThread == null) {
                backThread = new HandlerThread("login_thread") {
                    @Override
                    protected void onLooperPrepared() {
                        super.onLooperPrepared();
                        backHandler = new Handler(backThread.getLooper());
                        synchronized (runnableList) {
                            for (Runnable task : runnableList) {
                                task.run();
                            }
                            runnableList.clear();
                        }
                    }
                };
                backThread.start();
            } else if (backHandler != null) {
                synchronized (runnableList) {
                    for (Runnable pending : runnableList) {
                        backHandler.post(pending);
                    }
                    runnableList.clear();
                }
            }
        }
    }

    private WtloginHelper getSDKAuthHelper() {
        return mSDKAuthHelper;
    }

    /**
     * Nulling both fields lets callBackThreadHander build a new thread later; error paths never
     * call this, so the thread stays alive for reuse after a failure.
     */
    private void stopBackThread() {
        if (backThread != null) {
            backThread.quit();
            backThread = null;
            backHandler = null;
        }
    }

    private int getSubId() {
        return 1;
    }

    private String getQQApiVersion() {
        return "1";
    }

    private int getAppClientVersion() {
        return 0x100;
    }

    private void postAuthError(final String account, final AuthError error, final boolean refreshFlag) {
        getFrontThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Every posted error except REENTER also ends the pending request.
                if (error != AuthError.REENTER) {
                    mIsAuthorizing = false;
                }
                notifyAuthError(account, error, refreshFlag);
            }
        });
    }

    /**
     * refreshFlag selects the listener: true goes to the refresh listener and false to the
     * authorize listener, and a missing listener drops the event.
     */
    private void notifyAuthSuccess(String account, WtLicense license, SsoUserProfile userProfile, boolean refreshFlag) {
        if (!refreshFlag) {
            if (mOnAuthorizeListener != null) {
                mOnAuthorizeListener.onAuthSuccess(account, license, userProfile, refreshFlag);
            }
        } else {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onAuthSuccess(account, license, userProfile, refreshFlag);
            }
        }
    }

    private void notifyAuthError(String account, AuthError error, boolean refreshFlag) {
        if (!refreshFlag) {
            if (mOnAuthorizeListener != null) {
                mOnAuthorizeListener.onAuthError(account, error, refreshFlag);
            }
        } else {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onAuthError(account, error, refreshFlag);
            }
        }
    }

    /**
     * Clearing is reported only to the authorize listener.
     */
    private void notifyAuthCleared(String account) {
        if (mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthCleared(account);
        }
    }

    /**
     * Every SDK callback is re-posted to the main looper with its arguments, so the Front handlers
     * and all the state they change run on the main thread.
     */
    private WtloginListener mWtLoginListener = new WtloginListener() {

        @Override
        public void onQuickLogin(final String account, final WtloginHelper.QuickLoginParam loginParam,
                                 final int ret, final ErrMsg errMsg) {
            getFrontThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onQuickLoginFront(account, loginParam, ret, errMsg);
                }
            });
        }

        @Override
        public void OnGetStWithoutPasswd(final String account, final long dwSrcAppid, final long dwDstAppid,
                                         final int dwMainSigMap, final long dwSubDstAppid, final WUserSigInfo userSigInfo, final int ret,
                                         final ErrMsg errMsg) {
            getFrontThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onGetStWithoutPasswdFront(account, dwSrcAppid, dwDstAppid, dwMainSigMap, dwSubDstAppid, userSigInfo,
                            ret, errMsg);
                }
            });
        }

        @Override
        public void OnException(final ErrMsg errMsg, final int cmd, final WUserSigInfo userSigInfo) {
            getFrontThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onExceptionFront(errMsg, cmd, userSigInfo);
                }
            });
        }
    };

    /**
     * Callbacks run on the main thread, except an UNKNOWN error from requestAuthIntent, which runs
     * on the caller's thread; refreshFlag tells which flow produced the event.
     */
    public interface OnWtAuthListener {
        public void onAuthSuccess(String account, WtLicense license, SsoUserProfile userProfile, boolean refreshFlag);

        public void onAuthError(String account, AuthError error, boolean refreshFlag);

        /**
         * Called after the SDK's stored data for the account has been cleared.
         */
        public void onAuthCleared(String account);
    }

}
