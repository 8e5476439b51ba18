/*
 * Immutable Wire protobuf reply holding a required result code, an optional error_msg and an
 * optional nested MwegameUserProfile. The Builder gathers the values, and build() rejects a
 * missing result. equals and hashCode descend into userinfo, so two replies match only when their
 * profiles match field by field.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetMwegameUserProfileRsp extends Message {

  /**
   * Fallbacks for unset fields. DEFAULT_RESULT of 0 matches ErrorCode_Success.
   */
  public static final Integer DEFAULT_RESULT = 0;
  public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;

  /**
   * 0:成功 非0:失败 参考ErrorCode
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer result;

  /**
   * 错误消息
   */
  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString error_msg;

  /**
   * 用户资料
   */
  @ProtoField(tag = 3)
  public final MwegameUserProfile userinfo;

  public GetMwegameUserProfileRsp(Integer result, ByteString error_msg, MwegameUserProfile userinfo) {
    this.result = result;
    this.error_msg = error_msg;
    this.userinfo = userinfo;
  }

  private GetMwegameUserProfileRsp(Builder builder) {
    this(builder.result, builder.error_msg, builder.userinfo);
    // Copies the builder's unknown fields onto the new message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetMwegameUserProfileRsp)) return false;
    GetMwegameUserProfileRsp o = (GetMwegameUserProfileRsp) other;
    return equals(result, o.result)
        && equals(error_msg, o.error_msg)
        && equals(userinfo, o.userinfo);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The local variable shadows the result field, so the field is read through this.result.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
      // userinfo contributes its own cached hash, computed the same way over its ten fields.
      result = result * 37 + (userinfo != null ? userinfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<GetMwegameUserProfileRsp> {

    public Integer result;
    public ByteString error_msg;
    public MwegameUserProfile userinfo;

    public Builder() {
    }

    public Builder(GetMwegameUserProfileRsp message) {
      super(message);
      // Leaves all fields null when copying from a null message.
      if (message == null) return;
      this.result = message.result;
      this.error_msg = message.error_msg;
      this.userinfo = message.userinfo;
    }

    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder error_msg(ByteString error_msg) {
      this.error_msg = error_msg;
      return this;
    }

    public Builder userinfo(MwegameUserProfile userinfo) {
      this.userinfo = userinfo;
      return this;
    }

    @Override
    public GetMwegameUserProfileRsp build() {
      // Throws if result is unset; error_msg and userinfo may stay null.
      checkRequiredFields();
      return new GetMwegameUserProfileRsp(this);
    }
  }
}
