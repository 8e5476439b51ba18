/*
 * Answers the comment server's commands from the shared Store alone. Each handler is keyed by
 * command and subcommand through cmd(), reads or edits the "comments" rows in place, and builds
 * its answer with the shared helpers. Every list goes through children for filtering and order,
 * then through page and next; these default to 20 items and give a next start of 0 after the last
 * page. Each listed comment carries its two newest replies.
 */
package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentToCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentToCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CancelFavourCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CancelFavourCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.DelCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.DelCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.FavourCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.FavourCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetCommentByCommentIdReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetCommentByCommentIdRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListHotReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListHotRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListTimeReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetMainCommentListTimeRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListHotRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListTimeReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.GetReplyListTimeRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReportCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReportCommentRsp;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_cmd;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_err_code;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.commentsvr_subcmd;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.GetFriendCommentByTopicIdReq;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.GetFriendCommentByTopicIdRsp;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.mlol_async_handler_cmd_types;
import com.tencent.wegame.framework_comment_pb.mlol_async_handler.mlol_async_handler_subcmd_types;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okio.ByteString;

/**
 * The {@link StubServer}'s comment commands: the comment server's protobuf
 * commands (framework_comment_pb). Comments and replies live in the store's "comments" table
 * ({comment_id, app_id, topic_id, uuid, content, pic_url, timestamp, favour: [uuid], parent,
 * to_uuid, to_comment_id}); a posted comment or reply is listed and counted, a favour counted, a
 * deleted one gone (deleted by its author or a super user). Hot lists order by favours, time lists
 * by time; "friends" maps a uuid to the uuids of its friends, "comment_reports" keeps the reports.
 */
final class CommentCommands implements StubServer.Commands {

    private static final int OK = commentsvr_err_code.ERR_CODE_OK.getValue();
    private static final int INVALID_OP = commentsvr_err_code.ERR_CODE_INVALID_OP.getValue();
    private static final String NOT_OWN = "只能删除自己的评论";

    private static String cmd(commentsvr_subcmd sub) {
        return StubServer.cmd(commentsvr_cmd.CMD_COMMENT_SVR.getValue(), sub.getValue());
    }

