/*
 * Holds the result of a WeChat login as an SSO license: the app id and the one-time auth code,
 * which getAccessTicket returns. The setters are package-private, so only this package,
 * WxAuthHelper for example, fills them in. The license never reports itself as expired and has no
 * extra tickets.
 */
package com.tencent.wglogin.sso.wx;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.sso.BaseSsoLicense;

import java.util.Map;

public class WxLicense extends BaseSsoLicense {

    private String appId;
    private String code;


    public WxLicense(String engineId) {
        super(engineId);
    }


    @Override
    public SsoAuthType getAuthType() {
        return SsoAuthType.WX;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAccessTicket() {
        return code;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public Map<String, byte[]> getExtractTickets() {
        return null;
    }

    void setAppId(String appid) {
        appId = appid;
    }

    void setCode(String code) {
        this.code = code;
    }

}
