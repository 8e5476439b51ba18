/*
 * Immutable Wire protobuf reply carrying friend comments as CommentItem messages, plus paging
 * numbers and a result code. Its Builder's build() enforces the REQUIRED result and passes itself
 * to the private constructor, which delegates to the public constructor. In that constructor the
 * list goes through immutableCopyOf. equals and hashCode cover all five fields, and the hash is
 * cached once non-zero.
 */
package com.tencent.wegame.framework_comment_pb.mlol_async_handler;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.CommentItem;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 拉取好友评论的回包
 */
public final class GetFriendCommentByTopicIdRsp extends Message {

    /**
     * Schema defaults; nothing here applies them, so unset fields are null.
     */
    public static final Integer DEFAULT_RESULT = 0;

    /**
     * error_msg is a String (STRING, tag 2) here, unlike the ByteString error_msg in the
     * comment-server replies.
     */
    public static final String DEFAULT_ERROR_MSG = "";

    public static final List<CommentItem> DEFAULT_COMMENT_LIST = Collections.emptyList();

    public static final Integer DEFAULT_NEXT_START = 0;

    public static final Integer DEFAULT_TOTAL_NUM = 0;

    /**
     * REQUIRED; UINT32 in a signed Integer, so values above Integer.MAX_VALUE read back negative.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    @ProtoField(tag = 2, type = STRING)
    public final String error_msg;

    /**
     * Repeated field with no scalar type; each element is encoded as a CommentItem from the
     * comment-server package.
     */
    @ProtoField(tag = 3, label = REPEATED, messageType = CommentItem.class)
    public final List<CommentItem> comment_list;

    @ProtoField(tag = 4, type = UINT32)
    public final Integer next_start;

    @ProtoField(tag = 5, type = UINT32)
    public final Integer total_num;

    /**
     * setBuilder follows the this(...) call, which Java requires to come first.
     */
    private GetFriendCommentByTopicIdRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.comment_list, builder.next_start, builder.total_num);
        setBuilder(builder);
    }

    /**
     * Runs no REQUIRED check, so result may be null on a directly created reply.
     */
    public GetFriendCommentByTopicIdRsp(Integer result, String error_msg, List<CommentItem> comment_list, Integer next_start, Integer total_num) {
        this.result = result;
        this.error_msg = error_msg;
        // Only the list passes through immutableCopyOf; the other arguments are stored as given.
        this.comment_list = immutableCopyOf(comment_list);
        this.next_start = next_start;
        this.total_num = total_num;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // instanceof rejects null and other types; all five fields must match.
        if (!(obj instanceof GetFriendCommentByTopicIdRsp)) return false;
        GetFriendCommentByTopicIdRsp o = (GetFriendCommentByTopicIdRsp) obj;
        return equals(result, o.result)
                && equals(error_msg, o.error_msg)
                && equals(comment_list, o.comment_list)
                && equals(next_start, o.next_start)
                && equals(total_num, o.total_num);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed; the running value is multiplied by 37 before each next
        // field's hash is added.
        if (result == 0) {
            result = (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            // A null list adds 1 rather than 0, so with all fields null the value goes 0, 0, 1, 37
            // and ends at 1369, a non-zero hash that does get cached.
            result = result * 37 + (comment_list != null ? comment_list.hashCode() : 1);
            result = result * 37 + (next_start != null ? next_start.hashCode() : 0);
            result = result * 37 + (total_num != null ? total_num.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart whose setters return this for chaining.
     */
    public static final class Builder extends Message.Builder<GetFriendCommentByTopicIdRsp> {

        public Integer result;

        public String error_msg;

        public List<CommentItem> comment_list;

        public Integer next_start;

        public Integer total_num;

        public Builder() {
        }

        /**
         * Seeds from an existing reply; a null message leaves all fields null.
         */
        public Builder(GetFriendCommentByTopicIdRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            // The list goes through copyOf, while the scalar values are taken by reference.
            this.comment_list = copyOf(message.comment_list);
            this.next_start = message.next_start;
            this.total_num = message.total_num;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(String error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        public Builder comment_list(List<CommentItem> comment_list) {
            // checkForNulls screens the list for null elements before the builder keeps it.
            this.comment_list = checkForNulls(comment_list);
            return this;
        }

        public Builder next_start(Integer next_start) {
            this.next_start = next_start;
            return this;
        }

        public Builder total_num(Integer total_num) {
            this.total_num = total_num;
            return this;
        }

        @Override
        public GetFriendCommentByTopicIdRsp build() {
            // Fails if result is null, before the private constructor runs.
            checkRequiredFields();
            return new GetFriendCommentByTopicIdRsp(this);
        }
    }
}
