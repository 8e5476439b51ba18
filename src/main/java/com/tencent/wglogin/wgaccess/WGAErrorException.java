/*
 * Checked exception, so callers must catch or declare it; the message is String.valueOf(error),
 * giving "null" for a null type.
 */
package com.tencent.wglogin.wgaccess;

/**
 * 解析回包时抛出，指定上报的错误类型
 */
public class WGAErrorException extends Exception {
    private final WGAError.Type error;

    public WGAErrorException(WGAError.Type error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public WGAError.Type getError() {
        return error;
    }
}
