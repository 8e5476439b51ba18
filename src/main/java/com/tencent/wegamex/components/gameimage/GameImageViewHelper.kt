/*
 * Styles a game logo inside an inflated view and loads its image asynchronously. The constructor
 * looks up three child views and resolves the sizes once. updateView then picks one of two
 * layouts. The mobile layout is a fixed square with a small corner radius and a blurred copy of
 * the logo behind it. The other layout fills its parent and uses a larger radius with no blur. In
 * both layouts the load result goes to gameImgViewLoadListener, which is read when the callback
 * fires, so a listener set after updateView still receives the result.
 */
package com.tencent.wegamex.components.gameimage

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegamex.components.bonfire.R
import jp.wasabeef.blurry.Blurry

/**
 * gameImageView must contain views with the ids game_logo_blurry_bg, layout_empty_img and
 * game_logo.
 */
class GameImageViewHelper(val context: Context, val gameImageView: View){

    //图片加载回调
    var gameImgViewLoadListener: GameImgView.GameImgViewLoadListener? = null

    //大区图片显示
    val gameLogoBlurryBgView: ImageView
    val layoutEmptyImgView: View
    val gameLogoImgView: RoundedImageView
    //移动游戏小图尺寸
    val smallLogoSize: Int
    //移动游戏显示圆角尺寸
    val smallLogoCornerRadius: Float
    //客户端图片图片圆角尺寸
    val bigLogoCornerRadius: Float


    init {
        gameLogoBlurryBgView = gameImageView.findViewById<ImageView>(R.id.game_logo_blurry_bg)
        layoutEmptyImgView = gameImageView.findViewById(R.id.layout_empty_img)
        gameLogoImgView = gameImageView.findViewById(R.id.game_logo)
        // dp2px scales 60dp by screen density, for example to 180 px at density 3.
        smallLogoSize = SizeUtils.dp2px(60f)
        smallLogoCornerRadius = context.resources.getDimensionPixelSize(R.dimen.game_library_smallogo_radius).toFloat()
        bigLogoCornerRadius = context.resources.getDimensionPixelSize(R.dimen.game_library_card_round_radius).toFloat()
    }

    //更新view
    fun  updateView(isMobileGame:Boolean, gameLogo:String?) {
        if (isMobileGame) {
            gameLogoBlurryBgView.visibility = View.VISIBLE
            // The empty placeholder is shrunk to the same square as the logo so the two line up.
            layoutEmptyImgView.layoutParams.width = smallLogoSize
            layoutEmptyImgView.layoutParams.height = smallLogoSize
            layoutEmptyImgView.background = context.resources.getDrawable(R.drawable.empty_img_bg_bigradius)
            // The logo is resized only when it already has layout params; otherwise it keeps
            // whatever size it had.
            if (gameLogoImgView.layoutParams != null) {
                gameLogoImgView.layoutParams.width = smallLogoSize
                gameLogoImgView.layoutParams.height = smallLogoSize
            }
            gameLogoImgView.setCornerRadius(smallLogoCornerRadius)
            // Clears the previous blur so a reused view does not show the old game's background
            // while the new load runs.
            gameLogoBlurryBgView.setImageResource(0)
            // TextUtils.isEmpty treats null and "" the same way: the logo is hidden and neither
            // listener callback fires.
            if (!TextUtils.isEmpty(gameLogo)) {
                gameLogoImgView.visibility = View.VISIBLE
                WGImageLoader.loadImage(context, gameLogo, object : WGImageLoader.LoadImageListener {
                    override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                        // The blur is built off the main thread from the loaded bitmap, with
                        // radius 30 and 6x downsampling. A null bitmap skips the blur but still
                        // clears the logo and is still reported as success.
                        bitmap?.let { Blurry.with(context).radius(30).sampling(6).async().from(it).into(gameLogoBlurryBgView) }
                        gameLogoImgView.setImageBitmap(bitmap)
                        gameImgViewLoadListener?.onLoadSucess()
                    }

                    // On failure the listener is only notified; whatever image the logo view
                    // already held stays in place.
                    override fun onLoadFailed(code: Int, url: String) {
                        gameImgViewLoadListener?.onLoadFail()
                    }
                })
            } else {
                gameLogoImgView.visibility = View.GONE
            }

        } else {
            // In this layout the blur view is hidden but its drawable is not cleared.
            gameLogoBlurryBgView.visibility = View.GONE
            if (gameLogoImgView.layoutParams != null) {
                gameLogoImgView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                gameLogoImgView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            gameLogoImgView.setCornerRadius(bigLogoCornerRadius)
            layoutEmptyImgView.background = context.resources.getDrawable(R.drawable.default_empty_img_bg)
            layoutEmptyImgView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutEmptyImgView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Same empty-logo rule as the mobile branch: null or "" hides the logo and no callback
            // fires.
            if (!TextUtils.isEmpty(gameLogo)) {
                gameLogoImgView.visibility = View.VISIBLE
                WGImageLoader.loadImage(context, gameLogo, object : WGImageLoader.LoadImageListener {
                    override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                        gameLogoImgView.setImageBitmap(bitmap)
                        gameImgViewLoadListener?.onLoadSucess()
                    }

                    override fun onLoadFailed(code: Int, url: String?) {
                        gameImgViewLoadListener?.onLoadFail()
                    }
                })
            } else {
                gameLogoImgView.visibility = View.GONE
            }
        }
    }
}
