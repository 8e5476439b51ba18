/*
 * Holds one game entry; the played-game and wanted-game results use it as the element type of
 * their game lists. Every field starts with a non-null value.
 */
package com.tencent.wegame.personal.protocol

import com.tencent.wegame.common.miscellaneous.NonProguard

class GameInfo :NonProguard{
    var game_id:Int = 0
    var plat_id:Int = 0
    var we_score:Float = 0.0f
    var game_name:String = ""
    var game_logo:String = ""
    var plat_list:List<String> = listOf()
    var tag_list:List<String> = listOf()
    var game_desc:String = ""
}
