/*
 * Immutable Wire protobuf request that marks a comment as favoured. It has a required uint32
 * app_id, an optional client_type, operator uuid and device id, required topic_id and comment_id,
 * and two optional nested messages, game_data and topic_data. Callers fill a Builder and call
 * build(), which checks app_id, topic_id and comment_id before constructing. equals and hashCode
 * include the nested messages, so their own equals and hashCode decide those fields.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 点赞评论
 */
public final class FavourCommentReq extends Message {

    /**
     * Defaults exist only for the scalar fields, and the constructors never apply them, so every
     * unset field is null.
     */
    public static final Integer DEFAULT_APP_ID = 0;

    public static final Integer DEFAULT_CLIENT_TYPE = 0;

    public static final String DEFAULT_OP_UUID = "";

    public static final String DEFAULT_OP_DEVICE_ID = "";

    public static final String DEFAULT_TOPIC_ID = "";

    public static final String DEFAULT_COMMENT_ID = "";

    /**
     * Required uint32 in an Integer; values from 2^31 upward appear negative.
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
     * topic_id and comment_id are both required; build() throws if either is null.
     */
    @ProtoField(tag = 5, type = STRING, label = REQUIRED)
    public final String topic_id;

    @ProtoField(tag = 6, type = STRING, label = REQUIRED)
    public final String comment_id;

    /**
     * No type is given, so Wire treats tag 7 as an embedded message. It is encoded by GameData's
     * own fields and omitted when null.
     */
    @ProtoField(tag = 7)
    public final GameData game_data;

    /**
     * Tag 8 is likewise an embedded message, a TopicData, optional and left out of the encoding
     * when null.
     */
    @ProtoField(tag = 8)
    public final TopicData topic_data;

    /**
     * Passes all eight builder fields to the public constructor, then setBuilder copies the
     * builder's unknown fields into the message.
     */
    private FavourCommentReq(Builder builder) {
        this(builder.app_id, builder.client_type, builder.op_uuid, builder.op_device_id, builder.topic_id, builder.comment_id, builder.game_data, builder.topic_data);
        setBuilder(builder);
    }

    public FavourCommentReq(Integer app_id, Integer client_type, String op_uuid, String op_device_id, String topic_id, String comment_id, GameData game_data, TopicData topic_data) {
        this.app_id = app_id;
        this.client_type = client_type;
        this.op_uuid = op_uuid;
        this.op_device_id = op_device_id;
        this.topic_id = topic_id;
        this.comment_id = comment_id;
        this.game_data = game_data;
        this.topic_data = topic_data;
    }

    /**
     * Compares the six scalar fields and the two nested messages null-safely; the nested ones are
     * compared with their own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof FavourCommentReq)) return false;
        FavourCommentReq o = (FavourCommentReq) obj;
        return equals(app_id, o.app_id)
                && equals(client_type, o.client_type)
                && equals(op_uuid, o.op_uuid)
                && equals(op_device_id, o.op_device_id)
                && equals(topic_id, o.topic_id)
                && equals(comment_id, o.comment_id)
                && equals(game_data, o.game_data)
                && equals(topic_data, o.topic_data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Eight fields are folded as h*37 + fieldHash in tag order, with null counting as 0.
            // The nested game_data and topic_data contribute their own hash codes. The total is
            // stored in the inherited hashCode field and reused afterwards.
            result = (app_id != null ? app_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (op_uuid != null ? op_uuid.hashCode() : 0);
            result = result * 37 + (op_device_id != null ? op_device_id.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            result = result * 37 + (comment_id != null ? comment_id.hashCode() : 0);
            result = result * 37 + (game_data != null ? game_data.hashCode() : 0);
            result = result * 37 + (topic_data != null ? topic_data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FavourCommentReq> {

        public Integer app_id;

        public Integer client_type;

        public String op_uuid;

        public String op_device_id;

        public String topic_id;

        public String comment_id;

        public GameData game_data;

        public TopicData topic_data;

        public Builder() {
        }

        /**
         * super(message) copies unknown fields. The nested GameData and TopicData objects are
         * shared with the source message, not copied. A null message leaves the builder empty.
         */
        public Builder(FavourCommentReq message) {
            super(message);
            if (message == null) return;
            this.app_id = message.app_id;
            this.client_type = message.client_type;
            this.op_uuid = message.op_uuid;
            this.op_device_id = message.op_device_id;
            this.topic_id = message.topic_id;
            this.comment_id = message.comment_id;
            this.game_data = message.game_data;
            this.topic_data = message.topic_data;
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

        public Builder comment_id(String comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        /**
         * Stores the nested message as given, with no copy, and returns this for chaining.
         */
        public Builder game_data(GameData game_data) {
            this.game_data = game_data;
            return this;
        }

        public Builder topic_data(TopicData topic_data) {
            this.topic_data = topic_data;
            return this;
        }

        @Override
        public FavourCommentReq build() {
            // Throws if app_id, topic_id or comment_id is null; the nested messages and the other
            // optional fields may stay unset.
            checkRequiredFields();
            return new FavourCommentReq(this);
        }
    }
}
