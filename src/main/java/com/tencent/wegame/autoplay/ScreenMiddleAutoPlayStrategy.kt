/*
 * Plays the item whose video area crosses the screen's middle line, as ItemPositionUtil decides,
 * and stops the rest. When needMobileDataStrategy is set and mobile data is on, each item is
 * passed to isItemAutoPlayInMobileData instead, which stops it by default. No autoplay switch is
 * consulted at this level.
 */
package com.tencent.wegame.autoplay

import android.view.View

import com.tencent.wegame.autoplay.util.ItemPositionUtil
import com.tencent.wegame.autoplay.util.NetworkStateUtils

open class ScreenMiddleAutoPlayStrategy constructor(private val needMobileDataStrategy: Boolean) : AutoPlayStrategy() {

    override fun getPlayStopItemViews(recyclerView: View, multiMediaItemViews: List<View>,
                                      autoPlayReason: AutoPlayReason): StrategyResult {
        val strategyResult = StrategyResult()
        // Each PLAY verdict overwrites playView, so when several items qualify, the last in list
        // order wins. Earlier qualifying items are not added to stopViews.
        multiMediaItemViews.forEach { itemView ->

            val autoPlay = isItemAutoPlay(recyclerView, getRealPlayView(itemView), autoPlayReason)
            if (autoPlay == ItemPlayType.PLAY) {
                strategyResult.playView = itemView
            } else if (autoPlay == ItemPlayType.STOP) {
                strategyResult.stopViews.add(itemView)
            }
        }
        return strategyResult
    }

    protected open fun isItemAutoPlay(recyclerView: View, childView: View,
                                      autoPlayReason: AutoPlayReason): ItemPlayType {
        // The mobile-data check comes before the position check, so on mobile data position never
        // decides.
        if (needMobileDataStrategy && NetworkStateUtils.isMobileDataEnable(childView.context)) {
            return isItemAutoPlayInMobileData(recyclerView, childView, autoPlayReason)
        } else if (ItemPositionUtil.isItemInScreenMiddleLine(childView)) {
            return ItemPlayType.PLAY
        }
        return ItemPlayType.STOP
    }

    protected open fun isItemAutoPlayInMobileData(recyclerView: View, childView: View,
                                                  autoPlayReason: AutoPlayReason): ItemPlayType {
        //在移动网络下直接停止，子类可复写
        return ItemPlayType.STOP
    }
}
