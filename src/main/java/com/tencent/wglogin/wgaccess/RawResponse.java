/*
 * Response type that stores the request and response package unchanged and exposes the package
 * body as its data.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.ResponsePackage;

import java.io.IOException;

/**
 * 不做任何处理，直接将ResponsePkg的body返回
 */
public class RawResponse implements WGAResponse {
    private WGARequest request;
    private ResponsePackage responsePkg;

    public WGARequest getRequest() {
        return request;
    }

    public ResponsePackage getResponsePkg() {
        return responsePkg;
    }

    //返回 body 部分
    public byte[] getResponseData() {
        // Valid only after parseResponse has run; until then responsePkg is null.
        return getResponsePkg().getBody();
    }

    public void parseResponse(WGARequest request, ResponsePackage responsePkg) throws IOException {
        this.request = request;
        this.responsePkg = responsePkg;
    }
}
