/*
 * Implemented by reply objects that fill their own fields from a received package; WGAFuture maps
 * the exceptions they throw to error types.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.ResponsePackage;

import java.io.IOException;

/**
 * AC请求返回消息封装
 */
public interface WGAResponse {

    void parseResponse(WGARequest request, ResponsePackage responsePackage)
        throws IOException, WGAErrorException;

}
