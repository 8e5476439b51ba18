/*
 * Represents the report-user request as an immutable Wire protobuf message with nine fields on
 * tags 1 to 9, all marked REQUIRED except report_id. Callers fill a Builder through its chained
 * setters. build() checks the required fields before the private constructor copies the values and
 * attaches the builder through setBuilder. equals compares all nine fields, and hashCode caches
 * its result in the hashCode field inherited from Message.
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
public final class ReportUserInfoReq extends Message {

    /**
     * The defaults chain into one another, so every Integer default is 0 and every ByteString
     * default is ByteString.EMPTY. Changing DEFAULT_REPORT_APPID changes every Integer default
     * declared after it.
     */
    public static final Integer DEFAULT_REPORT_APPID = 0;
    public static final Integer DEFAULT_ACCOUNT_TYPE = DEFAULT_REPORT_APPID;
    public static final ByteString DEFAULT_USER_ID = ByteString.EMPTY;
    public static final Integer DEFAULT_REPORT_ACCOUNT_TYPE = DEFAULT_ACCOUNT_TYPE;
    public static final ByteString DEFAULT_REPORT_USER_ID = ByteString.EMPTY;
    public static final Integer DEFAULT_CLIENT_TYPE = DEFAULT_REPORT_ACCOUNT_TYPE;
    public static final Integer DEFAULT_REPORT_REASON = DEFAULT_CLIENT_TYPE;
    public static final ByteString DEFAULT_REPORT_ID = ByteString.EMPTY;
    public static final ByteString DEFAULT_REPORT_CONTENT = ByteString.EMPTY;
    /**
     * Each tag number and wire type must match the peer's schema. Changing either one changes how
     * the field is encoded in the serialized bytes.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer report_appid;
    @ProtoField(tag = 2, type = UINT32, label = REQUIRED)
    public final Integer account_type;
    @ProtoField(tag = 3, type = BYTES, label = REQUIRED)
    public final ByteString user_id;
    @ProtoField(tag = 4, type = UINT32, label = REQUIRED)
    public final Integer report_account_type;
    @ProtoField(tag = 5, type = BYTES, label = REQUIRED)
    public final ByteString report_user_id;
    @ProtoField(tag = 6, type = UINT32, label = REQUIRED)
    public final Integer client_type;
    @ProtoField(tag = 7, type = UINT32, label = REQUIRED)
    public final Integer report_reason;
    /**
     * This is the only field without REQUIRED, so checkRequiredFields lets it stay null.
     */
    @ProtoField(tag = 8, type = BYTES)
    public final ByteString report_id;
    @ProtoField(tag = 9, type = BYTES, label = REQUIRED)
    public final ByteString report_content;

    /**
     * This public constructor skips the required-field check that Builder.build() performs, so
     * fields set through it may be null.
     */
    public ReportUserInfoReq(Integer report_appid, Integer account_type, ByteString user_id, Integer report_account_type, ByteString report_user_id, Integer client_type, Integer report_reason, ByteString report_id, ByteString report_content) {
        this.report_appid = report_appid;
        this.account_type = account_type;
        this.user_id = user_id;
        this.report_account_type = report_account_type;
        this.report_user_id = report_user_id;
        this.client_type = client_type;
        this.report_reason = report_reason;
        this.report_id = report_id;
        this.report_content = report_content;
    }

    /**
     * Delegates the field copy to the public constructor. setBuilder then carries over any unknown
     * fields the builder collected.
     */
    private ReportUserInfoReq(Builder builder) {
        this(builder.report_appid, builder.account_type, builder.user_id, builder.report_account_type, builder.report_user_id, builder.client_type, builder.report_reason, builder.report_id, builder.report_content);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        // A same-reference argument returns true at once. Any object that is not a
        // ReportUserInfoReq, null included, is unequal.
        if (obj == this) return true;
        if (!(obj instanceof ReportUserInfoReq)) return false;
        ReportUserInfoReq other = (ReportUserInfoReq) obj;
        // Message.equals(a, b) is null-aware, so two null fields compare equal. A null field and a
        // set field do not.
        return equals(report_appid, other.report_appid)
                && equals(account_type, other.account_type)
                && equals(user_id, other.user_id)
                && equals(report_account_type, other.report_account_type)
                && equals(report_user_id, other.report_user_id)
                && equals(client_type, other.client_type)
                && equals(report_reason, other.report_reason)
                && equals(report_id, other.report_id)
                && equals(report_content, other.report_content);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means not yet computed, so a message whose real hash is 0 recomputes
        // on each call. Fields are folded in tag order with multiplier 37. A null field adds 0 but
        // still multiplies the running value, and the int arithmetic wraps on overflow without
        // error.
        int result = hashCode;
        if (result == 0) {
            result = report_appid != null ? report_appid.hashCode() : 0;
            result = result * 37 + (account_type != null ? account_type.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (report_account_type != null ? report_account_type.hashCode() : 0);
            result = result * 37 + (report_user_id != null ? report_user_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (report_reason != null ? report_reason.hashCode() : 0);
            result = result * 37 + (report_id != null ? report_id.hashCode() : 0);
            result = result * 37 + (report_content != null ? report_content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable holder whose public fields mirror the message. Setters return this for chaining,
     * and nothing is checked until build().
     */
    public static final class Builder extends Message.Builder<ReportUserInfoReq> {

        public Integer report_appid;
        public Integer account_type;
        public ByteString user_id;
        public Integer report_account_type;
        public ByteString report_user_id;
        public Integer client_type;
        public Integer report_reason;
        public ByteString report_id;
        public ByteString report_content;

        public Builder() {
        }

        /**
         * A null message returns right after super(message), leaving every field of the new
         * builder null.
         */
        public Builder(ReportUserInfoReq message) {
            super(message);
            if (message == null) return;
            this.report_appid = message.report_appid;
            this.account_type = message.account_type;
            this.user_id = message.user_id;
            this.report_account_type = message.report_account_type;
            this.report_user_id = message.report_user_id;
            this.client_type = message.client_type;
            this.report_reason = message.report_reason;
            this.report_id = message.report_id;
            this.report_content = message.report_content;
        }

        public Builder report_appid(Integer report_appid) {
            this.report_appid = report_appid;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder report_account_type(Integer report_account_type) {
            this.report_account_type = report_account_type;
            return this;
        }

        public Builder report_user_id(ByteString report_user_id) {
            this.report_user_id = report_user_id;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder report_reason(Integer report_reason) {
            this.report_reason = report_reason;
            return this;
        }

        public Builder report_id(ByteString report_id) {
            this.report_id = report_id;
            return this;
        }

        public Builder report_content(ByteString report_content) {
            this.report_content = report_content;
            return this;
        }

        @Override
        public ReportUserInfoReq build() {
            // Throws when any REQUIRED field is still null. For example, omitting report_content
            // fails even when report_id is set.
            checkRequiredFields();
            return new ReportUserInfoReq(this);
        }
    }

}
