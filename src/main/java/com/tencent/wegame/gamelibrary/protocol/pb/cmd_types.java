/*
 * Wire protobuf enum that gives the command constant its numeric wire value through getValue.
 */
package com.tencent.wegame.gamelibrary.protocol.pb;

import com.squareup.wire.ProtoEnum;

public enum cmd_types implements ProtoEnum {
  CMD_WEGAMEAPP_GAME_SVR(24609);

  private final int value;

  private cmd_types(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
