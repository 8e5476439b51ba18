/*
 * Serializable pair of a game library tab label's numeric id and display name.
 */
package com.tencent.wegamex.service.business.gamelib

import java.io.Serializable

data class GameLibTabLabelInfo(var label_id:Int, var label_name:String):Serializable{
}
