/*
 * Stores a license's auth type, app id and access ticket as plain fields, with no extract tickets
 * and no expiry.
 */
package com.tencent.wglogin.sso;

import com.tencent.wglogin.datastruct.SsoAuthType;

import java.util.Map;

public class SimpleSsoLicense extends BaseSsoLicense {
    private SsoAuthType authType;
    private String appId;
    private String accessTicket;

    /**
     * Leaves auth type, app id and access ticket null.
     */
    public SimpleSsoLicense(String userId){
        super(userId);
    }

    /**
     * The two four-argument constructors differ only in whether app id or auth type comes first.
     * The type of the first argument picks the overload.
     */
    public SimpleSsoLicense(String appId, SsoAuthType authType, String userId, String accessTicket) {
        super(userId);
        this.authType = authType;
        this.appId = appId;
        this.accessTicket = accessTicket;
    }

    public SimpleSsoLicense(SsoAuthType authType, String userId, String appId, String accessTicket) {
        super(userId);
        this.authType = authType;
        this.appId = appId;
        this.accessTicket = accessTicket;
    }

    @Override
    public SsoAuthType getAuthType() {
        return authType;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAccessTicket() {
        return accessTicket;
    }

    @Override
    public Map<String, byte[]> getExtractTickets() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // Returns false, so BaseSsoAuthManager.refreshAuth hands such a license back from cache.
        return false;
    }
}
