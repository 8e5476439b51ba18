/*
 * Builds and parses the request that withdraws a like from a comment. packRequest stores the Param
 * before building the wire request, and getAppId() reads that stored Param. So packRequest or
 * cacheKey must run first, or getAppId() dereferences a null param. parseResponse turns the reply
 * into a Result holding the server's code and message, or a fixed failure code when the bytes
 * cannot be parsed.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CancelFavourCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CancelFavourCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.TopicData;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

public class CancelPraiseCommentProto extends BaseCommentProtocol<CancelPraiseCommentProto.Param, CancelPraiseCommentProto.Result> {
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
        return commentsvr_subcmd.SUBCMD_CANCEL_FAVOUR_COMMENT.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // Must come before getAppId() below, which reads this.param rather than the argument.
        this.param = param;
        CancelFavourCommentReq.Builder builder = new CancelFavourCommentReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        // A logged-out user, meaning a null or empty id, is sent as an empty op_uuid.
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        builder.comment_id(param.commentId);
        // comment_uuid identifies the owner of the comment being un-liked, which is a different
        // person from the operator in op_uuid.
        builder.comment_uuid(param.commentSenderUuid);
        CancelFavourCommentReq req = builder.build();
        return req.toByteArray();
    }


    @Override
    public Result parseResponse(byte[] bytes) {
        Result result = new Result();
        try {
            CancelFavourCommentRsp rsp = WireHelper.wire().parseFrom(bytes, CancelFavourCommentRsp.class);
            // When the reply has no result field, Wire.get substitutes the message's default
            // value.
            result.result = Wire.get(rsp.result, CancelFavourCommentRsp.DEFAULT_RESULT).intValue();
            result.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
        } catch (Exception e) {
            e.printStackTrace();
            result.result = -4;
            result.errMsg = ProtocolResult.ERROR_MSG__SERVERFAIL;
        }
        return result;
    }

    public static class Result extends ProtocolResult {

        @Override
        public String toString() {
            return "Result{" +
                    "result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    public static class Param {
        /**
         * Read by getAppId() through the stored param and written as app_id.
         */
        public final int appId;                  //应用id
        /** 当前用户的id*/
        public final String uuid;
        /** 当前的用户设备id*/
        public final String deviceId;
        public final String topicId;
        public final String commentId;
        public final String commentSenderUuid;

        /**
         * These three fields are not written into the request by packRequest. They only appear in
         * toString().
         */
        public int gameRegion;
        public long gameUin;
        public TopicData topicData;

        /**
         * The userId argument becomes the uuid field, which packRequest passes through
         * parseUserId.
         */
        public Param(int appId, String userId, String deviceId, String topicId, String commentId, String commentSenderUuid) {
            this.appId = appId;
            this.uuid = userId;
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
                    ", gameUin=" + gameUin +
                    ", gameRegion=" + gameRegion +
                    ", topicData=" + topicData +
                    '}';
        }
    }
}
