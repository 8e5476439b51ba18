/*
 * Channel dials only hosts[0] with ports[0], so both arrays must be non-empty.
 */
package com.tencent.wglogin.connect;

/**
 * 接入服务器地址列表
 */
public class ServerInfo {
    public String[] hosts;
    public int[] ports;
}
