/*
 * Holds the answer to a comment-by-ID lookup as an immutable Wire protobuf message. It has a
 * required numeric result, an optional error message kept as raw bytes, and two optional nested
 * messages: one CommentItem and one ReplyItem. build() checks that result is set before the
 * private constructor copies the four builder fields. Nothing here forces only one of comment and
 * reply to be filled, so either, both or neither may be present, and readers should null-check
 * each.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 按评论ID查询评论的回包，comment_flag为1时回comment，为2时回reply
 */
public final class GetCommentByCommentIdRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;

    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * The error is held as bytes rather than a String, so this class does not decode it and leaves
     * the character encoding to the reader.
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString error_msg;

    @ProtoField(tag = 3)
    public final CommentItem comment;

    @ProtoField(tag = 4)
    public final ReplyItem reply;

    private GetCommentByCommentIdRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.comment, builder.reply);
        setBuilder(builder);
    }

    public GetCommentByCommentIdRsp(Integer result, ByteString error_msg, CommentItem comment, ReplyItem reply) {
        this.result = result;
        this.error_msg = error_msg;
        this.comment = comment;
        this.reply = reply;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetCommentByCommentIdRsp)) return false;
        GetCommentByCommentIdRsp o = (GetCommentByCommentIdRsp) obj;
        return equals(result, o.result)
                && equals(error_msg, o.error_msg)
                && equals(comment, o.comment)
                && equals(reply, o.reply);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The local int named result shadows the field, so this.result is needed to reach the
            // response code.
            result = (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            // Each nested message contributes its own hashCode, which covers that message's
            // fields.
            result = result * 37 + (comment != null ? comment.hashCode() : 0);
            result = result * 37 + (reply != null ? reply.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCommentByCommentIdRsp> {

        public Integer result;

        public ByteString error_msg;

        public CommentItem comment;

        public ReplyItem reply;

        public Builder() {
        }

        public Builder(GetCommentByCommentIdRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            // The nested messages are shared with the source message rather than copied.
            this.comment = message.comment;
            this.reply = message.reply;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(ByteString error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        public Builder comment(CommentItem comment) {
            this.comment = comment;
            return this;
        }

        public Builder reply(ReplyItem reply) {
            this.reply = reply;
            return this;
        }

        @Override
        public GetCommentByCommentIdRsp build() {
            // result is the only REQUIRED field, so a builder given just result(0) builds
            // successfully with comment and reply both null.
            checkRequiredFields();
            return new GetCommentByCommentIdRsp(this);
        }
    }
}
