/*
 * Carries an auth event together with the platform type it came from and, once they are set, the
 * user id, license and user profile.
 */
package com.tencent.wglogin.sso;

import com.tencent.wglogin.datastruct.AuthEvent;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;

public class SsoAuthEvent extends AuthEvent {
    String userId;
    SsoAuthType authType;
    SsoLicense license;

    SsoUserProfile userProfile;

    /**
     * Package-private, so events are built inside this package, as BaseSsoAuthManager.createEvent
     * does. User id, license and profile stay null until their setters run.
     */
    SsoAuthEvent(SsoAuthType authType, Type eventType) {
        super(eventType);
        this.authType = authType;
    }

    public String getUserId() {
        return userId;
    }

    public SsoAuthType getAuthType() {
        return authType;
    }

    public SsoLicense getLicense() {
        return license;
    }

    public SsoUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLicense(SsoLicense license) {
        this.license = license;
    }

    public void setUserProfile(SsoUserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
