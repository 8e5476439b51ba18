/*
 * Immutable Wire message sent to a client as a notification: a required numeric flag and an
 * optional nested MsgBoxContent. Builder collects the two values, and build() checks only the
 * flag, so msg_content may be null in a built message. Equality and hashing use both fields.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NotifyMsg2Client extends Message {

    public static final Integer DEFAULT_GET_NEW_MSG_FLAG = 0;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
    public final Integer get_new_msg_flag;
    /**
     * Optional, so a reader must check for null before using it.
     */
    @ProtoField(tag = 2)
    public final MsgBoxContent msg_content;

    public NotifyMsg2Client(Integer get_new_msg_flag, MsgBoxContent msg_content) {
        this.get_new_msg_flag = get_new_msg_flag;
        this.msg_content = msg_content;
    }

    private NotifyMsg2Client(Builder builder) {
        this(builder.get_new_msg_flag, builder.msg_content);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof NotifyMsg2Client)) return false;
        NotifyMsg2Client o = (NotifyMsg2Client) other;
        // msg_content is compared through MsgBoxContent.equals, so two notifications holding equal
        // but distinct content objects are equal.
        return equals(get_new_msg_flag, o.get_new_msg_flag)
                && equals(msg_content, o.msg_content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Uses the same cached 37-multiplier scheme as the other messages; e.g. a flag of 1
            // with a null msg_content hashes to 1*37+0 = 37.
            result = get_new_msg_flag != null ? get_new_msg_flag.hashCode() : 0;
            result = result * 37 + (msg_content != null ? msg_content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<NotifyMsg2Client> {

        public Integer get_new_msg_flag;
        public MsgBoxContent msg_content;

        public Builder() {
        }

        public Builder(NotifyMsg2Client message) {
            super(message);
            if (message == null) return;
            this.get_new_msg_flag = message.get_new_msg_flag;
            this.msg_content = message.msg_content;
        }

        public Builder get_new_msg_flag(Integer get_new_msg_flag) {
            this.get_new_msg_flag = get_new_msg_flag;
            return this;
        }

        public Builder msg_content(MsgBoxContent msg_content) {
            this.msg_content = msg_content;
            return this;
        }

        @Override
        public NotifyMsg2Client build() {
            // Passes with msg_content unset, since only get_new_msg_flag is required here.
            checkRequiredFields();
            return new NotifyMsg2Client(this);
        }
    }

}
