/*
 * FrameLayout that inflates the game_img layout into itself and hands logo styling and loading to
 * GameImageViewHelper. The listener setter copies each value into the helper, which is where the
 * load callbacks are fired.
 */
package com.tencent.wegamex.components.gameimage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.wegamex.components.bonfire.R

/**
 * 显示游戏logo的view
 */
class GameImgView : FrameLayout {


    private val gameImageViewHelper: GameImageViewHelper
    //图片加载回调函数
    var gameImgViewLoadListener: GameImgViewLoadListener? = null
        set(value) {
            field = value
            // The helper reads its own field when a load finishes, so this copy is what lets
            // callbacks reach the listener.
            gameImageViewHelper.gameImgViewLoadListener =value
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The init block runs after whichever constructor is used. Inflating must come first because
     * the helper looks up child views of this layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.game_img,this, true)
        gameImageViewHelper = GameImageViewHelper(context,this)
    }

    //更新view
    fun updateView(isMobileGame:Boolean, gameLogo:String?){
        gameImageViewHelper.updateView(isMobileGame,gameLogo)
    }


    /**
     * Exactly one of these fires per load; nothing fires when updateView gets a null or empty
     * logo.
     */
    interface GameImgViewLoadListener{
        //图片加载成功回调
        fun onLoadSucess()
        //图片加载失败回调
        fun onLoadFail()
    }
}
