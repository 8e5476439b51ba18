/*
 * Wraps an int code: one of the named negative constants for a local failure, or a nonzero server
 * result copied from a RESPONSE frame.
 */
package com.tencent.wglogin.connect;

/**
 * 长连接错误，code与WGAError.Type中的channel错误一致
 */
public class WGConnectError {
    public static final int WAIT_SERVER_TIME_OUT = -10001;
    public static final int SEND_FAILED = -10002;
    public static final int CONNECT_ABORT = -10003;
    public static final int CHANNEL_CLOSED = -10004;
    public static final int TICKET_EXPIRED = -10005;

    private final int code;

    public WGConnectError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "WGConnectError{" + code + "}";
    }
}
