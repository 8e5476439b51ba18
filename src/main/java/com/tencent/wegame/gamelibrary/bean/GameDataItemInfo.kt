/*
 * One data row: id, nickname, image, a rank that defaults to 1, and four achi_ values held as
 * strings.
 */
package com.tencent.wegame.gamelibrary.bean

class GameDataItemInfo : GameInfo() {
    var id: String = ""
    var rank: Int = 1
    var nickName: String = ""

    var img: String = ""

    var achi_0_num: String = ""
    var achi_1_num: String = ""
    var achi_2_num: String = ""
    var achi_3_num: String = ""

}
