/*
 * Immutable Wire protobuf message for the answer to a hot-ordered reply-list fetch, with a mutable
 * Builder that assembles it. Callers fill the Builder through its public fields or chained
 * setters. build() then checks the REQUIRED result field and hands the builder to the private
 * constructor, which delegates to the public all-fields constructor. The public constructor can
 * also be called directly, and it skips that check. equals and hashCode cover all eight fields,
 * and hashCode caches its value in the inherited hashCode field.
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
 * 按热度拉取回复列表的回包
 */
public final class GetReplyListHotRsp extends Message {

    /**
     * Schema defaults for each field; nothing in this class substitutes them, so a field that was
     * never set stays null instead of taking these values.
     */
    public static final Integer DEFAULT_RESULT = 0;

    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

    public static final String DEFAULT_COMMENT_ID = "";

    public static final List<ReplyItem> DEFAULT_HOT_REPLY_LIST = Collections.emptyList();

    public static final Integer DEFAULT_NEXT_START = 0;

    public static final Integer DEFAULT_TOTAL_NUM = 0;

    public static final String DEFAULT_START_TIME = "";

    public static final String DEFAULT_URL_SUFFIX = "";

    /**
     * Tag 1 is this field's identity on the wire: changing a tag number breaks decoding by peers,
     * while renaming the Java field does not. UINT32 is held in a signed Integer, so a wire value
     * above Integer.MAX_VALUE, such as 4294967295, reads back as -1.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * Kept as raw bytes rather than a String, so whoever reads it picks the charset.
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString error_msg;

    @ProtoField(tag = 3, type = STRING)
    public final String comment_id;

    /**
     * Repeated field with no scalar type; each element is encoded as a ReplyItem message.
     */
    @ProtoField(tag = 4, label = REPEATED, messageType = ReplyItem.class)
    public final List<ReplyItem> hot_reply_list;

    @ProtoField(tag = 5, type = UINT32)
    public final Integer next_start;

    @ProtoField(tag = 6, type = UINT32)
    public final Integer total_num;

    @ProtoField(tag = 7, type = STRING)
    public final String start_time;

    @ProtoField(tag = 8, type = STRING)
    public final String url_suffix;

    /**
     * Java requires this(...) to come first, so the builder reaches Message through setBuilder
     * only after every final field is assigned.
     */
    private GetReplyListHotRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.comment_id, builder.hot_reply_list, builder.next_start, builder.total_num, builder.start_time, builder.url_suffix);
        setBuilder(builder);
    }

    /**
     * Unlike build(), this constructor runs no REQUIRED check, so result may be null on a message
     * made here.
     */
    public GetReplyListHotRsp(Integer result, ByteString error_msg, String comment_id, List<ReplyItem> hot_reply_list, Integer next_start, Integer total_num, String start_time, String url_suffix) {
        this.result = result;
        this.error_msg = error_msg;
        this.comment_id = comment_id;
        // Only the list passes through immutableCopyOf; the other arguments are stored as given.
        this.hot_reply_list = immutableCopyOf(hot_reply_list);
        this.next_start = next_start;
        this.total_num = total_num;
        this.start_time = start_time;
        this.url_suffix = url_suffix;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cut first; instanceof then rejects null and other types, and the && chain
        // stops at the first field that differs.
        if (obj == this) return true;
        if (!(obj instanceof GetReplyListHotRsp)) return false;
        GetReplyListHotRsp o = (GetReplyListHotRsp) obj;
        return equals(result, o.result)
                && equals(error_msg, o.error_msg)
                && equals(comment_id, o.comment_id)
                && equals(hot_reply_list, o.hot_reply_list)
                && equals(next_start, o.next_start)
                && equals(total_num, o.total_num)
                && equals(start_time, o.start_time)
                && equals(url_suffix, o.url_suffix);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed; a hash that really comes out as 0 would be recomputed on
        // each call, which only costs time because every field is final.
        if (result == 0) {
            result = (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            result = result * 37 + (comment_id != null ? comment_id.hashCode() : 0);
            // A null list adds 1 where other null fields add 0. With every field null the running
            // value goes 0, 0, 0, 1, 37, 1369, 50653 and ends at 1874161, so even an all-null
            // message caches a non-zero hash.
            result = result * 37 + (hot_reply_list != null ? hot_reply_list.hashCode() : 1);
            result = result * 37 + (next_start != null ? next_start.hashCode() : 0);
            result = result * 37 + (total_num != null ? total_num.hashCode() : 0);
            result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
            result = result * 37 + (url_suffix != null ? url_suffix.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Each setter returns this so calls can be chained; the fields can also be assigned directly
     * before build().
     */
    public static final class Builder extends Message.Builder<GetReplyListHotRsp> {

        public Integer result;

        public ByteString error_msg;

        public String comment_id;

        public List<ReplyItem> hot_reply_list;

        public Integer next_start;

        public Integer total_num;

        public String start_time;

        public String url_suffix;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing message to make a modified one; a null message leaves
         * every field null after super(message).
         */
        public Builder(GetReplyListHotRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            this.comment_id = message.comment_id;
            // The list goes through copyOf, while the other values are taken by reference;
            // Integer, String and ByteString cannot be changed in place.
            this.hot_reply_list = copyOf(message.hot_reply_list);
            this.next_start = message.next_start;
            this.total_num = message.total_num;
            this.start_time = message.start_time;
            this.url_suffix = message.url_suffix;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(ByteString error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        public Builder comment_id(String comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        public Builder hot_reply_list(List<ReplyItem> hot_reply_list) {
            // checkForNulls screens the list for null elements before the builder keeps it.
            this.hot_reply_list = checkForNulls(hot_reply_list);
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

        public Builder start_time(String start_time) {
            this.start_time = start_time;
            return this;
        }

        public Builder url_suffix(String url_suffix) {
            this.url_suffix = url_suffix;
            return this;
        }

        @Override
        public GetReplyListHotRsp build() {
            // Fails if result is still null, so a response with no result code cannot come out of
            // the builder.
            checkRequiredFields();
            return new GetReplyListHotRsp(this);
        }
    }
}
