/*
 * Holds one commenter's game data as an immutable Wire protobuf message with six optional fields,
 * tags 1 to 6. A caller fills a GameData.Builder through its chained setters, and build() passes
 * the builder to the private constructor, which copies each field and then hands the builder to
 * the Message base class. Builder(GameData) goes the other way and turns a message back into an
 * editable builder. equals and hashCode walk the same six fields in the same order, so two
 * messages with equal values also hash alike.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;

/**
 * 评论者的游戏数据
 */
public final class GameData extends Message {

    /**
     * These defaults are never applied by this class, so an unset field stays null and a reader
     * has to substitute the default itself.
     */
    public static final Long DEFAULT_UIN = 0L;

    public static final Integer DEFAULT_AREA_ID = 0;

    public static final Integer DEFAULT_GAME_ID = 0;

    public static final String DEFAULT_ACCOUNT_ID = "";

    public static final Integer DEFAULT_ACCOUNT_TYPE = 0;

    public static final ByteString DEFAULT_USER_EXT_DATA = ByteString.EMPTY;

    /**
     * The uint64 wire value is held in a signed Long, so a value above Long.MAX_VALUE reads as
     * negative.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long uin;

    @ProtoField(tag = 2, type = UINT32)
    public final Integer area_id;

    @ProtoField(tag = 3, type = UINT32)
    public final Integer game_id;

    @ProtoField(tag = 4, type = STRING)
    public final String account_id;

    @ProtoField(tag = 5, type = UINT32)
    public final Integer account_type;

    @ProtoField(tag = 6, type = BYTES)
    public final ByteString user_ext_data;

    private GameData(Builder builder) {
        this(builder.uin, builder.area_id, builder.game_id, builder.account_id, builder.account_type, builder.user_ext_data);
        // Java requires this(...) to come first, so the builder reaches the Message base class
        // only after all six fields are assigned.
        setBuilder(builder);
    }

    public GameData(Long uin, Integer area_id, Integer game_id, String account_id, Integer account_type, ByteString user_ext_data) {
        this.uin = uin;
        this.area_id = area_id;
        this.game_id = game_id;
        this.account_id = account_id;
        this.account_type = account_type;
        this.user_ext_data = user_ext_data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GameData)) return false;
        GameData o = (GameData) obj;
        // The comparison uses Message's null-safe equals helper on each field. A null field does
        // not equal one set to its default, so uin null and uin 0L make two messages unequal.
        return equals(uin, o.uin)
                && equals(area_id, o.area_id)
                && equals(game_id, o.game_id)
                && equals(account_id, o.account_id)
                && equals(account_type, o.account_type)
                && equals(user_ext_data, o.user_ext_data);
    }

    @Override
    public int hashCode() {
        // The hashCode field is inherited from Message and caches the value, with 0 meaning not
        // yet computed. A result that is itself 0, as when every field is null, is recomputed on
        // every call.
        int result = hashCode;
        if (result == 0) {
            // Worked example: uin 5 with every other field null gives 5, and then 185, 6845,
            // 253265, 9370805 and finally 346719785 after the five multiplications by 37.
            result = (uin != null ? uin.hashCode() : 0);
            result = result * 37 + (area_id != null ? area_id.hashCode() : 0);
            result = result * 37 + (game_id != null ? game_id.hashCode() : 0);
            result = result * 37 + (account_id != null ? account_id.hashCode() : 0);
            result = result * 37 + (account_type != null ? account_type.hashCode() : 0);
            result = result * 37 + (user_ext_data != null ? user_ext_data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GameData> {

        public Long uin;

        public Integer area_id;

        public Integer game_id;

        public String account_id;

        public Integer account_type;

        public ByteString user_ext_data;

        public Builder() {
        }

        public Builder(GameData message) {
            super(message);
            // A null message leaves every field null, the same state the no-argument constructor
            // gives. Otherwise the references are shared, which cannot cause trouble because Long,
            // Integer, String and ByteString are immutable.
            if (message == null) return;
            this.uin = message.uin;
            this.area_id = message.area_id;
            this.game_id = message.game_id;
            this.account_id = message.account_id;
            this.account_type = message.account_type;
            this.user_ext_data = message.user_ext_data;
        }

        public Builder uin(Long uin) {
            this.uin = uin;
            return this;
        }

        public Builder area_id(Integer area_id) {
            this.area_id = area_id;
            return this;
        }

        public Builder game_id(Integer game_id) {
            this.game_id = game_id;
            return this;
        }

        public Builder account_id(String account_id) {
            this.account_id = account_id;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder user_ext_data(ByteString user_ext_data) {
            this.user_ext_data = user_ext_data;
            return this;
        }

        @Override
        public GameData build() {
            // No field is labelled REQUIRED, so build() makes no check and succeeds even with
            // every field unset.
            return new GameData(this);
        }
    }
}
