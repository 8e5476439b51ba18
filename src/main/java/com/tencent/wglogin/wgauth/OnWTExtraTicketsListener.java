/*
 * Callback pair reporting extra tickets keyed by string, or an AuthError.
 */
package com.tencent.wglogin.wgauth;

import com.tencent.wglogin.datastruct.AuthError;

import java.util.Map;

public interface OnWTExtraTicketsListener {

    void onWTExtraTicketsSuccess(Map<String, byte[]> ticket);

    void onWTExtraTicketsError(AuthError authError);
}
