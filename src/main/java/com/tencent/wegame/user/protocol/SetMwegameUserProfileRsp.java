/*
 * Wire protobuf response holding a required numeric result and an optional byte-string error
 * message. Instances come from the nested Builder, whose build() checks the required field first,
 * or from the public constructor, which does no check. equals compares both fields, and hashCode
 * is cached in the field inherited from Message.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class SetMwegameUserProfileRsp extends Message {
    /**
     * Empty byte string and zero declared as defaults; this class never puts them in place of null
     * fields.
     */
    public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;
    public static final Integer DEFAULT_RESULT = 0;
    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString error_msg;
    /**
     * Tag 1 is required, so build() fails while result is null; error_msg on tag 2 may be left
     * out.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer result;

    /**
     * Argument order is result first, then error message, the reverse of the field declarations.
     */
    public SetMwegameUserProfileRsp(Integer result, ByteString errorMsg) {
        this.result = result;
        this.error_msg = errorMsg;
    }

    private SetMwegameUserProfileRsp(Builder builder) {
        this(builder.result, builder.error_msg);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SetMwegameUserProfileRsp)) {
            return false;
        }
        SetMwegameUserProfileRsp setMwegameUserProfileRsp = (SetMwegameUserProfileRsp) obj;
        if (!(equals(this.result, setMwegameUserProfileRsp.result) && equals(this.error_msg, setMwegameUserProfileRsp.error_msg))) {
            isEqual = false;
        }
        return isEqual;
    }

    public int hashCode() {
        // A zero cache value counts as not computed.
        int cachedHash = this.hashCode;
        if (cachedHash != 0) {
            return cachedHash;
        }
        // Example: result 0 and error_msg null give 0*37+0 = 0, so for that case the cache never
        // holds and the hash is recomputed on each call.
        int hashCode = ((this.result != null ? this.result.hashCode() : 0) * 37) + (this.error_msg != null ? this.error_msg.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SetMwegameUserProfileRsp> {
        public ByteString error_msg;
        public Integer result;

        public Builder() {
        }

        /**
         * Copies both fields from an existing response; a null source leaves them null.
         */
        public Builder(SetMwegameUserProfileRsp setMwegameUserProfileRsp) {
            super(setMwegameUserProfileRsp);
            if (setMwegameUserProfileRsp != null) {
                this.result = setMwegameUserProfileRsp.result;
                this.error_msg = setMwegameUserProfileRsp.error_msg;
            }
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(ByteString errorMsg) {
            this.error_msg = errorMsg;
            return this;
        }

        public SetMwegameUserProfileRsp build() {
            checkRequiredFields();
            return new SetMwegameUserProfileRsp(this);
        }
    }
}
