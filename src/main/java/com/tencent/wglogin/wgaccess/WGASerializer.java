/*
 * Lets one object act as both the request and its reply, decoding the body bytes of the response
 * package into its own fields.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.ResponsePackage;

import java.io.IOException;

public abstract class WGASerializer extends WGARequest implements WGAResponse {
    protected abstract void parseResponseData(byte[] responseBody) throws IOException ;

    @Override
    public void parseResponse(WGARequest request, ResponsePackage responsePkg) throws IOException {
        // Identity check: only the same instance that was sent may parse the reply. Any other
        // request causes an IllegalStateException, which WGAFuture reports as FORMAT_ERROR.
        if (this != request) {
            throw new IllegalStateException("can't use WGASerializer for non-paired response");
        } else {
            parseResponseData(responsePkg.getBody());
        }
    }
}
