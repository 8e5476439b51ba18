package com.tencent.wegame.common.protocol;

/**
 * Result of a protocol request: the parsed result, or the error code and message.
 */
public interface ProtocolCallback<T> {

    void onSuccess(T result);

    void onFail(int errCode, String errMsg);
}
