/*
 * Serializable, NonProguard bean for one game-type preference: id, name, picture and like value,
 * all nullable.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegame.common.miscellaneous.NonProguard
import java.io.Serializable

data class PlatformPrefInfo (
        var game_type_id: Int?,
        var game_type_name: String?,
        var game_type_pic: String?,
        var like: Int?) : NonProguard, Serializable {

}
