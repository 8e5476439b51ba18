package com.tencent.wegamex.service;

/**
 * WGServiceCallback that also hears the progress (0..100) of a long call such as an upload.
 */
public interface WGProgressServiceCallback<T> extends WGServiceCallback<T> {

    void onProgress(int progress);
}
