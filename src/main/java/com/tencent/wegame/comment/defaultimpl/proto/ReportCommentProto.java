/*
 * Files a report against one comment with the comment server. A caller builds an immutable Param
 * carrying the comment and an integer reason code. packRequest stores it in the inherited param
 * field and serializes a ReportCommentReq under the report subcommand. parseResponse maps the
 * ReportCommentRsp bytes to a Result holding only the code and message.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReportCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReportCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

public class ReportCommentProto extends BaseCommentProtocol<ReportCommentProto.Param, ReportCommentProto.Result> {
    public static class Param {
        public final int appId;
        public final String uuid;
        public final String deviceId;
        public final String topicId;
        public final String commentId;
        /**
         * Passed to the server unchanged as the request's reason field; no range is checked here.
         */
        public final int reason;

        public Param(int appId, String uuid, String deviceId, String topicId, String commentId, int reason) {
            this.appId = appId;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.topicId = topicId;
            this.commentId = commentId;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "appId=" + appId +
                    ", uuid='" + uuid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", commentId='" + commentId + '\'' +
                    ", reason=" + reason +
                    '}';
        }
    }

    /**
     * Adds no fields; only the inherited result and errMsg carry the outcome.
     */
    public static class Result extends ProtocolResult {

        @Override
        public String toString() {
            return "Result{" +
                    "result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    @Override
    protected int getAppId() {
        return param.appId;
    }

    @Override
    public int getCmd() {
        return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
    }

    @Override
    public int getSubCmd() {
        return commentsvr_subcmd.SUBCMD_REPORT_COMMENT.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // Stored before getAppId, which reads param.appId.
        this.param = param;
        ReportCommentReq.Builder builder = new ReportCommentReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        // The operator uuid goes through parseUserId, while the device, topic and comment ids are
        // sent as given.
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        builder.comment_id(param.commentId);
        builder.reason(param.reason);
        return builder.build().toByteArray();
    }

    @Override
    public Result parseResponse(byte[] bytes) {
        Result result = new Result();
        try {
            ReportCommentRsp rsp = WireHelper.wire().parseFrom(bytes, ReportCommentRsp.class);
            // A response without a result field yields DEFAULT_RESULT rather than leaving the code
            // unset.
            result.result = Wire.get(rsp.result, ReportCommentRsp.DEFAULT_RESULT);
            result.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
        } catch (Exception e) {
            e.printStackTrace();
            result.result = -4;
            result.errMsg = ProtocolResult.ERROR_MSG__SERVERFAIL;
        }
        return result;
    }
}
