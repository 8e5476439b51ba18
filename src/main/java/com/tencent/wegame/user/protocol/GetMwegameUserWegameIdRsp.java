/*
 * Immutable Wire protobuf reply with a required result code, an optional error_msg and a required
 * user_id. The Builder collects the three values, and build() checks that both required ones are
 * present. equals and hashCode cover all three fields, with the hash cached after the first call.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetMwegameUserWegameIdRsp extends Message {

  public static final Integer DEFAULT_RESULT = 0;
  public static final ByteString DEFAULT_ERROR_MSG = ByteString.EMPTY;
  /**
   * An unset field stays null. These are the proto defaults for result, error_msg and user_id.
   */
  public static final ByteString DEFAULT_USER_ID = ByteString.EMPTY;

  /**
   * 0:成功 非0:失败
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer result;

  /**
   * 错误消息
   */
  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString error_msg;

  /**
   * 用户id
   */
  @ProtoField(tag = 3, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
  public final ByteString user_id;

  /**
   * Bypasses the required-field check, so a message built here may hold a null result or user_id.
   */
  public GetMwegameUserWegameIdRsp(Integer result, ByteString error_msg, ByteString user_id) {
    this.result = result;
    this.error_msg = error_msg;
    this.user_id = user_id;
  }

  private GetMwegameUserWegameIdRsp(Builder builder) {
    this(builder.result, builder.error_msg, builder.user_id);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetMwegameUserWegameIdRsp)) return false;
    GetMwegameUserWegameIdRsp o = (GetMwegameUserWegameIdRsp) other;
    return equals(result, o.result)
        && equals(error_msg, o.error_msg)
        && equals(user_id, o.user_id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // this.result names the field because the local result shadows it. With result 0 and the
      // other fields null, the hash is 0 and is recomputed on every call.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (error_msg != null ? error_msg.hashCode() : 0);
      result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<GetMwegameUserWegameIdRsp> {

    public Integer result;
    public ByteString error_msg;
    public ByteString user_id;

    public Builder() {
    }

    public Builder(GetMwegameUserWegameIdRsp message) {
      super(message);
      if (message == null) return;
      this.result = message.result;
      this.error_msg = message.error_msg;
      this.user_id = message.user_id;
    }

    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder error_msg(ByteString error_msg) {
      this.error_msg = error_msg;
      return this;
    }

    public Builder user_id(ByteString user_id) {
      this.user_id = user_id;
      return this;
    }

    @Override
    public GetMwegameUserWegameIdRsp build() {
      // Because user_id is required, even a reply with a non-zero result needs user_id set before
      // build().
      checkRequiredFields();
      return new GetMwegameUserWegameIdRsp(this);
    }
  }
}
