/*
 * Wire protobuf reply to a user report: a required result code and an optional error message as
 * bytes. It is built through the nested Builder, compares equal over both fields and caches its
 * hash lazily.
 */
package com.tencent.wegame.publish.detail.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ReportUserInfoRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ERR_MSG = ByteString.EMPTY;

    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer result;

    /**
     * err_msg is optional, so a reply without it builds with null here.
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
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ReportUserInfoRsp)) return false;
        ReportUserInfoRsp o = (ReportUserInfoRsp) other;
        return equals(result, o.result)
                && equals(err_msg, o.err_msg);
    }

    @Override
    public int hashCode() {
        // The local result shadows the field of the same name, which is why the lines below read
        // this.result. The value is cached in the inherited hashCode field only when it is
        // nonzero.
        int result = hashCode;
        if (result == 0) {
            result = this.result != null ? this.result.hashCode() : 0;
            // Example: result 0 with no err_msg gives 0*37+0 = 0, which is never cached and is
            // recomputed on each call.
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
            // Throws if result is still null, because it is the only required field.
            checkRequiredFields();
            return new ReportUserInfoRsp(this);
        }
    }
}
