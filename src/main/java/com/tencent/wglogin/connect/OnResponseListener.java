/*
 * Gets one outcome per request, either a response or an error, on the main thread.
 */
package com.tencent.wglogin.connect;

public interface OnResponseListener {
    void onResponse(RequestPackage requestPkg, ResponsePackage responsePkg);

    void onError(RequestPackage requestPkg, WGConnectError error);
}
