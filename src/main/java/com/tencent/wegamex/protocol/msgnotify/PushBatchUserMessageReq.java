/*
 * Immutable Wire request that sends one message to many targets at once: five required fields
 * (business_type, from_uuid, client_type, msg_type and the content bytes) plus a repeated list of
 * ByteString ids in uuid_list. The list is the only field with special handling. The builder's
 * setter rejects null elements, the constructor stores an unmodifiable copy, and the builder's
 * copy-constructor takes a fresh mutable copy. build() checks the five required fields but not the
 * list, which may be empty.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class PushBatchUserMessageReq extends Message {

    public static final Integer DEFAULT_BUSINESS_TYPE = 0;
    public static final ByteString DEFAULT_FROM_UUID = ByteString.EMPTY;
    public static final Integer DEFAULT_CLIENT_TYPE = 0;
    public static final Integer DEFAULT_MSG_TYPE = 0;
    public static final ByteString DEFAULT_MSG_CONTENT = ByteString.EMPTY;
    /**
     * An empty list rather than null, so a default can be iterated without a null check;
     * Collections.emptyList is itself immutable.
     */
    public static final List<ByteString> DEFAULT_UUID_LIST = Collections.emptyList();
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer business_type;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.BYTES)
    public final ByteString from_uuid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT32)
    public final Integer client_type;
    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT32)
    public final Integer msg_type;
    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.BYTES)
    public final ByteString msg_content;
    /**
     * Repeated field: each ByteString becomes its own tag-6 entry on the wire, in list order, and
     * an empty list writes nothing.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 6, type = Message.Datatype.BYTES)
    public final List<ByteString> uuid_list;

    public PushBatchUserMessageReq(Integer business_type, ByteString from_uuid, Integer client_type,
                                   Integer msg_type, ByteString msg_content, List<ByteString> uuid_list) {
        this.business_type = business_type;
        this.from_uuid = from_uuid;
        this.client_type = client_type;
        this.msg_type = msg_type;
        this.msg_content = msg_content;
        // immutableCopyOf, from Wire's Message base, stores an unmodifiable copy, so later changes
        // to the caller's list do not alter this message.
        this.uuid_list = immutableCopyOf(uuid_list);
    }

    private PushBatchUserMessageReq(Builder builder) {
        this(builder.business_type, builder.from_uuid, builder.client_type, builder.msg_type,
                builder.msg_content, builder.uuid_list);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PushBatchUserMessageReq)) return false;
        PushBatchUserMessageReq o = (PushBatchUserMessageReq) other;
        return equals(business_type, o.business_type)
                && equals(from_uuid, o.from_uuid)
                && equals(client_type, o.client_type)
                && equals(msg_type, o.msg_type)
                && equals(msg_content, o.msg_content)
                && equals(uuid_list, o.uuid_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = business_type != null ? business_type.hashCode() : 0;
            result = result * 37 + (from_uuid != null ? from_uuid.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
            result = result * 37 + (msg_content != null ? msg_content.hashCode() : 0);
            // Unlike the other fields, a null list adds 1 here rather than 0.
            result = result * 37 + (uuid_list != null ? uuid_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PushBatchUserMessageReq> {

        public Integer business_type;
        public ByteString from_uuid;
        public Integer client_type;
        public Integer msg_type;
        public ByteString msg_content;
        public List<ByteString> uuid_list;

        public Builder() {
        }

        public Builder(PushBatchUserMessageReq message) {
            super(message);
            if (message == null) return;
            this.business_type = message.business_type;
            this.from_uuid = message.from_uuid;
            this.client_type = message.client_type;
            this.msg_type = message.msg_type;
            this.msg_content = message.msg_content;
            // copyOf gives the builder its own list, so editing the builder's list does not touch
            // the source message.
            this.uuid_list = copyOf(message.uuid_list);
        }

        public Builder business_type(Integer business_type) {
            this.business_type = business_type;
            return this;
        }

        public Builder from_uuid(ByteString from_uuid) {
            this.from_uuid = from_uuid;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder msg_content(ByteString msg_content) {
            this.msg_content = msg_content;
            return this;
        }

        public Builder uuid_list(List<ByteString> uuid_list) {
            // checkForNulls throws if any element is null, so a null id is caught here rather than
            // at encoding. Until build() the builder holds the caller's list itself, and the
            // constructor copies it at that point.
            this.uuid_list = checkForNulls(uuid_list);
            return this;
        }

        @Override
        public PushBatchUserMessageReq build() {
            // Requires all five non-repeated fields; uuid_list is not checked, so a request with
            // no targets still builds.
            checkRequiredFields();
            return new PushBatchUserMessageReq(this);
        }
    }

}
