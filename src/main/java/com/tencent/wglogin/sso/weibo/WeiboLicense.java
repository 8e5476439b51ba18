/*
 * Holds the Weibo uid, access token and app id filled in by the helper after login. It reports no
 * extra tickets and never expires, and its type is always WEIBO.
 */
package com.tencent.wglogin.sso.weibo;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.sso.BaseSsoLicense;

import java.util.Map;

public class WeiboLicense extends BaseSsoLicense {

    private String accessTicket;
    private String appId;

    public WeiboLicense(String userId) {
        super(userId);
    }

    @Override
    public Map<String, byte[]> getExtractTickets() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // Always false, so expiry is never signalled through this license.
        return false;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public SsoAuthType getAuthType() {
        return SsoAuthType.WEIBO;
    }

    @Override
    public String getAccessTicket() {
        return accessTicket;
    }

    /**
     * Package-private setters, so only code in this package fills in the license after
     * construction.
     */
    void setAppId(String appId) {
        this.appId = appId;
    }

    void setAccessTicket(String accessTicket) {
        this.accessTicket = accessTicket;
    }
}
