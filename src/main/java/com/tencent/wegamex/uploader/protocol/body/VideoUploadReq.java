/*
 * Holds an immutable Wire protobuf request with fifteen fields, three of them required: bizid,
 * account_type and user_id. A Builder gathers the values, and build first calls
 * checkRequiredFields, so a missing required field fails before any message exists. build then
 * goes through the private constructor into the public one and hands the builder to setBuilder.
 * The twelve optional fields stay null when unset. equals and hashCode walk all fifteen fields in
 * declaration order, caching the hash in the inherited hashCode field.
 */
package com.tencent.wegamex.uploader.protocol.body;

import okio.ByteString;

public final class VideoUploadReq extends com.squareup.wire.Message {

    /**
     * Defaults for readers of unset fields. The class never applies them itself, so an unset field
     * stays null.
     */
    public static final Integer DEFAULT_BIZID = 0;
    /**
     * Several defaults chain: DEFAULT_ACCOUNT_TYPE, DEFAULT_FILESIZE, DEFAULT_PORT and
     * DEFAULT_OFFSET all resolve back to DEFAULT_BIZID. All of them are therefore 0, and editing
     * DEFAULT_BIZID changes every one.
     */
    public static final Integer DEFAULT_ACCOUNT_TYPE = DEFAULT_BIZID;
    public static final String DEFAULT_USER_ID = "";
    public static final ByteString DEFAULT_ACCESS_TOKEN = ByteString.EMPTY;
    public static final Long DEFAULT_UIN = 0L;
    public static final ByteString DEFAULT_SIGN = ByteString.EMPTY;
    public static final Integer DEFAULT_FILESIZE = DEFAULT_ACCOUNT_TYPE;
    public static final ByteString DEFAULT_FILESHA = ByteString.EMPTY;
    public static final ByteString DEFAULT_FILEMD5 = ByteString.EMPTY;
    public static final String DEFAULT_VID = "";
    public static final String DEFAULT_HOST = "";
    public static final Integer DEFAULT_PORT = DEFAULT_FILESIZE;
    public static final ByteString DEFAULT_CHECKKEY = ByteString.EMPTY;
    public static final Integer DEFAULT_OFFSET = DEFAULT_PORT;
    public static final String DEFAULT_FILETYPE = "";

