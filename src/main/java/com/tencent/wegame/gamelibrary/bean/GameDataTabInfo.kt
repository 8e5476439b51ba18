/*
 * Pairs a numeric tab id, default 0, with its display name.
 */
package com.tencent.wegame.gamelibrary.bean

class GameDataTabInfo {
    var tabId: Int = 0
    var tabName: String = ""
}
