package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.RequestPackage;
import com.tencent.wglogin.connect.ResponsePackage;

/**
 * 用于拦截请求包和响应包的接口
 */
public interface InjectHandler {
    void onSendRequest(RequestPackage requestPackage);
    void onReceivedResponse(RequestPackage requestPackage, ResponsePackage responsePackage);
    void onRAError(RequestPackage requestPackage, WGAError.Type error);
}
