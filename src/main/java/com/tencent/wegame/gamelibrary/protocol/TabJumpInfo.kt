package com.tencent.wegame.gamelibrary.protocol

/**
 * 广场tab跳转信息
 */
class TabJumpInfo {
  //广场tab跳转
  var tabNum: Int = 0
  //游戏全部tab跳转
  var tabListUrl: String = ""
}
