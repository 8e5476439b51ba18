/*
 * Wire message for the result of posting a comment: a required result code, optional error text as
 * bytes, the new comment's id and a timestamp. build() checks that result is set; the public
 * constructor does not. Unset optional fields stay null, with the DEFAULT_ constants as fallbacks,
 * and equals and hashCode cover all four fields, with the hash cached.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 发表评论的回包
 */
public final class AddCommentRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;

    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

    public static final String DEFAULT_COMMENT_ID = "";

    public static final Integer DEFAULT_TIMESTAMP = 0;

    /**
     * UINT32 read into a Java Integer, so values above 2147483647 come back negative.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * Bytes rather than a string, so turning the text into characters is left to the reader.
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString error_msg;

    @ProtoField(tag = 3, type = STRING)
    public final String comment_id;

    @ProtoField(tag = 4, type = UINT32)
    public final Integer timestamp;

    private AddCommentRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.comment_id, builder.timestamp);
        setBuilder(builder);
    }

    public AddCommentRsp(Integer result, ByteString error_msg, String comment_id, Integer timestamp) {
        this.result = result;
        this.error_msg = error_msg;
        this.comment_id = comment_id;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof AddCommentRsp)) return false;
        AddCommentRsp o = (AddCommentRsp) obj;
        return equals(result, o.result)
                && equals(error_msg, o.error_msg)
                && equals(comment_id, o.comment_id)
                && equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // this.result names the field, since the local result shadows it. With only result 5
            // set, the hash runs 5, 185, 6845, 253265.
            result = (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            result = result * 37 + (comment_id != null ? comment_id.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            // Cached in the inherited field; a computed hash of 0 is not kept, so it is worked out
            // again on each call.
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddCommentRsp> {

        public Integer result;

        public ByteString error_msg;

        public String comment_id;

        public Integer timestamp;

        public Builder() {
        }

        public Builder(AddCommentRsp message) {
            super(message);
            // A null message leaves all four fields null.
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            this.comment_id = message.comment_id;
            this.timestamp = message.timestamp;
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

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public AddCommentRsp build() {
            // Fails while result is null.
            checkRequiredFields();
            return new AddCommentRsp(this);
        }
    }
}
