/*
 * Plays the first item, in list order, whose video area sits sufficiently inside the list below
 * floatHeaderHeight, and stops every other item judged PLAY or STOP. Each item is first checked
 * against the global autoplay switch, which askPlay bypasses. It is then passed to
 * isItemAutoPlayInMobileData when mobile data is on and needMobileDataStrategy is set. Otherwise
 * its screen position is compared with the list's.
 */
package com.tencent.wegame.autoplay

import android.view.View

import com.tencent.wegame.autoplay.util.NetworkStateUtils

/**
 * 只自动播放第一个满足播放条件的视频，其余的停止

 * needMobileDataStrategy:是否在移动数据模式下有特殊处理
 * applyAutoPlayConfig: 是否受自动播放开关(AutoPlayConfig)影响
 */
open class FirstVideoAutoPlayStrategy constructor(private val needMobileDataStrategy: Boolean,
                                                  applyAutoPlayConfig: Boolean = true) : AutoPlayStrategy() {

    /**
     * Defaults to needMobileDataStrategy true and applyAutoPlayConfig true.
     */
    constructor() : this(true)

    var applyAutoPlayConfig: Boolean = applyAutoPlayConfig
        set(value) {
            field = value
        }

    override fun getPlayStopItemViews(recyclerView: View, multiMediaItemViews: List<View>, autoPlayReason: AutoPlayReason): StrategyResult {
        val strategyResult = StrategyResult()
        var hasPlayItem = false
        // Items judged NONE go into neither playView nor stopViews, so the caller leaves them as
        // they are.
        multiMediaItemViews.forEach { itemView ->
            val autoPlay = isItemAutoPlay(recyclerView, getRealPlayView(itemView), floatHeaderHeight, autoPlayReason)
            if (autoPlay == ItemPlayType.PLAY) {
                if (!hasPlayItem) {
                    strategyResult.playView = itemView
                    hasPlayItem = true
                } else {
                    strategyResult.stopViews.add(itemView)
                }
            } else if (autoPlay == ItemPlayType.STOP) {
                strategyResult.stopViews.add(itemView)
            }
        }
        return strategyResult
    }

    protected open fun isItemAutoPlay(listView: View, childView: View,
                                      floatHeaderHeight: Int,
                                      autoPlayReason: AutoPlayReason): ItemPlayType {
        if (!needAutoPlay() && autoPlayReason != AutoPlayReason.askPlay) {
            return ItemPlayType.NONE
        }
        if (needMobileDataStrategy && NetworkStateUtils.isMobileDataEnable(childView.context)) {
            return isItemAutoPlayInMobileData(listView, childView, autoPlayReason)
        }
        // Both positions are screen coordinates, so they can be compared directly whatever the
        // scroll offset.
        val childViewLoc = IntArray(2)
        childView.getLocationOnScreen(childViewLoc)

        val listViewLoc = IntArray(2)
        listView.getLocationOnScreen(listViewLoc)

        val listTop = listViewLoc[1]
        val listBottom = listTop + listView.measuredHeight


        val itemCenter = childViewLoc[1] + childView.measuredHeight / 2
        val itemTop = childViewLoc[1]
        val itemBottom = childViewLoc[1] + childView.measuredHeight

        // Example: the list's top is at 100 and its height is 1000, so listBottom is 1100; the
        // header is 50. An item at top 160 with height 400 has its centre at 360, below 1100 and
        // top 160 above 150, so it is PLAY. An item at top 0 fails the first test but has centre
        // 200 above 150 and bottom 400 below 1100, so it is PLAY. An item at top 900 has centre
        // 1100 and bottom 1300, so it is STOP.
        if (itemCenter < listBottom && itemTop > (listTop + floatHeaderHeight)) {
            return ItemPlayType.PLAY
        } else if (itemCenter > (listTop + floatHeaderHeight) && itemBottom < listBottom) {
            return ItemPlayType.PLAY
        }
        return ItemPlayType.STOP
    }

    private fun needAutoPlay(): Boolean {
        // Autoplay counts as allowed when the switch is not applied or when no config is
        // registered.
        if (!applyAutoPlayConfig || AutoPlayConfig.needAutoPlayConfig == null) {
            return true
        }
        return AutoPlayConfig.needAutoPlayConfig!!.needAutoPlay()
    }

    /**
     * By default, every item is stopped on mobile data; subclasses override this.
     */
    protected open fun isItemAutoPlayInMobileData(recyclerView: View, childView: View,
                                                  autoPlayReason: AutoPlayReason): ItemPlayType {
        return ItemPlayType.STOP
    }

}
