/*
 * Base for strategies that sort a list's media item views into one to play and others to stop, for
 * a given reason.
 */
package com.tencent.wegame.autoplay

import android.view.View

import com.tencent.autoplay.R

abstract class AutoPlayStrategy {

    var floatHeaderHeight: Int = 0 //顶部悬浮框的高度

    abstract fun getPlayStopItemViews(
        recyclerView: View,
        multiMediaItemViews: List<View>,
        autoPlayReason: AutoPlayReason
    ): StrategyResult

    /**
     * Falls back to the whole item when it has no list_autoplay_videoview child, so position
     * checks then use the item's bounds.
     */
    fun getRealPlayView(itemView: View): View {
        return itemView.findViewById<View>(R.id.list_autoplay_videoview) ?: itemView
    }

}
