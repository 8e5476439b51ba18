/*
 * Lists the numeric app identifiers used with the comment service, each constant carrying the
 * number that getValue returns for encoding.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.ProtoEnum;

public enum commentsvr_app_id implements ProtoEnum {
  APP_ID_MOBILE_LOL(1),
  APP_ID_MOBILE_TGP_LOL(2),
  APP_ID_MOBILE_TGP_DNF(3),
  APP_ID_MOBILE_TGP_CF(4),
  APP_ID_MOBILE_WZRY(5),
  APP_ID_MOBILE_TGP_DNF_GUILD_BOARD(6),
  APP_ID_MOBILE_TGP_NBA(7),
  APP_ID_MOBILE_TGP_DNF_WORLD_VIEW(8),
  APP_ID_MOBILE_TGP_COD(9),
  APP_ID_MOBILE_TGP_CR(10),
  APP_ID_MOBILE_TGP_DS(11),
  APP_ID_MOBILE_TGP_SKY_LINE(12),
  APP_ID_MOBILE_TGP_HOME(13),
  /**
   * Numbering skips 14 and later 24 to 29, so ordinal is not value: APP_ID_MOBILE_LOL has ordinal
   * 0 but value 1, and APP_ID_MOBILE_PUBG has ordinal 13 but value 15.
   */
  APP_ID_MOBILE_PUBG(15),
  APP_ID_MOBILE_LOL_CLUB_CIRCLE(16),
  APP_ID_MOBILE_LOL_HERO_CIRCLE(17),
  APP_ID_MOBILE_LOL_SHENG_YUAN(18),
  APP_ID_MOBILE_LOL_MENG_YOU(19),
  APP_ID_MOBILE_PUBG_UGC(20),
  APP_ID_MOBILE_CF_NEWS(21),
  APP_ID_MOBILE_CFM_NEWS(22),
  APP_ID_MOBILE_CFW_NEWS(23),
  APP_ID_WEGAME_APP(30),
  APP_ID_WEGAME_APP_JIANGHU(31),
  APP_ID_WEGAME_APP_KX(32),
  APP_ID_WEGAME_APP_GUIDE(33),
  APP_ID_WEGAME_APP_GAMESHEET(34),
  APP_ID_WEGAME_APP_ANSWER(35),
  APP_ID_WEGAME_APP_EVALUATION(36);

  private final int value;

  private commentsvr_app_id(int value) {
    this.value = value;
  }

  /**
   * Use this, not ordinal(), as the number to encode.
   */
  public int getValue() {
    return this.value;
  }
}
