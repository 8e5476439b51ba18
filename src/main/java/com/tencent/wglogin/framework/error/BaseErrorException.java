/*
 * Unchecked exception carrying a BaseError; the message is String.valueOf(error), so a null error
 * gives the message "null".
 */
package com.tencent.wglogin.framework.error;

/**
 * 携带BaseError的异常
 */
public class BaseErrorException extends RuntimeException {
    private final BaseError error;

    public BaseErrorException(BaseError error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public BaseError getError() {
        return error;
    }
}
