/*
 * Builds and decodes the delete-comment exchange with the comment server. A caller fills an
 * immutable Param, and packRequest stores it in the inherited param field and serializes a
 * DelCommentReq under the comment-server command and delete subcommand. parseResponse turns the
 * DelCommentRsp bytes into a Result. packRequest has to run before getAppId, because getAppId
 * reads the stored param.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.DelCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.DelCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

public class DelCommentProto extends BaseCommentProtocol<DelCommentProto.Param, DelCommentProto.Result> {
    public static class Param {
        public final int appId;
        public final String uuid;
        public final String deviceId;
        public final String topicId;
        public final String commentId;
        /**
         * Author of the comment being deleted, sent as comment_uuid; uuid is the operator, passed
         * through parseUserId into op_uuid.
         */
        public final String commentSenderUuid;

        public Param(int appId, String uuid, String deviceId, String topicId, String commentId, String commentSenderUuid) {
            this.appId = appId;
            this.uuid = uuid;
            this.deviceId = deviceId;
            this.topicId = topicId;
            this.commentId = commentId;
            this.commentSenderUuid = commentSenderUuid;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "appId=" + appId +
                    ", uuid='" + uuid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", commentId='" + commentId + '\'' +
                    ", commentSenderUuid='" + commentSenderUuid + '\'' +
                    '}';
        }
    }

    /**
     * Adds no fields; only the inherited result code and errMsg are filled.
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
        return commentsvr_subcmd.SUBCMD_DEL_COMMENT.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // Stored first because getAppId, called on the next line, reads param.appId from this
        // field.
        this.param = param;
        DelCommentReq.Builder builder = new DelCommentReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        builder.comment_id(param.commentId);
        builder.comment_uuid(param.commentSenderUuid);
        return builder.build().toByteArray();
    }

    @Override
    public Result parseResponse(byte[] bytes) {
        Result result = new Result();
        try {
            DelCommentRsp rsp = WireHelper.wire().parseFrom(bytes, DelCommentRsp.class);
            // Wire.get substitutes DEFAULT_RESULT when the server omitted the result field, so a
            // missing code still yields a number.
            result.result = Wire.get(rsp.result, DelCommentRsp.DEFAULT_RESULT);
            result.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
        } catch (Exception e) {
            e.printStackTrace();
            result.result = -4;
            result.errMsg = ProtocolResult.ERROR_MSG__SERVERFAIL;
        }
        return result;
    }
}
