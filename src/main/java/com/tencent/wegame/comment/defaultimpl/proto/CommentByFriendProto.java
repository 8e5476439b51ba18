/*
 * Fetches one page of a topic's friend comments through the async handler command. packRequest
 * stores the Param and sends the start cursor that the previous page's response saved.
 * parseResponse decodes the reply, saves the next cursor under page + 1, and converts each item
 * with the CommentParentProto helpers.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotRsp;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.GetFriendCommentByTopicIdReq;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.GetFriendCommentByTopicIdRsp;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.mlol_async_handler_cmd_types;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.mlol_async_handler_subcmd_types;

public class CommentByFriendProto extends CommentParentProto {
    @Override
    public int getCmd() {
        return mlol_async_handler_cmd_types.CMD_MLOL_ASYNC_HANDLER.getValue();
    }

    @Override
    public int getSubCmd() {
        return mlol_async_handler_subcmd_types.SUBCMD_GET_FRIEND_COMMENTS_BYTOPIC_ID.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // The instance keeps this Param because parseResponse and getAppId read it later, so
        // packRequest must run before parseResponse.
        this.param = param;

        GetFriendCommentByTopicIdReq.Builder builder = new GetFriendCommentByTopicIdReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.uuid(parseUserId(param.uuid));
        builder.topic_id(param.topicId);
        // Reads the cursor saved by the previous page's parseResponse. If none is stored, or the
        // stored value is not an Integer, start is 0.
        Object pageInfo = getPageInfo(pageSplitKey(param.topicId, param.page));
        builder.start(pageInfo != null && pageInfo instanceof Integer ? (Integer) pageInfo : 0);
        builder.num(param.pageSize);

        return builder.build().toByteArray();
    }

    @Override
    public CommentPageEntity parseResponse(byte[] payload) {
        CommentPageEntity entity = new CommentPageEntity();

        try {
            GetFriendCommentByTopicIdRsp rsp = WireHelper.wire().parseFrom(payload, GetFriendCommentByTopicIdRsp.class);
            entity.result = Wire.get(rsp.result, GetFriendCommentByTopicIdRsp.DEFAULT_RESULT);
            entity.errMsg = rsp.error_msg;
            // A nonzero server result returns only the code and message, and no cursor is saved
            // for the next page.
            if (entity.result != 0) {
                return entity;
            }

            int total_num = Wire.get(rsp.total_num, GetReplyListHotRsp.DEFAULT_TOTAL_NUM);
            int next_start = Wire.get(rsp.next_start, GetReplyListHotRsp.DEFAULT_NEXT_START);
            // For example, parsing page 0 with next_start 20 makes the page-1 request start at 20.
            putPageInfo(pageSplitKey(param.topicId, param.page + 1), next_start);
            // A next_start of 0 means there is no further page, so hasNext is false.
            setPageData(entity, next_start != 0, param.page, "" + next_start, total_num);
            for (CommentItem item : rsp.comment_list) {
                // An empty suffix is passed here, so items with pictures reuse whatever URL_SUFFIX
                // already holds.
                CommentEntity comment = parse2Comment(param, item, "");
                if (comment == null) {
                    continue;
                }
                entity.addComment(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including a malformed payload, ends as result -3 with the
            // send-failure message.
            entity.result = -3;
            entity.errMsg = ProtocolResult.ERROR_MSG__SENDFAIL;
        }

        return entity;
    }

    @Override
    protected String getCommentType() {
        return "friend";
    }
}
