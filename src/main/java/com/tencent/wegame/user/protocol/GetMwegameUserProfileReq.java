/*
 * Immutable Wire protobuf request carrying a user_id and an appid, both required, plus an optional
 * clienttype and infotime. Callers usually fill a Builder and call build(), which checks the
 * required fields before the private constructor copies the builder's values. The public
 * constructor takes the four values directly and does no check. equals and hashCode cover all four
 * fields, and hashCode is computed once and cached.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetMwegameUserProfileReq extends Message {

  /**
   * An unset field stays null. These constants hold the proto default for each field, such as 0
   * for appid.
   */
  public static final ByteString DEFAULT_USER_ID = ByteString.EMPTY;
  public static final Integer DEFAULT_APPID = 0;
  public static final Integer DEFAULT_CLIENTTYPE = 0;
  public static final Integer DEFAULT_INFOTIME = 0;

  /**
   * 用户的id
   */
  @ProtoField(tag = 1, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
  public final ByteString user_id;

  /**
   * 业务号
   */
  @ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer appid;

  /**
   * 请求方客户端类型
   */
  @ProtoField(tag = 3, type = Message.Datatype.UINT32)
  public final Integer clienttype;

  /**
   * 请求的个人资料信息的时间戳
   */
  @ProtoField(tag = 4, type = Message.Datatype.UINT32)
  public final Integer infotime;

  public GetMwegameUserProfileReq(ByteString user_id, Integer appid, Integer clienttype, Integer infotime) {
    this.user_id = user_id;
    this.appid = appid;
    this.clienttype = clienttype;
    this.infotime = infotime;
  }

  private GetMwegameUserProfileReq(Builder builder) {
    this(builder.user_id, builder.appid, builder.clienttype, builder.infotime);
    // Carries the builder's unknown fields into the message after the field values are copied.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetMwegameUserProfileReq)) return false;
    GetMwegameUserProfileReq o = (GetMwegameUserProfileReq) other;
    return equals(user_id, o.user_id)
        && equals(appid, o.appid)
        && equals(clienttype, o.clienttype)
        && equals(infotime, o.infotime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The inherited hashCode starts at 0, which here means not yet computed. The fields are final,
    // so the cached value never goes stale.
    if (result == 0) {
      result = user_id != null ? user_id.hashCode() : 0;
      result = result * 37 + (appid != null ? appid.hashCode() : 0);
      result = result * 37 + (clienttype != null ? clienttype.hashCode() : 0);
      // With only appid set to 1, the steps give 0, 1, 37, then 1369.
      result = result * 37 + (infotime != null ? infotime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<GetMwegameUserProfileReq> {

    public ByteString user_id;
    public Integer appid;
    public Integer clienttype;
    public Integer infotime;

    public Builder() {
    }

    public Builder(GetMwegameUserProfileReq message) {
      super(message);
      // A null message gives an empty builder instead of failing.
      if (message == null) return;
      this.user_id = message.user_id;
      this.appid = message.appid;
      this.clienttype = message.clienttype;
      this.infotime = message.infotime;
    }

    public Builder user_id(ByteString user_id) {
      this.user_id = user_id;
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

    public Builder infotime(Integer infotime) {
      this.infotime = infotime;
      return this;
    }

    @Override
    public GetMwegameUserProfileReq build() {
      // Throws when user_id or appid is still null, so a request missing either is never built.
      checkRequiredFields();
      return new GetMwegameUserProfileReq(this);
    }
  }
}
