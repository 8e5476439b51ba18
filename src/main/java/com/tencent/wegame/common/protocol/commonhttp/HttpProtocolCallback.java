/*
 * Receives a parsed result with its cache flag, or an error code and message.
 */
package com.tencent.wegame.common.protocol.commonhttp;

/**
 * 协议回调接口
 */
public interface HttpProtocolCallback<RESULT> {
    void onSucceeded(RESULT result, boolean isLocalCache);
    void onFailed(int errorCode, String errorMsg);
}
