/*
 * Requests a page of main comments ordered by time as an immutable Wire protobuf message. Its
 * eight fields match the popularity-ordered request tag for tag, with app_id (tag 1) and topic_id
 * (tag 5) required. Callers fill Builder and call build(), which checks the required fields and
 * passes the builder to the private constructor to copy the values. equals and hashCode use all
 * eight fields, and Builder(message) copies them back for editing.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 按时间拉取主评论列表
 */
public final class GetMainCommentListTimeReq extends Message {

    /**
     * None of these defaults is applied inside the class, so an unset field is null after build().
     */
    public static final Integer DEFAULT_APP_ID = 0;

    public static final Integer DEFAULT_CLIENT_TYPE = 0;

    public static final String DEFAULT_OP_UUID = "";

    public static final String DEFAULT_OP_DEVICE_ID = "";

    public static final String DEFAULT_TOPIC_ID = "";

    public static final Integer DEFAULT_START = 0;

    /**
     * The start_time string is passed along as given, with no format check.
     */
    public static final String DEFAULT_START_TIME = "";

    public static final Integer DEFAULT_NUM = 0;

    /**
     * Because of the REQUIRED label, build() rejects a builder with app_id null, as it does with
     * topic_id.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer app_id;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer client_type;

    @ProtoField(tag = 3, type = STRING)
    public final String op_uuid;

    @ProtoField(tag = 4, type = STRING)
    public final String op_device_id;

    @ProtoField(tag = 5, type = STRING, label = REQUIRED)
    public final String topic_id;

    /**
     * start and num are unsigned 32-bit on the wire but stored in Integer, so values past
     * Integer.MAX_VALUE appear negative.
     */
    @ProtoField(tag = 6, type = UINT32)
    public final Integer start;

    @ProtoField(tag = 7, type = STRING)
    public final String start_time;

    @ProtoField(tag = 8, type = UINT32)
    public final Integer num;

    private GetMainCommentListTimeReq(Builder builder) {
        this(builder.app_id, builder.client_type, builder.op_uuid, builder.op_device_id, builder.topic_id, builder.start, builder.start_time, builder.num);
        setBuilder(builder);
    }

    /**
     * This public constructor enforces neither required field, so only Builder.build() guarantees
     * app_id and topic_id are present.
     */
    public GetMainCommentListTimeReq(Integer app_id, Integer client_type, String op_uuid, String op_device_id, String topic_id, Integer start, String start_time, Integer num) {
        this.app_id = app_id;
        this.client_type = client_type;
        this.op_uuid = op_uuid;
        this.op_device_id = op_device_id;
        this.topic_id = topic_id;
        this.start = start;
        this.start_time = start_time;
        this.num = num;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetMainCommentListTimeReq)) return false;
        GetMainCommentListTimeReq o = (GetMainCommentListTimeReq) obj;
        // Each field is compared null-safely. An unset num and num 0 make two requests unequal.
        return equals(app_id, o.app_id)
                && equals(client_type, o.client_type)
                && equals(op_uuid, o.op_uuid)
                && equals(op_device_id, o.op_device_id)
                && equals(topic_id, o.topic_id)
                && equals(start, o.start)
                && equals(start_time, o.start_time)
                && equals(num, o.num);
    }

    @Override
    public int hashCode() {
        // The cached value lives in the inherited hashCode field, with 0 meaning not yet computed.
        // Example: start 20 and num 10 with every other field null gives 20 after the start step,
        // 740 after start_time and 750 after num.
        int result = hashCode;
        if (result == 0) {
            result = (app_id != null ? app_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (op_uuid != null ? op_uuid.hashCode() : 0);
            result = result * 37 + (op_device_id != null ? op_device_id.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            result = result * 37 + (start != null ? start.hashCode() : 0);
            result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
            result = result * 37 + (num != null ? num.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetMainCommentListTimeReq> {

        public Integer app_id;

        public Integer client_type;

        public String op_uuid;

        public String op_device_id;

        public String topic_id;

        public Integer start;

        public String start_time;

        public Integer num;

        public Builder() {
        }

        public Builder(GetMainCommentListTimeReq message) {
            super(message);
            // Passing null yields an empty builder.
            if (message == null) return;
            this.app_id = message.app_id;
            this.client_type = message.client_type;
            this.op_uuid = message.op_uuid;
            this.op_device_id = message.op_device_id;
            this.topic_id = message.topic_id;
            this.start = message.start;
            this.start_time = message.start_time;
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

        public Builder start(Integer start) {
            this.start = start;
            return this;
        }

        public Builder start_time(String start_time) {
            this.start_time = start_time;
            return this;
        }

        public Builder num(Integer num) {
            this.num = num;
            return this;
        }

        @Override
        public GetMainCommentListTimeReq build() {
            // checkRequiredFields throws when app_id or topic_id is missing. For example, a
            // builder given only topic_id fails because app_id is null.
            checkRequiredFields();
            return new GetMainCommentListTimeReq(this);
        }
    }
}
