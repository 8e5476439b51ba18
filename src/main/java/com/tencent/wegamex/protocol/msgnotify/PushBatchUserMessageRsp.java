/*
 * Immutable Wire response with a single required numeric result field, built through Builder,
 * whose build() rejects an unset result. Equality and the cached hash depend on that one value
 * alone.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PushBatchUserMessageRsp extends Message {

    public static final Integer DEFAULT_RESULT = 0;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer result;

    public PushBatchUserMessageRsp(Integer result) {
        this.result = result;
    }

    private PushBatchUserMessageRsp(Builder builder) {
        this(builder.result);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PushBatchUserMessageRsp)) return false;
        PushBatchUserMessageRsp o = (PushBatchUserMessageRsp) other;
        return equals(result, o.result);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // this.result is needed because the local variable result shadows the field. The hash
            // is simply the Integer's value, e.g. 5 for a result of 5, except that a result of 0
            // is never cached and is recomputed on each call.
            result = this.result != null ? this.result.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PushBatchUserMessageRsp> {

        public Integer result;

        public Builder() {
        }

        public Builder(PushBatchUserMessageRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        @Override
        public PushBatchUserMessageRsp build() {
            checkRequiredFields();
            return new PushBatchUserMessageRsp(this);
        }
    }

}
