/*
 * Lists the kinds of login failure, each with a fixed negative code, and carries a reason code and
 * a message describing the specific failure. from() maps a native error type onto a kind and fills
 * in its reason and message.
 */
package com.tencent.wglogin.datastruct;

/**
 * 登录授权错误。code区分错误种类，reason为下层(SDK/后台)返回的具体错误码，message为错误描述
 */
public enum AuthError {
    UNKNOWN(-1),
    NET_ERROR(-2),
    TIME_OUT(-3),
    BUSINESS_ERROR(-4),
    CANCELED(-5),
    UNINSTALL(-6),
    SDK_ERROR(-7),
    REENTER(-8),
    EXPIRED(-9),
    CALL_BEFORE_AUTH(-10),
    CALL_NATIVE_FAIL(-11),
    LICENSE_INVALID(-12),
    SSO_TOKEN_INVALID(-13),
    WG_TOKEN_INVALID(-14),
    USER_NOT_MATCH(-15),
    NO_WT_EXTRACT_TICKET(-16);

    private final int code;
    /**
     * Not final, and held on the enum constant itself, so they show whatever the latest setReason,
     * setMessage or from() call stored for that kind.
     */
    private int reason;
    private String message;

    AuthError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 由native层的错误类型转换：1网络错误，2超时，3后台业务错误，-100调用native失败，其余未知
     */
    public static AuthError from(int errorType, int errorCode, String errorMsg) {
        AuthError error;
        // For example, from(3, 5, "msg") returns BUSINESS_ERROR with code -4 and reason 5, while a
        // type of 0 or 4 falls through to UNKNOWN.
        switch (errorType) {
            case 1:
                error = NET_ERROR;
                break;
            case 2:
                error = TIME_OUT;
                break;
            case 3:
                error = BUSINESS_ERROR;
                break;
            case -100:
                error = CALL_NATIVE_FAIL;
                break;
            default:
                error = UNKNOWN;
                break;
        }
        error.setReason(errorCode);
        error.setMessage(errorMsg);
        return error;
    }
}
