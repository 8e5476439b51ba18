/*
 * Immutable Wire protobuf message for the response that returns a topic's comment list, built
 * through its nested Builder. A caller fills the Builder's public fields or its chained setters.
 * build() then checks the two REQUIRED fields, result and topic_id, and passes the Builder to the
 * private constructor, which delegates to the public all-fields constructor. Instances are read
 * through their public final fields. equals compares all ten fields, and hashCode caches its
 * result in the inherited hashCode field.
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
 * 获取评论列表的回包
 */
public final class GetMainCommentListTimeRsp extends Message {

    /**
     * Nothing in this class applies these DEFAULT_ constants. A field left unset in the Builder
     * stays null in the built message, so readers must handle null themselves and pick the
     * matching default if they want one.
     */
    public static final Integer DEFAULT_RESULT = 0;

    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

    public static final String DEFAULT_TOPIC_ID = "";

    public static final List<CommentItem> DEFAULT_TIME_COMMENT_LIST = Collections.emptyList();

    /**
     * UINT32 fields are held in a signed Java Integer, so an unsigned wire value above 2147483647
     * reads back negative here. The same holds for result, total_num and comment_total_num.
     */
    public static final Integer DEFAULT_NEXT_START = 0;

    public static final Integer DEFAULT_TOTAL_NUM = 0;

    public static final Integer DEFAULT_COMMENT_TOTAL_NUM = 0;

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
     * 主题ID
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String topic_id;

    /**
     * 评论列表
     */
    @ProtoField(tag = 4, label = REPEATED, messageType = CommentItem.class)
    public final List<CommentItem> time_comment_list;

    /**
     * 下一个批次
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer next_start;

    /**
     * 主题下总评论数
     */
    @ProtoField(tag = 6, type = UINT32)
    public final Integer total_num;

    /**
     * 评论(评论+回复)总数
     */
    @ProtoField(tag = 7, type = UINT32)
    public final Integer comment_total_num;

    /**
     * 开始时间
     */
    @ProtoField(tag = 8, type = STRING)
    public final String start_time;

    /**
     * url后缀
     */
    @ProtoField(tag = 9, type = STRING)
    public final String url_suffix;

    /**
     * 楼主的Userid
     */
    @ProtoField(tag = 10, type = STRING)
    public final String topic_user_id;

    /**
     * Reached only from build(). The all-fields constructor assigns every field first, and only
     * then does setBuilder hand the same builder to the Message base class.
     */
    private GetMainCommentListTimeRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.topic_id, builder.time_comment_list, builder.next_start, builder.total_num, builder.comment_total_num, builder.start_time, builder.url_suffix, builder.topic_user_id);
        setBuilder(builder);
    }

    /**
     * This public constructor skips the required-field check that build() performs, so result or
     * topic_id may arrive null. Every argument is stored as given except the comment list, which
     * goes through immutableCopyOf instead of being assigned directly.
     */
    public GetMainCommentListTimeRsp(Integer result, ByteString error_msg, String topic_id, List<CommentItem> time_comment_list, Integer next_start, Integer total_num, Integer comment_total_num, String start_time, String url_suffix, String topic_user_id) {
        this.result = result;
        this.error_msg = error_msg;
        this.topic_id = topic_id;
        this.time_comment_list = immutableCopyOf(time_comment_list);
        this.next_start = next_start;
        this.total_num = total_num;
        this.comment_total_num = comment_total_num;
        this.start_time = start_time;
        this.url_suffix = url_suffix;
        this.topic_user_id = topic_user_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // The class is final, so this instanceof accepts only GetMainCommentListTimeRsp itself and
        // never a subclass.
        if (!(obj instanceof GetMainCommentListTimeRsp)) return false;
        GetMainCommentListTimeRsp o = (GetMainCommentListTimeRsp) obj;
        // Fields are compared through the inherited two-argument equals helper in declaration
        // order, and the check stops at the first mismatch. The cached hashCode is never consulted
        // here.
        return equals(result, o.result)
                && equals(error_msg, o.error_msg)
                && equals(topic_id, o.topic_id)
                && equals(time_comment_list, o.time_comment_list)
                && equals(next_start, o.next_start)
                && equals(total_num, o.total_num)
                && equals(comment_total_num, o.comment_total_num)
                && equals(start_time, o.start_time)
                && equals(url_suffix, o.url_suffix)
                && equals(topic_user_id, o.topic_user_id);
    }

    @Override
    public int hashCode() {
        // hashCode is the inherited cache, where 0 means not yet computed. A message whose hash
        // really comes out 0 therefore recomputes it on every call. All fields are final, so a
        // cached value never goes stale.
        int result = hashCode;
        if (result == 0) {
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            // A null list adds 1 instead of 0. Example with every field null: the sum stays 0
            // until this line makes it 1. The six later fields each multiply by 37, giving 37,
            // 1369 and so on, and the last step overflows int to -1729240887.
            result = result * 37 + (time_comment_list != null ? time_comment_list.hashCode() : 1);
            result = result * 37 + (next_start != null ? next_start.hashCode() : 0);
            result = result * 37 + (total_num != null ? total_num.hashCode() : 0);
            result = result * 37 + (comment_total_num != null ? comment_total_num.hashCode() : 0);
            result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
            result = result * 37 + (url_suffix != null ? url_suffix.hashCode() : 0);
            result = result * 37 + (topic_user_id != null ? topic_user_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable staging object with no synchronization. Its public fields mirror the message and
     * can be assigned directly, which bypasses the setters and their list check.
     */
    public static final class Builder extends Message.Builder<GetMainCommentListTimeRsp> {

        public Integer result;

        public ByteString error_msg;

        public String topic_id;

        public List<CommentItem> time_comment_list;

        public Integer next_start;

        public Integer total_num;

        public Integer comment_total_num;

        public String start_time;

        public String url_suffix;

        public String topic_user_id;

        public Builder() {
        }

        /**
         * Pre-fills the builder from an existing message so a copy can be edited. super(message)
         * runs first, and a null message leaves every field null. The list is taken through
         * copyOf, while the other fields are assigned directly.
         */
        public Builder(GetMainCommentListTimeRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            this.topic_id = message.topic_id;
            this.time_comment_list = copyOf(message.time_comment_list);
            this.next_start = message.next_start;
            this.total_num = message.total_num;
            this.comment_total_num = message.comment_total_num;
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
         * 主题ID
         */
        public Builder topic_id(String topic_id) {
            this.topic_id = topic_id;
            return this;
        }

        /**
         * 评论列表
         */
        public Builder time_comment_list(List<CommentItem> time_comment_list) {
            // Only the list setter filters its argument, through checkForNulls. The scalar setters
            // store whatever they get, null included, which is how a field is cleared before the
            // next build().
            this.time_comment_list = checkForNulls(time_comment_list);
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
         * 主题下总评论数
         */
        public Builder total_num(Integer total_num) {
            this.total_num = total_num;
            return this;
        }

        /**
         * 评论(评论+回复)总数
         */
        public Builder comment_total_num(Integer comment_total_num) {
            this.comment_total_num = comment_total_num;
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
        public GetMainCommentListTimeRsp build() {
            // checkRequiredFields runs before construction. A builder missing result or topic_id
            // therefore fails here instead of yielding a message without them.
            checkRequiredFields();
            return new GetMainCommentListTimeRsp(this);
        }
    }
}
