/*
 * Wire protobuf enum holding the single subcommand number of the async handler service; getValue
 * returns the number sent on the wire.
 */
package com.tencent.wegame.framework_comment_pb.mlol_async_handler;

import com.squareup.wire.ProtoEnum;

/**
 * 异步处理服务的子命令字
 */
public enum mlol_async_handler_subcmd_types implements ProtoEnum {
  SUBCMD_GET_FRIEND_COMMENTS_BYTOPIC_ID(1);

  private final int value;

  private mlol_async_handler_subcmd_types(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
