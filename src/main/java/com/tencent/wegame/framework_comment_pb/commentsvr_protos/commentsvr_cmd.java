/*
 * Single-constant ProtoEnum; getValue returns 26, the number written on the wire for
 * CMD_COMMENT_SVR.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.ProtoEnum;

/**
 * 评论服务的命令字
 */
public enum commentsvr_cmd implements ProtoEnum {
  CMD_COMMENT_SVR(26);

  private final int value;

  private commentsvr_cmd(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
