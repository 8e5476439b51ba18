/*
 * Holds the result of an authorization: user and open ids, ticket, auth type, SSO license, web and
 * third tokens, and a map of extra tickets. set copies another license's field values into this
 * one, and copyFrom and deepCopy both build a new instance through set. isValid checks the fields
 * needed to use the license. WGLicenseCache extends this class to persist part of it.
 */
package com.tencent.wglogin.wgauth;

import android.text.TextUtils;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.datastruct.SsoLicense;

import java.util.HashMap;
import java.util.Map;

/**
 * WG库认证结果
 */
public class WGLicense {

    private String userId;
    private String openId;
    private SsoLicense ssoLicense;
    private SsoAuthType authType;
    /**
     * Starts as "" rather than null, like thirdToken; the other strings start null.
     */
    private String ssoOpenId = "";
    private String ticket;
    private boolean isNewUser;

    private String webToken;

    private String thirdToken = "";

    /**
     * Never null. The setter replaces the map's contents, not the map, so a reference taken from
     * the getter sees later updates.
     */
    private Map<String, byte[]> thirdExtractTickets = new HashMap<>();

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Package-private, as is the setter, so only this package reads or sets the SSO license.
     */
    SsoLicense getSsoLicense() {
        return ssoLicense;
    }

    public SsoAuthType getAuthType() {
        return authType;
    }

    public String getTicket() {
        return ticket;
    }

    public String getSsoOpenId() {
        return ssoOpenId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    void setSsoLicense(SsoLicense ssoLicense) {
        this.ssoLicense = ssoLicense;
    }

    public void setAuthType(SsoAuthType authType) {
        this.authType = authType;
    }

    public void setSsoOpenId(String ssoOpenId) {
        this.ssoOpenId = ssoOpenId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public boolean getNewUser() {
        return isNewUser;
    }

    public String getWebToken() {
        return webToken;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public Map<String, byte[]> getThirdExtractTickets() {
        return thirdExtractTickets;
    }

    /**
     * Passing null empties the map.
     */
    public void setThirdExtractTickets(Map<String, byte[]> thirdExtractTickets) {
        this.thirdExtractTickets.clear();
        if (thirdExtractTickets != null) {
            this.thirdExtractTickets.putAll(thirdExtractTickets);
        }
    }

    public static WGLicense copyFrom(WGLicense license) {
        WGLicense wgLicense = new WGLicense();
        wgLicense.set(license);
        return wgLicense;
    }

    /**
     * Copies every field except thirdExtractTickets, so the target keeps its own map. ssoLicense
     * is assigned by reference, so both licenses share one SsoLicense.
     */
    public void set(WGLicense license) {
        userId = license.userId;
        openId = license.openId;
        authType = license.authType;
        ticket = license.ticket;
        ssoLicense = license.ssoLicense;
        ssoOpenId = license.ssoOpenId;
        isNewUser = license.isNewUser;
        webToken = license.webToken;
        thirdToken = license.thirdToken;
    }

    /**
     * Same as copyFrom(this): the copy shares ssoLicense and starts with an empty extra-ticket
     * map.
     */
    public WGLicense deepCopy() {
        WGLicense copy = new WGLicense();
        copy.set(this);
        return copy;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, userId "42", openId "o1", ticket ""
     * gives false. ssoOpenId, webToken and the third token are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userId) &&
                !TextUtils.isEmpty(openId) &&
                ticket != null && !TextUtils.isEmpty(ticket) &&
                authType != null;
    }

    /**
     * Prints the ticket and web token in plain text, but leaves out the third token and the extra
     * tickets.
     */
    @Override
    public String toString() {
        return "userId:" + userId + " openId:" + openId + " ssoLicense:" + ssoLicense + " authType:" + authType + " ssoOpenId:" + ssoOpenId + " ticket:" + ticket + " webToken:" + webToken + " isNewUser:" + isNewUser;
    }
}
