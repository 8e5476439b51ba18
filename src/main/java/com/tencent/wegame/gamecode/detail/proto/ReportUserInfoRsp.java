/*
 * Represents the report-user reply as an immutable Wire message with a required result code on tag
 * 1 and an optional error message on tag 2. A Builder collects the two values, and build() checks
 * that result is set. equals and hashCode follow the same field order, with the hash cached in the
 * inherited hashCode field.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 举报用户
 */
public final class ReportUserInfoRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERR_MSG = ByteString.EMPTY;
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;
    /**
     * An optional field, so after parsing it is null when the peer leaves it out.
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString err_msg;

    public ReportUserInfoRsp(Integer result, ByteString err_msg) {
        this.result = result;
        this.err_msg = err_msg;
    }

    private ReportUserInfoRsp(Builder builder) {
        this(builder.result, builder.err_msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ReportUserInfoRsp)) return false;
        ReportUserInfoRsp other = (ReportUserInfoRsp) obj;
        return equals(result, other.result)
                && equals(err_msg, other.err_msg);
    }

    @Override
    public int hashCode() {
        // The local variable result hides the field, which is why the next line uses this.result.
        // A cached 0 means the hash has not yet been computed.
        int result = hashCode;
        if (result == 0) {
            result = this.result != null ? this.result.hashCode() : 0;
            result = result * 37 + (err_msg != null ? err_msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ReportUserInfoRsp> {

        public Integer result;
        public ByteString err_msg;

        public Builder() {
        }

        /**
         * A null message returns after super(message), leaving both fields null.
         */
        public Builder(ReportUserInfoRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        @Override
        public ReportUserInfoRsp build() {
            // Throws if result is still null, while err_msg may stay unset.
            checkRequiredFields();
            return new ReportUserInfoRsp(this);
        }
    }
}
