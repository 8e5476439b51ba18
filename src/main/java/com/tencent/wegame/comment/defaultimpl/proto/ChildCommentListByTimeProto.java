/*
 * Fetches one page of replies under a main comment through the time-ordered reply list. The
 * request carries order_type 1. It pages the same way as the hot list: packRequest reads the
 * offset and start time stored for param.page, with start 0 and "" when none is stored, and
 * parseResponse stores the server's next values under page + 1. A successful reply also records
 * the topic owner's user id on the page entity.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.ReplyCommentEntity;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListTimeReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListTimeRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

import java.util.List;

public class ChildCommentListByTimeProto extends CommentParentProto {

	@Override
	public int getCmd() {
		return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
	}

	@Override
	public int getSubCmd() {
		return commentsvr_subcmd.SUBCMD_GET_REPLY_LIST_TIME.getValue();
	}

	@Override
	public byte[] packRequest(Param param) {
		// Must precede getAppId() below, which reads this.param; parseResponse also depends on
		// this stored param for its page keys.
		this.param = param;
		GetReplyListTimeReq.Builder builder = new GetReplyListTimeReq.Builder();
		builder.app_id(getAppId());
		builder.client_type(getClientType());
		builder.op_uuid(parseUserId(param.uuid));
		builder.op_device_id(param.deviceId);
		builder.comment_id(param.commentId);
		// order_type is assigned through the builder's public field rather than a setter, and the
		// value is fixed at 1 for every request.
		builder.order_type = 1;
		Object o = getPageInfo(pageSplitKey(param.commentId, param.page));
		// Nothing is stored before the first page, so the first request is sent with start 0.
		builder.start((o != null && o instanceof Integer) ? ((Integer) o).intValue() : 0);
		Object time = getPageInfo(pageSplitExtraKey(param.commentId, param.page));
		// With no stored time, start_time is sent as an empty string.
		builder.start_time(time == null ? "" : String.valueOf(time));
		builder.num(param.pageSize);
		GetReplyListTimeReq req = builder.build();
		return req.toByteArray();
	}

	@Override
	public CommentPageEntity parseResponse(byte[] bytes) {
		CommentPageEntity resultModel = new CommentPageEntity();
		try {
			GetReplyListTimeRsp rsp = WireHelper.wire().parseFrom(bytes, GetReplyListTimeRsp.class);
			resultModel.result = Wire.get(rsp.result, GetReplyListTimeRsp.DEFAULT_RESULT).intValue();
			resultModel.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
			// A nonzero result returns early, leaving the stored paging info for page + 1
			// unchanged.
			if (resultModel.result != 0) {
				return resultModel;
			}
			int start;
			// total_num and next_start fall back to default constants only when the reply omits
			// them.
			int totalNum = Wire.get(rsp.total_num, GetReplyListHotRsp.DEFAULT_TOTAL_NUM).intValue();
			start = Wire.get(rsp.next_start, GetReplyListHotRsp.DEFAULT_NEXT_START).intValue();
			String startTime = Wire.get(rsp.start_time, "");

			// Example: a page-0 reply with next_start 20 and start_time "t" stores 20 and "t"
			// under page 1's keys. The page-1 request then sends start 20 and start_time "t".
			putPageInfo(pageSplitKey(param.commentId, param.page + 1), start);
			putPageInfo(pageSplitExtraKey(param.commentId, param.page + 1), startTime);

			// The flag is false only when next_start is 0.
			setPageData(resultModel, start != 0, param.page, "" + start, totalNum);

			List<ReplyItem> replyList = rsp.time_reply_list;
			ReplyCommentEntity replyItem;
			for (ReplyItem reply : replyList) {
				// Null results from parse2ReplayComment are dropped. Each kept reply is tagged
				// with the topic id and parent comment id taken from param.
				replyItem = parse2ReplayComment(param, reply, rsp.url_suffix);
				if (replyItem != null) {
					replyItem.topicId = param.topicId;
					replyItem.toCommentId = param.commentId;
					resultModel.addComment(replyItem);
				}
			}
			// Reached only on success. The early return and the catch path both leave the topic
			// user id unset.
			resultModel.setTopicUserId(Wire.get(rsp.topic_user_id, ""));
		} catch (Exception e) {
			// Any exception becomes result -3 with the send-fail message, and replies parsed
			// before the failure are kept.
			e.printStackTrace();
			resultModel.result = -3;
			resultModel.errMsg = ProtocolResult.ERROR_MSG__SENDFAIL;
		}

		return resultModel;
	}

	@Override
	protected String getCommentType() {
		return "child-time";
	}
}
