/*
 * Holds one acknowledgement entry, a binary key paired with a TimeStamp, as a Wire protobuf
 * message that is listed in AckList's ack_list. Instances come either from the public constructor,
 * which checks nothing, or from Builder, whose build() first verifies both required fields. equals
 * and hashCode use the same two fields, so entries with equal key bytes and equal timestamps
 * behave as one in sets and maps.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 确认消息中的每个对象
 * 放在 AckList 的 ack_list
 */
public final class AckContent extends Message {

    /**
     * Default for the key only; both fields are REQUIRED, so build() rejects a null key rather
     * than substituting this value.
     */
    public static final ByteString DEFAULT_KEY = ByteString.EMPTY;

    /**
     * 原始二进制数据
     */
    @ProtoField(tag = 1, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
    public final ByteString key;

    /**
     * 时间戳结构体
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED)
    public final TimeStamp ack_timestamp;

    public AckContent(ByteString key, TimeStamp ack_timestamp) {
        this.key = key;
        this.ack_timestamp = ack_timestamp;
    }

    /**
     * Fields are assigned through the public constructor first, then the builder is handed to the
     * base Message.
     */
    private AckContent(Builder builder) {
        this(builder.key, builder.ack_timestamp);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AckContent)) return false;
        AckContent o = (AckContent) other;
        return equals(key, o.key)
                && equals(ack_timestamp, o.ack_timestamp);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not yet computed, so a
        // combination that really sums to 0 is recomputed on each call. Example: key hash 5 and
        // timestamp hash 2 give 5*37+2 = 187.
        int result = hashCode;
        if (result == 0) {
            result = key != null ? key.hashCode() : 0;
            result = result * 37 + (ack_timestamp != null ? ack_timestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AckContent> {

        public ByteString key;
        public TimeStamp ack_timestamp;

        public Builder() {
        }

        public Builder(AckContent message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.ack_timestamp = message.ack_timestamp;
        }

        public Builder key(ByteString key) {
            this.key = key;
            return this;
        }

        public Builder ack_timestamp(TimeStamp ack_timestamp) {
            this.ack_timestamp = ack_timestamp;
            return this;
        }

        @Override
        public AckContent build() {
            // Throws before construction if key or ack_timestamp is still null, so a builder-made
            // AckContent has both fields set.
            checkRequiredFields();
            return new AckContent(this);
        }
    }
}
