/*
 * Holds the reply to a mark-all-as-read request. Only result is REQUIRED; uuid, client_type and
 * business_type are optional and may be null on a built message, so readers must handle their
 * absence, for example by falling back to the DEFAULT_ constants. Builder collects the values, and
 * build() checks only result before handing them to the private constructor, which forwards to the
 * public one and attaches the builder.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ClearMessageHotpotRsp extends Message {

    public static final String DEFAULT_UUID = "";
    public static final Integer DEFAULT_RESULT = 0;
    /**
     * DEFAULT_CLIENT_TYPE and DEFAULT_BUSINESS_TYPE both chain back to DEFAULT_RESULT, so all
     * three numeric defaults are the same Integer 0.
     */
    public static final Integer DEFAULT_CLIENT_TYPE = DEFAULT_RESULT;
    public static final Integer DEFAULT_BUSINESS_TYPE = DEFAULT_CLIENT_TYPE;

    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer result;

    /**
     * Optional, unlike the request's uuid, so a built reply may carry null here.
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String uuid;

    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer client_type;

    @ProtoField(tag = 4, type = Message.Datatype.UINT32)
    public final Integer business_type;

    public ClearMessageHotpotRsp(Integer result, String uuid, Integer client_type, Integer business_type) {
        this.result = result;
        this.uuid = uuid;
        this.client_type = client_type;
        this.business_type = business_type;
    }

    private ClearMessageHotpotRsp(Builder builder) {
        this(builder.result, builder.uuid, builder.client_type, builder.business_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClearMessageHotpotRsp)) return false;
        ClearMessageHotpotRsp o = (ClearMessageHotpotRsp) other;
        return equals(result, o.result)
                && equals(uuid, o.uuid)
                && equals(client_type, o.client_type)
                && equals(business_type, o.business_type);
    }

    @Override
    public int hashCode() {
        // Named result1 so the field result stays visible. Null optional fields add 0, so a reply
        // with only result 3 set hashes to 3*37*37*37 = 151959.
        int result1 = hashCode;
        if (result1 == 0) {
            result1 = result != null ? result.hashCode() : 0;
            result1 = result1 * 37 + (uuid != null ? uuid.hashCode() : 0);
            result1 = result1 * 37 + (client_type != null ? client_type.hashCode() : 0);
            result1 = result1 * 37 + (business_type != null ? business_type.hashCode() : 0);
            hashCode = result1;
        }
        return result1;
    }

    public static final class Builder extends Message.Builder<ClearMessageHotpotRsp> {

        public Integer result;
        public String uuid;
        public Integer client_type;
        public Integer business_type;

        public Builder() {
        }

        /**
         * Copies all four references; a null source leaves them null, and build() then throws on
         * the missing result.
         */
        public Builder(ClearMessageHotpotRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.uuid = message.uuid;
            this.client_type = message.client_type;
            this.business_type = message.business_type;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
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

        @Override
        public ClearMessageHotpotRsp build() {
            // Throws only when result is null.
            checkRequiredFields();
            return new ClearMessageHotpotRsp(this);
        }
    }
}
