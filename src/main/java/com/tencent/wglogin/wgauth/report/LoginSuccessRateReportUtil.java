/*
 * Builds login metrics as Properties and hands them to the callback held by
 * LoginSuccessRateReporService. Each public method picks the total-count or failed-count event
 * name and sets a type, and the failure methods also set a reason string. appendAppInfo then adds
 * version, app id, user id, open id and token, and the event is logged with the token masked
 * before reportEvent sends it. Failure methods first drop errors they do not count: network
 * errors, canceled or uninstalled third-party auth, and listed business reasons.
 */
package com.tencent.wglogin.wgauth.report;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.framework.common.ALog;

import java.util.Properties;

public class LoginSuccessRateReportUtil {
    private static final String TAG = "LoginSuccessRateReport";


    private static String getmappId() {
        return String.valueOf(AppConfig.wgAppId);
    }

    private static String getSdkVersion() {
        return AppConfig.version;
    }

    private static String getCt() {
        return AppConfig.getCt();
    }

    /** 页面点击登录的次数 */
    public static void reportManuaLoginCount(SsoAuthType loginMethod) {
        String eventId = getLoginCountEventId(); //登录请求总数事件名称
        Properties params = new Properties();
        // A null loginMethod becomes the text "null" here instead of throwing.
        params.setProperty("type", loginMethod+"");
        appendAppInfo(params);

        log("reportManuaLoginCount eventId:"+eventId+", "+toLogString(params));
        reportEvent(eventId,params);

    }

    /**
     * Reads the callback on every call, so a callback set later is picked up; with none set the
     * event is skipped.
     */
    private static void reportEvent(String eventId, Properties params) {
        LoginSuccessRateReportInterface reportInterface = LoginSuccessRateReporService.getLoginSuccessRateReportInterface();
        if (reportInterface!=null) {
            reportInterface.report(eventId, params);
        }
    }

    private static void log(String msg) {
        ALog.d(TAG , msg);
    }

    /** 日志输出用，隐藏 ct 票据 */
    private static String toLogString(Properties params) {
        // Masks a copy because params is reported afterwards with the real token; masking in place
        // would send "***".
        Properties copy = new Properties();
        copy.putAll(params);
        if (copy.containsKey("ct")) {
            copy.setProperty("ct", "***");
        }
        return copy.toString();
    }

    /** 手动登录的auth接口调用失败 */
    public static void reportManualLoginThirdSdkAuthFailed(SsoAuthType loginMethod, AuthError authError) {
        // authError is compared by identity and then dereferenced, so it must not be null;
        // loginMethod.toString() below also needs a non-null method.
        if (authError == AuthError.CANCELED || authError == AuthError.UNINSTALL) {
            return; //取消登录和未安装三方sdk不上报
        }
        String eventId = getLoginFailedCountEventId(); //登录请求失败数事件名称
        Properties params = new Properties();
        params.setProperty("type",""+loginMethod);
        // Joins prefix, method, error code, error reason and message with underscores; %d needs
        // code and reason to be integers or String.format throws.
        params.setProperty("reason",
                String.format("3sdkauth_failed_%s_%d_%d_%s",
                        loginMethod.toString(), authError.getCode(), authError.getReason(), authError.getMessage()));

        appendAppInfo(params);

        log("reportManualLoginThirdSdkAuthFailed eventId:"+eventId+", "+toLogString(params));
        reportEvent(eventId, params);
    }

    /**
     * Every value must be non-null because setProperty throws on null; the AppConfig getters guard
     * user id, open id and token, but version is read as is. The token is reported unmasked.
     */
    private static void appendAppInfo(Properties params) {
        params.setProperty("version", getSdkVersion());
        params.setProperty("mappId", getmappId());
        params.setProperty("userId", AppConfig.getUserId());
        params.setProperty("openId", AppConfig.getOpenId());
        params.setProperty("ct", getCt());
    }

    /** 手动登录的login请求失败应该考虑正常网络问题，非网络问题的上报  */
    public static void reportManualLoginRequestFailed(SsoAuthType loginMethod, AuthError authError) {
        //网络问题排除
        if (isNormalLocaNetWorkError(authError)) {
            return;
        }
        //手机登录正常业务错误排除
        if (isPhoneLoginNormalError(loginMethod, authError)) {
            return;
        }

        String eventId = getLoginFailedCountEventId(); //登录请求失败数事件名称
        Properties params = new Properties();
        params.setProperty("type",""+loginMethod);
        params.setProperty("reason",
                String.format("loginrequest_failed_%s_%d_%d_%s",
                        loginMethod.toString(), authError.getCode(), authError.getReason(), authError.getMessage()));

        appendAppInfo(params);

        log("reportManualLoginRequestFailed eventId:"+eventId+", "+toLogString(params));
        reportEvent(eventId, params);

    }

    private static boolean isPhoneLoginNormalError(SsoAuthType loginMethod, AuthError authError) {

        // Only telephone logins are filtered here; for other methods every non-network failure is
        // reported.
        if (loginMethod != SsoAuthType.TELEPHONE) {
            return false;
        }

        // Skipped only when the code equals BUSINESS_ERROR's code and the reason is 10700, 10703,
        // 10704, 10705 or 10706; 10701 and 10702 are still reported.
        if (authError.getCode() == AuthError.BUSINESS_ERROR.getCode()) {
            if (authError.getReason() == 10700) {
                return true;
            }

            if (authError.getReason() == 10703) {
                return true;
            }
            if (authError.getReason() == 10704) {
                return true;
            }
            if (authError.getReason() == 10705) {
                return true;
            }
            if (authError.getReason() == 10706) {
                return true;
            }
        }

        return false;
    }

    /** 快速登录login请求次数 */
    public static void reportQuickLoginCount() {
        String eventId = getLoginCountEventId(); //登录请求总数事件名称
        Properties params = new Properties();
        params.setProperty("type","quick");
        appendAppInfo(params);

        log("reportQuickLoginCount eventId:"+eventId+", "+toLogString(params));
        reportEvent(eventId,params);
    }

    /** 快速登录login请求失败的原因 */
    public static void reportQuickLoginRequestFailed(AuthError authError) {
        //网络问题排除
        if (isNormalLocaNetWorkError(authError)) {
            return;
        }

        // Business errors with reason 11000 or 11003 are not counted; any other reason is
        // reported.
        if (authError.getCode() == AuthError.BUSINESS_ERROR.getCode()) {
            if (authError.getReason() == 11000) {
                return;
            }
            if (authError.getReason() == 11003) {
                return;
            }
        }

        String eventId = getLoginFailedCountEventId(); //登录请求失败数事件名称
        Properties params = new Properties();
        params.setProperty("type","quick");
        // This format has no method or message; code 3 with reason 42 gives
        // "quicklogin_failed_3_42".
        params.setProperty("reason",
                String.format("quicklogin_failed_%d_%d", authError.getCode(), authError.getReason()));
        appendAppInfo(params);

        log("reportQuickLoginRequestFailed eventId:"+eventId+", "+toLogString(params));
        reportEvent(eventId,params);

    }

    private static boolean isNormalLocaNetWorkError(AuthError authError) {
        // Compares codes, not identity, so any AuthError sharing NET_ERROR's code counts as a
        // network error.
        if (authError.getCode() == AuthError.NET_ERROR.getCode()) {
            return true;
        }
        return false;
    }

    private static String getLoginCountEventId() {
        return LoginSuccessRateReporService.LoginTotalCountEventId;
    }

    private static String getLoginFailedCountEventId() {
        return LoginSuccessRateReporService.LoginFailedCountEventId;
    }

}
