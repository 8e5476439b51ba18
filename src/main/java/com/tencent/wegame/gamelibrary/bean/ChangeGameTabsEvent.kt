/*
 * Keeps the tab label list passed at construction as-is, without copying it.
 */
package com.tencent.wegame.gamelibrary.bean

import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo

class ChangeGameTabsEvent(tableList: ArrayList<GameLibTabLabelInfo>) {
    var tableList: ArrayList<GameLibTabLabelInfo> = tableList
}
