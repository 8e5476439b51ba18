/*
 * Adds to FirstVideoAutoPlayStrategy a three-argument isItemAutoPlay that decides with the
 * scroll-idle reason; the four-argument override only calls the parent.
 */
package com.tencent.wegame.common.autoplay

import android.view.View

import com.tencent.wegame.autoplay.AutoPlayReason
import com.tencent.wegame.autoplay.FirstVideoAutoPlayStrategy
import com.tencent.wegame.autoplay.ItemPlayType

/**
 * needMobileDataStrategy defaults to true and is passed straight to the parent.
 */
class BonfireFirstVideoAutoPlayStrategy(needMobileDataStrategy: Boolean = true) : FirstVideoAutoPlayStrategy(needMobileDataStrategy = needMobileDataStrategy) {

    override fun isItemAutoPlay(listView: View, childView: View, floatHeaderHeight: Int, autoPlayReason: AutoPlayReason): ItemPlayType {
        return super.isItemAutoPlay(listView, childView, floatHeaderHeight, autoPlayReason)
    }

    fun isItemAutoPlay(listView: View, childView: View, floatHeaderHeight: Int): ItemPlayType {
        // Fixes the reason to onScrollIdle for callers checking once scrolling has stopped.
        return isItemAutoPlay(listView, childView, floatHeaderHeight, AutoPlayReason.onScrollIdle)
    }
}
