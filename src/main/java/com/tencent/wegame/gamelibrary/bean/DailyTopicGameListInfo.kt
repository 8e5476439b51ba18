/*
 * Adds no members; it is a distinct subtype of the topic game list.
 */
package com.tencent.wegame.gamelibrary.bean

class DailyTopicGameListInfo : TopicGameListInfo() {

}
