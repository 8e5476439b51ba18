/*
 * Wire protobuf message for one picture upload: a required business id, plus optional account
 * type, uuid, file name, size, MD5, extension and pixel size. The nested Builder collects values,
 * and build() checks the required field before passing every builder field to the private
 * constructor. The public constructor sets fields directly and does no check. Instances are
 * immutable, and equals and hashCode cover all nine fields, so requests with the same content can
 * stand in for each other as map keys.
 */
package com.tencent.wegamex.uploader.protocol.body;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Request of a picture upload to the CDN upload server, sent base64-encoded beside the file.
 */
public final class PicUploadReq extends Message {

    /**
     * Protobuf defaults for each field. A field that was never set stays null in the message, so
     * code reading it has to fall back to the matching constant; an unset filesize reads as null,
     * not 0.
     */
    public static final Integer DEFAULT_BIZID = 0;
    public static final Integer DEFAULT_ACCOUNT_TYPE = 0;
    public static final ByteString DEFAULT_UUID = ByteString.EMPTY;
    public static final ByteString DEFAULT_FILENAME = ByteString.EMPTY;
    public static final Integer DEFAULT_FILESIZE = 0;
    public static final ByteString DEFAULT_MD5 = ByteString.EMPTY;
    public static final ByteString DEFAULT_EXT = ByteString.EMPTY;
    public static final Integer DEFAULT_WIDTH = 0;
    public static final Integer DEFAULT_HEIGHT = 0;

    /**
     * Tag numbers are each field's identity on the wire and must stay fixed. bizid is the only
     * REQUIRED field, so a Builder without it cannot build.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer bizid;

    @ProtoField(tag = 2, type = Message.Datatype.UINT32)
    public final Integer account_type;

    @ProtoField(tag = 3, type = Message.Datatype.BYTES)
    public final ByteString uuid;

    @ProtoField(tag = 4, type = Message.Datatype.BYTES)
    public final ByteString filename;

    /**
     * UINT32 fields map to a signed Integer, so a size above Integer.MAX_VALUE comes out negative:
     * 3,000,000,000 bytes reads as -1,294,967,296.
     */
    @ProtoField(tag = 5, type = Message.Datatype.UINT32)
    public final Integer filesize;

    @ProtoField(tag = 6, type = Message.Datatype.BYTES)
    public final ByteString md5;

    @ProtoField(tag = 7, type = Message.Datatype.BYTES)
    public final ByteString ext;

    @ProtoField(tag = 8, type = Message.Datatype.UINT32)
    public final Integer width;

    @ProtoField(tag = 9, type = Message.Datatype.UINT32)
    public final Integer height;

    /**
     * Assigns the fields as given, nulls included, and skips the required-field check that
     * Builder.build() performs.
     */
    public PicUploadReq(Integer bizid, Integer account_type, ByteString uuid, ByteString filename, Integer filesize, ByteString md5, ByteString ext, Integer width, Integer height) {
        this.bizid = bizid;
        this.account_type = account_type;
        this.uuid = uuid;
        this.filename = filename;
        this.filesize = filesize;
        this.md5 = md5;
        this.ext = ext;
        this.width = width;
        this.height = height;
    }

    private PicUploadReq(Builder builder) {
        this(builder.bizid, builder.account_type, builder.uuid, builder.filename, builder.filesize, builder.md5, builder.ext, builder.width, builder.height);
        // Hands the builder to the Wire base class so that data it holds beyond these nine fields,
        // such as unknown fields, carries over into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PicUploadReq)) return false;
        PicUploadReq o = (PicUploadReq) other;
        // Uses the base class's null-tolerant equals helper for each field, so two messages that
        // leave the same fields null are still equal.
        return equals(bizid, o.bizid)
                && equals(account_type, o.account_type)
                && equals(uuid, o.uuid)
                && equals(filename, o.filename)
                && equals(filesize, o.filesize)
                && equals(md5, o.md5)
                && equals(ext, o.ext)
                && equals(width, o.width)
                && equals(height, o.height);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
        // message whose hash works out to 0, such as one with every field null, is recomputed on
        // each call.
        int h = hashCode;
        if (h == 0) {
            // Folds the fields in declaration order with multiplier 37, counting null as 0. A
            // message with only height = 5 set hashes to 5, because every earlier step stays 0.
            h = (bizid != null ? bizid.hashCode() : 0);
            h = h * 37 + (account_type != null ? account_type.hashCode() : 0);
            h = h * 37 + (uuid != null ? uuid.hashCode() : 0);
            h = h * 37 + (filename != null ? filename.hashCode() : 0);
            h = h * 37 + (filesize != null ? filesize.hashCode() : 0);
            h = h * 37 + (md5 != null ? md5.hashCode() : 0);
            h = h * 37 + (ext != null ? ext.hashCode() : 0);
            h = h * 37 + (width != null ? width.hashCode() : 0);
            h = h * 37 + (height != null ? height.hashCode() : 0);
            hashCode = h;
        }
        return h;
    }

    public static final class Builder extends Message.Builder<PicUploadReq> {

        public Integer bizid;
        public Integer account_type;
        public ByteString uuid;
        public ByteString filename;
        public Integer filesize;
        public ByteString md5;
        public ByteString ext;
        public Integer width;
        public Integer height;

        public Builder() {
        }

        /**
         * Copies a message's fields for editing. The base constructor runs first, and a null
         * message leaves every field null.
         */
        public Builder(PicUploadReq message) {
            super(message);
            if (message == null) return;
            this.bizid = message.bizid;
            this.account_type = message.account_type;
            this.uuid = message.uuid;
            this.filename = message.filename;
            this.filesize = message.filesize;
            this.md5 = message.md5;
            this.ext = message.ext;
            this.width = message.width;
            this.height = message.height;
        }

        /**
         * Each setter stores its value, null included, and returns this so calls chain, e.g. new
         * Builder().bizid(1).filename(name).build().
         */
        public Builder bizid(Integer bizid) {
            this.bizid = bizid;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder uuid(ByteString uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder filename(ByteString filename) {
            this.filename = filename;
            return this;
        }

        public Builder filesize(Integer filesize) {
            this.filesize = filesize;
            return this;
        }

        public Builder md5(ByteString md5) {
            this.md5 = md5;
            return this;
        }

        public Builder ext(ByteString ext) {
            this.ext = ext;
            return this;
        }

        public Builder width(Integer width) {
            this.width = width;
            return this;
        }

        public Builder height(Integer height) {
            this.height = height;
            return this;
        }

        @Override
        public PicUploadReq build() {
            // Rejects a builder whose required bizid is still null before any message is made.
            checkRequiredFields();
            return new PicUploadReq(this);
        }
    }
}
