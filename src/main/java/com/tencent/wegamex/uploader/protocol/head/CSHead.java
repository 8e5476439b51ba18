/*
 * Defines the common header carried with client-server packets as an immutable Wire protobuf
 * message of sixteen optional fields. These cover command and subcommand codes, a sequence number,
 * account and client identity, signature data, an extension blob and a result code marked as an
 * output. The nested Builder collects values, and build turns them into a CSHead through a private
 * constructor that also hands the builder to the base class. equals compares all sixteen fields,
 * and hashCode computes over them once and caches the value.
 */
package com.tencent.wegamex.uploader.protocol.head;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class CSHead extends Message {

    /**
     * Unset fields hold null, not these defaults, so a reader wanting a proto default applies the
     * matching constant itself. UINT32 fields live in Integer and the UINT64 uin lives in Long, so
     * values past the signed maximum read back negative.
     */
    public static final Integer DEFAULT_COMMAND = 0;
    public static final Integer DEFAULT_SUBCMD = 0;
    public static final Integer DEFAULT_SEQ = 0;
    public static final ByteString DEFAULT_USER_ID = ByteString.EMPTY;
    public static final Integer DEFAULT_CLIENT_TYPE = 0;
    public static final Integer DEFAULT_HEAD_FLAG = 0;
    public static final Integer DEFAULT_CLIENT_VER = 0;
    public static final ByteString DEFAULT_SIGNATURE = ByteString.EMPTY;
    public static final Long DEFAULT_UIN = 0L;
    public static final ByteString DEFAULT_EXT = ByteString.EMPTY;
    public static final Integer DEFAULT_RESULT = 0;
    public static final Integer DEFAULT_ACCOUNT_TYPE = 0;
    public static final Integer DEFAULT_APP_ID = 0;
    public static final ByteString DEFAULT_VER_NAME = ByteString.EMPTY;
    public static final ByteString DEFAULT_ACCOUNT_ID = ByteString.EMPTY;
    public static final ByteString DEFAULT_CHANNEL_ID = ByteString.EMPTY;

    /**
     * 命令字
     */
    @ProtoField(tag = 1, type = UINT32)
    public final Integer command;
    /**
     * 子命令字
     */
    @ProtoField(tag = 2, type = UINT32)
    public final Integer subcmd;
    /**
     * 包的顺序号
     */
    @ProtoField(tag = 3, type = UINT32)
    public final Integer seq;
    /**
     * 帐号id
     */
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString user_id;
    /**
     * 客户端类型
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer client_type;
    /**
     * 签名方式
     */
    @ProtoField(tag = 6, type = UINT32)
    public final Integer head_flag;
    /**
     * 客户端版本号
     */
    @ProtoField(tag = 7, type = UINT32)
    public final Integer client_ver;
    /**
     * 签名信息
     */
    @ProtoField(tag = 8, type = BYTES)
    public final ByteString signature;
    /**
     * uin
     */
    @ProtoField(tag = 9, type = UINT64)
    public final Long uin;
    /**
     * 拓展字段
     */
    @ProtoField(tag = 10, type = BYTES)
    public final ByteString ext;
    /**
     * 出参 返回结果
     */
    @ProtoField(tag = 11, type = UINT32)
    public final Integer result;
    /**
     * 账户类型
     */
    @ProtoField(tag = 12, type = UINT32)
    public final Integer account_type;
    /**
     * APPID
     */
    @ProtoField(tag = 13, type = INT32)
    public final Integer app_id;
    /**
     * app version
     */
    @ProtoField(tag = 14, type = BYTES)
    public final ByteString ver_name;
    /**
     * 帐号id
     */
    @ProtoField(tag = 15, type = BYTES)
    public final ByteString account_id;
    /**
     * 渠道id
     */
    @ProtoField(tag = 16, type = BYTES)
    public final ByteString channel_id;

    /**
     * Arguments follow tag order 1 to 16. Many neighbours share a type: seq, client_type,
     * head_flag and client_ver are all Integer, and user_id, signature, ext, ver_name, account_id
     * and channel_id are all ByteString. A swapped argument therefore compiles and silently lands
     * under the wrong tag.
     */
    public CSHead(Integer command, Integer subcmd, Integer seq, ByteString user_id, Integer client_type, Integer head_flag, Integer client_ver, ByteString signature,
                  Long uin, ByteString ext, Integer result, Integer account_type, Integer app_id, ByteString ver_name, ByteString account_id, ByteString channel_id) {
        this.command = command;
        this.subcmd = subcmd;
        this.seq = seq;
        this.user_id = user_id;
        this.client_type = client_type;
        this.head_flag = head_flag;
        this.client_ver = client_ver;
        this.signature = signature;
        this.uin = uin;
        this.ext = ext;
        this.result = result;
        this.account_type = account_type;
        this.app_id = app_id;
        this.ver_name = ver_name;
        this.account_id = account_id;
        this.channel_id = channel_id;
    }

    /**
     * Copies every builder field through the public constructor, then setBuilder passes the
     * builder to the Wire base class so unknown fields it carried are kept.
     */
    private CSHead(Builder builder) {
        this(builder.command, builder.subcmd, builder.seq, builder.user_id, builder.client_type, builder.head_flag, builder.client_ver, builder.signature,
                builder.uin, builder.ext, builder.result, builder.account_type, builder.app_id, builder.ver_name, builder.account_id, builder.channel_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CSHead)) return false;
        CSHead other = (CSHead) obj;
        // Compares field by field with the base class helper, where two nulls count as equal but
        // null and 0 do not. A header with seq unset therefore differs from one with seq 0.
        return equals(command, other.command)
                && equals(subcmd, other.subcmd)
                && equals(seq, other.seq)
                && equals(user_id, other.user_id)
                && equals(client_type, other.client_type)
                && equals(head_flag, other.head_flag)
                && equals(client_ver, other.client_ver)
                && equals(signature, other.signature)
                && equals(uin, other.uin)
                && equals(ext, other.ext)
                && equals(result, other.result)
                && equals(account_type, other.account_type)
                && equals(app_id, other.app_id)
                && equals(ver_name, other.ver_name)
                && equals(account_id, other.account_id)
                && equals(channel_id, other.channel_id);
    }

    @Override
    public int hashCode() {
        // Multiplying by 37 before adding each field makes field order matter and lets the int
        // overflow and wrap. A header with every field null hashes to 0, which looks uncached, so
        // it is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = command != null ? this.command.hashCode() : 0;
            result = result * 37 + (subcmd != null ? this.subcmd.hashCode() : 0);
            result = result * 37 + (seq != null ? this.seq.hashCode() : 0);
            result = result * 37 + (user_id != null ? this.user_id.hashCode() : 0);
            result = result * 37 + (client_type != null ? this.client_type.hashCode() : 0);
            result = result * 37 + (head_flag != null ? this.head_flag.hashCode() : 0);
            result = result * 37 + (client_ver != null ? this.client_ver.hashCode() : 0);
            result = result * 37 + (signature != null ? this.signature.hashCode() : 0);
            result = result * 37 + (uin != null ? this.uin.hashCode() : 0);
            result = result * 37 + (ext != null ? this.ext.hashCode() : 0);
            // The local variable named result shadows the field here, so this.result is needed to
            // reach the header's result code; without it the running total would be hashed
            // instead.
            result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (account_type != null ? this.account_type.hashCode() : 0);
            result = result * 37 + (app_id != null ? this.app_id.hashCode() : 0);
            result = result * 37 + (ver_name != null ? this.ver_name.hashCode() : 0);
            result = result * 37 + (account_id != null ? this.account_id.hashCode() : 0);
            result = result * 37 + (channel_id != null ? this.channel_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Public fields can be assigned directly or through the setters below, and each setter returns
     * this so calls chain.
     */
    public static final class Builder extends Message.Builder<CSHead> {

        public Integer command;
        public Integer subcmd;
        public Integer seq;
        public ByteString user_id;
        public Integer client_type;
        public Integer head_flag;
        public Integer client_ver;
        public ByteString signature;
        public Long uin;
        public ByteString ext;
        public Integer result;
        public Integer account_type;
        public Integer app_id;
        public ByteString ver_name;
        public ByteString account_id;
        public ByteString channel_id;

        public Builder() {

        }

        /**
         * Seeds the builder from an existing header, for example to resend it with a new seq. A
         * null header leaves all sixteen fields unset.
         */
        public Builder(CSHead csHead) {
            super(csHead);
            if (csHead == null) return;
            this.command = csHead.command;
            this.subcmd = csHead.subcmd;
            this.seq = csHead.seq;
            this.user_id = csHead.user_id;
            this.client_type = csHead.client_type;
            this.head_flag = csHead.head_flag;
            this.client_ver = csHead.client_ver;
            this.signature = csHead.signature;
            this.uin = csHead.uin;
            this.ext = csHead.ext;
            this.result = csHead.result;
            this.account_type = csHead.account_type;
            this.app_id = csHead.app_id;
            this.ver_name = csHead.ver_name;
            this.account_id = csHead.account_id;
            this.channel_id = csHead.channel_id;

        }

        /**
         * Takes a plain Integer with no range check, so an enum code such as
         * cmd_types.CMD_uploadsvr has to be passed as its getValue result, 20498.
         */
        public Builder command(Integer command) {
            this.command = command;
            return this;
        }

        /**
         * Likewise takes the number itself, so subcmd_types.SUBCMD_VIDEO_UPLOAD goes in as 3
         * through getValue.
         */
        public Builder subcmd(Integer subcmd) {
            this.subcmd = subcmd;
            return this;
        }

        public Builder seq(Integer seq) {
            this.seq = seq;
            return this;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder head_flag(Integer head_flag) {
            this.head_flag = head_flag;
            return this;
        }

        public Builder client_ver(Integer client_ver) {
            this.client_ver = client_ver;
            return this;
        }

        public Builder signature(ByteString signature) {
            this.signature = signature;
            return this;
        }

        /**
         * Stored as a Long but encoded as UINT64, so a negative Long stands for a value above
         * Long.MAX_VALUE.
         */
        public Builder uin(Long uin) {
            this.uin = uin;
            return this;
        }

        public Builder ext(ByteString ext) {
            this.ext = ext;
            return this;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        /**
         * Unlike the other numeric fields this is a signed INT32, so negative values keep their
         * meaning. In protobuf a negative int32 takes ten bytes on the wire.
         */
        public Builder app_id(Integer app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder ver_name(ByteString ver_name) {
            this.ver_name = ver_name;
            return this;
        }

        public Builder account_id(ByteString account_id) {
            this.account_id = account_id;
            return this;
        }

        public Builder channel_id(ByteString channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        @Override
        public CSHead build() {
            return new CSHead(this);
        }

    }

}
