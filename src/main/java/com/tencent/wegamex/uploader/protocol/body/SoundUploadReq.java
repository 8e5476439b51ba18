/*
 * Holds an immutable Wire protobuf request message with nine optional fields, plus a mutable
 * Builder that gathers values and produces the message. Callers set fields through the Builder's
 * chaining setters and then call build. build goes through the private constructor into the public
 * one and passes the builder to the base Message via setBuilder. No field is required and build
 * runs no check, so any field left unset is null in the result. equals and hashCode cover all nine
 * fields, and the hash is cached in the inherited hashCode field.
 */
package com.tencent.wegamex.uploader.protocol.body;

import okio.ByteString;

public final class SoundUploadReq extends com.squareup.wire.Message {

    /**
     * Defaults for readers of unset fields. Nothing in this class applies them, so a field that is
     * never set stays null rather than taking its default.
     */
    public static final ByteString DEFAULT_UUID = ByteString.EMPTY;
    public static final ByteString DEFAULT_ACCESS_TOKEN = ByteString.EMPTY;
    public static final Long DEFAULT_UIN = 0L;
    public static final ByteString DEFAULT_SIGN = ByteString.EMPTY;
    public static final ByteString DEFAULT_SHA1 = ByteString.EMPTY;
    /**
     * Aliases DEFAULT_UIN, so it is also 0L, and editing DEFAULT_UIN changes this default too.
     */
    public static final Long DEFAULT_FILESIZE = DEFAULT_UIN;
    public static final ByteString DEFAULT_EXT = ByteString.EMPTY;
    public static final Integer DEFAULT_BIZID = 0;
    /**
     * Aliases DEFAULT_BIZID, so it is also 0.
     */
    public static final Integer DEFAULT_ACCOUNT_TYPE = DEFAULT_BIZID;

    /**
     * Tag numbers identify fields on the wire, so changing or reusing one breaks decoding of data
     * written with the old numbering.
     */
    @com.squareup.wire.ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString uuid;

    @com.squareup.wire.ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString access_token;

    /**
     * UINT64 is held in a signed Long, so a wire value above Long.MAX_VALUE reads back negative;
     * for example, 2^64-1 arrives as -1.
     */
    @com.squareup.wire.ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long uin;

    @com.squareup.wire.ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString sign;

    @com.squareup.wire.ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString sha1;

    @com.squareup.wire.ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long filesize;

    @com.squareup.wire.ProtoField(tag = 7, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString ext;

    /**
     * UINT32 is held in a signed Integer, so a wire value above Integer.MAX_VALUE reads back
     * negative; for example, 4294967295 arrives as -1.
     */
    @com.squareup.wire.ProtoField(tag = 8, type = com.squareup.wire.Message.Datatype.UINT32)
    public final Integer bizid;

    @com.squareup.wire.ProtoField(tag = 9, type = com.squareup.wire.Message.Datatype.UINT32)
    public final Integer account_type;

    /**
     * Stores each argument as given, with no null or range check. Unlike build, this path never
     * calls setBuilder.
     */
    public SoundUploadReq(ByteString uuid, ByteString access_token, Long uin, ByteString sign, ByteString sha1, Long filesize, ByteString ext, Integer bizid, Integer account_type) {
        this.uuid = uuid;
        this.access_token = access_token;
        this.uin = uin;
        this.sign = sign;
        this.sha1 = sha1;
        this.filesize = filesize;
        this.ext = ext;
        this.bizid = bizid;
        this.account_type = account_type;
    }

    /**
     * Copies fields through the public constructor. setBuilder then lets the base Message take
     * over state the builder holds, such as unknown fields.
     */
    private SoundUploadReq(Builder builder) {
        this(builder.uuid, builder.access_token, builder.uin, builder.sign, builder.sha1, builder.filesize, builder.ext, builder.bizid, builder.account_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The class is final, so instanceof admits only SoundUploadReq objects, and a null
        // argument also returns false here.
        if (!(o instanceof SoundUploadReq)) return false;
        SoundUploadReq other = (SoundUploadReq) o;
        // The inherited two-argument equals treats two nulls as equal. An unset field therefore
        // matches another unset field, but not one explicitly set to its default, such as
        // ByteString.EMPTY.
        return equals(uuid, other.uuid)
                && equals(access_token, other.access_token)
                && equals(uin, other.uin)
                && equals(sign, other.sign)
                && equals(sha1, other.sha1)
                && equals(filesize, other.filesize)
                && equals(ext, other.ext)
                && equals(bizid, other.bizid)
                && equals(account_type, other.account_type);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field is a cache in which 0 means not yet computed. A message
        // whose fields hash to 0, such as one with every field null, is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = uuid != null ? uuid.hashCode() : 0;
            // Each step multiplies the running value by 37 and adds the next field's hash, with
            // null counting as 0. For example, uuid null and access_token hashing to 5 give 0*37+5
            // = 5 so far.
            result = result * 37 + (access_token != null ? access_token.hashCode() : 0);
            result = result * 37 + (uin != null ? uin.hashCode() : 0);
            result = result * 37 + (sign != null ? sign.hashCode() : 0);
            result = result * 37 + (sha1 != null ? sha1.hashCode() : 0);
            result = result * 37 + (filesize != null ? filesize.hashCode() : 0);
            result = result * 37 + (ext != null ? ext.hashCode() : 0);
            result = result * 37 + (bizid != null ? bizid.hashCode() : 0);
            result = result * 37 + (account_type != null ? account_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }


    /**
     * Not tied to one message: build can be called repeatedly, and each call makes a new
     * SoundUploadReq from the current field values.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<SoundUploadReq> {

        public ByteString uuid;
        public ByteString access_token;
        public Long uin;
        public ByteString sign;
        public ByteString sha1;
        public Long filesize;
        public ByteString ext;
        public Integer bizid;
        public Integer account_type;

        public Builder() {
        }

        /**
         * Copies the message's field references for editing, while a null message leaves every
         * field null. super(message) runs first so the base builder can copy what it keeps from
         * the message.
         */
        public Builder(SoundUploadReq message) {
            super(message);
            if (message == null) return;
            this.uuid = message.uuid;
            this.access_token = message.access_token;
            this.uin = message.uin;
            this.sign = message.sign;
            this.sha1 = message.sha1;
            this.filesize = message.filesize;
            this.ext = message.ext;
            this.bizid = message.bizid;
            this.account_type = message.account_type;
        }

        /**
         * Each setter assigns its field and returns this for chaining, and passing null unsets the
         * field.
         */
        public Builder uuid(ByteString uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder access_token(ByteString access_token) {
            this.access_token = access_token;
            return this;
        }

        public Builder uin(Long uin) {
            this.uin = uin;
            return this;
        }

        public Builder sign(ByteString sign) {
            this.sign = sign;
            return this;
        }

        public Builder sha1(ByteString sha1) {
            this.sha1 = sha1;
            return this;
        }

        public Builder filesize(Long filesize) {
            this.filesize = filesize;
            return this;
        }

        public Builder ext(ByteString ext) {
            this.ext = ext;
            return this;
        }

        public Builder bizid(Integer bizid) {
            this.bizid = bizid;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        /**
         * Calls no checkRequiredFields, because every field of this message is optional.
         */
        @Override
        public SoundUploadReq build() {
            return new SoundUploadReq(this);
        }
    }

}
