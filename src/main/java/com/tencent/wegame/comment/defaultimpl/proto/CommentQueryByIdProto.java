/*
 * Fetches a single comment, either a main comment or a reply chosen by Param.type, by its comment
 * id. The request sends topic id, comment id and type value, and no paging cursor. The response is
 * wrapped as a one-page result holding that single entity.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetCommentByCommentIdReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetCommentByCommentIdRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

/**
 * Query comment information according to specific comment id.
 *
 */
public class CommentQueryByIdProto extends CommentParentProto {
    @Override
    public int getCmd() {
        return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
    }

    @Override
    public int getSubCmd() {
        return commentsvr_subcmd.SUBCMD_GET_COMMENT_BY_COMMENTID.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // Stores the Param because parseResponse decides between reply and main comment from
        // param.type.
        this.param = param;

        GetCommentByCommentIdReq.Builder builder = new GetCommentByCommentIdReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.topic_id(param.topicId);
        builder.comment_id(param.commentId);
        // type must be non-null, because reading its value throws NullPointerException otherwise.
        builder.comment_flag(param.type.value);

        return builder.build().toByteArray();
    }

    @Override
    public CommentPageEntity parseResponse(byte[] payload) {
        CommentPageEntity entity = new CommentPageEntity();

        try {
            GetCommentByCommentIdRsp rsp = WireHelper.wire().parseFrom(payload, GetCommentByCommentIdRsp.class);
            entity.result = Wire.get(rsp.result, GetCommentByCommentIdRsp.DEFAULT_RESULT);
            entity.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
            if (entity.result != 0) {
                // A nonzero server result returns just the code and the decoded message.
                return entity;
            }

            // The single result is reported as page 0 with no next page, an empty anchor and a
            // total of 1.
            setPageData(entity, false, 0, "", 1);
            if (param.type == CommentQueryByIdType.REPLY) {
                // Replies take their parent stub from param.commentId, so the Param passed in
                // should name the queried comment.
                entity.addComment(parse2ReplayComment(param, rsp.reply, ""));
            } else {
                entity.addComment(parse2Comment(param, rsp.comment, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            entity.result = -3;
            // Any parse or conversion exception is turned into result -3.
            entity.errMsg = ProtocolResult.ERROR_MSG__SENDFAIL;
        }

        return entity;
    }

    @Override
    protected String getCommentType() {
        // The type is used in cacheKey, giving keys that begin "byId-comment-".
        return "byId";
    }
}
