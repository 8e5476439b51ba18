/*
 * Wire message carrying a new comment on a topic: app and client identifiers, op_uuid and
 * op_device_id, the topic id, content bytes, picture URLs and optional GameData and TopicData
 * blocks. Callers fill a Builder and call build(), which checks that app_id, topic_id and content
 * are set before the private constructor takes the builder's fields; the public constructor takes
 * fields directly with no such check. Unset fields stay null, and the DEFAULT_ constants hold
 * fallback values for them. equals and hashCode cover all nine fields, and the hash is cached
 * after its first computation.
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
 * 发表评论
 */
public final class AddCommentReq extends Message {

    public static final Integer DEFAULT_APP_ID = 0;

    public static final Integer DEFAULT_CLIENT_TYPE = 0;

    public static final String DEFAULT_OP_UUID = "";

    public static final String DEFAULT_OP_DEVICE_ID = "";

    public static final String DEFAULT_TOPIC_ID = "";

    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;

    public static final List<String> DEFAULT_PIC_URL = Collections.emptyList();

    /**
     * Tag numbers identify fields in the encoded bytes, so changing one breaks reading data
     * encoded before. UINT32 is held in a Java Integer, so values above 2147483647 read back as
     * negative.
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
     * Raw bytes rather than a string, so the text encoding is left to sender and receiver.
     */
    @ProtoField(tag = 6, type = BYTES, label = REQUIRED)
    public final ByteString content;

    @ProtoField(tag = 7, type = STRING, label = REPEATED)
    public final List<String> pic_url;

    /**
     * No type given, so this is a nested message field; a null value is left out of the encoding.
     */
    @ProtoField(tag = 8)
    public final GameData game_data;

    @ProtoField(tag = 9)
    public final TopicData topic_data;

    private AddCommentReq(Builder builder) {
        this(builder.app_id, builder.client_type, builder.op_uuid, builder.op_device_id, builder.topic_id, builder.content, builder.pic_url, builder.game_data, builder.topic_data);
        setBuilder(builder);
    }

    /**
     * Skips the required-field check, so a message made here can lack app_id, topic_id or content.
     */
    public AddCommentReq(Integer app_id, Integer client_type, String op_uuid, String op_device_id, String topic_id, ByteString content, List<String> pic_url, GameData game_data, TopicData topic_data) {
        this.app_id = app_id;
        this.client_type = client_type;
        this.op_uuid = op_uuid;
        this.op_device_id = op_device_id;
        this.topic_id = topic_id;
        this.content = content;
        // The only field passed through immutableCopyOf; the others are stored as given.
        this.pic_url = immutableCopyOf(pic_url);
        this.game_data = game_data;
        this.topic_data = topic_data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof AddCommentReq)) return false;
        AddCommentReq o = (AddCommentReq) obj;
        // The base-class equals(a, b) accepts nulls on either side; lists compare element by
        // element, in order.
        return equals(app_id, o.app_id)
                && equals(client_type, o.client_type)
                && equals(op_uuid, o.op_uuid)
                && equals(op_device_id, o.op_device_id)
                && equals(topic_id, o.topic_id)
                && equals(content, o.content)
                && equals(pic_url, o.pic_url)
                && equals(game_data, o.game_data)
                && equals(topic_data, o.topic_data);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the hash; 0 means not yet computed, so a message
        // whose hash truly is 0 recomputes it on each call.
        int result = hashCode;
        if (result == 0) {
            result = (app_id != null ? app_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (op_uuid != null ? op_uuid.hashCode() : 0);
            result = result * 37 + (op_device_id != null ? op_device_id.hashCode() : 0);
            result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            // A null list contributes 1, unlike the other fields, which contribute 0.
            result = result * 37 + (pic_url != null ? pic_url.hashCode() : 1);
            result = result * 37 + (game_data != null ? game_data.hashCode() : 0);
            result = result * 37 + (topic_data != null ? topic_data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddCommentReq> {

        public Integer app_id;

        public Integer client_type;

        public String op_uuid;

        public String op_device_id;

        public String topic_id;

        public ByteString content;

        public List<String> pic_url;

        public GameData game_data;

        public TopicData topic_data;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise every field is carried over so a
         * changed copy can be built.
         */
        public Builder(AddCommentReq message) {
            super(message);
            if (message == null) return;
            this.app_id = message.app_id;
            this.client_type = message.client_type;
            this.op_uuid = message.op_uuid;
            this.op_device_id = message.op_device_id;
            this.topic_id = message.topic_id;
            this.content = message.content;
            // The list goes through copyOf; the other values are carried over as they are.
            this.pic_url = copyOf(message.pic_url);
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

        public Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        public Builder pic_url(List<String> pic_url) {
            // checkForNulls checks the list for null entries before it is stored.
            this.pic_url = checkForNulls(pic_url);
            return this;
        }

        public Builder game_data(GameData game_data) {
            this.game_data = game_data;
            return this;
        }

        public Builder topic_data(TopicData topic_data) {
            this.topic_data = topic_data;
            return this;
        }

        @Override
        public AddCommentReq build() {
            // Fails while any REQUIRED field (app_id, topic_id, content) is still null, before any
            // message is made.
            checkRequiredFields();
            return new AddCommentReq(this);
        }
    }
}