    /**
     * Required, like account_type and user_id, so build throws if any of the three is null.
     */
    @com.squareup.wire.ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.UINT32, label = com.squareup.wire.Message.Label.REQUIRED)
    public final Integer bizid;

    @com.squareup.wire.ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.UINT32, label = com.squareup.wire.Message.Label.REQUIRED)
    public final Integer account_type;

    /**
     * STRING fields are Java Strings sent as UTF-8 text on the wire. BYTES fields, by contrast,
     * hold raw ByteString data.
     */
    @com.squareup.wire.ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.STRING, label = com.squareup.wire.Message.Label.REQUIRED)
    public final String user_id;

    @com.squareup.wire.ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString access_token;

    /**
     * UINT64 is held in a signed Long, so a wire value above Long.MAX_VALUE comes back negative.
     */
    @com.squareup.wire.ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long uin;

    @com.squareup.wire.ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString sign;

    /**
     * Tags jump from 6 to 10, and no field here uses 7 to 9; a new field must not take a number
     * already in use. filesize is UINT32 in an Integer, so a value above 2147483647 reads
     * negative; for example, 3000000000 arrives as -1294967296.
     */
    @com.squareup.wire.ProtoField(tag = 10, type = com.squareup.wire.Message.Datatype.UINT32)
    public final Integer filesize;

    @com.squareup.wire.ProtoField(tag = 11, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString filesha;

    @com.squareup.wire.ProtoField(tag = 12, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString filemd5;

    @com.squareup.wire.ProtoField(tag = 13, type = com.squareup.wire.Message.Datatype.STRING)
    public final String vid;

    @com.squareup.wire.ProtoField(tag = 14, type = com.squareup.wire.Message.Datatype.STRING)
    public final String host;

    @com.squareup.wire.ProtoField(tag = 15, type = com.squareup.wire.Message.Datatype.UINT32)
    public final Integer port;

    @com.squareup.wire.ProtoField(tag = 16, type = com.squareup.wire.Message.Datatype.BYTES)
    public final ByteString checkkey;

    /**
     * Also UINT32 in an Integer, with the same wrap to negative past 2147483647.
     */
    @com.squareup.wire.ProtoField(tag = 17, type = com.squareup.wire.Message.Datatype.UINT32)
    public final Integer offset;

    @com.squareup.wire.ProtoField(tag = 18, type = com.squareup.wire.Message.Datatype.STRING)
    public final String filetype;

    /**
     * Takes the fields positionally in tag order and stores them without checks. Unlike build,
     * this path can therefore create a message whose bizid, account_type or user_id is null.
     */
    public VideoUploadReq(Integer bizid, Integer account_type, String user_id, ByteString access_token, Long uin, ByteString sign, Integer filesize, ByteString filesha, ByteString filemd5, String vid, String host, Integer port, ByteString checkkey, Integer offset, String filetype) {
        this.bizid = bizid;
        this.account_type = account_type;
        this.user_id = user_id;
        this.access_token = access_token;
        this.uin = uin;
        this.sign = sign;
        this.filesize = filesize;
        this.filesha = filesha;
        this.filemd5 = filemd5;
        this.vid = vid;
        this.host = host;
        this.port = port;
        this.checkkey = checkkey;
        this.offset = offset;
        this.filetype = filetype;
    }

    /**
     * Copies the builder fields through the public constructor. setBuilder then hands state the
     * builder holds, such as unknown fields, to the base Message.
     */
    private VideoUploadReq(Builder builder) {
        this(builder.bizid, builder.account_type, builder.user_id, builder.access_token, builder.uin, builder.sign, builder.filesize, builder.filesha, builder.filemd5, builder.vid, builder.host, builder.port, builder.checkkey, builder.offset, builder.filetype);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VideoUploadReq)) return false;
        VideoUploadReq other = (VideoUploadReq) o;
        // Compares field by field with the null-tolerant inherited equals. An unset optional field
        // is not equal to one set to its default; for example, vid null differs from vid "".
        return equals(bizid, other.bizid)
                && equals(account_type, other.account_type)
                && equals(user_id, other.user_id)
                && equals(access_token, other.access_token)
                && equals(uin, other.uin)
                && equals(sign, other.sign)
                && equals(filesize, other.filesize)
                && equals(filesha, other.filesha)
                && equals(filemd5, other.filemd5)
                && equals(vid, other.vid)
                && equals(host, other.host)
                && equals(port, other.port)
                && equals(checkkey, other.checkkey)
                && equals(offset, other.offset)
                && equals(filetype, other.filetype);
    }

    @Override
    public int hashCode() {
        // Cache check: 0 means not yet computed, so a hash that really is 0 is recomputed on every
        // call.
        int result = hashCode;
        if (result == 0) {
            // Each later line folds in one field as result*37 plus its hash, with null counting as
            // 0. For example, bizid 1 and account_type 2 give 1, then 1*37+2 = 39, and the value
            // is multiplied by 37 again for each remaining field.
            result = bizid != null ? bizid.hashCode() : 0;
            result = result * 37 + (account_type != null ? account_type.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (access_token != null ? access_token.hashCode() : 0);
            result = result * 37 + (uin != null ? uin.hashCode() : 0);
            result = result * 37 + (sign != null ? sign.hashCode() : 0);
            result = result * 37 + (filesize != null ? filesize.hashCode() : 0);
            result = result * 37 + (filesha != null ? filesha.hashCode() : 0);
            result = result * 37 + (filemd5 != null ? filemd5.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (host != null ? host.hashCode() : 0);
            result = result * 37 + (port != null ? port.hashCode() : 0);
            result = result * 37 + (checkkey != null ? checkkey.hashCode() : 0);
            result = result * 37 + (offset != null ? offset.hashCode() : 0);
            result = result * 37 + (filetype != null ? filetype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }


    /**
     * Mutable collector: build can be called again after edits, and it returns a new message each
     * time.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<VideoUploadReq> {

        public Integer bizid;
        public Integer account_type;
        public String user_id;
        public ByteString access_token;
        public Long uin;
        public ByteString sign;
        public Integer filesize;
        public ByteString filesha;
        public ByteString filemd5;
        public String vid;
        public String host;
        public Integer port;
        public ByteString checkkey;
        public Integer offset;
        public String filetype;

        public Builder() {
        }

        /**
         * Starts from an existing message's field references, or stays empty when the message is
         * null. super(message) lets the base builder copy what it keeps from the message.
         */
        public Builder(VideoUploadReq message) {
            super(message);
            if (message == null) return;
            this.bizid = message.bizid;
            this.account_type = message.account_type;
            this.user_id = message.user_id;
            this.access_token = message.access_token;
            this.uin = message.uin;
            this.sign = message.sign;
            this.filesize = message.filesize;
            this.filesha = message.filesha;
            this.filemd5 = message.filemd5;
            this.vid = message.vid;
            this.host = message.host;
            this.port = message.port;
            this.checkkey = message.checkkey;
            this.offset = message.offset;
            this.filetype = message.filetype;
        }

        /**
         * Each setter assigns its field and returns this for chaining. Passing null unsets the
         * field, and for bizid, account_type or user_id that makes build throw.
         */
        public Builder bizid(Integer bizid) {
            this.bizid = bizid;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder user_id(String user_id) {
            this.user_id = user_id;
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

        /**
         * Takes an Integer to match the UINT32 field, unlike the Long filesize in SoundUploadReq.
         */
        public Builder filesize(Integer filesize) {
            this.filesize = filesize;
            return this;
        }

        public Builder filesha(ByteString filesha) {
            this.filesha = filesha;
            return this;
        }

        public Builder filemd5(ByteString filemd5) {
            this.filemd5 = filemd5;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(Integer port) {
            this.port = port;
            return this;
        }

        public Builder checkkey(ByteString checkkey) {
            this.checkkey = checkkey;
            return this;
        }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public Builder filetype(String filetype) {
            this.filetype = filetype;
            return this;
        }

        @Override
        public VideoUploadReq build() {
            // Throws if bizid, account_type or user_id is null, and leaves the optional fields
            // unchecked.
            checkRequiredFields();
            return new VideoUploadReq(this);
        }
    }

}
