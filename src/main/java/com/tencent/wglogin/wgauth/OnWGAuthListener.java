package com.tencent.wglogin.wgauth;

import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;

/**
 * 监听登录状态
 */
public interface OnWGAuthListener {

    /**
     * 校验成功
     */
    void onAuthSuccess(WGLicense wgLicense);

    /**
     * 校验失败
     */
    void onAuthError(SsoAuthType authType, AuthError error);
}
