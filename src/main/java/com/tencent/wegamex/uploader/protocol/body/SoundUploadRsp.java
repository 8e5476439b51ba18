/*
 * Holds an immutable Wire protobuf response with a required result code and optional errmsg and
 * url byte fields. The Builder collects values, and build rejects a missing result through
 * checkRequiredFields before the private constructor copies the fields and calls setBuilder.
 * equals and hashCode cover all three fields, and the hash is cached after its first computation.
 */
package com.tencent.wegamex.uploader.protocol.body;

import okio.ByteString;

public final class SoundUploadRsp extends com.squareup.wire.Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
    public static final ByteString DEFAULT_URL = ByteString.EMPTY;

    /**
     * Required: build throws while this is null, but the public constructor accepts null without a
     * check.
     */
    @com.squareup.wire.ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.UINT32, label = com.squareup.wire.Message.Label.REQUIRED)
    public final Integer result;

    @com.squareup.wire.ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString errmsg;

    @com.squareup.wire.ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString url;

    public SoundUploadRsp(Integer result, ByteString errmsg, ByteString url) {
        this.result = result;
        this.errmsg = errmsg;
        this.url = url;
    }

    private SoundUploadRsp(Builder builder) {
        this(builder.result, builder.errmsg, builder.url);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SoundUploadRsp)) return false;
        SoundUploadRsp other = (SoundUploadRsp) o;
        return equals(result, other.result)
                && equals(errmsg, other.errmsg)
                && equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // The local variable result shadows the field result, hence this.result on the next line.
        // For example, result 1 with the other fields null hashes to (1*37+0)*37+0 = 1369.
        int result = hashCode;
        if (result == 0) {
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }


    public static final class Builder extends com.squareup.wire.Message.Builder<SoundUploadRsp> {

        public Integer result;
        public ByteString errmsg;
        public ByteString url;

        public Builder() {
        }

        /**
         * Copies an existing response's field references for editing, while a null message leaves
         * all three fields unset.
         */
        public Builder(SoundUploadRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.errmsg = message.errmsg;
            this.url = message.url;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        public Builder url(ByteString url) {
            this.url = url;
            return this;
        }

        @Override
        public SoundUploadRsp build() {
            // Throws if result is still null, so no response built this way lacks a result code.
            checkRequiredFields();
            return new SoundUploadRsp(this);
        }
    }

}
