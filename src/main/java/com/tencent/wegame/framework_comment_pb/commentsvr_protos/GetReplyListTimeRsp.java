/*
 * Immutable Wire protobuf message for the response that carries one comment's reply list. It has
 * the same shape as the comment-list response above, but it is keyed by comment_id, holds
 * ReplyItem entries and has no comment_total_num. Values are gathered in the nested Builder.
 * build() verifies the REQUIRED result and comment_id, and then the private constructor forwards
 * the Builder's fields to the public nine-argument constructor. equals checks all nine fields, and
 * hashCode stores its value in the inherited hashCode field.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 获取回复列表的回包
 */
public final class GetReplyListTimeRsp extends Message {

    /**
     * These DEFAULT_ values are only published constants. Neither constructor nor the Builder
     * substitutes them, so any unset field is null in the message.
     */
    public static final Integer DEFAULT_RESULT = 0;

    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

    public static final String DEFAULT_COMMENT_ID = "";

    public static final List<ReplyItem> DEFAULT_TIME_REPLY_LIST = Collections.emptyList();

    /**
     * next_start and total_num are UINT32 on the wire but Java Integer here. A count above
     * 2147483647 would therefore appear negative. topic_user_id uses tag 10, and no field in this
     * message has tag 9.
     */
    public static final Integer DEFAULT_NEXT_START = 0;

    public static final Integer DEFAULT_TOTAL_NUM = 0;

    public static final String DEFAULT_START_TIME = "";

    public static final String DEFAULT_URL_SUFFIX = "";

    public static final String DEFAULT_TOPIC_USER_ID = "";

    /**
     * 返回码
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * 返回码对应的错误信息
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString error_msg;

    /**
     * 评论ID
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String comment_id;

    /**
     * 回复列表
     */
    @ProtoField(tag = 4, label = REPEATED, messageType = ReplyItem.class)
    public final List<ReplyItem> time_reply_list;

    /**
     * 下一个批次
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer next_start;

    /**
     * 评论下总回复数
     */
    @ProtoField(tag = 6, type = UINT32)
    public final Integer total_num;

    /**
     * 开始时间
     */
    @ProtoField(tag = 7, type = STRING)
    public final String start_time;

    /**
     * url后缀
     */
    @ProtoField(tag = 8, type = STRING)
    public final String url_suffix;

    /**
     * 楼主的Userid
     */
    @ProtoField(tag = 10, type = STRING)
    public final String topic_user_id;

    /**
     * Used only by build(). Field assignment happens in the delegated constructor before
     * setBuilder passes this builder to the Message base class.
     */
    private GetReplyListTimeRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.comment_id, builder.time_reply_list, builder.next_start, builder.total_num, builder.start_time, builder.url_suffix, builder.topic_user_id);
        setBuilder(builder);
    }

    /**
     * No validation happens here, so callers of this public constructor can produce a message with
     * null result or comment_id. Only time_reply_list is passed through immutableCopyOf; the rest
     * are stored as given.
     */
    public GetReplyListTimeRsp(Integer result, ByteString error_msg, String comment_id, List<ReplyItem> time_reply_list, Integer next_start, Integer total_num, String start_time, String url_suffix, String topic_user_id) {
        this.result = result;
        this.error_msg = error_msg;
        this.comment_id = comment_id;
        this.time_reply_list = immutableCopyOf(time_reply_list);
        this.next_start = next_start;
        this.total_num = total_num;
        this.start_time = start_time;
        this.url_suffix = url_suffix;
        this.topic_user_id = topic_user_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Since the class is final, only another GetReplyListTimeRsp can pass this check.
        if (!(obj instanceof GetReplyListTimeRsp)) return false;
        GetReplyListTimeRsp o = (GetReplyListTimeRsp) obj;
        // Compares the nine fields with the inherited two-argument equals helper, short-circuiting
        // at the first difference.
        return equals(result, o.result)
                && equals(error_msg, o.error_msg)
                && equals(comment_id, o.comment_id)
                && equals(time_reply_list, o.time_reply_list)
                && equals(next_start, o.next_start)
                && equals(total_num, o.total_num)
                && equals(start_time, o.start_time)
                && equals(url_suffix, o.url_suffix)
                && equals(topic_user_id, o.topic_user_id);
    }

    @Override
    public int hashCode() {
        // A cached 0 is treated as not yet computed, so a hash that legitimately equals 0 is
        // rebuilt on each call.
        int result = hashCode;
        if (result == 0) {
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            result = result * 37 + (comment_id != null ? comment_id.hashCode() : 0);
            // A null reply list contributes 1 while other null fields contribute 0. Example with
            // every field null: 0 until here, then 1, then 37, 1369, 50653, 1874161 and finally
            // 69343957 after the last field.
            result = result * 37 + (time_reply_list != null ? time_reply_list.hashCode() : 1);
            result = result * 37 + (next_start != null ? next_start.hashCode() : 0);
            result = result * 37 + (total_num != null ? total_num.hashCode() : 0);
            result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
            result = result * 37 + (url_suffix != null ? url_suffix.hashCode() : 0);
            result = result * 37 + (topic_user_id != null ? topic_user_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Holds values between the setters and build(). Its fields are public and unsynchronized, so
     * one builder should not be shared across threads while it is being filled.
     */
    public static final class Builder extends Message.Builder<GetReplyListTimeRsp> {

        public Integer result;

        public ByteString error_msg;

        public String comment_id;

        public List<ReplyItem> time_reply_list;

        public Integer next_start;

        public Integer total_num;

        public String start_time;

        public String url_suffix;

        public String topic_user_id;

        public Builder() {
        }

        /**
         * Copies an existing reply-list response into a fresh builder after super(message). For a
         * null message it returns early with every field null. The reply list is taken through
         * copyOf.
         */
        public Builder(GetReplyListTimeRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            this.comment_id = message.comment_id;
            this.time_reply_list = copyOf(message.time_reply_list);
            this.next_start = message.next_start;
            this.total_num = message.total_num;
            this.start_time = message.start_time;
            this.url_suffix = message.url_suffix;
            this.topic_user_id = message.topic_user_id;
        }

        /**
         * 返回码
         */
        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        /**
         * 返回码对应的错误信息
         */
        public Builder error_msg(ByteString error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        /**
         * 评论ID
         */
        public Builder comment_id(String comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        /**
         * 回复列表
         */
        public Builder time_reply_list(List<ReplyItem> time_reply_list) {
            // Unlike the other setters, the list is passed through checkForNulls before being
            // stored.
            this.time_reply_list = checkForNulls(time_reply_list);
            return this;
        }

        /**
         * 下一个批次
         */
        public Builder next_start(Integer next_start) {
            this.next_start = next_start;
            return this;
        }

        /**
         * 评论下总回复数
         */
        public Builder total_num(Integer total_num) {
            this.total_num = total_num;
            return this;
        }

        /**
         * 开始时间
         */
        public Builder start_time(String start_time) {
            this.start_time = start_time;
            return this;
        }

        /**
         * url后缀
         */
        public Builder url_suffix(String url_suffix) {
            this.url_suffix = url_suffix;
            return this;
        }

        /**
         * 楼主的Userid
         */
        public Builder topic_user_id(String topic_user_id) {
            this.topic_user_id = topic_user_id;
            return this;
        }

        @Override
        public GetReplyListTimeRsp build() {
            // Throws before construction when result or comment_id is still null, because both are
            // REQUIRED. The other seven fields may stay unset.
            checkRequiredFields();
            return new GetReplyListTimeRsp(this);
        }
    }
}
