package com.tencent.wegame.gamelibrary.bean

/**
 * 分 - 游戏大图
 **/
class TopicBigImgGameListInfo : TopicGameListInfo()
