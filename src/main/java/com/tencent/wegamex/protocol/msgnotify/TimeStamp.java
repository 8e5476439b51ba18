/*
 * Immutable Wire message made of two required unsigned 32-bit fields, msg_sec and msg_usec;
 * MsgBoxContent nests it as msg_timestamp. build() rejects a builder that is missing either value,
 * while the public constructor accepts nulls without complaint. Equality and the cached hash use
 * both fields.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TimeStamp extends Message {

    public static final Integer DEFAULT_MSG_SEC = 0;
    public static final Integer DEFAULT_MSG_USEC = 0;
    /**
     * A UINT32 is held in a Java Integer, so a wire value above Integer.MAX_VALUE appears here as
     * a negative int; widen it with Integer.toUnsignedLong before comparing order.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer msg_sec;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT32)
    public final Integer msg_usec;

    public TimeStamp(Integer msg_sec, Integer msg_usec) {
        this.msg_sec = msg_sec;
        this.msg_usec = msg_usec;
    }

    private TimeStamp(Builder builder) {
        this(builder.msg_sec, builder.msg_usec);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TimeStamp)) return false;
        TimeStamp o = (TimeStamp) other;
        return equals(msg_sec, o.msg_sec)
                && equals(msg_usec, o.msg_usec);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = msg_sec != null ? msg_sec.hashCode() : 0;
            // e.g. msg_sec 1 and msg_usec 2 hash to 1*37+2 = 39, and so do msg_sec 0 and msg_usec
            // 39; equals() still tells the two apart.
            result = result * 37 + (msg_usec != null ? msg_usec.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TimeStamp> {

        public Integer msg_sec;
        public Integer msg_usec;

        public Builder() {
        }

        public Builder(TimeStamp message) {
            super(message);
            if (message == null) return;
            this.msg_sec = message.msg_sec;
            this.msg_usec = message.msg_usec;
        }

        public Builder msg_sec(Integer msg_sec) {
            this.msg_sec = msg_sec;
            return this;
        }

        public Builder msg_usec(Integer msg_usec) {
            this.msg_usec = msg_usec;
            return this;
        }

        @Override
        public TimeStamp build() {
            checkRequiredFields();
            return new TimeStamp(this);
        }
    }

}
