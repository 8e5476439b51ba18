/*
 * Immutable Wire protobuf request naming a third-party user by third_user_id, together with appid
 * and accounttype, all three required, plus an optional clienttype. build() on the Builder rejects
 * the request if any required field is null, before the private constructor copies the values. The
 * public four-argument constructor performs no such check. equals and hashCode compare and mix the
 * same four fields in declaration order.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetMwegameUserWegameIdReq extends Message {

  /**
   * Proto defaults for the four fields. A field left unset stays null rather than taking these
   * values.
   */
  public static final ByteString DEFAULT_THIRD_USER_ID = ByteString.EMPTY;
  public static final Integer DEFAULT_APPID = 0;
  public static final Integer DEFAULT_ACCOUNTTYPE = 0;
  public static final Integer DEFAULT_CLIENTTYPE = 0;

  /**
   * 第三方用户id
   */
  @ProtoField(tag = 1, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
  public final ByteString third_user_id;

  /**
   * 业务号
   */
  @ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer appid;

  /**
   * 第三方账号类型
   */
  @ProtoField(tag = 3, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
  public final Integer accounttype;

  /**
   * 请求方客户端类型
   */
  @ProtoField(tag = 4, type = Message.Datatype.UINT32)
  public final Integer clienttype;

  /**
   * Arguments are positional and three share the Integer type, so swapping appid and accounttype
   * compiles without complaint.
   */
  public GetMwegameUserWegameIdReq(ByteString third_user_id, Integer appid, Integer accounttype, Integer clienttype) {
    this.third_user_id = third_user_id;
    this.appid = appid;
    this.accounttype = accounttype;
    this.clienttype = clienttype;
  }

  private GetMwegameUserWegameIdReq(Builder builder) {
    this(builder.third_user_id, builder.appid, builder.accounttype, builder.clienttype);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetMwegameUserWegameIdReq)) return false;
    GetMwegameUserWegameIdReq o = (GetMwegameUserWegameIdReq) other;
    return equals(third_user_id, o.third_user_id)
        && equals(appid, o.appid)
        && equals(accounttype, o.accounttype)
        && equals(clienttype, o.clienttype);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // 0 marks the cache as empty. For third_user_id null, appid 2, accounttype 3 and clienttype
    // null, the steps give 0, 2, 77, then 2849.
    if (result == 0) {
      result = third_user_id != null ? third_user_id.hashCode() : 0;
      result = result * 37 + (appid != null ? appid.hashCode() : 0);
      result = result * 37 + (accounttype != null ? accounttype.hashCode() : 0);
      result = result * 37 + (clienttype != null ? clienttype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<GetMwegameUserWegameIdReq> {

    public ByteString third_user_id;
    public Integer appid;
    public Integer accounttype;
    public Integer clienttype;

    public Builder() {
    }

    public Builder(GetMwegameUserWegameIdReq message) {
      super(message);
      // A null message leaves every builder field null.
      if (message == null) return;
      this.third_user_id = message.third_user_id;
      this.appid = message.appid;
      this.accounttype = message.accounttype;
      this.clienttype = message.clienttype;
    }

    public Builder third_user_id(ByteString third_user_id) {
      this.third_user_id = third_user_id;
      return this;
    }

    public Builder appid(Integer appid) {
      this.appid = appid;
      return this;
    }

    public Builder accounttype(Integer accounttype) {
      this.accounttype = accounttype;
      return this;
    }

    public Builder clienttype(Integer clienttype) {
      this.clienttype = clienttype;
      return this;
    }

    @Override
    public GetMwegameUserWegameIdReq build() {
      // Throws if third_user_id, appid or accounttype is null, so a builder given only
      // third_user_id and appid fails here.
      checkRequiredFields();
      return new GetMwegameUserWegameIdReq(this);
    }
  }
}
