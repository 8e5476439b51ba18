package com.tencent.wglogin.sso;

import com.tencent.wglogin.datastruct.OnAuthListener;
import com.tencent.wglogin.datastruct.SsoLicense;

/**
 * 第三方授权结果回调
 */
public interface OnSsoAuthListener extends OnAuthListener<SsoLicense> {
}
