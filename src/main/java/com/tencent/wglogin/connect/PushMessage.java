/*
 * Holds the business type and body read from a PUSH frame; getBody returns the stored array
 * itself.
 */
package com.tencent.wglogin.connect;

/**
 * 服务器主动推送的消息
 */
public class PushMessage {
    private final int businessType;
    private final byte[] body;

    public PushMessage(int businessType, byte[] body) {
        this.businessType = businessType;
        this.body = body;
    }

    public int getBusinessType() {
        return businessType;
    }

    public byte[] getBody() {
        return body;
    }
}
