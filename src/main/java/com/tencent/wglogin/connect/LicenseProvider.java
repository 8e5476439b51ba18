/*
 * Channel calls provideServerInfo first and asks for a license only when that returns non-null.
 */
package com.tencent.wglogin.connect;

/**
 * 长连接在连接线程上向外索取服务器地址与鉴权票据，两个方法都可以阻塞，返回null表示暂时取不到
 */
public interface LicenseProvider {
    ConnectLicense provideLicense();

    ServerInfo provideServerInfo();
}
