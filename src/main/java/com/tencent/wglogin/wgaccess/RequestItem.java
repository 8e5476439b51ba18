/*
 * Per-request record kept by WGAEngine. It carries the task, plus the user, auth type and package
 * captured when the request was sent, and flags for retry and cancel. It forwards the outcome to
 * the task.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.RequestPackage;
import com.tencent.wglogin.connect.ResponsePackage;
import com.tencent.wglogin.datastruct.SsoAuthType;

class RequestItem {
    SsoAuthType authType;
    String userId;
    EngineTask engineTask;
    boolean isBrokenRequest;
    boolean isCanceled;
    RequestPackage requestPkg;

    public RequestItem(EngineTask engineTask) {
        this.engineTask = engineTask;
    }

    void notifyError(WGAError.Type errorType) {
        engineTask.handleTaskError(errorType);
    }

    void notifyResponsePkg(ResponsePackage responsePkg) {
        engineTask.handleResponsePackage(responsePkg);
    }

    public RequestPackage getRequestPkg() {
        return requestPkg;
    }
}
