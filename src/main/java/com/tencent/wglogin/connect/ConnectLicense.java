/*
 * Mutable holder whose four strings go into the AUTH frame; a null field is sent as the text
 * "null".
 */
package com.tencent.wglogin.connect;

/**
 * 建立长连接时用于鉴权的票据
 */
public class ConnectLicense {
    public String appId;
    public String userId;
    public String cttTicket;
    public String sessionKey;
}
