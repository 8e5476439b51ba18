/*
 * TopicGameListInfo with an added web URL that starts empty.
 */
package com.tencent.wegame.gamelibrary.bean

class NewGameData : TopicGameListInfo() {
    var webUrl = ""
}
