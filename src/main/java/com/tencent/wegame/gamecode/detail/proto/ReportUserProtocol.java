/*
 * Packs a report-user request as protobuf bytes and reads back only its result code. packRequest
 * takes the reporter's id and account type from the session service, and the target user and piece
 * from Param. It uses fixed values for the app id and the target account type. parseResponse hands
 * the bytes to UnpackProtoHelper, whose callback copies the reply's result into a ProtocolResult.
 * getCmd and getSubCmd give the command pair.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

/**
 * 举报用户
 */
public class ReportUserProtocol extends BasePBHttpProtocol<ReportUserProtocol.Param, ProtocolResult> {
    /**
     * These fields are package-private and have no getters, so only code in this package reads
     * them after construction.
     */
    public static class Param {
        int reason; // 举报原因
        String userId; // 被举报人user id
        String topic; // 举报的切片id

        public Param(int reason, String userId, String topic) {
            this.reason = reason;
            this.userId = userId;
            this.topic = topic;
        }
    }

    public static final String tag = ReportUserProtocol.class.getSimpleName();

    @Override
    protected byte[] packRequest(Param param) {
        ReportUserInfoReq.Builder reqBuilder = new ReportUserInfoReq.Builder();

        // The session service is looked up on every pack, so the reporter id and account type
        // reflect the session at the moment the request is packed.
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        String uid = sessionService.userId();
        reqBuilder.report_appid(20);
        // safeEncodeUtf8 turns each String into the okio ByteString that the BYTES fields of the
        // message take.
        reqBuilder.user_id(ByteStringUtils.safeEncodeUtf8(uid));
        reqBuilder.account_type(sessionService.userAccountType());
        reqBuilder.report_user_id(ByteStringUtils.safeEncodeUtf8(param.userId));
        reqBuilder.report_account_type(0);
        reqBuilder.client_type(GlobalConfig.gClientType);
        reqBuilder.report_reason(param.reason);
        // The piece id goes into both report_id and the required report_content, so the two fields
        // carry the same bytes.
        reqBuilder.report_id(ByteStringUtils.safeEncodeUtf8(param.topic));
        reqBuilder.report_content(ByteStringUtils.safeEncodeUtf8(param.topic));

        // build() runs the required-field check before toByteArray serializes the message into the
        // request body.
        return reqBuilder.build().toByteArray();
    }

    @Override
    protected ProtocolResult parseResponse(byte[] responseData) {
        // The helper receives the raw bytes, the Wire reply class and the result class. The
        // callback below is the only place where parsed reply values reach the returned
        // ProtocolResult.
        return UnpackProtoHelper.unpackIgnoringErrMsg(responseData,
                ReportUserInfoRsp.class,
                ProtocolResult.class,
                new UnpackProtoHelper.ParserCallback<ReportUserInfoRsp, ProtocolResult>() {
                    @Override
                    public void doBusinessProcess(ReportUserInfoRsp pbRet, ProtocolResult result) {
                        // Only result is copied across, and the reply's err_msg is not passed on.
                        result.result = pbRet.result;
                    }
                });
    }

    @Override
    protected int getCmd() {
        return 13091;
    }

    @Override
    protected int getSubCmd() {
        return 97;
    }
}
