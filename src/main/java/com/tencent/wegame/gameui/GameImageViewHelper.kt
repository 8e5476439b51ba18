/*
 * Lays out and fills a game image inside an already inflated view, in one of two modes. showImage
 * first sizes the logo view and the empty-placeholder view, and sets their corner radius and
 * background. When a URL is given, it then loads the bitmap through WGImageLoader and reports the
 * result to loadListener. Small mode shows a fixed-size rounded logo over a blurred copy of the
 * same bitmap. Large mode stretches the logo to fill its parent and hides the blurred layer. Every
 * call sets sizes, radius and visibility again, so the helper keeps no per-load state.
 */
package com.tencent.wegame.gameui

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.dsutils.misc.DeviceUtils
import com.tencent.wegame.common.imageloader.WGImageLoader

import jp.wasabeef.blurry.Blurry

/**
 * Child views are looked up by id once, at construction, so gameImageView must already hold the
 * game_img layout when the helper is built; GameImgView inflates that layout before it creates the
 * helper.
 */
class GameImageViewHelper constructor(val context: Context, private val gameImageView: View) {
    val blurryBgView = gameImageView.findViewById<ImageView>(R.id.game_logo_blurry_bg)

    private val emptyImgView = gameImageView.findViewById<View>(R.id.layout_empty_img)
    val logoView = gameImageView.findViewById<RoundedImageView>(R.id.game_logo)

    /**
     * 60 dp converted to pixels for the screen density; at density 3.0, for example, this is 180
     * px. Small mode uses it as both the width and the height of the logo and of the placeholder.
     */
    private val logoSize = DeviceUtils.dp2px(context, 60f).toInt()

    private val smallLogoRadius = context.resources.getDimensionPixelSize(R.dimen.game_library_smallogo_radius).toFloat()

    private val cardRoundRadius = context.resources.getDimensionPixelSize(R.dimen.game_library_card_round_radius).toFloat()

    /**
     * Read only when a load finishes, so a listener set while a load is running gets that load's
     * result. Nothing is reported when imgUrl is null or empty.
     */
    var loadListener: GameImgView.GameImgViewLoadListener? = null

    fun showImage(isSmall: Boolean, imgUrl: String?) {
        if (isSmall) {
            blurryBgView.visibility = View.VISIBLE

            // The placeholder shrinks to the same square as the logo, so both fill the same space.
            emptyImgView.layoutParams.width = logoSize
            emptyImgView.layoutParams.height = logoSize
            emptyImgView.background = context.resources.getDrawable(R.drawable.empty_img_bg_bigradius)
            logoView.layoutParams?.let {
                logoView.layoutParams.width = logoSize
                logoView.layoutParams.height = logoSize
            }
            logoView.cornerRadius = smallLogoRadius
            // Clears the blur left by any earlier image, so a stale background does not show while
            // the new bitmap loads or after a failed load.
            blurryBgView.setImageResource(0)

            if (!imgUrl.isNullOrEmpty()) {
                logoView.visibility = View.VISIBLE
                WGImageLoader.loadImage(context, imgUrl, object : WGImageLoader.LoadImageListener {
                    override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                        // Blurs a downsampled copy off the main thread and sets it on blurryBgView
                        // when done, so the sharp logo set just below usually appears before the
                        // blurred background.
                        Blurry.with(context)
                                .radius(30)
                                .sampling(6)
                                .async()
                                .from(bitmap)
                                .into(blurryBgView)
                        logoView.setImageBitmap(bitmap)
                        loadListener?.onImageLoaded()
                    }

                    override fun onLoadFailed(code: Int, url: String) {
                        loadListener?.onImageLoadFailed()
                    }
                })
            } else {
                // With no URL, the logo is removed from layout and only the placeholder is left;
                // the listener is not called.
                logoView.visibility = View.GONE
            }
        } else {
            // The blurred layer is hidden but not cleared, so a blur from an earlier small-mode
            // call stays on blurryBgView until small mode clears it.
            blurryBgView.visibility = View.GONE

            logoView.layoutParams?.let {
                logoView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                logoView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            logoView.cornerRadius = cardRoundRadius

            emptyImgView.background = context.resources.getDrawable(R.drawable.empty_img_bg)
            emptyImgView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            emptyImgView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            if (!imgUrl.isNullOrEmpty()) {
                logoView.visibility = View.VISIBLE
                WGImageLoader.loadImage(context, imgUrl, object : WGImageLoader.LoadImageListener {
                    // This listener takes a nullable url and bitmap; a null bitmap would clear the
                    // logo and still be reported as a successful load.
                    override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                        logoView.setImageBitmap(bitmap)
                        loadListener?.onImageLoaded()
                    }

                    override fun onLoadFailed(code: Int, url: String?) {
                        loadListener?.onImageLoadFailed()
                    }
                })
            } else {
                logoView.visibility = View.GONE
            }
        }
    }
}
