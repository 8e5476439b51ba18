/*
 * Holds one QQ Connect session's values as copied from the SDK by OpenqqAuthHelper: app id, access
 * token, expiry value and an expired flag, with the user id kept by the base class. It reports
 * OPEN_QQ as its type and has no extra tickets.
 */
package com.tencent.wglogin.sso.openqq;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.sso.BaseSsoLicense;

import java.util.Map;

/**
 * QQ登录授权许可证信息
 */

public class OpenqqLicense extends BaseSsoLicense {

    private String appId;

    private String accessTicket;

    private boolean isExpired;

    /**
     * Holds the value the helper copies from the SDK's getExpiresIn.
     */
    private long expiresData;

    public OpenqqLicense(String userId) {
        super(userId);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public SsoAuthType getAuthType() {
        return SsoAuthType.OPEN_QQ;
    }

    @Override
    public String getAccessTicket() {
        return accessTicket;
    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    @Override
    public long getExpiresData() {
        return expiresData;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Package-private, so only classes in this package, such as the helper, can fill these fields.
     */
    void setAppId(String appId) {
        this.appId = appId;
    }

    void setAccessTicket(String accessTicket) {
        this.accessTicket = accessTicket;
    }

    public void setExpiresData(long expiresData) {
        this.expiresData = expiresData;
    }

    @Override
    public Map<String, byte[]> getExtractTickets() {
        // Returns null rather than an empty map, so callers must check for null.
        return null;
    }
}
