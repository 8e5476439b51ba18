/*
 * Describes a failed request by pairing the originating WGARequest with a Type error code. Engine
 * errors use the -2xxxx range and channel errors the -1xxxx range. Type.fromCode turns a raw
 * integer back into a constant, and toException wraps a constant in a WGAErrorException so it can
 * be thrown through parsing code.
 */
package com.tencent.wglogin.wgaccess;

/**
 * AC解码错误信息
 */
public class WGAError {

    public enum Type {
        UNKNOWN(-1),
        //// engine error
        DISCARD_RETRY(-20001),
        WAIT_CHANNEL_TIMEOUT(-20002),
        AUTH_CLEARED(-20003),
        EMPTY_BODY(-20004),
        PARSE_ERROR(-20005),
        FORMAT_ERROR(-20007),
        BUSINESS_ERROR(-20008),

        //// channel error
        WAIT_SERVER_TIME_OUT(-10001),
        SEND_FAILED(-10002),
        CONNECT_ABORT(-10003),
        CHANNEL_CLOSED(-10004),
        TICKET_EXPIRED(-10005),
        CHANNEL_DESTROYED(-10006),
        WAIT_SEND_TIMEOUT(-10007),
        ;

        private int code;
        Type(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

        /**
         * Reverse lookup from a numeric code, for example fromCode(-10002) returns SEND_FAILED.
         * Any code not listed, including -1 and 0, falls to the default and yields UNKNOWN, so
         * callers never get null.
         */
        static Type fromCode(int code) {
            switch (code) {
            case -20001:
                return DISCARD_RETRY;
            case -20002:
                return WAIT_CHANNEL_TIMEOUT;
            case -20003:
                return AUTH_CLEARED;
            case -20004:
                return EMPTY_BODY;
            case -20005:
                return PARSE_ERROR;
            case -20006:
                return CHANNEL_DESTROYED;
            case -20007:
                return FORMAT_ERROR;
            case -20008:
                return BUSINESS_ERROR;

            case -10001:
                return WAIT_SERVER_TIME_OUT;
            case -10002:
                return SEND_FAILED;
            case -10003:
                return CONNECT_ABORT;
            case -10004:
                return CHANNEL_CLOSED;
            case -10005:
                return TICKET_EXPIRED;
            case -10006:
                return CHANNEL_DESTROYED;
            case -10007:
                return WAIT_SEND_TIMEOUT;
            default:
                return UNKNOWN;
            }
        }

        public WGAErrorException toException() {
            return new WGAErrorException(this);
        }

    }

    WGARequest request;
    Type errorType;

    /**
     * Package-private, so instances are created only inside this package, for example by WGAFuture
     * when it reports a failure.
     */
    WGAError(WGARequest request, Type error) {
        this.request = request;
        this.errorType = error;
    }

    public WGARequest getRequest() {
        return request;
    }
    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "WGAError{" +
            "request=" + request +
            ", error=" + errorType +
            '}';
    }
}
