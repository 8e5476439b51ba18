/*
 * Wire protobuf request that carries a user profile, an app id and an optional client type.
 * Callers fill the nested Builder, whose build() checks the required fields before it calls the
 * private constructor. The public constructor skips that check. equals compares all three fields,
 * and hashCode caches its result in the hashCode field inherited from Message.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetMwegameUserProfileReq extends Message {
    /**
     * Zero defaults declared for the two uint32 fields; nothing in this class puts them in place
     * of a null field.
     */
    public static final Integer DEFAULT_APPID = 0;
    public static final Integer DEFAULT_CLIENTTYPE = 0;
    /**
     * Tags 1 to 3 fix the encoding on the wire, so renumbering breaks messages exchanged with the
     * other side; REQUIRED makes build() reject a null userinfo or appid.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1)
    public final MwegameUserProfile userinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT32)
    public final Integer appid;

    /**
     * Optional field, so it may stay null in a built request.
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer clienttype;

    /**
     * Sets fields directly with no required-field check, so nulls are accepted here.
     */
    public SetMwegameUserProfileReq(MwegameUserProfile userinfo, Integer appid, Integer clienttype) {
        this.userinfo = userinfo;
        this.appid = appid;
        this.clienttype = clienttype;
    }

    private SetMwegameUserProfileReq(Builder builder) {
        this(builder.userinfo, builder.appid, builder.clienttype);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SetMwegameUserProfileReq)) {
            return false;
        }
        SetMwegameUserProfileReq setMwegameUserProfileReq = (SetMwegameUserProfileReq) obj;
        if (!(equals(this.userinfo, setMwegameUserProfileReq.userinfo) && equals(this.appid, setMwegameUserProfileReq.appid) && equals(this.clienttype, setMwegameUserProfileReq.clienttype))) {
            isEqual = false;
        }
        return isEqual;
    }

    public int hashCode() {
        // Zero means not yet computed, so a hash that truly works out to 0 is recomputed on every
        // call.
        int cachedHash = this.hashCode;
        if (cachedHash != 0) {
            return cachedHash;
        }
        // Example: userinfo null, appid 5, clienttype null gives ((0*37)+5)*37+0 = 185.
        int hashCode = ((((this.userinfo != null ? this.userinfo.hashCode() : 0) * 37) + (this.appid != null ? this.appid.hashCode() : 0)) * 37) + (this.clienttype != null ? this.clienttype.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SetMwegameUserProfileReq> {
        public Integer appid;
        public Integer clienttype;
        public MwegameUserProfile userinfo;

        public Builder() {
        }

        /**
         * Copies all three fields from an existing request; a null source leaves them all null.
         */
        public Builder(SetMwegameUserProfileReq setMwegameUserProfileReq) {
            super(setMwegameUserProfileReq);
            if (setMwegameUserProfileReq != null) {
                this.userinfo = setMwegameUserProfileReq.userinfo;
                this.appid = setMwegameUserProfileReq.appid;
                this.clienttype = setMwegameUserProfileReq.clienttype;
            }
        }

        public Builder userinfo(MwegameUserProfile userinfo) {
            this.userinfo = userinfo;
            return this;
        }

        public Builder appid(Integer appid) {
            this.appid = appid;
            return this;
        }

        public Builder clienttype(Integer clienttype) {
            this.clienttype = clienttype;
            return this;
        }

        public SetMwegameUserProfileReq build() {
            // Fails when userinfo or appid is still null, so a request missing either cannot be
            // built through the Builder.
            checkRequiredFields();
            return new SetMwegameUserProfileReq(this);
        }
    }
}
