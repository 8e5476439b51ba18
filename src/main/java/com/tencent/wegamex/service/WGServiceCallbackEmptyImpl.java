package com.tencent.wegamex.service;

/**
 * WGServiceCallback that ignores the result; subclasses override what they need.
 */
public class WGServiceCallbackEmptyImpl<T> implements WGServiceCallback<T> {

    @Override
    public void onSuccess(int code, T result) {
    }

    @Override
    public void onFail(String errMsg) {
    }
}
