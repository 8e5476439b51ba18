package com.tencent.wegamex.service;

/**
 * Result of an asynchronous service call.
 */
public interface WGServiceCallback<T> {

    void onSuccess(int code, T result);

    void onFail(String errMsg);
}
