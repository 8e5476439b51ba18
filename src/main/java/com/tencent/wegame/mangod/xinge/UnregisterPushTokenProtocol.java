/*
 * Packs a push-token logout into a protobuf request for the push proxy and unpacks the reply into
 * a plain ProtocolResult. The caller passes the same user id and token pair that was registered
 * before. packRequest fills the request the same way registration does, with client type and
 * server app id from GlobalConfig.
 */
package com.tencent.wegame.mangod.xinge;

import com.tencent.protocol.xingeproxy.LogoutAccountTokenNewReq;
import com.tencent.protocol.xingeproxy.LogoutAccountTokenNewRsp;
import com.tencent.protocol.xingeproxy.cmd_types;
import com.tencent.protocol.xingeproxy.subcmd_types;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.resource.GlobalConfig;

public class UnregisterPushTokenProtocol extends BasePBHttpProtocol<UnregisterPushTokenProtocol.Param, ProtocolResult> {
    public UnregisterPushTokenProtocol() {
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_XINGEPROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBCMD_LOGOUT_ACCOUNT_TOKEN_NEW.getValue();
    }

    @Override
    protected byte[] packRequest(Param param) {
        // userId fills both uuid and account, and cloud_flag is always 1, matching the
        // registration request field for field.
        return new LogoutAccountTokenNewReq.Builder()
                .client_type(GlobalConfig.gClientType)
                .uuid(ByteStringUtils.safeEncodeUtf8(param.userId))
                .account(ByteStringUtils.safeEncodeUtf8(param.userId))
                .token(ByteStringUtils.safeEncodeUtf8(param.token))
                .m_appid(GlobalConfig.gServerAppId)
                .cloud_flag(1)
                .build()
                .toByteArray();
    }

    @Override
    protected ProtocolResult parseResponse(byte[] rspData) {
        // Only the generic ProtocolResult is returned, and no fields of LogoutAccountTokenNewRsp
        // are surfaced.
        return UnpackProtoHelper.unpack(rspData, LogoutAccountTokenNewRsp.class, ProtocolResult.class, null);
    }

    public static class Param {
        //用户登录后的uuid
        public String userId;

        // 推送服务下发的token
        public String token;
    }
}
