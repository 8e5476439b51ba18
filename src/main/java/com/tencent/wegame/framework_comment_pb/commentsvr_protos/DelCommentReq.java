/*
 * Immutable Wire protobuf request that names a comment to delete. It has a required uint32 app_id,
 * an optional client_type, operator uuid and device id, required topic_id and comment_id strings,
 * and an optional comment_uuid. A Builder, optionally seeded from an existing message, collects
 * the values. Its build() verifies the three required fields before handing them to the private
 * constructor. equals and hashCode use all seven fields, and the hash is cached once computed.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 删除评论
 */
public final class DelCommentReq extends Message {

    /**
     * Defaults for the seven fields. The constructors never substitute them, so fields the caller
     * did not set are null.
     */
    public static final Integer DEFAULT_APP_ID = 0;

    public static final Integer DEFAULT_CLIENT_TYPE = 0;

    public static final String DEFAULT_OP_UUID = "";

    public static final String DEFAULT_OP_DEVICE_ID = "";

    public static final String DEFAULT_TOPIC_ID = "";

    public static final String DEFAULT_COMMENT_ID = "";

    public static final String DEFAULT_COMMENT_UUID = "";

    /**
     * Required uint32 carried in an Integer, so wire values of 2^31 or more come back negative.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer app_id;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer client_type;

    @ProtoField(tag = 3, type = STRING)
    public final String op_uuid;

    @ProtoField(tag = 4, type = STRING)
    public final String op_device_id;

    /**
     * Both topic_id and comment_id are required; build() fails if either is null.
     */
    @ProtoField(tag = 5, type = STRING, label = REQUIRED)
    public final String topic_id;

    @ProtoField(tag = 6, type = STRING, label = REQUIRED)
    public final String comment_id;

    /**
     * Optional; it is not part of the required check and may be null in a built request.
     */
    @ProtoField(tag = 7, type = STRING)
    public final String comment_uuid;

    /**
     * After copying the fields, setBuilder moves the builder's unknown fields into the message so
     * they are written back out on encoding.
     */
    private DelCommentReq(Builder builder) {
        this(builder.app_id, builder.client_type, builder.op_uuid, builder.op_device_id, builder.topic_id, builder.comment_id, builder.comment_uuid);
        setBuilder(builder);
    }

    public DelCommentReq(Integer app_id, Integer client_type, String op_uuid, String op_device_id, String topic_id, String comment_id, String comment_uuid) {
        this.app_id = app_id;
        this.client_type = client_type;
        this.op_uuid = op_uuid;
        this.op_device_id = op_device_id;
        this.topic_id = topic_id;
        this.comment_id = comment_id;
        this.comment_uuid = comment_uuid;
    }

    /**
     * Null-safe field-by-field comparison using the inherited equals helper; null equals only
     * null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof DelCommentReq)) return false;
        DelCommentReq o = (DelCommentReq) obj;
        return equals(app_id, o.app_id)
                && equals(client_type, o.client_type)
                && equals(op_uuid, o.op_uuid)
                && equals(op_device_id, o.op_device_id)
                && equals(topic_id, o.topic_id)
                && equals(comment_id, o.comment_id)
                && equals(comment_uuid, o.comment_uuid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Hash starts from app_id and folds in each later field as h*37 + fieldHash, with null
            // contributing 0. Example: app_id=1 with everything else null gives 1*37^6 =
            // 2565726409, which wraps in int arithmetic to -1729240887.
            result = (app_id != null ? app_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (op_uuid != null ? op_uuid.hashCode() : 0);
            result = result * 37 + (op_device_id != null ? op_device_id.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            result = result * 37 + (comment_id != null ? comment_id.hashCode() : 0);
            result = result * 37 + (comment_uuid != null ? comment_uuid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DelCommentReq> {

        public Integer app_id;

        public Integer client_type;

        public String op_uuid;

        public String op_device_id;

        public String topic_id;

        public String comment_id;

        public String comment_uuid;

        public Builder() {
        }

        /**
         * super(message) carries over unknown fields. The seven assignments share references with
         * the message, which is fine because the values are immutable. A null message leaves the
         * builder empty.
         */
        public Builder(DelCommentReq message) {
            super(message);
            if (message == null) return;
            this.app_id = message.app_id;
            this.client_type = message.client_type;
            this.op_uuid = message.op_uuid;
            this.op_device_id = message.op_device_id;
            this.topic_id = message.topic_id;
            this.comment_id = message.comment_id;
            this.comment_uuid = message.comment_uuid;
        }

        /**
         * Setters assign and return this so calls can be chained; the public fields can also be
         * written directly.
         */
        public Builder app_id(Integer app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder op_uuid(String op_uuid) {
            this.op_uuid = op_uuid;
            return this;
        }

        public Builder op_device_id(String op_device_id) {
            this.op_device_id = op_device_id;
            return this;
        }

        public Builder topic_id(String topic_id) {
            this.topic_id = topic_id;
            return this;
        }

        public Builder comment_id(String comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        public Builder comment_uuid(String comment_uuid) {
            this.comment_uuid = comment_uuid;
            return this;
        }

        @Override
        public DelCommentReq build() {
            // Throws if app_id, topic_id or comment_id is null; the other four fields may remain
            // unset.
            checkRequiredFields();
            return new DelCommentReq(this);
        }
    }
}
