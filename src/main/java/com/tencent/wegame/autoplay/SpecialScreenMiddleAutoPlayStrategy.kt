/*
 * Screen-middle strategy that adds the same autoplay-switch gate as FirstVideoAutoPlayStrategy. On
 * mobile data it stops an item only after the item leaves the list area below floatHeaderHeight,
 * and otherwise leaves it untouched.
 */
package com.tencent.wegame.autoplay

import android.view.View

import com.tencent.wegame.autoplay.util.ItemPositionUtil

class SpecialScreenMiddleAutoPlayStrategy(needMobileDataStrategy: Boolean = true,
                                          applyAutoPlayConfig: Boolean = true) : ScreenMiddleAutoPlayStrategy(needMobileDataStrategy) {

    var applyAutoPlayConfig: Boolean = applyAutoPlayConfig
        set(value) {
            field = value
        }

    override fun isItemAutoPlay(recyclerView: View, childView: View,
                                autoPlayReason: AutoPlayReason): ItemPlayType {
        // When the switch is off and the user did not ask to play, NONE keeps the item out of both
        // play and stop results.
        if (!needAutoPlay() && autoPlayReason != AutoPlayReason.askPlay) {
            return ItemPlayType.NONE
        }
        return super.isItemAutoPlay(recyclerView, childView, autoPlayReason)
    }

    private fun needAutoPlay(): Boolean {
        // Autoplay counts as allowed when the switch is not applied or when no config is
        // registered.
        if (!applyAutoPlayConfig || AutoPlayConfig.needAutoPlayConfig == null) {
            return true
        }
        return AutoPlayConfig.needAutoPlayConfig!!.needAutoPlay()
    }

    override fun isItemAutoPlayInMobileData(recyclerView: View, childView: View,
                                            autoPlayReason: AutoPlayReason): ItemPlayType {
        //item移出列表可见区域时停止，否则不处理
        return if (ItemPositionUtil.isItemOutOfList(recyclerView, childView, floatHeaderHeight)) {
            ItemPlayType.STOP
        } else {
            ItemPlayType.NONE
        }
    }

}
