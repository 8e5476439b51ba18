/*
 * Immutable outcome holder pairing a success flag with an error text.
 */
package com.tencent.wegame.comment.input;

public class Result {
    public final boolean success;
    public final String errorMsg;//错误码以及错误信息

    public Result(boolean success,String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }
}
