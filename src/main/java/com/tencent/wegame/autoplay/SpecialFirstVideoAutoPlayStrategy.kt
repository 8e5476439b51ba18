/*
 * First-video strategy in which, on mobile data, an item is stopped only once it lies outside the
 * list area below floatHeaderHeight. Otherwise it is left untouched, so playback already running
 * is not stopped by this pass.
 */
package com.tencent.wegame.autoplay

import android.view.View

import com.tencent.wegame.autoplay.util.ItemPositionUtil

class SpecialFirstVideoAutoPlayStrategy : FirstVideoAutoPlayStrategy() {
    override fun isItemAutoPlayInMobileData(recyclerView: View, childView: View, autoPlayReason: AutoPlayReason): ItemPlayType {
        //item移出列表可见区域时停止，否则不处理
        return if (ItemPositionUtil.isItemOutOfList(recyclerView, childView, floatHeaderHeight)) {
            ItemPlayType.STOP
        } else {
            ItemPlayType.NONE
        }
    }
}
