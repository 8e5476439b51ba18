/*
 * Callback that asks the business side for a license and says why it is needed.
 */
package com.tencent.wglogin.wgaccess;

public interface WGAccessAuthProvider {

    enum Reason {
        NO_AUTH,
        INVALID,
        KICK_OUT
    }

    /**
     * 当前鉴权缺失或失效时通知业务方
     */
    void needProvideLicense(Reason reason, WGAccessAuthorizer authorizer);
}
