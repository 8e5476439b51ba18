/*
 * Models a mark-all-as-read request for one business type: the caller's uuid and client type, the
 * business type to clear, and optionally the latest new message as a MsgBoxContent. The first
 * three fields are REQUIRED and checked by Builder.build(), while last_new_msg may stay null.
 * equals and hashCode both cover all four fields, including the nested message, so two requests
 * that differ only in last_new_msg are unequal.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 一键已读
 */
public final class ClearMessageHotpotReq extends Message {

    public static final String DEFAULT_UUID = "";
    public static final Integer DEFAULT_CLIENT_TYPE = 0;
    /**
     * Shares the Integer 0 instance of DEFAULT_CLIENT_TYPE.
     */
    public static final Integer DEFAULT_BUSINESS_TYPE = DEFAULT_CLIENT_TYPE;

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String uuid;

    @ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer client_type;

    @ProtoField(tag = 3, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer business_type;

    /**
     * 最后一条新消息，可选
     */
    @ProtoField(tag = 4)
    public final MsgBoxContent last_new_msg;

    /**
     * Stores the arguments as given without checking required fields, so it can produce a message
     * that build() would reject.
     */
    public ClearMessageHotpotReq(String uuid, Integer client_type, Integer business_type, MsgBoxContent last_new_msg) {
        this.uuid = uuid;
        this.client_type = client_type;
        this.business_type = business_type;
        this.last_new_msg = last_new_msg;
    }

    private ClearMessageHotpotReq(Builder builder) {
        this(builder.uuid, builder.client_type, builder.business_type, builder.last_new_msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClearMessageHotpotReq)) return false;
        ClearMessageHotpotReq o = (ClearMessageHotpotReq) other;
        return equals(uuid, o.uuid)
                && equals(client_type, o.client_type)
                && equals(business_type, o.business_type)
                && equals(last_new_msg, o.last_new_msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Folds uuid, client_type, business_type, then last_new_msg, each step multiplying the
            // running value by 37 and adding the field's hash, or 0 for null; an absent
            // last_new_msg therefore adds nothing at the last step.
            result = uuid != null ? uuid.hashCode() : 0;
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (business_type != null ? business_type.hashCode() : 0);
            result = result * 37 + (last_new_msg != null ? last_new_msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ClearMessageHotpotReq> {

        public String uuid;
        public Integer client_type;
        public Integer business_type;
        public MsgBoxContent last_new_msg;

        public Builder() {
        }

        public Builder(ClearMessageHotpotReq message) {
            super(message);
            if (message == null) return;
            this.uuid = message.uuid;
            this.client_type = message.client_type;
            this.business_type = message.business_type;
            this.last_new_msg = message.last_new_msg;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder business_type(Integer business_type) {
            this.business_type = business_type;
            return this;
        }

        public Builder last_new_msg(MsgBoxContent last_new_msg) {
            this.last_new_msg = last_new_msg;
            return this;
        }

        @Override
        public ClearMessageHotpotReq build() {
            // last_new_msg is optional, so only a null uuid, client_type or business_type makes
            // this throw.
            checkRequiredFields();
            return new ClearMessageHotpotReq(this);
        }
    }
}
