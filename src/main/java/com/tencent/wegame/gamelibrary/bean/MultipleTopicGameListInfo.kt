/*
 * Subclass of TopicGameListInfo with no members of its own, so it can be told apart only by type.
 */
package com.tencent.wegame.gamelibrary.bean

class MultipleTopicGameListInfo : TopicGameListInfo() {

}
