/*
 * Draws one game row inside a sheet card and opens that game's detail page on tap. convert3 fills
 * the logo, score, name, up to two platform and two tag labels, and the recommender's avatar and
 * trimmed word. Games of type 2 show their logo over a blurred copy of itself in a separate pair
 * of views; these load asynchronously and are guarded by a URL tag against late results. Other
 * games use gamePicView directly. joinLabels is shared by platforms and tags and colors the
 * separators.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.tencent.common.log.TLog
import com.tencent.dslist.core.BindingBaseItem
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.LayoutStoryFeedsSheetItemBinding
import com.tencent.wegame.story.entity.SheetStoryEntity
import jp.wasabeef.blurry.Blurry
import kotlin.math.min

class SheetViewItem  (
        context: Context,
        extras: Bundle,
        rawData: SheetStoryEntity.Game,
        viewType: Int,
        type: String
) : BindingBaseItem<SheetStoryEntity.Game, LayoutStoryFeedsSheetItemBinding>(context, extras, rawData, viewType, type
) {
    companion object {
        /**
         * The hex literal is a Long beyond Int range, so toInt keeps the same 32 ARGB bits as an
         * Int color.
         */
        private const val LABEL_SEP_COLOR = 0xffd7d7d7.toInt()
        private const val MAX_SHOW_LABEL_COUNT = 2
        /**
         * Builds "a / b" from at most the first two labels and records where each " / " starts.
         * For example, ["PC", "Mobile", "X"] gives "PC / Mobile" with position 2, and the span
         * 2..5 colors exactly the three separator characters. An empty list gives empty text with
         * no spans.
         */
        fun joinLabels(labels: List<String>): CharSequence {
            val positions = mutableListOf<Int>()
            var text = ""
            val appendLabels = labels.subList(0, min(MAX_SHOW_LABEL_COUNT, labels.size))
            for ((i, label) in appendLabels.withIndex()) {
                if (i == 0) {
                    text = label
                } else {
                    positions.add(text.length)
                    text += " / $label"
                }
            }
            val ds = SpannableStringBuilder(text)
            for (position in positions) {
                ds.setSpan(ForegroundColorSpan(LABEL_SEP_COLOR), position, position + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return ds
        }
    }



    override fun getLayoutResId(): Int {
        return R.layout.layout_story_feeds_sheet_item
    }

    /**
     * No IntentUtils step is tried here. Only an Activity context opens the game-detail page for
     * rawData.id, and only if some activity resolves the URI; resolution errors are logged.
     */
    override fun onClick(context: Context?, position: Int, count: Int) {
        if (context is Activity) {
            val activity = context as Activity
            val gameDetailUrl = "react_launcher?business_name=wegame_game_detail&game_id=${rawData.id}&source=sheet_story_view_item"
            val rnUri = "wgxpage://$gameDetailUrl"
            val rnIntent = Intent()
            rnIntent.data = Uri.parse(rnUri)
            var canHandleIntent = false
            try {
                canHandleIntent = rnIntent.resolveActivity(activity.packageManager) != null
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
            if (canHandleIntent) {
                activity.startActivity(rnIntent)
            }
        }
    }

    override fun convert3(
            binding: LayoutStoryFeedsSheetItemBinding?,
            position: Int,
            count: Int,
            recycled: Boolean
    ) {
        super.convert3(binding, position, count, recycled)
        convertGameLogo(binding, position, count, recycled)
        convertScore(binding, position, count, recycled)

        binding!!.gameNameView.text = rawData.name
        binding.gamePlatsView.text = joinLabels(rawData.plats)
        binding.gameTagsView.text = joinLabels(rawData.tags)
        WGImageLoader.displayImage(rawData.recommendInfo.logo, binding.userHeadView, R.drawable.common_default_head)
        binding.userWordView.text = rawData.recommendInfo.word.trim()
    }

    /**
     * One drawable per item instance, used as the backdrop when the mobile logo fails to load.
     */
    private val imagePlaceholderBkgColorDrawable = ColorDrawable(context.resources.getColor(R.color.image_placeholder_bkg_color))
    private fun convertGameLogo(
            binding: LayoutStoryFeedsSheetItemBinding?,
            position: Int,
            count: Int,
            recycled: Boolean
    ) {
        if (rawData.type == 2) {
            binding!!.mobileGamePicView.visibility = View.VISIBLE
            binding.mobileGamePicBkgView.visibility = View.VISIBLE
            binding.gamePicView.visibility = View.INVISIBLE
            val logoUrl = rawData.logo
            // The view remembers which URL it awaits. Both callbacks check this tag, so a load
            // started for an earlier binding of a recycled view cannot overwrite the current
            // game's image.
            binding.mobileGamePicView.tag = logoUrl
            // Cleared first so the previous game's picture and blur don't show while the new one
            // loads.
            binding.mobileGamePicView.setImageDrawable(null)
            binding.mobileGamePicBkgView.setImageDrawable(null)
            WGImageLoader.loadImage(context, logoUrl, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                    if (binding.mobileGamePicView.tag != logoUrl) return
                    //设置blury背景
                    Blurry.with(context)
                            .radius(30)
                            .sampling(6)
                            .async()
                            .from(bitmap)
                            .into(binding.mobileGamePicBkgView)

                    binding.mobileGamePicView.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.mobileGamePicView.setImageBitmap(bitmap)
                }

                override fun onLoadFailed(resultCode: Int, url: String) {
                    if (binding.mobileGamePicView.tag != logoUrl) return
                    //设置默认背景
                    binding.mobileGamePicBkgView.setImageDrawable(imagePlaceholderBkgColorDrawable)

                    binding.mobileGamePicView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    binding.mobileGamePicView.setImageResource(R.drawable.image_placeholder)
                }
            })

        } else {
            // Hides the mobile pair and lets the image loader fill gamePicView for games not of
            // type 2.
            binding!!.mobileGamePicView.visibility = View.INVISIBLE
            binding.mobileGamePicBkgView.visibility = View.INVISIBLE
            binding.gamePicView.visibility = View.VISIBLE
            WGImageLoader.displayImage(rawData.logo, binding.gamePicView)
        }

    }

    private fun convertScore(
            binding: LayoutStoryFeedsSheetItemBinding?,
            position: Int,
            count: Int,
            recycled: Boolean
    ) {
        // Scores of 10 or more show "10", and positive scores show one decimal in the default
        // locale (7.46 shows "7.5"). Zero or negative scores show "0" and the view is hidden.
        binding!!.gameScoreView.text = if (rawData.score >= 10) "10" else if (rawData.score > 0) String.format("%.1f", rawData.score) else "0"
        binding.gameScoreView.visibility = if (rawData.score > 0) View.VISIBLE else View.INVISIBLE

    }
}
