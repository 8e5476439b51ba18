/*
 * Holds the backend's temporary credential reply: secret id, secret key, session token, expiry and
 * request id, each defaulting to empty or zero.
 */
package com.tencent.wegamex.uploader.txcos;

import com.tencent.wegame.common.protocol.ProtocolResult;

public class YunCosKeyEntity extends ProtocolResult {
    public long expiredTime = 0;
    public String token = "";
    public String tmpSecretId = "";
    public String tmpSecretKey = "";
    public String requestId = "";
}
