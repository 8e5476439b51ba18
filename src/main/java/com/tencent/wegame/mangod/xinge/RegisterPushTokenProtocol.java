/*
 * Packs a push-token registration into a protobuf request for the push proxy and unpacks the reply
 * into a plain ProtocolResult. A caller fills Param with the logged-in user id and the token
 * issued by the push service. packRequest combines these with the client type and server app id
 * taken from GlobalConfig.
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

/**
 * 推送服务注册token的接口类：
 */
public class RegisterPushTokenProtocol extends BasePBHttpProtocol<RegisterPushTokenProtocol.Param, ProtocolResult> {
    public RegisterPushTokenProtocol() {
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_XINGEPROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBCMD_SET_ACCOUNT_TOKEN_NEW.getValue();
    }

    @Override
    protected byte[] packRequest(Param param) {
        // The same userId is written into both the uuid and the account fields, and cloud_flag is
        // always 1.
        return new SetAccountTokenNewReq.Builder()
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
        // Only the generic ProtocolResult reaches the caller, and no fields of
        // SetAccountTokenNewRsp are exposed beyond it.
        return UnpackProtoHelper.unpack(rspData, SetAccountTokenNewRsp.class, ProtocolResult.class, null);
    }

    public static class Param {
        //用户登录后的uuid
        public String userId;

        // 推送服务下发的token
        public String token;
    }
}
