/*
 * Builds a horizontal snapping item decoration in which each card is as wide as the screen minus
 * the horizontal margin on both sides. The same margin is used as the spacing before the first
 * card and after the last card, and a separate divider dimension is used between cards. Width
 * comes from the display metrics, not from the RecyclerView itself.
 */
package com.tencent.wegame.gamelibrary.util

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.example.loganpluo.test.recyleview.snaphelper.itemdecorations.SnapItemDecorations
import com.tencent.wegame.gamelibrary.R

object SnapUtil {

    /**
    * 横向移动中心模式模式，与recyclerView 配合使用注意控制宽度，
     * 让宽度小于 recyclerView的可见宽度，父容器的clipChildren 和 clipToPadding 都要为false
     * 父容器 类似 这样 android:clipChildren="false"
     * android:clipToPadding="false"
    * */
    fun createHorItemDecorations(context: Context): RecyclerView.ItemDecoration? {
        val itemW = SnapUtil.getGameLibraryCardWith(context)
        val divider =
            context.resources.getDimensionPixelSize(R.dimen.game_library_hscrollview_divider)
        val side = context.resources.getDimensionPixelSize(R.dimen.game_library_horizontal_margin)
        return SnapItemDecorations.horizontal(context)
            .firstDivider(side)
            .lastDivider(side)
            .middleDivider(divider)
            .itemWith(itemW)
            .build()
    }

    private fun getGameLibraryCardWith(context: Context): Int {
        val size = context.resources.getDimensionPixelSize(R.dimen.game_library_horizontal_margin)
        // For example, a 1080 px screen with a 48 px margin gives cards 1080 − 2×48 = 984 px wide.
        return getScreenWidth(context) - size*2
    }

    /**
     * 得到屏幕宽度
     */
    private fun getScreenWidth(context: Context): Int {
        return getScreenSize(context)[0]
    }

    /**
     * 得到屏幕尺寸，宽*高
     */
    private fun getScreenSize(context: Context): IntArray {
        val dm = context.resources.displayMetrics
        return intArrayOf(dm.widthPixels, dm.heightPixels)
    }
}
