/*
 * Defines the request a client sends to acknowledge messages: the caller's uuid and client type
 * plus ack_buffer, an opaque binary blob carrying the acknowledgement data. All three fields are
 * REQUIRED, so Builder.build() throws if any is still null, while the public constructor accepts
 * nulls unchecked. The private constructor passes the builder's values through the public one and
 * then registers the builder with the base message. equals and hashCode use the same three fields
 * in the same order.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 确认消息的请求
 */
public final class AckMessageReq extends Message {

    /**
     * Per-field defaults; build() does not fill these in, it only checks the required fields for
     * null.
     */
    public static final String DEFAULT_UUID = "";
    public static final Integer DEFAULT_CLIENT_TYPE = 0;
    public static final ByteString DEFAULT_ACK_BUFFER = ByteString.EMPTY;

    /**
     * 通用唯一识别码（Universally Unique Identifier）
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String uuid;

    /**
     * 调用方的客户端类型
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer client_type;

    // 消息确认的buffer在这个二进制中
    @ProtoField(tag = 3, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
    public final ByteString ack_buffer;

    public AckMessageReq(String uuid, Integer client_type, ByteString ack_buffer) {
        this.uuid = uuid;
        this.client_type = client_type;
        this.ack_buffer = ack_buffer;
    }

    private AckMessageReq(Builder builder) {
        this(builder.uuid, builder.client_type, builder.ack_buffer);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AckMessageReq)) return false;
        AckMessageReq o = (AckMessageReq) other;
        return equals(uuid, o.uuid)
                && equals(client_type, o.client_type)
                && equals(ack_buffer, o.ack_buffer);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Folds the fields left to right with multiplier 37, a null field adding 0. Example: uuid
        // hash h, client_type 1 and buffer hash e give (h*37+1)*37+e.
        if (result == 0) {
            result = uuid != null ? uuid.hashCode() : 0;
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (ack_buffer != null ? ack_buffer.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AckMessageReq> {

        public String uuid;
        public Integer client_type;
        public ByteString ack_buffer;

        public Builder() {
        }

        /**
         * Copying constructor: a null message leaves every field null after the base call, so
         * build() would then throw.
         */
        public Builder(AckMessageReq message) {
            super(message);
            if (message == null) return;
            this.uuid = message.uuid;
            this.client_type = message.client_type;
            this.ack_buffer = message.ack_buffer;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder ack_buffer(ByteString ack_buffer) {
            this.ack_buffer = ack_buffer;
            return this;
        }

        @Override
        public AckMessageReq build() {
            checkRequiredFields();
            return new AckMessageReq(this);
        }
    }
}
