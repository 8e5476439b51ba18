/*
 * Immutable protobuf message, mapped by Wire through its @ProtoField tags, that holds one
 * message-box entry: a numeric type, opaque content bytes, a nested TimeStamp and a numeric value,
 * all four required. Instances come either from the public constructor, which checks nothing, or
 * from Builder.build(), which first checks that every required field is set. Equality and the
 * cached hash both cover the same four fields.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class MsgBoxContent extends Message {

    /**
     * Defaults for the scalar and bytes fields; the constructors shown do not apply them, so an
     * unset field stays null.
     */
    public static final Integer DEFAULT_MSG_TYPE = 0;
    public static final ByteString DEFAULT_MSG_CONTENT = ByteString.EMPTY;
    public static final Integer DEFAULT_RANDOM_VALUE = 0;
    /**
     * Tag numbers and types fix the wire encoding, so changing one breaks compatibility with peers
     * that read or write this message.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer msg_type;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.BYTES)
    public final ByteString msg_content;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3)
    public final TimeStamp msg_timestamp;
    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT32)
    public final Integer random_value;

    public MsgBoxContent(Integer msg_type, ByteString msg_content, TimeStamp msg_timestamp, Integer random_value) {
        this.msg_type = msg_type;
        this.msg_content = msg_content;
        this.msg_timestamp = msg_timestamp;
        this.random_value = random_value;
    }

    private MsgBoxContent(Builder builder) {
        // Field values come only from the builder, so they are as checked, or unchecked, as
        // build() left them.
        this(builder.msg_type, builder.msg_content, builder.msg_timestamp, builder.random_value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MsgBoxContent)) return false;
        MsgBoxContent o = (MsgBoxContent) other;
        // Uses the base class's two-argument equals helper field by field, so two messages that
        // both hold null in a field still match on it.
        return equals(msg_type, o.msg_type)
                && equals(msg_content, o.msg_content)
                && equals(msg_timestamp, o.msg_timestamp)
                && equals(random_value, o.random_value);
    }

    @Override
    public int hashCode() {
        // hashCode is a field cached in the Message base, and 0 means not yet computed, so a
        // message whose real hash is 0 is recomputed on every call. Each field is folded in by
        // multiplying by 37, with null counting as 0; e.g. Integer hashes 1 then 2 give 1*37+2 =
        // 39 before the next field is added.
        int result = hashCode;
        if (result == 0) {
            result = msg_type != null ? msg_type.hashCode() : 0;
            result = result * 37 + (msg_content != null ? msg_content.hashCode() : 0);
            result = result * 37 + (msg_timestamp != null ? msg_timestamp.hashCode() : 0);
            result = result * 37 + (random_value != null ? random_value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable, chainable builder; the setters store values without checking, so null is allowed
     * until build().
     */
    public static final class Builder extends Message.Builder<MsgBoxContent> {

        public Integer msg_type;
        public ByteString msg_content;
        public TimeStamp msg_timestamp;
        public Integer random_value;

        public Builder() {
        }

        /**
         * Copies every field from an existing message so that a changed copy can be derived; a
         * null message gives an empty builder.
         */
        public Builder(MsgBoxContent message) {
            super(message);
            if (message == null) return;
            this.msg_type = message.msg_type;
            this.msg_content = message.msg_content;
            this.msg_timestamp = message.msg_timestamp;
            this.random_value = message.random_value;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder msg_content(ByteString msg_content) {
            this.msg_content = msg_content;
            return this;
        }

        public Builder msg_timestamp(TimeStamp msg_timestamp) {
            this.msg_timestamp = msg_timestamp;
            return this;
        }

        public Builder random_value(Integer random_value) {
            this.random_value = random_value;
            return this;
        }

        @Override
        public MsgBoxContent build() {
            // checkRequiredFields throws if any of the four required fields is still null, so a
            // built instance always has all of them.
            checkRequiredFields();
            return new MsgBoxContent(this);
        }
    }

}
