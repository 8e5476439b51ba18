/*
 * Result codes as a Wire protobuf enum. Wire encodes each constant by the number its constructor
 * stores, not by its ordinal, so ErrorCode_AlreadyBind goes on the wire as 10007.
 */
package com.tencent.wegame.user.protocol;

import com.squareup.wire.ProtoEnum;

/** 逻辑返回 */
public enum ErrorCode implements ProtoEnum {
  /** 0 非错误码 */
  ErrorCode_Success(0),

  /** 10001 服务器内部超时 */
  ErrorCode_InnerTimeOut(10001),

  /** 10002 服务器内部错误 */
  ErrorCode_InnerError(10002),

  /** 10003 未知账号 */
  ErrorCode_UnknowAccount(10003),

  /** 10004 提交失败 */
  ErrorCode_Fail(10004),

  /** 10005 提交数据无修改 */
  ErrorCode_DataUnChange(10005),

  /** 10006 无数据 */
  ErrorCode_Nodata(10006),

  /** 10007 已绑定 */
  ErrorCode_AlreadyBind(10007),
  ;

  /**
   * Fixed wire number, so reordering the constants leaves it unchanged.
   */
  private final int value;

  private ErrorCode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
