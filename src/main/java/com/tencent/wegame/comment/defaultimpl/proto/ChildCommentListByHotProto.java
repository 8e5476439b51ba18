/*
 * Fetches one page of replies under a main comment, ordered by popularity. Paging state is kept
 * through getPageInfo/putPageInfo, keyed by the comment id and page number. packRequest reads the
 * start offset and start time saved for the requested page. parseResponse saves the server's next
 * offset and time under page + 1. Pages therefore have to be requested in order: a page with no
 * saved entry is sent with start 0 and an empty start_time.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.squareup.wire.Wire;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.ReplyCommentEntity;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.WireHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;

import java.util.List;

/***
 * 返回楼中楼的热门评论数据
 */

public class ChildCommentListByHotProto extends CommentParentProto {

	@Override
	public int getCmd() {
		return commentsvr_cmd.CMD_COMMENT_SVR.getValue();
	}

	@Override
	public int getSubCmd() {
		return commentsvr_subcmd.SUBCMD_GET_REPLY_LIST_HOT.getValue();
	}

	@Override
	public byte[] packRequest(Param param) {
		// Stored so that getAppId() and parseResponse, which uses param.commentId and param.page,
		// see this request's values.
		this.param = param;
		GetReplyListHotReq.Builder builder = new GetReplyListHotReq.Builder();
		builder.app_id(getAppId());
		builder.client_type(getClientType());
		builder.op_uuid(parseUserId(param.uuid));
		builder.op_device_id(param.deviceId);
		builder.comment_id(param.commentId);
		Object o = getPageInfo(pageSplitKey(param.commentId, param.page));
		// On the first page nothing is stored, so o is null and start is 0. A stored value that is
		// not an Integer is also sent as 0.
		builder.start((o != null && o instanceof Integer) ? ((Integer) o).intValue() : 0);
		Object objectTime = getPageInfo(pageSplitExtraKey(param.commentId, param.page));
		// A missing entry is sent as "", and anything stored is sent as its String.valueOf form.
		builder.start_time(objectTime == null ? "" : String.valueOf(objectTime));
		builder.num(param.pageSize);
		GetReplyListHotReq req = builder.build();
		return req.toByteArray();
	}

	@Override
	public CommentPageEntity parseResponse(byte[] bytes) {
		CommentPageEntity resultModel = new CommentPageEntity();
		try {
			GetReplyListHotRsp rsp = WireHelper.wire().parseFrom(bytes, GetReplyListHotRsp.class);
			resultModel.result = Wire.get(rsp.result, GetReplyListHotRsp.DEFAULT_RESULT).intValue();
			resultModel.errMsg = ByteStringUtils.safeDecodeUtf8(rsp.error_msg);
			// A nonzero server result returns at once, so no paging info is saved and the next
			// request for the same page starts from its old position.
			if (resultModel.result != 0) {
				return resultModel;
			}
			int start;

			int totalNum = Wire.get(rsp.total_num, GetReplyListHotRsp.DEFAULT_TOTAL_NUM).intValue();
			start = Wire.get(rsp.next_start, GetReplyListHotRsp.DEFAULT_NEXT_START).intValue();
			String startTime = Wire.get(rsp.start_time, "");

			// Example: a reply to a page-2 request with next_start 40 stores 40 under page 3's
			// key. The next packRequest for page 3 then sends start 40.
			putPageInfo(pageSplitKey(param.commentId, param.page + 1), start);

			putPageInfo(pageSplitExtraKey(param.commentId, param.page + 1), startTime);

			// The flag passed is false only when next_start is 0. The offset is passed as a
			// string, for example "40".
			setPageData(resultModel, start != 0, param.page, "" + start, totalNum);

			List<ReplyItem> replyList = rsp.hot_reply_list;
			ReplyCommentEntity replyItem;
			for (ReplyItem reply : replyList) {
				// Replies for which parse2ReplayComment returns null are skipped. Every kept reply
				// gets the topic id and the parent comment id from param.
				replyItem = parse2ReplayComment(param, reply, rsp.url_suffix);
				if (replyItem != null) {
					replyItem.topicId = param.topicId;
					replyItem.toCommentId = param.commentId;
					resultModel.addComment(replyItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultModel.result = -3;
			resultModel.errMsg = ProtocolResult.ERROR_MSG__SENDFAIL;
		}

		return resultModel;
	}

	@Override
	protected String getCommentType() {
		return "child-hot";
	}

}
