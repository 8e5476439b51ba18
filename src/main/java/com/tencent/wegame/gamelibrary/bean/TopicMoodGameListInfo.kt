package com.tencent.wegame.gamelibrary.bean

/**
 * 分 - 心情社区？
 */
class TopicMoodGameListInfo : TopicGameListInfo()
