/*
 * Each call makes a separate Channel, whose constructor is package-private.
 */
package com.tencent.wglogin.connect;

/**
 * 长连接入口
 */
public class WGConnect {
    public static Channel createChannel(String deviceId) {
        return new Channel(deviceId);
    }
}
