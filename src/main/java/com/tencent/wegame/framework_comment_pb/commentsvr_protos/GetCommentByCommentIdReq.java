/*
 * Carries a request to look up one comment by its ID as an immutable Wire protobuf message. app_id
 * and comment_id are required, while client_type, topic_id and comment_flag are optional. Callers
 * set fields on Builder and call build(), which rejects the request if a required field is missing
 * and otherwise copies the builder's five fields through the private constructor. equals and
 * hashCode cover those same five fields in declaration order.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 按评论ID查询评论
 */
public final class GetCommentByCommentIdReq extends Message {

    /**
     * Nothing here substitutes these defaults, so a field that was never set is null in the built
     * message.
     */
    public static final Integer DEFAULT_APP_ID = 0;

    public static final Integer DEFAULT_CLIENT_TYPE = 0;

    public static final String DEFAULT_TOPIC_ID = "";

    public static final String DEFAULT_COMMENT_ID = "";

    public static final Integer DEFAULT_COMMENT_FLAG = 0;

    /**
     * Because this field is marked REQUIRED, checkRequiredFields in build() fails while it is
     * null.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer app_id;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer client_type;

    @ProtoField(tag = 3, type = STRING)
    public final String topic_id;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String comment_id;

    /**
     * Any integer is stored as given, and no range check is made on it.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer comment_flag;

    private GetCommentByCommentIdReq(Builder builder) {
        this(builder.app_id, builder.client_type, builder.topic_id, builder.comment_id, builder.comment_flag);
        setBuilder(builder);
    }

    /**
     * This public constructor skips the required-field check, so it can produce a request whose
     * app_id or comment_id is null. Only Builder.build() enforces the REQUIRED labels.
     */
    public GetCommentByCommentIdReq(Integer app_id, Integer client_type, String topic_id, String comment_id, Integer comment_flag) {
        this.app_id = app_id;
        this.client_type = client_type;
        this.topic_id = topic_id;
        this.comment_id = comment_id;
        this.comment_flag = comment_flag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetCommentByCommentIdReq)) return false;
        GetCommentByCommentIdReq o = (GetCommentByCommentIdReq) obj;
        // Each field is compared null-safely. Two requests that differ only in a null field versus
        // the same field set to its default are unequal.
        return equals(app_id, o.app_id)
                && equals(client_type, o.client_type)
                && equals(topic_id, o.topic_id)
                && equals(comment_id, o.comment_id)
                && equals(comment_flag, o.comment_flag);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not computed. Example:
        // app_id 1 with the other four fields null gives 1, 37, 1369, 50653 and then 1874161.
        int result = hashCode;
        if (result == 0) {
            result = (app_id != null ? app_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            result = result * 37 + (comment_id != null ? comment_id.hashCode() : 0);
            result = result * 37 + (comment_flag != null ? comment_flag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCommentByCommentIdReq> {

        public Integer app_id;

        public Integer client_type;

        public String topic_id;

        public String comment_id;

        public Integer comment_flag;

        public Builder() {
        }

        public Builder(GetCommentByCommentIdReq message) {
            super(message);
            // Passing null gives an empty builder, just like the no-argument constructor.
            if (message == null) return;
            this.app_id = message.app_id;
            this.client_type = message.client_type;
            this.topic_id = message.topic_id;
            this.comment_id = message.comment_id;
            this.comment_flag = message.comment_flag;
        }

        public Builder app_id(Integer app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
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

        public Builder comment_flag(Integer comment_flag) {
            this.comment_flag = comment_flag;
            return this;
        }

        @Override
        public GetCommentByCommentIdReq build() {
            // checkRequiredFields runs before construction, so a builder missing app_id or
            // comment_id throws instead of returning a message. For example, new
            // Builder().app_id(1).build() fails because comment_id is still null.
            checkRequiredFields();
            return new GetCommentByCommentIdReq(this);
        }
    }
}
