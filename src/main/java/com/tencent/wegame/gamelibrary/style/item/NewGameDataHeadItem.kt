/*
 * Binds the header row of a game data list: a banner image that opens a link when tapped, and up
 * to six column titles. All of this is set only when gameInfo is an ActivityInfo; for any other
 * GameInfo the views are left untouched. Instances all compare equal to one another. hashCode
 * comes from the class alone, so equal items share a hash.
 */
package com.tencent.wegame.gamelibrary.style.item

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.ActivityInfo
import com.tencent.wegame.gamelibrary.bean.GameInfo

class NewGameDataHeadItem(context: Context, val gameInfo: GameInfo, var type: String) : BaseItem(context) {
    private val TAG = "NewGameDataHeadItem"

    override fun getLayoutId(): Int {
        return R.layout.new_game_data_head_item
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val game_data_img: ImageView = viewHolder.findViewById(R.id.game_data_img)
        val title1TextView: TextView = viewHolder.findViewById(R.id.title_1)
        val title2TextView: TextView = viewHolder.findViewById(R.id.title_2)
        val title3TextView: TextView = viewHolder.findViewById(R.id.title_3)
        val title4TextView: TextView = viewHolder.findViewById(R.id.title_4)
        val title5TextView: TextView = viewHolder.findViewById(R.id.title_5)
        val title6TextView: TextView = viewHolder.findViewById(R.id.title_6)

        if (gameInfo is ActivityInfo) {
            // A null or empty image URL sets the placeholder as the view's background. Otherwise
            // the same drawable is passed to the loader together with the URL.
            if (TextUtils.isEmpty(gameInfo.img)) {
                game_data_img.setBackgroundResource(R.drawable.default_empty_img_bg)
            } else {
                WGImageLoader.displayImage(gameInfo.img, game_data_img, R.drawable.default_empty_img_bg)
            }

            game_data_img.setOnClickListener {
                val openSDK = OpenSDK.getInstance()
                // context must be an Activity here, or this cast throws when the image is tapped.
                // Because gameInfo is a val, the ActivityInfo smart cast still holds inside the
                // lambda.
                openSDK.handle(context as Activity, gameInfo.url)
            }

            val tableTitle = gameInfo.tableTitle
            var index = 0
            // Titles fill title_1 to title_6 in order. A seventh or later title matches no branch
            // and is dropped. With fewer than six titles, the remaining views keep whatever text
            // they already had.
            for (title in tableTitle) {
                when (index++) {
                    0 -> {
                        title1TextView.text = title
                    }
                    1 -> {
                        title2TextView.text = title
                    }
                    2 -> {
                        title3TextView.text = title
                    }
                    3 -> {
                        title4TextView.text = title
                    }
                    4 -> {
                        title5TextView.text = title
                    }
                    5 -> {
                        title6TextView.text = title
                    }
                }
            }
        }
    }

    override fun onClick() {

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
