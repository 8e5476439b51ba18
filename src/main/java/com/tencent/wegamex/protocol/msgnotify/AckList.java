/*
 * Wraps a batch of AckContent entries in one repeated protobuf field, so many acknowledgements
 * travel in a single message. The constructor stores an immutable copy of the given list, so later
 * edits to the caller's list or the builder's list do not reach the message. Builder.ack_list
 * rejects lists that contain null elements, and build() has no required fields to check.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 确认包体，批量传送
 */
public final class AckList extends Message {

    public static final List<AckContent> DEFAULT_ACK_LIST = Collections.emptyList();

    // 每个对象AckContent，包括key和时间戳结构体
    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public final List<AckContent> ack_list;

    public AckList(List<AckContent> ack_list) {
        this.ack_list = immutableCopyOf(ack_list);
    }

    private AckList(Builder builder) {
        this(builder.ack_list);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AckList)) return false;
        return equals(ack_list, ((AckList) other).ack_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes to 1 rather than 0, so its hash is cached too; an empty list also
            // hashes to 1 under the List hashCode contract.
            result = ack_list != null ? ack_list.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AckList> {

        public List<AckContent> ack_list;

        public Builder() {
        }

        public Builder(AckList message) {
            super(message);
            if (message == null) return;
            this.ack_list = copyOf(message.ack_list);
        }

        public Builder ack_list(List<AckContent> ack_list) {
            this.ack_list = checkForNulls(ack_list);
            return this;
        }

        @Override
        public AckList build() {
            return new AckList(this);
        }
    }
}
