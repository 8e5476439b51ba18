/*
 * Wire protobuf reply to a picture upload: a required result code, an optional error message and
 * the picture URL as raw bytes. It is built and compared the same way as the upload request: a
 * Builder checks the required field, and equality covers all three fields.
 */
package com.tencent.wegamex.uploader.protocol.body;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Reply to a picture upload: the URL of the stored picture.
 */
public final class PicUploadRsp extends Message {

    /**
     * Unset fields stay null in the message; these are the values to fall back to, e.g. an empty
     * picurl when the server leaves it out.
     */
    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
    public static final ByteString DEFAULT_PICURL = ByteString.EMPTY;

    /**
     * result is REQUIRED, so build() fails while it is null. As UINT32 it arrives as a signed
     * Integer.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString errmsg;

    /**
     * Kept as raw bytes; ByteString.utf8() turns it into a String.
     */
    @ProtoField(tag = 3, type = Message.Datatype.BYTES)
    public final ByteString picurl;

    public PicUploadRsp(Integer result, ByteString errmsg, ByteString picurl) {
        this.result = result;
        this.errmsg = errmsg;
        this.picurl = picurl;
    }

    private PicUploadRsp(Builder builder) {
        this(builder.result, builder.errmsg, builder.picurl);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PicUploadRsp)) return false;
        PicUploadRsp o = (PicUploadRsp) other;
        return equals(result, o.result)
                && equals(errmsg, o.errmsg)
                && equals(picurl, o.picurl);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not computed. result 2 with
        // both byte fields null hashes to 2 * 37 * 37 = 2738.
        int h = hashCode;
        if (h == 0) {
            h = (result != null ? result.hashCode() : 0);
            h = h * 37 + (errmsg != null ? errmsg.hashCode() : 0);
            h = h * 37 + (picurl != null ? picurl.hashCode() : 0);
            hashCode = h;
        }
        return h;
    }

    public static final class Builder extends Message.Builder<PicUploadRsp> {

        public Integer result;
        public ByteString errmsg;
        public ByteString picurl;

        public Builder() {
        }

        public Builder(PicUploadRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.errmsg = message.errmsg;
            this.picurl = message.picurl;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
            return this;
        }

        public Builder picurl(ByteString picurl) {
            this.picurl = picurl;
            return this;
        }

        @Override
        public PicUploadRsp build() {
            checkRequiredFields();
            return new PicUploadRsp(this);
        }
    }
}
