/*
 * Holds process-wide static report settings and getters that read the current user id, open id and
 * token from the WGAuthManager singleton, returning an empty string when the manager gives null.
 */
package com.tencent.wglogin.wgauth.report;

import com.tencent.wglogin.wgauth.WGAuthManager;

public class AppConfig {
    //mta 号
    public static String mtaId_for_business = "";
    public static final String mtaAppId_for_wg = "YOUR_MTA_APP_ID";
    //游戏 appid
    public static int wgAppId = 0;
    public static int clientType = 0;
    public static String version = "";

    /**
     * The empty-string fallback matters because callers pass these values straight to
     * Properties.setProperty, which rejects null.
     */
    public static String getUserId() {
        String utoken =  WGAuthManager.getInstance().getUserId();
        if (utoken == null) {
            utoken = "";
        }
        return utoken;
    }

    public static String getOpenId() {
        String openid = WGAuthManager.getInstance().getOpenId();
        if (openid == null) {
            openid = "";
        }
        return openid;
    }

    public static String getCt() {
        String ct = WGAuthManager.getInstance().getToken();
        if (ct == null) {
            ct = "";
        }
        return ct;
    }

}
