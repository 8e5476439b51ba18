/*
 * Binds one related-game entry in a list. Data binding fills the layout from the entity, and a
 * flag in extras decides whether the split line shows. The game logo is shown either directly or
 * as an icon over a blurred copy of itself. A click opens the game's detail page through an
 * app-scheme link, then reports the game id and whether the list sits in the story detail or at
 * the bottom.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.dslist.base.BaseItem
import com.tencent.dslist.base.ViewHolder
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.FastBlur
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.SimpleGameListItemBinding
import com.tencent.wegame.story.entity.SimpleGameInfoEntity
import com.tencent.wegame.story.utils.ReportUtils

import java.util.Properties

/**
 * Description: 相关游戏列表
 */
class SimpleGameItemViewStyle(
        context: Context
       , extras: Bundle
       , rawData: SimpleGameInfoEntity
       , viewType: Int
       , type: String
        ) : BaseItem<SimpleGameInfoEntity>(context, extras, rawData, viewType, type) {

    /**
     * Rebound on every onConvert to the holder's current view.
     */
    private var rootViewBinding: SimpleGameListItemBinding? = null

    override fun getLayoutResId(): Int {
        return R.layout.simple_game_list_item
    }

    override fun onClick(context: Context, position: Int, count: Int) {
        // The scheme comes from the app's string resources. The %d needs game_id to be an integral
        // number, or String.format throws.
        val url = String.format(
                "%s://react_launcher?business_name=wegame_game_detail&game_id=%d&source=story_related_games"
                , context.resources.getString(R.string.app_page_scheme)
                , rawData.game_id)
        IntentUtils.handleIntent(context, url)

        val properties = Properties()
        // Any extras with the key "type", whatever its value, report story_detail; otherwise the
        // report says story_bottom.
        properties.put("type", if (extras != null && extras.containsKey("type")) "story_detail" else "story_bottom")
        properties.put("game_id", rawData.game_id)
        ReportUtils.reportStoryPropertiesEvent(context, "111022", properties)
    }

    override fun onConvert(holder: ViewHolder, position: Int, count: Int, recycled: Boolean) {
        rootViewBinding = DataBindingUtil.bind(holder.convertView)
        rootViewBinding?.context = context
        rootViewBinding?.setGameInfoEntity(rawData)
        // INVISIBLE hides the line but keeps its space in the layout.
        if (extras != null && extras!!.getBoolean("has_split_line")) {
            holder.getView<View>(R.id.game_item_split_line).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.game_item_split_line).visibility = View.INVISIBLE
        }
        val gameIcon = holder.getView<RoundedImageView>(R.id.game_icon_view_bg)
        val iconView = holder.getView<RoundedImageView>(R.id.game_icon_view)
        // Type 2 shows the logo in the front icon and loads it again as a bitmap, which is blurred
        // into the background view. A failed load leaves the background as it was.
        if (rawData.game_type == 2) {
            iconView.setBackgroundResource(0)
            iconView.visibility = View.VISIBLE
            WGImageLoader.displayImage(rawData.game_big_logo, iconView)
            WGImageLoader.loadImage(
                    context,
                    rawData.game_big_logo,
                    object : WGImageLoader.LoadImageListener {
                        override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                            blur(bitmap, gameIcon)
                        }

                        override fun onLoadFailed(code: Int, url: String) {

                        }
                    })
        } else {
            // Other types hide the front icon and put the plain logo in the background view.
            iconView.visibility = View.GONE
            WGImageLoader.displayImage(rawData.game_big_logo, gameIcon)
        }
    }

    private fun blur(bkg: Bitmap, view: View) {
        FastBlur.blur(
                context,
                bkg,
                view,
                10f,
                6f
        )
    }
}
