/*
 * Fetches one page of a topic's main comments in hot order from the comment server. Paging uses
 * two cursors kept in CommentParentProto's shared page map: an integer start and a start_time
 * string. Both are saved under page + 1 when a response is parsed and read back by the next
 * packRequest. Each hot item becomes a CommentEntity through parse2Comment.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListHotReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListHotRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

public class CommentByHotProto extends CommentParentProto {
    @Override
    public int getCmd() {
        return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
    }

    @Override
    public int getSubCmd() {
        return commentsvr_subcmd.SUBCMD_GET_MAIN_COMMENT_LIST_HOT.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // parseResponse reads this stored Param, so each response must be parsed on the instance
        // that packed its request.
        this.param = param;

        GetMainCommentListHotReq.Builder builder = new GetMainCommentListHotReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        // The integer cursor falls back to 0 when nothing, or a non-Integer value, is stored for
        // this page.
        Object pageInfo = getPageInfo(pageSplitKey(param.topicId, param.page));
        builder.start(pageInfo != null && pageInfo instanceof Integer ? (Integer) pageInfo : 0);
        Object pageExtraInfo = getPageInfo(pageSplitExtraKey(param.topicId, param.page));
        // With no stored time cursor, an empty start_time is sent, which is the case for the first
        // page.
        builder.start_time(null == pageExtraInfo ? "" : String.valueOf(pageExtraInfo));
        builder.num(param.pageSize);

        return builder.build().toByteArray();
    }

    @Override
    public CommentPageEntity parseResponse(byte[] payload) {
        CommentPageEntity entity = new CommentPageEntity();

        try {
            GetMainCommentListHotRsp rsp = WireHelper.wire().parseFrom(payload, GetMainCommentListHotRsp.class);
            entity.result = Wire.get(rsp.result, GetMainCommentListHotRsp.DEFAULT_RESULT);
            entity.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
            // On a server error the result code and the decoded message are returned, no comments
            // are added, and neither cursor moves.
            if (entity.result != 0) {
                return entity;
            }

            int total_num = Wire.get(rsp.total_num, GetReplyListHotRsp.DEFAULT_TOTAL_NUM);
            int next_start = Wire.get(rsp.next_start, GetReplyListHotRsp.DEFAULT_NEXT_START);
            String start_time = Wire.get(rsp.start_time, "");
            putPageInfo(pageSplitKey(param.topicId, param.page + 1), next_start);
            // Both cursors are written together under page + 1, so the next page's request uses
            // matching start and start_time values.
            putPageInfo(pageSplitExtraKey(param.topicId, param.page + 1), start_time);
            // next_start doubles as the anchor text, e.g. 40 gives hasNext true and flag "40", and
            // 0 gives hasNext false.
            setPageData(entity, next_start != 0, param.page, "" + next_start, total_num);
            for (CommentItem item : rsp.hot_comment_list) {
                // A non-empty url_suffix in this response updates the shared URL_SUFFIX before any
                // item with pictures copies it.
                CommentEntity comment = parse2Comment(param, item, rsp.url_suffix);
                if (comment == null) {
                    continue;
                }
                entity.addComment(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A decode or conversion failure is reported the same way as a send failure, result
            // -3.
            entity.result = -3;
            entity.errMsg = ProtocolResult.ERROR_MSG__SENDFAIL;
        }

        return entity;
    }

    @Override
    protected String getCommentType() {
        return "hot";
    }
}
