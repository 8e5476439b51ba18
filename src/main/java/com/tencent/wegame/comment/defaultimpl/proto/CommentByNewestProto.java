/*
 * Fetches a topic's main comments in time order from the comment server, one page per call. The
 * page position moves through two values, an integer start and a start_time string. Each response
 * saves both under page + 1 in the shared page map, and packRequest reads them back for the
 * following page. The response also carries the topic owner's id, which is copied onto the page.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.common.log.TLog;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListTimeReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListTimeRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

/**
 * Newest Comments are ordered by timelines, by fetching comment list with "start time" as the query index.
 *
 */
public class CommentByNewestProto extends CommentParentProto {
    /**
     * The log tag keeps the name "Provider" even though the class is a proto.
     */
    private static final String TAG = "CommentByNewestProvider";

    @Override
    public int getCmd() {
        return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
    }

    @Override
    public int getSubCmd() {
        return commentsvr_subcmd.SUBCMD_GET_MAIN_COMMENT_LIST_TIME.getValue();
    }

    @Override
    public byte[] packRequest(Param param) {
        // The instance keeps the Param because parseResponse uses its topicId and page to key the
        // next cursors.
        this.param = param;

        GetMainCommentListTimeReq.Builder builder = new GetMainCommentListTimeReq.Builder();
        builder.app_id(getAppId());
        builder.client_type(getClientType());
        builder.op_uuid(parseUserId(param.uuid));
        builder.op_device_id(param.deviceId);
        builder.topic_id(param.topicId);
        Object pageInfo = getPageInfo(pageSplitKey(param.topicId, param.page));
        // If no Integer cursor is stored for this page, start is 0.
        builder.start(pageInfo != null && pageInfo instanceof Integer ? (Integer) pageInfo : 0);
        Object pageExtraInfo = getPageInfo(pageSplitExtraKey(param.topicId, param.page));
        // A stored time cursor is sent as its String.valueOf form, and an absent one as "".
        builder.start_time(null == pageExtraInfo ? "" : String.valueOf(pageExtraInfo));
        builder.num(param.pageSize);
        // Logs the full Param through Param.toString, including uuid and deviceId.
        TLog.i(TAG, "param:" + param.toString());
        return builder.build().toByteArray();
    }

    @Override
    public CommentPageEntity parseResponse(byte[] payload) {
        CommentPageEntity entity = new CommentPageEntity();

        try {
            GetMainCommentListTimeRsp rsp = WireHelper.wire().parseFrom(payload, GetMainCommentListTimeRsp.class);
            entity.result = Wire.get(rsp.result, GetMainCommentListTimeRsp.DEFAULT_RESULT);
            entity.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
            if (entity.result != 0) {
                // With a nonzero result the page is returned without comments, cursors or topic
                // user id.
                return entity;
            }

            int total_num = Wire.get(rsp.total_num, GetMainCommentListTimeRsp.DEFAULT_TOTAL_NUM);
            int next_start = Wire.get(rsp.next_start, GetMainCommentListTimeRsp.DEFAULT_NEXT_START);
            String start_time = Wire.get(rsp.start_time, "");
            putPageInfo(pageSplitKey(param.topicId, param.page + 1), next_start);
            // Saving start_time next to next_start lets the next page continue from the same point
            // in time, e.g. page 1 reads whatever page 0's response stored.
            putPageInfo(pageSplitExtraKey(param.topicId, param.page + 1), start_time);
            // A next_start of 0 marks the last page, and the start is also stored as the text page
            // flag.
            setPageData(entity, next_start != 0, param.page, "" + next_start, total_num);
            for (CommentItem item : rsp.time_comment_list) {
                // Null items are skipped, so the number of comments added can be smaller than the
                // list size.
                CommentEntity comment = parse2Comment(param, item, rsp.url_suffix);
                if (comment == null) {
                    continue;
                }
                entity.addComment(comment);
            }
            // An absent topic_user_id is stored as "".
            entity.setTopicUserId(Wire.get(rsp.topic_user_id,""));
        } catch (Exception e) {
            e.printStackTrace();
            entity.result = -3;
            // Exceptions from parsing or converting all become result -3 with the send-failure
            // message.
            entity.errMsg = ProtocolResult.ERROR_MSG__SENDFAIL;
        }

        return entity;
    }

    @Override
    protected String getCommentType() {
        return "newest";
    }
}
