/*
 * Tab cell that shows a game's logo, read from JSON carried in the tab's page metadata, and
 * resizes that logo with selection. setPageMetaData decodes the game, toggles the hot badge and
 * picks one of two image paths by game type. setSelected shows the frame and scales the logo
 * container between full size and a smaller ratio taken from dimension resources. Both methods
 * work on the same inflated binding.
 */
package com.tencent.wegame.story.campsite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R
import com.tencent.wegame.story.campsite.protocol.QueryCampHeadGameListProto
import com.tencent.wegame.story.databinding.LayoutCampTabIndicatorBinding
import com.tencent.wegame.story.entity.CampGame
import com.viewpagerindicator.SimpleTabPageIndicator

import jp.wasabeef.blurry.Blurry

class CampTabView(context: Context, defStyleAttr: Int, defStyleRes: Int) :
        SimpleTabPageIndicator.TabView(context, defStyleAttr, defStyleRes) {


    private val binding = LayoutCampTabIndicatorBinding.inflate(LayoutInflater.from(context),this, true)

    private val logoWidth: Int = context.resources.getDimensionPixelSize(R.dimen.camp_game_logo_w)
    private val logoSmallWidth: Int = context.resources.getDimensionPixelSize(R.dimen.camp_game_logo_small_w)
    private val logoHeight: Int = context.resources.getDimensionPixelSize(R.dimen.camp_game_logo_h)
    // Scale applied to the logo container while the tab is not selected
    private val smallScaleRatio: Float = (logoSmallWidth * 1.0f / logoWidth)

    /**
     * Shared background set on gamePicView when a mobile game's logo fails to load.
     */
    private val placeholderDrawable: ColorDrawable = ColorDrawable(context.resources.getColor(R.color.image_placeholder_bkg_color))

    override fun setPageMetaData(data: TabPageMetaData?) {
        // Fails if the metadata is null or has no string under game_json.
        val gameJson: String = data!!.args["game_json"] as String

        val gameItem =  QueryCampHeadGameListProto.getGson().fromJson(gameJson, CampGame::class.java)

        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // tabs.
        binding.hotIconView.visibility = if (gameItem.hotFlag == 1) View.VISIBLE else View.INVISIBLE
        // Type 2 loads the bitmap directly so one image can fill both views, blurred and sharp.
        // Other types load straight into gamePicView and hide the mobile view.
        if (gameItem.gameType == 2) {
            binding.mobileGamePicView.visibility = View.VISIBLE
            WGImageLoader.loadImage(context, gameItem.gameLogo,object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {

                    // Blurred copy as background, the sharp picture on top
                    Blurry.with(context).radius(30).sampling(6).async().from(bitmap).into(binding.gamePicView)
                    binding.mobileGamePicView.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.mobileGamePicView.setImageBitmap(bitmap)
                }

                override fun onLoadFailed(errorCode: Int, message: String?) {
                    binding.gamePicView.setImageDrawable(placeholderDrawable)
                    // CENTER_INSIDE keeps the placeholder icon at its own size instead of cropping
                    // it.
                    binding.mobileGamePicView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    binding.mobileGamePicView.setImageResource(R.drawable.image_placeholder)
                }
            })
        } else {
            binding.mobileGamePicView.visibility = View.INVISIBLE
            WGImageLoader.displayImage(gameItem.gameLogo,binding.gamePicView)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
            // The frame is visible only on the selected tab.
            binding.gamePicFrameView.visibility = if (selected) View.VISIBLE else View.INVISIBLE

            // Pivoting on the centre of the logo box makes the scale shrink toward its middle. For
            // example, with a 100px logo and an 80px small width, the unselected container is
            // drawn at 0.8 of its size.
            binding.gamePicContainerView.pivotX = (logoWidth / 2.0f)
            binding.gamePicContainerView.scaleX = (if (selected) 1.0f else smallScaleRatio)
            binding.gamePicContainerView.pivotY = (logoHeight / 2.0f)
            binding.gamePicContainerView.scaleY = (if (selected) 1.0f else smallScaleRatio)
    }
}
