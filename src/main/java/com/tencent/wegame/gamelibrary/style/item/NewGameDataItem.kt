/*
 * Binds one ranked player row of a game data list: a rank icon chosen by position, an avatar, a
 * nickname and four achievement numbers. gameInfo must be a GameDataItemInfo, because the bind
 * casts it and throws otherwise. The rank icon's left margin and the divider are reset on each
 * bind before the position-4 case changes them. Two items are equal when their gameInfo values are
 * equal, and hashCode follows gameInfo to match.
 */
package com.tencent.wegame.gamelibrary.style.item

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.GameDataItemInfo
import com.tencent.wegame.gamelibrary.bean.GameInfo

class NewGameDataItem(context: Context, val gameInfo: GameInfo, var type: String) : BaseItem(context) {
    private val TAG = "NewGameDataItem"

    override fun getLayoutId(): Int {
        return R.layout.new_game_data_item
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val rankImageView: ImageView = viewHolder.findViewById(R.id.position_icon)

        val nameImageView: RoundedImageView = viewHolder.findViewById(R.id.gamer_auther_img)
        val nameTextView: TextView = viewHolder.findViewById(R.id.gamer_name)
        val achi0TextView: TextView = viewHolder.findViewById(R.id.game_cup)
        val achi1TextView: TextView = viewHolder.findViewById(R.id.game_count)
        val achi2TextView: TextView = viewHolder.findViewById(R.id.game_value)
        val achi3TextView: TextView = viewHolder.findViewById(R.id.game_duration)
        val dividerView: View = viewHolder.findViewById(R.id.divider_space)

        // Positions 1 to 4 get their own rank icon. Any other position shows no rank icon.
        val rankParams = rankImageView.layoutParams as RelativeLayout.LayoutParams
        // On the first bind, the margin from the layout is saved in the view's tag under
        // R.id.position_icon. Later binds read it back and restore it, so a view that showed
        // position 4 with its 9 dp margin returns to the layout margin when bound at another
        // position.
        val defaultLeftMargin = rankImageView.getTag(R.id.position_icon) as? Int
                ?: rankParams.leftMargin.also { rankImageView.setTag(R.id.position_icon, it) }
        rankParams.leftMargin = defaultLeftMargin
        // The divider is shown by default and hidden only for position 4.
        dividerView.visibility = View.VISIBLE
        when (position) {
            1 -> {
                rankImageView.setImageResource(R.drawable.game_data_position_icon_1)
            }
            2 -> {
                rankImageView.setImageResource(R.drawable.game_data_position_icon_2)
            }
            3 -> {
                rankImageView.setImageResource(R.drawable.game_data_position_icon_3)
            }
            4 -> {
                rankImageView.setImageResource(R.drawable.game_data_position_icon_4)
                (rankImageView.layoutParams as RelativeLayout.LayoutParams).leftMargin = SizeUtils.dp2px(9f)
                dividerView.visibility = View.GONE
            }
            else -> {
                // Clears any icon left over from an earlier position.
                rankImageView.setImageDrawable(null)
            }
        }

        val newGameDataInfo = gameInfo as GameDataItemInfo
        // The loader receives common_default_head alongside the avatar URL.
        WGImageLoader.displayImage(newGameDataInfo.img, nameImageView, R.drawable.common_default_head)
        nameTextView.text = newGameDataInfo.nickName

        achi0TextView.text = newGameDataInfo.achi_0_num
        achi1TextView.text = newGameDataInfo.achi_1_num
        achi2TextView.text = newGameDataInfo.achi_2_num
        achi3TextView.text = newGameDataInfo.achi_3_num

    }

    override fun onClick() {

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return gameInfo == (other as NewGameDataItem).gameInfo
    }

    override fun hashCode(): Int {
        return gameInfo.hashCode()
    }
}
