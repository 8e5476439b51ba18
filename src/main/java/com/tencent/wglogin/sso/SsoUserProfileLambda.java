/*
 * Callback that receives a user profile requested through requestUserProfile.
 */
package com.tencent.wglogin.sso;

public interface SsoUserProfileLambda {
    void onUserProfile(SsoUserProfile profile);
}
