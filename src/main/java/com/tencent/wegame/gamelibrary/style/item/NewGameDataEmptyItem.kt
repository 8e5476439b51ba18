/*
 * Shows a fixed empty-state row from its layout; it binds no data and ignores taps.
 */
package com.tencent.wegame.gamelibrary.style.item

import android.content.Context
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.GameInfo

class NewGameDataEmptyItem(context: Context, val gameInfo: GameInfo, var type: String) : BaseItem(context) {
    private val TAG = "NewGameDataEmptyItem"

    override fun getLayoutId(): Int {
        return R.layout.new_game_data_empty_item
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {

    }

    override fun onClick() {

    }

    /**
     * Any two instances of this class are equal, whatever their gameInfo or type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return gameInfo.hashCode()
    }
}
