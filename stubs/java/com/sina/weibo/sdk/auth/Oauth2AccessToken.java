package com.sina.weibo.sdk.auth;

/** Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls. */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
