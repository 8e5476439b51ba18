/*
 * Receives the outcome of a license fetch: the license string on success, or an AuthError on
 * failure.
 */
package com.tencent.wglogin.wgauth;

import com.tencent.wglogin.datastruct.AuthError;

/**
 * 拉取第三方token(sso license)的结果
 */
public interface OnFetchSsoLicenseListener {
    void onAuthSuccess(String ssoLicense);

    void onAuthError(AuthError error);
}
