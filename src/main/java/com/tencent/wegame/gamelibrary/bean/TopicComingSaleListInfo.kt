package com.tencent.wegame.gamelibrary.bean

/**
 * 分 - 游戏即将上市
 */
class TopicComingSaleListInfo : TopicGameListInfo()
