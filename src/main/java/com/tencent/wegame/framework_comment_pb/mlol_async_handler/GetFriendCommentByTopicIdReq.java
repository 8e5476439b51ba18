/*
 * Immutable Wire protobuf request for the friend comments under one topic, with a Builder that
 * assembles it. app_id and topic_id are REQUIRED, and build() checks them before passing the
 * builder to the private constructor. That constructor then delegates to the public all-fields
 * constructor. equals and hashCode cover all six fields, and the hash is cached once non-zero.
 */
package com.tencent.wegame.framework_comment_pb.mlol_async_handler;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 拉取好友在帖子下的评论
 */
public final class GetFriendCommentByTopicIdReq extends Message {

    /**
     * Schema defaults that no constructor applies; an unset field stays null.
     */
    public static final Integer DEFAULT_APP_ID = 0;

    public static final Integer DEFAULT_CLIENT_TYPE = 0;

    public static final String DEFAULT_UUID = "";

    public static final String DEFAULT_TOPIC_ID = "";

    public static final Integer DEFAULT_START = 0;

    public static final Integer DEFAULT_NUM = 0;

    /**
     * REQUIRED along with topic_id at tag 4; build() fails if either is null.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer app_id;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer client_type;

    /**
     * Named uuid here, where the comment-server requests use op_uuid and op_device_id; this
     * message has no device field.
     */
    @ProtoField(tag = 3, type = STRING)
    public final String uuid;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String topic_id;

    /**
     * start and num are UINT32 held in signed Integers, so wire values above Integer.MAX_VALUE
     * read back negative.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer start;

    @ProtoField(tag = 6, type = UINT32)
    public final Integer num;

    /**
     * Delegation must come first in Java, so setBuilder runs after all six fields are set.
     */
    private GetFriendCommentByTopicIdReq(Builder builder) {
        this(builder.app_id, builder.client_type, builder.uuid, builder.topic_id, builder.start, builder.num);
        setBuilder(builder);
    }

    /**
     * Runs no REQUIRED check; app_id and topic_id may be null on a message built here.
     */
    public GetFriendCommentByTopicIdReq(Integer app_id, Integer client_type, String uuid, String topic_id, Integer start, Integer num) {
        this.app_id = app_id;
        this.client_type = client_type;
        this.uuid = uuid;
        this.topic_id = topic_id;
        this.start = start;
        this.num = num;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // instanceof rejects null and other types; the field comparisons stop at the first
        // mismatch.
        if (!(obj instanceof GetFriendCommentByTopicIdReq)) return false;
        GetFriendCommentByTopicIdReq o = (GetFriendCommentByTopicIdReq) obj;
        return equals(app_id, o.app_id)
                && equals(client_type, o.client_type)
                && equals(uuid, o.uuid)
                && equals(topic_id, o.topic_id)
                && equals(start, o.start)
                && equals(num, o.num);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet cached; an all-null request hashes to 0 and is recomputed each time.
        if (result == 0) {
            // Multiply by 37 and add, null adding 0: with only start = 5 and num = 10 set, the
            // result is 5 * 37 + 10 = 195.
            result = (app_id != null ? app_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            result = result * 37 + (start != null ? start.hashCode() : 0);
            result = result * 37 + (num != null ? num.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart of the request; setters return this for chaining.
     */
    public static final class Builder extends Message.Builder<GetFriendCommentByTopicIdReq> {

        public Integer app_id;

        public Integer client_type;

        public String uuid;

        public String topic_id;

        public Integer start;

        public Integer num;

        public Builder() {
        }

        /**
         * Copies all six fields from an existing request; a null message gives an empty builder.
         */
        public Builder(GetFriendCommentByTopicIdReq message) {
            super(message);
            if (message == null) return;
            this.app_id = message.app_id;
            this.client_type = message.client_type;
            this.uuid = message.uuid;
            this.topic_id = message.topic_id;
            this.start = message.start;
            this.num = message.num;
        }

        public Builder app_id(Integer app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder topic_id(String topic_id) {
            this.topic_id = topic_id;
            return this;
        }

        public Builder start(Integer start) {
            this.start = start;
            return this;
        }

        public Builder num(Integer num) {
            this.num = num;
            return this;
        }

        @Override
        public GetFriendCommentByTopicIdReq build() {
            // Rejects a builder whose app_id or topic_id is null before constructing the request.
            checkRequiredFields();
            return new GetFriendCommentByTopicIdReq(this);
        }
    }
}
