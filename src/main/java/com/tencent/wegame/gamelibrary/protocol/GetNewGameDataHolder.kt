/*
 * Wraps the parsed new-game list as the response's nested data object.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.tencent.wegame.gamelibrary.bean.NewGameDataList

class GetNewGameDataHolder {
    var data: NewGameDataList? = null
}
