/*
 * Sends a user report as protobuf over HTTP under command 13091, sub-command 0x0061. packRequest
 * casts its argument to Param, and buildRequest fills a ReportUserInfoReq from the current session
 * plus that Param. parseResponse decodes a ReportUserInfoRsp and copies only its result code into
 * a ProtocolResult.
 */
package com.tencent.wegame.publish.detail.proto;

import com.squareup.wire.Message;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

/**
 * 用户投诉
 */
public class ReportUserProtocol extends BasePBHttpProtocol {
    public static final String TAG = ReportUserProtocol.class.getSimpleName();

    /**
     * The fields are package-private, so only code in this package reads them. content is sent
     * twice, as both the report id and the report content.
     */
    public static class Param {
        int reportReason;
        String reportUserId;
        String content;

        public Param(int reportReason, String reportUserId, String content) {
            this.reportReason = reportReason;
            this.reportUserId = reportUserId;
            this.content = content;
        }
    }

    @Override
    protected byte[] packRequest(Object param) {
        return buildRequest((Param) param);
    }

    @Override
    protected int getCmd() {
        return 13091;
    }

    @Override
    protected int getSubCmd() {
        return 0x0061;
    }

    protected byte[] buildRequest(Param param) {
        ReportUserInfoReq.Builder options = new ReportUserInfoReq.Builder();
        // The session service is looked up on every request, so the reporter's id and account type
        // reflect the session at send time.
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        String userId = sessionService.userId();

        // report_appid is fixed at 20 and report_account_type at 0 for every report built here.
        options.report_appid(20);
        // safeEncodeUtf8 turns the String ids and content into UTF-8 bytes for the BYTES fields.
        options.user_id(ByteStringUtils.safeEncodeUtf8(userId));
        options.account_type(sessionService.userAccountType());
        options.report_user_id(ByteStringUtils.safeEncodeUtf8(param.reportUserId));
        options.report_account_type(0);
        options.client_type(GlobalConfig.gClientType);
        options.report_reason(param.reportReason);
        // The same content bytes fill both report_id and report_content.
        options.report_id(ByteStringUtils.safeEncodeUtf8(param.content));
        options.report_content(ByteStringUtils.safeEncodeUtf8(param.content));

        // build() throws if any required field is still null; every one is set above, so this only
        // happens when a value passed in is null.
        return options.build().toByteArray();
    }

    @Override
    protected ProtocolResult parseResponse(byte[] data) {
        @SuppressWarnings("unchecked")
        ProtocolResult result = UnpackProtoHelper
                .unpackIgnoringErrMsg(data, ReportUserInfoRsp.class, ProtocolResult.class, new UnpackProtoHelper.ParserCallback() {

                    @Override
                    public void doBusinessProcess(Message m, ProtocolResult r) {
                        ReportUserInfoRsp rsp = (ReportUserInfoRsp) m;
                        copyResult(rsp, r);
                    }

                    public void copyResult(ReportUserInfoRsp rsp, ProtocolResult r) {
                        // Only the result code is carried over; err_msg from the reply is not
                        // copied here.
                        r.result = rsp.result;
                    }

                });
        return result;
    }

}
