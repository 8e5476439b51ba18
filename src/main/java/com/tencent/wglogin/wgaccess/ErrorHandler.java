package com.tencent.wglogin.wgaccess;

/**
 * Single callback that receives a WGAError.
 */
public interface ErrorHandler {
    void onACError(WGAError error);
}
