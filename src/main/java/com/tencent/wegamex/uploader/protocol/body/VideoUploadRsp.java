/*
 * Carries the server's reply to a video upload request as an immutable Wire protobuf message. The
 * reply holds a required result code, error text for a nonzero result, the file's vid, an access
 * host and port, handshake bytes, an upload offset and a flag. A caller makes an instance either
 * through the public constructor or by filling the nested Builder and calling build, which first
 * checks that result is set. equals compares all eight fields, and hashCode is computed over the
 * same fields and cached in the inherited field.
 */
package com.tencent.wegamex.uploader.protocol.body;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 视频上传应答包
 */
public final class VideoUploadRsp extends Message {

    /**
     * Fields left unset hold null, not these values, so code that reads a message has to apply the
     * matching constant itself when it wants the proto default.
     */
    public static final String DEFAULT_VID = "";
    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;
    public static final Integer DEFAULT_PORT = 0;
    public static final String DEFAULT_HOST = "";
    public static final ByteString DEFAULT_CHECKKEY = ByteString.EMPTY;
    public static final Integer DEFAULT_OFFSET = 0;
    public static final Integer DEFAULT_FLAG = 0;

    /**
     * 文件上传id 唯一标识一个上传文件对应的vid
     */
    @ProtoField(tag = 3, type = STRING)
    public final String vid;

    /**
     * 操作结果
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * 错误信息提示语 result 非0时 需要该字段
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString errmsg;

    /**
     * accessid 端口
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer port;

    /**
     * accessid 地址
     */
    @ProtoField(tag = 4, type = STRING)
    public final String host;

    /**
     * 握手数据 上报文件给 accessid 上报文件的时候上报
     */
    @ProtoField(tag = 6, type = BYTES)
    public final ByteString checkkey;

    /**
     * 上传偏移量
     */
    @ProtoField(tag = 7, type = UINT32)
    public final Integer offset;

    /**
     * http flag
     */
    @ProtoField(tag = 8, type = UINT32)
    public final Integer flag;

    /**
     * Parameters run in tag order 1 to 8, not in field declaration order. vid and host are both
     * String, errmsg and checkkey both ByteString, and port, offset and flag all Integer, so
     * swapped arguments still compile. Unlike build, this path never checks that result is set.
     */
    public VideoUploadRsp(Integer result, ByteString errmsg, String vid, String host, Integer port, ByteString checkkey, Integer offset, Integer flag) {
        this.result = result;
        this.errmsg = errmsg;
        this.vid = vid;
        this.host = host;
        this.port = port;
        this.checkkey = checkkey;
        this.offset = offset;
        this.flag = flag;
    }

    /**
     * Copies the builder's values through the public constructor, then setBuilder hands the
     * builder to the Wire base class so any unknown fields it carried are kept.
     */
    private VideoUploadRsp(Builder builder) {
        this(builder.result, builder.errmsg, builder.vid, builder.host, builder.port, builder.checkkey, builder.offset, builder.flag);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoUploadRsp)) return false;
        VideoUploadRsp other = (VideoUploadRsp) obj;
        // The base class's two-argument equals treats two nulls as equal, so an unset field
        // matches only another unset field; null and 0 do not match.
        return equals(result, other.result)
                && equals(errmsg, other.errmsg)
                && equals(vid, other.vid)
                && equals(host, other.host)
                && equals(port, other.port)
                && equals(checkkey, other.checkkey)
                && equals(offset, other.offset)
                && equals(flag, other.flag);
    }

    @Override
    public int hashCode() {
        // A message whose fields are all null hashes to 0, which looks uncached, so the value is
        // recomputed on every call. With result 1 and every other field null, the value is 37 to
        // the 7th power wrapped to int, which is 442596621.
        int result = hashCode;
        if (result == 0) {
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (host != null ? host.hashCode() : 0);
            result = result * 37 + (port != null ? port.hashCode() : 0);
            result = result * 37 + (checkkey != null ? checkkey.hashCode() : 0);
            result = result * 37 + (offset != null ? offset.hashCode() : 0);
            result = result * 37 + (flag != null ? flag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Public fields can be assigned directly or through the setters below, and each setter returns
     * this so calls chain.
     */
    public static final class Builder extends Message.Builder<VideoUploadRsp> {
        public String vid;
        public Integer result;
        public ByteString errmsg;
        public Integer port;
        public String host;
        public ByteString checkkey;
        public Integer offset;
        public Integer flag;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing reply so some fields can be changed before building a
         * new one; a null message leaves every field unset.
         */
        public Builder(VideoUploadRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.errmsg = message.errmsg;
            this.vid = message.vid;
            this.host = message.host;
            this.port = message.port;
            this.checkkey = message.checkkey;
            this.offset = message.offset;
            this.flag = message.flag;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder errmsg(ByteString errmsg) {
            this.errmsg = errmsg;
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

        public Builder flag(Integer flag) {
            this.flag = flag;
            return this;
        }

        @Override
        public VideoUploadRsp build() {
            // Throws when result, the only REQUIRED field, is still null, so a reply made through
            // build always has a result code.
            checkRequiredFields();
            return new VideoUploadRsp(this);
        }
    }
}
