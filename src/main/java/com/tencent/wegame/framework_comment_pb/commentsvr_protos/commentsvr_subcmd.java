/*
 * ProtoEnum of eleven sub-command codes numbered 1 to 11; getValue returns the wire number, so
 * peers depend on these numbers, not on the order of the constants.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.ProtoEnum;

/**
 * 评论服务的子命令字
 */
public enum commentsvr_subcmd implements ProtoEnum {
  SUBCMD_ADD_COMMENT(1),
  SUBCMD_ADD_COMMENT_TO_COMMENT(2),
  SUBCMD_GET_MAIN_COMMENT_LIST_HOT(3),
  SUBCMD_GET_MAIN_COMMENT_LIST_TIME(4),
  SUBCMD_GET_REPLY_LIST_HOT(5),
  SUBCMD_GET_REPLY_LIST_TIME(6),
  SUBCMD_DEL_COMMENT(7),
  SUBCMD_FAVOUR_COMMENT(8),
  SUBCMD_CANCEL_FAVOUR_COMMENT(9),
  SUBCMD_REPORT_COMMENT(10),
  SUBCMD_GET_COMMENT_BY_COMMENTID(11);

  private final int value;

  private commentsvr_subcmd(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
