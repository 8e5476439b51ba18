/*
 * Receives AuthRefresher's result: the new license or an AuthError.
 */
package com.tencent.wglogin.datastruct;

public interface OnAuthListener<LICENSE> {
    void onAuthSuccess(LICENSE newAuth);

    void onAuthError(AuthError error);
}
