/*
 * Immutable Wire protobuf message holding one user's profile in ten fields, none of them required.
 * Instances come from either the ten-argument constructor or a Builder whose build() does no
 * required-field check, so any mix of null fields is accepted, even all of them. equals compares
 * all ten fields, and hashCode folds them in declaration order and caches the result.
 * GetMwegameUserProfileRsp nests this type and relies on both for its own equality and hash.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/** 用户资料 */
public final class MwegameUserProfile extends Message {

  /**
   * Proto defaults for the ten fields. The message never fills them in, so an unset field stays
   * null.
   */
  public static final ByteString DEFAULT_USER_ID = ByteString.EMPTY;
  public static final ByteString DEFAULT_NAME = ByteString.EMPTY;
  public static final Integer DEFAULT_GENDER = 0;
  public static final ByteString DEFAULT_FACE = ByteString.EMPTY;
  public static final Integer DEFAULT_LEVEL = 0;
  public static final Integer DEFAULT_SUB_LEVEL = 0;
  public static final Integer DEFAULT_COIN = 0;
  public static final Integer DEFAULT_V_FLAG = 0;
  /**
   * Every Integer field here is UINT32 on the wire but held as a Java Integer, so a value at or
   * above 2^31 reads back as negative.
   */
  public static final Integer DEFAULT_CREATETIME = 0;
  public static final Integer DEFAULT_UPDATETIME = 0;

  /**
   * 用户id
   */
  @ProtoField(tag = 1, type = Message.Datatype.BYTES)
  public final ByteString user_id;

  /**
   * 昵称
   */
  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString name;

  /**
   * 性别
   */
  @ProtoField(tag = 3, type = Message.Datatype.UINT32)
  public final Integer gender;

  /**
   * 头像
   */
  @ProtoField(tag = 4, type = Message.Datatype.BYTES)
  public final ByteString face;

  /**
   * 等级
   */
  @ProtoField(tag = 5, type = Message.Datatype.UINT32)
  public final Integer level;

  /**
   * 子等级
   */
  @ProtoField(tag = 6, type = Message.Datatype.UINT32)
  public final Integer sub_level;

  /**
   * 虚拟币
   */
  @ProtoField(tag = 7, type = Message.Datatype.UINT32)
  public final Integer coin;

  /**
   * 认证标识
   */
  @ProtoField(tag = 8, type = Message.Datatype.UINT32)
  public final Integer v_flag;

  /**
   * 创建时间戳
   */
  @ProtoField(tag = 9, type = Message.Datatype.UINT32)
  public final Integer createtime;

  /**
   * 资料更新的时间戳
   */
  @ProtoField(tag = 10, type = Message.Datatype.UINT32)
  public final Integer updatetime;

  /**
   * Ten positional arguments, seven of them Integer, so a swapped pair such as level and sub_level
   * compiles and goes unnoticed.
   */
  public MwegameUserProfile(ByteString user_id, ByteString name, Integer gender, ByteString face, Integer level, Integer sub_level, Integer coin, Integer v_flag, Integer createtime, Integer updatetime) {
    this.user_id = user_id;
    this.name = name;
    this.gender = gender;
    this.face = face;
    this.level = level;
    this.sub_level = sub_level;
    this.coin = coin;
    this.v_flag = v_flag;
    this.createtime = createtime;
    this.updatetime = updatetime;
  }

  private MwegameUserProfile(Builder builder) {
    this(builder.user_id, builder.name, builder.gender, builder.face, builder.level, builder.sub_level, builder.coin, builder.v_flag, builder.createtime, builder.updatetime);
    // Copies the builder's unknown fields onto the message after the values are assigned.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MwegameUserProfile)) return false;
    MwegameUserProfile o = (MwegameUserProfile) other;
    // Each per-field equals treats two nulls as equal, so two empty profiles compare equal.
    return equals(user_id, o.user_id)
        && equals(name, o.name)
        && equals(gender, o.gender)
        && equals(face, o.face)
        && equals(level, o.level)
        && equals(sub_level, o.sub_level)
        && equals(coin, o.coin)
        && equals(v_flag, o.v_flag)
        && equals(createtime, o.createtime)
        && equals(updatetime, o.updatetime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // 0 means not yet cached. An all-null profile hashes to 0 and is recomputed on each call,
    // while the final fields keep any cached value current.
    if (result == 0) {
      result = user_id != null ? user_id.hashCode() : 0;
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (face != null ? face.hashCode() : 0);
      result = result * 37 + (level != null ? level.hashCode() : 0);
      result = result * 37 + (sub_level != null ? sub_level.hashCode() : 0);
      result = result * 37 + (coin != null ? coin.hashCode() : 0);
      result = result * 37 + (v_flag != null ? v_flag.hashCode() : 0);
      result = result * 37 + (createtime != null ? createtime.hashCode() : 0);
      // With only gender 1 and level 2 set, the steps run 0, 0, 1, 37, 1371, 50727, 1876899,
      // 69445263. They then pass int range and wrap to -1725492565, ending at 581284535. The
      // wraparound is expected.
      result = result * 37 + (updatetime != null ? updatetime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<MwegameUserProfile> {

    public ByteString user_id;
    public ByteString name;
    public Integer gender;
    public ByteString face;
    public Integer level;
    public Integer sub_level;
    public Integer coin;
    public Integer v_flag;
    public Integer createtime;
    public Integer updatetime;

    public Builder() {
    }

    /**
     * Copies every field of an existing profile, so callers can change a few and build a new
     * instance.
     */
    public Builder(MwegameUserProfile message) {
      super(message);
      // A null message yields an empty builder.
      if (message == null) return;
      this.user_id = message.user_id;
      this.name = message.name;
      this.gender = message.gender;
      this.face = message.face;
      this.level = message.level;
      this.sub_level = message.sub_level;
      this.coin = message.coin;
      this.v_flag = message.v_flag;
      this.createtime = message.createtime;
      this.updatetime = message.updatetime;
    }

    public Builder user_id(ByteString user_id) {
      this.user_id = user_id;
      return this;
    }

    public Builder name(ByteString name) {
      this.name = name;
      return this;
    }

    public Builder gender(Integer gender) {
      this.gender = gender;
      return this;
    }

    public Builder face(ByteString face) {
      this.face = face;
      return this;
    }

    public Builder level(Integer level) {
      this.level = level;
      return this;
    }

    public Builder sub_level(Integer sub_level) {
      this.sub_level = sub_level;
      return this;
    }

    public Builder coin(Integer coin) {
      this.coin = coin;
      return this;
    }

    public Builder v_flag(Integer v_flag) {
      this.v_flag = v_flag;
      return this;
    }

    public Builder createtime(Integer createtime) {
      this.createtime = createtime;
      return this;
    }

    public Builder updatetime(Integer updatetime) {
      this.updatetime = updatetime;
      return this;
    }

    @Override
    public MwegameUserProfile build() {
      // No checkRequiredFields call here: with no REQUIRED fields there is nothing to reject.
      return new MwegameUserProfile(this);
    }
  }
}
