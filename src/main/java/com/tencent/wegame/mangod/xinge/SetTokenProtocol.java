/*
 * Sends a user's push token to the push proxy service over the protobuf HTTP base class.
 * packRequest builds a SetAccountTokenNewReq from the Param. The client type and app id come from
 * GlobalConfig, and the account is copied into both the uuid and the account fields. The reply is
 * unpacked as SetAccountTokenNewRsp into a plain ProtocolResult.
 */
package com.tencent.wegame.mangod.xinge;

import com.tencent.protocol.xingeproxy.SetAccountTokenNewReq;
import com.tencent.protocol.xingeproxy.SetAccountTokenNewRsp;
import com.tencent.protocol.xingeproxy.cmd_types;
import com.tencent.protocol.xingeproxy.subcmd_types;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.resource.GlobalConfig;

public class SetTokenProtocol extends BasePBHttpProtocol {

    /**
     * Both fields are plain strings that packRequestBody UTF-8 encodes through
     * ByteStringUtils.safeEncodeUtf8.
     */
    public static class Param {
        public String account;
        public String token;
    }

    @Override
    protected byte[] packRequest(Object p) {
        // A non-Param argument throws ClassCastException here, before any bytes are built.
        Param param = (Param) p;
        return packRequestBody(param);
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_XINGEPROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBCMD_SET_ACCOUNT_TOKEN_NEW.getValue();
    }

    protected byte[] packRequestBody(Param param) {
        // The account string fills both uuid and account. The two GlobalConfig values are read
        // each time a request is packed, so they must be set before this is called.
        return new SetAccountTokenNewReq.Builder().client_type(GlobalConfig.gClientType).uuid(ByteStringUtils.safeEncodeUtf8(param.account)).
                account(ByteStringUtils.safeEncodeUtf8(param.account)).
                token(ByteStringUtils.safeEncodeUtf8(param.token)).m_appid(GlobalConfig.gServerAppId).build().toByteArray();
    }

    @Override
    protected ProtocolResult parseResponse(byte[] rspBody) {
        // The reply only needs a status, so it is unpacked into the base ProtocolResult with no
        // extra result type.
        return UnpackProtoHelper.unpack(rspBody, SetAccountTokenNewRsp.class, ProtocolResult.class, null);
    }
}
