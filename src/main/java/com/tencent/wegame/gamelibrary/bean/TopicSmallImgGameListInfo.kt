package com.tencent.wegame.gamelibrary.bean

/**
 * 分 - 游戏小图
 */
class TopicSmallImgGameListInfo : TopicGameListInfo()
