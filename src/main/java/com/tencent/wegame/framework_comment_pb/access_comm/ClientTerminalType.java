/*
 * Wire enum with one constant, AndroidLol; getValue returns the integer written for it in encoded
 * messages.
 */
package com.tencent.wegame.framework_comment_pb.access_comm;

import com.squareup.wire.ProtoEnum;

/**
 * 终端类型
 */
public enum ClientTerminalType implements ProtoEnum {
  AndroidLol(1000002);

  private final int value;

  private ClientTerminalType(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
