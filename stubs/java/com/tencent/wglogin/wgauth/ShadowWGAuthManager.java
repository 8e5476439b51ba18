package com.tencent.wglogin.wgauth;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;
import com.tencent.wglogin.framework.common.ALog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the native library libwglogin (the sign-in service client that WGAuthManager's
 * native_* methods call), for the Robolectric host: registered in robolectric.properties as the
 * shadow of WGAuthManager, it implements those methods in Java and answers through the same
 * onNative* callbacks, on the main thread, as the library would.
 * It signs in no real account: each third-party sign-in (its auth type and account) maps to one
 * fixed WeGame user id, with fresh random tickets. A phone sign-in needs the code that
 * native_request_send_smscode issued for that number ({@link #lastSmsCode}); a wrong code is the
 * service's business error 10700, and the number of a phone account is recorded as the user's bound
 * phone on the login host.
 */
@Implements(WGAuthManager.class)
public class ShadowWGAuthManager {
    private static final String TAG = "WGLoginNative";
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> webTokens = new HashMap<>();
    private static final Random random = new Random();

    @RealObject
    private WGAuthManager real;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The code last sent to the phone number, as the user would read it from the SMS. */
    public static synchronized String lastSmsCode(String phoneNum) {
        return smsCodes.get(phoneNum);
    }

    @Implementation
    protected int native_init(String appId, String clientType, String deviceId, String wgServer, String vipList, int loginType,
                              final String userId, final String openId, String ticket, final boolean isReallyNewUser) {
        if (userId != null && ticket != null) {
            // started with a saved license, the library renews its tickets and hands on a web token
            final String token = newTicket();
            final String webToken = newTicket();
            synchronized (ShadowWGAuthManager.class) {
                tokens.put(userId, token);
                webTokens.put(userId, webToken);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback("onNativeAutoRefreshWGLicense", new Class[]{String.class, String.class, String.class, String.class, boolean.class},
                            userId, openId, token, webToken, isReallyNewUser);
                }
            });
        }
        return 0;
    }

    @Implementation
    protected int native_start_auth(int authType, final SsoLicense license, final BaseAuthorizer authorizer) {
        final String account = license.getUserId() != null ? license.getUserId() : license.getAccessTicket();
        if (account == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    authorizer.onNativeAuthFailed(3, 10701, "帐号信息为空");
                }
            });
            return 0;
        }
        if (license.getAuthType() == SsoAuthType.TELEPHONE) {
            String code;
            synchronized (ShadowWGAuthManager.class) {
                code = smsCodes.get(account);
            }
            if (code == null || !code.equals(license.getAccessTicket())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        authorizer.onNativeAuthFailed(3, 10700, "验证码错误");
                    }
                });
                return 0;
            }
        }
        String key = authType + ":" + account;
        long id = UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8"))).getMostSignificantBits() & Long.MAX_VALUE;
        final String userId = String.valueOf(1000000000L + id % 9000000000L);
        final String token = newTicket();
        final String webToken = newTicket();
        final boolean isNewUser;
        synchronized (ShadowWGAuthManager.class) {
            isNewUser = !webTokens.containsKey(userId);
            tokens.put(userId, token);
            webTokens.put(userId, webToken);
        }
        ALog.i(TAG, "start auth: " + key + " -> " + userId);
        if (license.getAuthType() == SsoAuthType.TELEPHONE) {
            recordPhone(userId, account);
        }
        post(new Runnable() {
            @Override
            public void run() {
                authorizer.onNativeAuthSuccess(userId, "openid-" + userId, token, account, webToken, isNewUser);
            }
        });
        return 0;
    }

    @Implementation
    protected int native_clear_auth(String userId) {
        synchronized (ShadowWGAuthManager.class) {
            tokens.remove(userId);
        }
        return 0;
    }

    @Implementation
    protected int native_request_ctt(final String userId, String token) {
        final boolean valid;
        synchronized (ShadowWGAuthManager.class) {
            valid = token != null && token.equals(tokens.get(userId));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback("onNativeRequestCTTSuccess", new Class[]{String.class, String.class, String.class, boolean.class},
                            userId, newTicket(), newTicket(), true);
                } else {
                    callback("onNativeRequestCTTError", new Class[]{int.class, int.class, String.class}, 3, 11003, "票据失效");
                }
            }
        });
        return 0;
    }

    @Implementation
    protected int native_request_wt(final String userId) {
        final String wt = native_request_wt_syn(userId);
        post(new Runnable() {
            @Override
            public void run() {
                callback("onNativeRequestWTSuccess", new Class[]{String.class, String.class, boolean.class}, userId, wt, wt != null);
            }
        });
        return 0;
    }

    @Implementation
    protected String native_request_wt_syn(String userId) {
        synchronized (ShadowWGAuthManager.class) {
            if (!tokens.containsKey(userId)) {
                return null;
            }
            String wt = webTokens.get(userId);
            if (wt == null) {
                wt = newTicket();
                webTokens.put(userId, wt);
            }
            return wt;
        }
    }

    @Implementation
    protected int native_auto_refresh_sso_license(String userId) {
        return native_request_sso_license(userId);
    }

    @Implementation
    protected int native_request_sso_license(final String userId) {
        final boolean valid;
        synchronized (ShadowWGAuthManager.class) {
            valid = tokens.containsKey(userId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback("onNativeRequestSsoLicenseSuccess", new Class[]{String.class, String.class, boolean.class},
                        userId, newTicket(), valid);
            }
        });
        return 0;
    }

    @Implementation
    protected int native_request_send_smscode(String countryCode, String phoneNum) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (ShadowWGAuthManager.class) {
            smsCodes.put(phoneNum, code);
        }
        ALog.i(TAG, "sms code sent to " + countryCode + " " + phoneNum);
        post(new Runnable() {
            @Override
            public void run() {
                callback("onNativeRequestSendSmsCodeSuccess", new Class[0]);
            }
        });
        return 0;
    }

    @Implementation
    protected int native_refresh_wegametoken(String userId) {
        return 0;
    }

    /**
     * A phone account's number is its bound phone: the service records it with the user on the
     * login host (the replacement server, LoginCommands) before the sign-in completes. Without the
     * replacement server's setting nothing is sent.
     */
    private void recordPhone(String userId, String phoneNum) {
        String url = real.getWGServer() + "/clientapi/phone_login?user_id=" + userId + "&phone_num=" + phoneNum;
        if (url.equals(OkHttpClientHolder.serverUrl(url))) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(OkHttpClientHolder.serverUrl(url)).openConnection();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            ALog.w(TAG, "phone not recorded: " + e);
        }
    }

    private static String newTicket() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private void callback(String name, Class<?>[] types, Object... args) {
        try {
            Method method = WGAuthManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(real, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
