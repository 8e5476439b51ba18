/*
 * Accessors only; each implementation decides how isExpired relates to the value of
 * getExpiresData.
 */
package com.tencent.wglogin.datastruct;

import java.util.Map;

/**
 * 第三方(QQ/微信/微博/WT/手机)授权后得到的票据
 */
public interface SsoLicense {

    SsoAuthType getAuthType();

    String getUserId();

    String getAppId();

    String getAccessTicket();

    Map<String, byte[]> getExtractTickets();

    long getExpiresData();

    boolean isExpired();
}
