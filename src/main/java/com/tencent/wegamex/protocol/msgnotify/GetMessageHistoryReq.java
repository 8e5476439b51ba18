/*
 * Describes a request to pull message history for one business type, carrying the caller's uuid
 * and client type plus ack_buffer, an optional binary blob. uuid, client_type and business_type
 * are REQUIRED and checked by Builder.build(), while ack_buffer may remain null. The public
 * constructor takes its parameters in tag order, so the buffer comes before the business type.
 * equals and hashCode cover all four fields in that order.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 拉历史消息
 */
public final class GetMessageHistoryReq extends Message {

    public static final String DEFAULT_UUID = "";
    public static final Integer DEFAULT_CLIENT_TYPE = 0;
    /**
     * Empty default for the optional buffer; a built request may still hold null here, since
     * build() does not substitute it.
     */
    public static final ByteString DEFAULT_ACK_BUFFER = ByteString.EMPTY;
    /**
     * Same Integer 0 instance as DEFAULT_CLIENT_TYPE.
     */
    public static final Integer DEFAULT_BUSINESS_TYPE = DEFAULT_CLIENT_TYPE;

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String uuid;

    @ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer client_type;

    @ProtoField(tag = 3, type = Message.Datatype.BYTES)
    public final ByteString ack_buffer;

    @ProtoField(tag = 4, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer business_type;

    /**
     * Arguments follow tag order, so business_type comes last, after ack_buffer; nothing here
     * checks required fields.
     */
    public GetMessageHistoryReq(String uuid, Integer client_type, ByteString ack_buffer, Integer business_type) {
        this.uuid = uuid;
        this.client_type = client_type;
        this.ack_buffer = ack_buffer;
        this.business_type = business_type;
    }

    private GetMessageHistoryReq(Builder builder) {
        this(builder.uuid, builder.client_type, builder.ack_buffer, builder.business_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetMessageHistoryReq)) return false;
        GetMessageHistoryReq o = (GetMessageHistoryReq) other;
        return equals(uuid, o.uuid)
                && equals(client_type, o.client_type)
                && equals(ack_buffer, o.ack_buffer)
                && equals(business_type, o.business_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uuid != null ? uuid.hashCode() : 0;
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            // A null ack_buffer adds 0 at the third step, so a request without a buffer and one
            // whose buffer hashes to 0 share a hash and are told apart only by equals.
            result = result * 37 + (ack_buffer != null ? ack_buffer.hashCode() : 0);
            result = result * 37 + (business_type != null ? business_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetMessageHistoryReq> {

        public String uuid;
        public Integer client_type;
        public ByteString ack_buffer;
        public Integer business_type;

        public Builder() {
        }

        public Builder(GetMessageHistoryReq message) {
            super(message);
            if (message == null) return;
            this.uuid = message.uuid;
            this.client_type = message.client_type;
            this.ack_buffer = message.ack_buffer;
            this.business_type = message.business_type;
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

        public Builder business_type(Integer business_type) {
            this.business_type = business_type;
            return this;
        }

        @Override
        public GetMessageHistoryReq build() {
            // Throws if uuid, client_type or business_type is null; ack_buffer is not checked.
            checkRequiredFields();
            return new GetMessageHistoryReq(this);
        }
    }
}
