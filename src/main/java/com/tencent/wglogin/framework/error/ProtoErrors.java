/*
 * Adds protocol and transport error constants from -20001 to -20008, and a lookup that checks them
 * before deferring to BaseErrors. This static fromCode hides the parent one rather than overriding
 * it, so the class named at the call site decides which chain runs.
 */
package com.tencent.wglogin.framework.error;

public class ProtoErrors extends BaseErrors {
    private static final int CODE_BASE = -20000;

    public static final BaseError FORMAT_ERROR = new BaseError(-20001, "FORMAT_ERROR", "格式错误");
    public static final BaseError SERVER_ERROR = new BaseError(-20002, "SERVER_ERROR", "服务器内部错误");
    public static final BaseError CONNECT_FAIL = new BaseError(-20003, "CONNECT_FAIL", "连接服务器失败");
    public static final BaseError IO_ERROR = new BaseError(-20004, "IO_ERROR", "读取信息失败");
    public static final BaseError RETRY_LATER = new BaseError(-20005, "RETRY_LATER", "请稍候再试");
    public static final BaseError CONNECT_CLOSED = new BaseError(-20006, "CONNECT_CLOSED", "服务器连接已断开");
    public static final BaseError UNABLE_RETRY = new BaseError(-20007, "UNABLE_RETRY", "无法重试");
    public static final BaseError BUSINESS_ERROR = new BaseError(-20008, "BUSINESS_ERROR", "业务数据错误");

    /**
     * Example: -20003 returns CONNECT_FAIL; -10002 misses every branch here and falls through to
     * BaseErrors.fromCode, giving NETWORK_INVALID; -20009 ends as null from the parent.
     */
    public static BaseError fromCode(int code) {
        if (code == FORMAT_ERROR.getCode()) {
            return FORMAT_ERROR;
        } else if (code == SERVER_ERROR.getCode()) {
            return SERVER_ERROR;
        } else if (code == CONNECT_FAIL.getCode()) {
            return CONNECT_FAIL;
        } else if (code == IO_ERROR.getCode()) {
            return IO_ERROR;
        } else if (code == RETRY_LATER.getCode()) {
            return RETRY_LATER;
        } else if (code == CONNECT_CLOSED.getCode()) {
            return CONNECT_CLOSED;
        } else if (code == UNABLE_RETRY.getCode()) {
            return UNABLE_RETRY;
        } else if (code == BUSINESS_ERROR.getCode()) {
            return BUSINESS_ERROR;
        }

        // Protocol codes are tested first, so one would shadow a base constant with the same
        // value; the current code ranges do not overlap.
        return BaseErrors.fromCode(code);
    }
}
