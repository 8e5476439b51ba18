/*
 * Maps each topic type string that appears in list data to the TopicGameListInfo subclass that
 * models that kind of topic, pairing each constant's jsonTopicType with its beanClass.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.tencent.wegame.gamelibrary.bean.ColumnTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.GameSheetTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.NewDiscountTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.NewGameData
import com.tencent.wegame.gamelibrary.bean.NewGameSaleTopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicAdvertisementListInfo
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo
import com.tencent.wegame.gamelibrary.bean.TopicMoodGameListInfo

/**
 * The codes are strings, so callers must compare against a string form; ColumnsStyle, for example,
 * turns topicType into "8" before matching Column.
 */
enum class TopicType(val jsonTopicType: String, val beanClass: Class<out TopicGameListInfo>) {
  /** 纪实专题  */
  Mood("2", TopicMoodGameListInfo::class.java),
  /** 新游预约  */
  NewGameSale("3", NewGameSaleTopicGameListInfo::class.java),
  /** 最新折扣  */
  NewDiscount("4", NewDiscountTopicGameListInfo::class.java),
  /** 运营广告  */
  NewAdvertisement("7", TopicAdvertisementListInfo::class.java),

  /** 新版专栏  */
  Column("8", ColumnTopicGameListInfo::class.java),

  /**
   * This constant uses the base TopicGameListInfo class itself rather than a dedicated subclass.
   */
  HotComment("9", TopicGameListInfo::class.java), // 热评
  GameSheet(
      "10",
      GameSheetTopicGameListInfo::class.java
  ), //游戏单

  /**
   * 游戏数据
   */
  GameData("11", NewGameData::class.java),
  ;

}
