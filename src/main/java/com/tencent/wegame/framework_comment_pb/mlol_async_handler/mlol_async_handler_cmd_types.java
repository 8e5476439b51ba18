/*
 * Wire protobuf enum holding the single command number of the async handler service; getValue
 * returns the number sent on the wire.
 */
package com.tencent.wegame.framework_comment_pb.mlol_async_handler;

import com.squareup.wire.ProtoEnum;

/**
 * 异步处理服务的命令字
 */
public enum mlol_async_handler_cmd_types implements ProtoEnum {
  CMD_MLOL_ASYNC_HANDLER(24625);

  private final int value;

  private mlol_async_handler_cmd_types(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
