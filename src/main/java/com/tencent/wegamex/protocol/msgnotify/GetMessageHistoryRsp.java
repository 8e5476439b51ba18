/*
 * Wire protobuf message for one page of message-box history, plus the state needed to fetch the
 * next page. A decoded or built reply is immutable: the builder collects the fields, build()
 * checks that result is set, and the private constructor copies the list. equals and hashCode
 * compare all four fields, so two replies are equal exactly when their field values match.
 */
package com.tencent.wegamex.protocol.msgnotify;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * Reply to GetMessageHistoryReq: one page of the user's message box and the ack buffer for the next page.
 */
public final class GetMessageHistoryRsp extends Message {

    /**
     * Fields left unset stay null; these constants are the proto defaults to read in their place.
     */
    public static final Integer DEFAULT_RESULT = 0;
    public static final ByteString DEFAULT_ACK_BUFFER = ByteString.EMPTY;
    public static final Integer DEFAULT_IS_FINISH = 0;
    public static final List<MsgBoxContent> DEFAULT_RSP_MSG_LIST = Collections.emptyList();

    /**
     * Tags identify fields on the wire, so renumbering one breaks decoding of existing data.
     * UINT32 values above Integer.MAX_VALUE arrive here as negative Integers.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer result;

    /**
     * Opaque bytes passed back unchanged to ask for the page after this one.
     */
    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString ack_buffer;

    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer is_finish;

    @ProtoField(tag = 4, type = Message.Datatype.MESSAGE, label = Message.Label.REPEATED, messageType = MsgBoxContent.class)
    public final List<MsgBoxContent> rsp_msg_list;

    public GetMessageHistoryRsp(Integer result, ByteString ack_buffer, Integer is_finish, List<MsgBoxContent> rsp_msg_list) {
        this.result = result;
        this.ack_buffer = ack_buffer;
        this.is_finish = is_finish;
        // Stores an unmodifiable copy, so later changes to the caller's list do not reach the
        // message.
        this.rsp_msg_list = immutableCopyOf(rsp_msg_list);
    }

    private GetMessageHistoryRsp(Builder builder) {
        this(builder.result, builder.ack_buffer, builder.is_finish, builder.rsp_msg_list);
        // Hands the builder to the Wire base class, which keeps data such as unknown fields that
        // the builder carried.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetMessageHistoryRsp)) return false;
        GetMessageHistoryRsp o = (GetMessageHistoryRsp) other;
        return equals(result, o.result)
                && equals(ack_buffer, o.ack_buffer)
                && equals(is_finish, o.is_finish)
                && equals(rsp_msg_list, o.rsp_msg_list);
    }

    @Override
    public int hashCode() {
        // The base class caches the value in hashCode, where 0 means not yet computed; a hash that
        // really is 0 is recomputed on every call.
        int h = hashCode;
        if (h == 0) {
            h = (result != null ? result.hashCode() : 0);
            h = h * 37 + (ack_buffer != null ? ack_buffer.hashCode() : 0);
            h = h * 37 + (is_finish != null ? is_finish.hashCode() : 0);
            // A null list adds 1, not 0. Example: result 0, ack_buffer null, is_finish 1 and an
            // empty list give 0, then 0, then 1, then 1*37+1 = 38.
            h = h * 37 + (rsp_msg_list != null ? rsp_msg_list.hashCode() : 1);
            hashCode = h;
        }
        return h;
    }

    public static final class Builder extends Message.Builder<GetMessageHistoryRsp> {

        public Integer result;
        public ByteString ack_buffer;
        public Integer is_finish;
        public List<MsgBoxContent> rsp_msg_list;

        public Builder() {
        }

        public Builder(GetMessageHistoryRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.ack_buffer = message.ack_buffer;
            this.is_finish = message.is_finish;
            // Copies the list so edits made through the builder leave the original message
            // untouched.
            this.rsp_msg_list = copyOf(message.rsp_msg_list);
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder ack_buffer(ByteString ack_buffer) {
            this.ack_buffer = ack_buffer;
            return this;
        }

        public Builder is_finish(Integer is_finish) {
            this.is_finish = is_finish;
            return this;
        }

        public Builder rsp_msg_list(List<MsgBoxContent> rsp_msg_list) {
            // Rejects a list that holds a null element.
            this.rsp_msg_list = checkForNulls(rsp_msg_list);
            return this;
        }

        @Override
        public GetMessageHistoryRsp build() {
            // Fails when the required result field is still null, so no reply is built without it.
            checkRequiredFields();
            return new GetMessageHistoryRsp(this);
        }
    }
}