    @Override
    public void register(StubServer server) {
        server.pb(cmd(commentsvr_subcmd.SUBCMD_ADD_COMMENT), AddCommentReq.class, (req, head, store) -> {
            JsonObject c = add(store, req.app_id, req.topic_id, req.op_uuid, req.content, req.pic_url, "");
            return new AddCommentRsp.Builder().result(OK).comment_id(c.get("comment_id").getAsString())
                    .timestamp(c.get("timestamp").getAsInt()).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_ADD_COMMENT_TO_COMMENT), AddCommentToCommentReq.class, (req, head, store) -> {
            if (store.find("comments", "comment_id", req.parent_comment_id) == null) {
                return new AddCommentToCommentRsp.Builder().result(commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue()).build();
            }
            JsonObject c = add(store, req.app_id, req.topic_id, req.op_uuid, req.content, req.pic_url, req.parent_comment_id);
            c.addProperty("to_uuid", str(req.reply_comment_uuid));
            c.addProperty("to_comment_id", str(req.reply_comment_id));
            return new AddCommentToCommentRsp.Builder().result(OK).comment_id(c.get("comment_id").getAsString())
                    .timestamp(c.get("timestamp").getAsInt()).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_GET_MAIN_COMMENT_LIST_HOT), GetMainCommentListHotReq.class, (req, head, store) -> {
            List<JsonObject> list = children(store, req.topic_id, "", true);
            list.removeIf(c -> c.getAsJsonArray("favour").size() == 0);
            int start = num(req.start);
            List<CommentItem> items = new ArrayList<>();
            for (JsonObject c : page(list, start, req.num)) {
                items.add(comment(store, c, req.op_uuid));
            }
            return new GetMainCommentListHotRsp.Builder().result(OK).topic_id(req.topic_id).hot_comment_list(items)
                    .next_start(next(list, start, req.num)).total_num(list.size()).start_time(str(req.start_time)).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_GET_MAIN_COMMENT_LIST_TIME), GetMainCommentListTimeReq.class, (req, head, store) -> {
            List<JsonObject> list = children(store, req.topic_id, "", false);
            int start = num(req.start);
            List<CommentItem> items = new ArrayList<>();
            for (JsonObject c : page(list, start, req.num)) {
                items.add(comment(store, c, req.op_uuid));
            }
            return new GetMainCommentListTimeRsp.Builder().result(OK).topic_id(req.topic_id).time_comment_list(items)
                    .next_start(next(list, start, req.num)).total_num(list.size()).comment_total_num(list.size())
                    .start_time(str(req.start_time)).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_GET_REPLY_LIST_HOT), GetReplyListHotReq.class, (req, head, store) -> {
            List<JsonObject> list = children(store, null, req.comment_id, true);
            int start = num(req.start);
            List<ReplyItem> items = new ArrayList<>();
            for (JsonObject c : page(list, start, req.num)) {
                items.add(reply(c, req.op_uuid));
            }
            return new GetReplyListHotRsp.Builder().result(OK).comment_id(req.comment_id).hot_reply_list(items)
                    .next_start(next(list, start, req.num)).total_num(list.size()).start_time(str(req.start_time)).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_GET_REPLY_LIST_TIME), GetReplyListTimeReq.class, (req, head, store) -> {
            List<JsonObject> list = children(store, null, req.comment_id, false);
            // order_type 1: in the order they were posted, as floors
            if (num(req.order_type) == 1) {
                list.sort(Comparator.comparingLong(c -> c.get("timestamp").getAsLong()));
            }
            int start = num(req.start);
            List<ReplyItem> items = new ArrayList<>();
            for (JsonObject c : page(list, start, req.num)) {
                items.add(reply(c, req.op_uuid));
            }
            return new GetReplyListTimeRsp.Builder().result(OK).comment_id(req.comment_id).time_reply_list(items)
                    .next_start(next(list, start, req.num)).total_num(list.size()).start_time(str(req.start_time)).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_GET_COMMENT_BY_COMMENTID), GetCommentByCommentIdReq.class, (req, head, store) -> {
            JsonObject c = store.find("comments", "comment_id", req.comment_id);
            if (c == null) {
                return new GetCommentByCommentIdRsp.Builder().result(commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue()).build();
            }
            GetCommentByCommentIdRsp.Builder rsp = new GetCommentByCommentIdRsp.Builder().result(OK);
            return (num(req.comment_flag) == 2 ? rsp.reply(reply(c, "")) : rsp.comment(comment(store, c, ""))).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_DEL_COMMENT), DelCommentReq.class, (req, head, store) -> {
            int result = delete(store, req.comment_id, str(req.op_uuid));
            DelCommentRsp.Builder rsp = new DelCommentRsp.Builder().result(result);
            return (result == INVALID_OP ? rsp.error_msg(ByteString.encodeUtf8(NOT_OWN)) : rsp).build();
        });
        // NewDeleteCommentProto (WGCommentData, a super user's delete): JSON {comment_id, op_uuid,
        // comment_uuid, ...}, the same delete
        server.json(StubServer.cmd(0x6030, 0x43), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            rsp.addProperty("result", delete(store, req.get("comment_id").getAsString(), req.get("op_uuid").getAsString()));
            if (rsp.get("result").getAsInt() == INVALID_OP) {
                rsp.addProperty("err_msg", NOT_OWN);
            }
            return rsp;
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_FAVOUR_COMMENT), FavourCommentReq.class, (req, head, store) -> {
            JsonObject c = store.find("comments", "comment_id", req.comment_id);
            if (c == null) {
                return new FavourCommentRsp.Builder().result(commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue()).build();
            }
            JsonArray favour = c.getAsJsonArray("favour");
            if (favour.contains(new JsonPrimitive(str(req.op_uuid)))) {
                return new FavourCommentRsp.Builder().result(commentsvr_err_code.ERR_CODE_ALREADY_FAVOUR.getValue()).build();
            }
            favour.add(str(req.op_uuid));
            return new FavourCommentRsp.Builder().result(OK).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_CANCEL_FAVOUR_COMMENT), CancelFavourCommentReq.class, (req, head, store) -> {
            JsonObject c = store.find("comments", "comment_id", req.comment_id);
            if (c == null) {
                return new CancelFavourCommentRsp.Builder().result(commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue()).build();
            }
            c.getAsJsonArray("favour").remove(new JsonPrimitive(str(req.op_uuid)));
            return new CancelFavourCommentRsp.Builder().result(OK).build();
        });
        server.pb(cmd(commentsvr_subcmd.SUBCMD_REPORT_COMMENT), ReportCommentReq.class, (req, head, store) -> {
            if (store.find("comments", "comment_id", req.comment_id) == null) {
                return new ReportCommentRsp.Builder().result(commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue()).build();
            }
            JsonObject report = new JsonObject();
            report.addProperty("comment_id", req.comment_id);
            report.addProperty("uuid", str(req.op_uuid));
            report.addProperty("reason", num(req.reason));
            store.list("comment_reports").add(report);
            return new ReportCommentRsp.Builder().result(OK).build();
        });
        server.pb(StubServer.cmd(mlol_async_handler_cmd_types.CMD_MLOL_ASYNC_HANDLER.getValue(),
                mlol_async_handler_subcmd_types.SUBCMD_GET_FRIEND_COMMENTS_BYTOPIC_ID.getValue()),
                GetFriendCommentByTopicIdReq.class, (req, head, store) -> {
            JsonObject friends = store.map("friends");
            JsonArray mine = friends.has(str(req.uuid)) ? friends.getAsJsonArray(str(req.uuid)) : new JsonArray();
            List<JsonObject> list = children(store, req.topic_id, "", false);
            list.removeIf(c -> !mine.contains(c.get("uuid")));
            int start = num(req.start);
            List<CommentItem> items = new ArrayList<>();
            for (JsonObject c : page(list, start, req.num)) {
                items.add(comment(store, c, req.uuid));
            }
            return new GetFriendCommentByTopicIdRsp.Builder().result(OK).comment_list(items)
                    .next_start(next(list, start, req.num)).total_num(list.size()).build();
        });
    }

    private static JsonObject add(Store store, Integer appId, String topicId, String uuid, ByteString content, List<String> pics, String parent) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", "c" + store.nextId("comments", "comment_id"));
        c.addProperty("app_id", num(appId));
        c.addProperty("topic_id", str(topicId));
        c.addProperty("uuid", str(uuid));
        c.addProperty("content", content == null ? "" : content.utf8());
        JsonArray pic = new JsonArray();
        if (pics != null) {
            pics.forEach(pic::add);
        }
        c.add("pic_url", pic);
        c.addProperty("timestamp", System.currentTimeMillis() / 1000);
        c.add("favour", new JsonArray());
        c.addProperty("parent", parent);
        store.list("comments").add(c);
        return c;
    }

    /**
     * Deletes a comment with its replies, for its author or a super user (the profile's
     * ext_profile.global_type 1, as BonfireCommentManager reads it); the result code.
     */
    private static int delete(Store store, String commentId, String opUuid) {
        JsonObject c = store.find("comments", "comment_id", commentId);
        if (c == null) {
            return commentsvr_err_code.ERR_CODE_DATA_NOT_EXIST.getValue();
        }
        JsonObject op = store.find("users", "user_id", opUuid);
        boolean superUser = op != null && op.has("ext_profile") && op.getAsJsonObject("ext_profile").has("global_type")
                && op.getAsJsonObject("ext_profile").get("global_type").getAsInt() == 1;
        if (!c.get("uuid").getAsString().equals(opUuid) && !superUser) {
            return INVALID_OP;
        }
        JsonArray comments = store.list("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject o = comments.get(i).getAsJsonObject();
            if (o.get("comment_id").getAsString().equals(commentId) || o.get("parent").getAsString().equals(commentId)) {
                comments.remove(i);
            }
        }
        return OK;
    }

    /** The main comments of a topic (parent "") or the replies of a comment, hot or newest first. */
    static List<JsonObject> children(Store store, String topicId, String parent, boolean hot) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parent").getAsString().equals(parent) && (topicId == null || c.get("topic_id").getAsString().equals(topicId))) {
                list.add(c);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject c) -> c.get("timestamp").getAsLong())
                .thenComparingLong(c -> Long.parseLong(c.get("comment_id").getAsString().substring(1))).reversed();
        list.sort(hot ? Comparator.comparingInt((JsonObject c) -> -c.getAsJsonArray("favour").size()).thenComparing(newest) : newest);
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, int start, Integer num) {
        int end = Math.min(list.size(), start + (num == null || num <= 0 ? 20 : num));
        return start >= end ? new ArrayList<>() : list.subList(start, end);
    }

    /** The start of the next page, 0 when this page is the last. */
    private static int next(List<JsonObject> list, int start, Integer num) {
        int end = start + (num == null || num <= 0 ? 20 : num);
        return end < list.size() ? end : 0;
    }

    private static CommentItem comment(Store store, JsonObject c, String opUuid) {
        List<JsonObject> replies = children(store, null, c.get("comment_id").getAsString(), false);
        List<ReplyItem> shown = new ArrayList<>();
        for (JsonObject r : page(replies, 0, 2)) {
            shown.add(reply(r, opUuid));
        }
        return new CommentItem.Builder()
                .comment_id(c.get("comment_id").getAsString())
                .comment_uuid(c.get("uuid").getAsString())
                .topic_id(c.get("topic_id").getAsString())
                .content(ByteString.of(c.get("content").getAsString().getBytes(StandardCharsets.UTF_8)))
                .pic_url(strings(c.getAsJsonArray("pic_url")))
                .timestamp(c.get("timestamp").getAsInt())
                .favour_num(c.getAsJsonArray("favour").size())
                .favour_stat(favoured(c, opUuid))
                .reply_num(replies.size())
                .reply_ids(shown)
                .last_reply_user(replies.isEmpty() ? "" : replies.get(0).get("uuid").getAsString())
                .build();
    }

    private static ReplyItem reply(JsonObject c, String opUuid) {
        return new ReplyItem.Builder()
                .reply_id(c.get("comment_id").getAsString())
                .from_uuid(c.get("uuid").getAsString())
                .to_uuid(c.has("to_uuid") ? c.get("to_uuid").getAsString() : "")
                .content(ByteString.of(c.get("content").getAsString().getBytes(StandardCharsets.UTF_8)))
                .pic_url(strings(c.getAsJsonArray("pic_url")))
                .timestamp(c.get("timestamp").getAsInt())
                .favour_num(c.getAsJsonArray("favour").size())
                .favour_stat(favoured(c, opUuid))
                .build();
    }

    private static int favoured(JsonObject c, String opUuid) {
        return opUuid != null && !opUuid.isEmpty() && c.getAsJsonArray("favour").contains(new JsonPrimitive(opUuid)) ? 1 : 0;
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static int num(Integer i) {
        return i == null ? 0 : i;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
