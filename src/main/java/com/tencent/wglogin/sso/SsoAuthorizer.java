/*
 * Starts a platform sign-in from an Activity and accepts follow-up parameters.
 */
package com.tencent.wglogin.sso;

import android.app.Activity;

public interface SsoAuthorizer {
    void startAuth(Activity ctx);
    void commitAuthSeed(Object ... params);
}
