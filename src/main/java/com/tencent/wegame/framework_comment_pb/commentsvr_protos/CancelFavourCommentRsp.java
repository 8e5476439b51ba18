/*
 * Immutable Wire protobuf response carrying a required uint32 result and optional raw error_msg
 * bytes. It is built either with the two-argument constructor or through Builder.build(), which
 * refuses to build while result is null. equals and hashCode look at both fields, and the hash is
 * cached after the first computation.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 取消点赞的回包
 */
public final class CancelFavourCommentRsp extends Message {

    /**
     * Defaults are not applied by either constructor, so unset fields stay null.
     */
    public static final Integer DEFAULT_RESULT = 0;

    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

    /**
     * Required uint32 in an Integer; values from 2^31 upward show as negative.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * Kept as raw bytes rather than a decoded string, so any text encoding is left to the reader.
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString error_msg;

    private CancelFavourCommentRsp(Builder builder) {
        this(builder.result, builder.error_msg);
        setBuilder(builder);
    }

    public CancelFavourCommentRsp(Integer result, ByteString error_msg) {
        this.result = result;
        this.error_msg = error_msg;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CancelFavourCommentRsp)) return false;
        CancelFavourCommentRsp o = (CancelFavourCommentRsp) obj;
        return equals(result, o.result)
                && equals(error_msg, o.error_msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // this.result is needed because the local result shadows the field. Example: result=2
            // with no error_msg gives 2*37+0 = 74. A computed 0 is indistinguishable from the
            // empty cache, so it is recomputed each time.
            result = (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CancelFavourCommentRsp> {

        public Integer result;

        public ByteString error_msg;

        public Builder() {
        }

        /**
         * A null message returns early, leaving both fields null and the builder empty.
         */
        public Builder(CancelFavourCommentRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(ByteString error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        @Override
        public CancelFavourCommentRsp build() {
            // Fails when result is null; error_msg may stay unset.
            checkRequiredFields();
            return new CancelFavourCommentRsp(this);
        }
    }
}
