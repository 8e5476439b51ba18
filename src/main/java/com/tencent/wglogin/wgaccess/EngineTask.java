/*
 * Contract for work the engine runs: build a request from the current license, handle its response
 * or error, and decide whether a change of user or login type calls for a retry.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.RequestPackage;
import com.tencent.wglogin.connect.ResponsePackage;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.wgauth.WGLicense;

interface EngineTask {

    RequestPackage buildRequestPackage(WGLicense license);
    void handleResponsePackage(ResponsePackage respPkg);

    void handleTaskError(WGAError.Type type);
    boolean maybeNeedRetry(String oldUin, SsoAuthType lastLoginType);
    boolean needRetryWhenAuthChanged(String oldUin, SsoAuthType oldType, String newUin, SsoAuthType newType);
}
