/*
 * A FrameLayout that inflates the game_img layout into itself and hands all image display to a
 * GameImageViewHelper bound to that layout. Each constructor inflates the layout before it creates
 * the helper, because the helper looks up its child views by id when it is built. Setting
 * gameImgViewLoadListener stores the listener and also passes it to the helper, which is what
 * calls it.
 */
package com.tencent.wegame.gameui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

class GameImgView : FrameLayout {
    interface GameImgViewLoadListener {
        fun onImageLoaded()
        fun onImageLoadFailed()
    }

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.game_img, this, true)

        helper = GameImageViewHelper(getContext(), this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.game_img, this, true)

        helper = GameImageViewHelper(getContext(), this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.game_img, this, true)

        helper = GameImageViewHelper(getContext(), this)
    }

    private val helper: GameImageViewHelper

    private var loadListener: GameImgViewLoadListener? = null

    /**
     * Set the listener only through this setter, so the copy here and the helper's copy stay the
     * same; when a load finishes, the helper calls its own copy.
     */
    var gameImgViewLoadListener: GameImgViewLoadListener?
        get() = loadListener
        set(listener) {
            loadListener = listener
            helper.loadListener = listener
        }

    fun showImage(isSmall: Boolean, imgUrl: String?) {
        helper.showImage(isSmall, imgUrl)
    }
}
