/*
 * Starts the push SDK and keeps the server's record of this device's token in step with the login
 * state. startPushService configures the SDK, caches the token and registers the device. Only
 * after registration succeeds does it attach an observer to the session state. That observer
 * reports the token on a ticket login and withdraws it on a guest login, with the static
 * sPushToken and sUserId shared between these paths. Registration fills sUserId and unregistration
 * clears it, so unregistering only does work after a registration has stored a user id.
 */
package com.tencent.wegame.mangod.xinge;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

public class XGPushHelper {
    private static final String TAG = XGPushHelper.class.getSimpleName();
    // 推送服务下发的token
    private static String sPushToken = null;
    //用户登录后的uuid
    private static String sUserId = null;

    /**
     * Kept in a static field so the same instance is passed to observeForever. Session states
     * other than the two handled here are ignored.
     */
    private static Observer<SessionServiceProtocol.SessionState> mObserver = new Observer<SessionServiceProtocol.SessionState>() {
        @Override
        public void onChanged(SessionServiceProtocol.SessionState state) {
            if (state == SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
                registerPushToken();
            } else if (state == SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
                unregisterPushToken();
            }
        }
    };

    /**
     * 启动信鸽推送服务
     */
    public static void startPushService(final Context context, boolean enableDebug) {
        // 是否开启debug模式，Release版本传false，测试版可传true，开启debug模式，有助于定位问题
        XGPushConfig.enableDebug(context, !GlobalConfig.gIsReleaseVersion);

        // 定制自己应用厂商的appid和appkey
        XGPushConfig.setMiPushAppId(context, "YOUR_MI_PUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(context, "YOUR_MI_PUSH_APP_KEY");
        XGPushConfig.setMzPushAppId(context, "YOUR_MZ_PUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(context, "YOUR_MZ_PUSH_APP_KEY");
        XGPushConfig.setOppoPushAppId(context, "YOUR_OPPO_PUSH_APP_ID");
        XGPushConfig.setOppoPushAppKey(context, "YOUR_OPPO_PUSH_APP_KEY");

        // 允许其它推送使用
        XGPushConfig.enableOtherPush(context, true);

        //获取当前设备上的推送token
        sPushToken = XGPushConfig.getToken(context);
        // The null check covers a device that has no token yet. The token is read and cached again
        // once registration succeeds.
        if(WGServiceManager.findService(CacheServiceProtocol.class)!=null){
            if(sPushToken!=null) {
                WGServiceManager.findService(CacheServiceProtocol.class).put("sPushToken", sPushToken);
            }
        }

        // Registration is asynchronous, and a failure is only logged, so in that case the session
        // observer is not attached and no token is reported to the server.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                TLog.w(TAG, "注册成功，设备token为:" + data + " flag:" + flag);

                // Work is moved to the main thread, where LiveData requires observeForever to be
                // called.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        //注册成功后再获取一次推送token
                        sPushToken = XGPushConfig.getToken(context);
                        if(WGServiceManager.findService(CacheServiceProtocol.class)!=null && sPushToken != null){
                            WGServiceManager.findService(CacheServiceProtocol.class).put("sPushToken", sPushToken);
                        }

                        //推送注册成功后再监听登录态，据此上报或注销推送token
                        WGServiceManager.findService(SessionServiceProtocol.class).getSessionState()
                                .observeForever(mObserver);
                    }
                });
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                TLog.e(TAG, "startPushService.onFail:" + data + " " + errCode + " " + msg);
            }
        });
    }

    /**
     * Reads the current user id on each call, so a new login replaces the stored one. With an
     * empty token or id it returns without doing anything. Otherwise it binds the account in the
     * push SDK and separately reports the token to the server, and either call can fail on its
     * own.
     */
    private static void registerPushToken() {
        sUserId = WGServiceManager.findService(SessionServiceProtocol.class).userId();

        if (TextUtils.isEmpty(sPushToken) || TextUtils.isEmpty(sUserId)) {
            return;
        }

        XGPushManager.bindAccount(Utils.getApp(), sUserId,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        TLog.i(TAG, "bindAccount.onSuccess:" + data + " " + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        TLog.e(TAG, "bindAccount.onFail:" + data + " " + errCode + " " + msg);
                    }
                });

        RegisterPushTokenProtocol.Param param = new RegisterPushTokenProtocol.Param();
        param.userId = sUserId;
        param.token = sPushToken;
        // Param is filled before posting, so the request carries the values read now. The log
        // lines below read the static sPushToken when the callback fires.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                new RegisterPushTokenProtocol()
                        .postReq(param, new ProtocolCallback<ProtocolResult>() {
                            @Override
                            public void onSuccess(ProtocolResult result) {
                                TLog.i(TAG, "Register push token[" + sPushToken + "] succeeded");
                            }

                            @Override
                            public void onFail(int errCode, String msg) {
                                TLog.e(TAG, "Failed to register push token[" + sPushToken + "]");
                            }
                        });
            }
        });
    }

    /**
     * Needs both a token and a user id from an earlier registerPushToken. A guest login before any
     * ticket login, or a second guest login in a row, returns here without contacting the SDK or
     * the server.
     */
    private static void unregisterPushToken() {
        if (TextUtils.isEmpty(sPushToken) || TextUtils.isEmpty(sUserId)) {
            return;
        }

        UnregisterPushTokenProtocol.Param param = new UnregisterPushTokenProtocol.Param();
        param.userId = sUserId;
        param.token = sPushToken;

        // 将sUserId置为null,要放到sUserId使用后,不然后可能导致后续使用时sUserId为空从而业务异常
        sUserId = null;

        // Uses param.userId because sUserId has already been cleared above.
        XGPushManager.delAccount(Utils.getApp(), param.userId,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        TLog.i(TAG, "delAccount.onSuccess:" + data + " " + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        TLog.e(TAG, "delAccount.onFail:" + data + " " + errCode + " " + msg);
                    }
                });

        // As with registration, the SDK unbinding and the server request are sent independently,
        // and their failures are only logged.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                new UnregisterPushTokenProtocol()
                        .postReq(param, new ProtocolCallback<ProtocolResult>() {
                            @Override
                            public void onSuccess(ProtocolResult result) {
                                TLog.i(TAG, "Unregister push token[" + sPushToken + "] succeeded");
                            }

                            @Override
                            public void onFail(int errCode, String msg) {
                                TLog.e(TAG, "Failed to unregister push token[" + sPushToken + "]");
                            }
                        });
            }
        });
    }
}
